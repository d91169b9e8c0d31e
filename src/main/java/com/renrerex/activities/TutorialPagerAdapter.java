/*
 * Supplies the tutorial pager with seven slides, at positions 0 to 6. Each slide is a new
 * TutorialSlideFragment built from its position, and the state adapter may destroy off-screen
 * slides and keep only their saved state.
 */
package com.renrerex.activities;

import android.support.v4.app.Fragment;

import com.renrerex.main.TutorialSlideFragment;

class TutorialPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    final TutorialActivity activity;

    public TutorialPagerAdapter(TutorialActivity activity, android.support.v4.app.FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return TutorialSlideFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 7;
    }
}
