package com.renrerex.activities;

import android.support.v4.app.Fragment;

import com.renrerex.main.TutorialSlideFragment;

class TutorialPagerAdapter extends android.support.v4.app.ao {
    final TutorialActivity activity;

    public TutorialPagerAdapter(TutorialActivity activity, android.support.v4.app.z manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public Fragment a(int position) {
        return TutorialSlideFragment.newInstance(position);
    }

    @Override
    public int b() {
        return 7;
    }
}
