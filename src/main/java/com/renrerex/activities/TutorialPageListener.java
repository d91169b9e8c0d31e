/*
 * Page-change listener for the tutorial pager whose onPageSelected is empty, so selecting a page
 * triggers nothing here.
 */
package com.renrerex.activities;

class TutorialPageListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
    final TutorialActivity activity;

    TutorialPageListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
    }
}
