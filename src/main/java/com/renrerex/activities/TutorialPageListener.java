package com.renrerex.activities;

class TutorialPageListener extends android.support.v4.view.ak {
    final TutorialActivity activity;

    TutorialPageListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
    }
}
