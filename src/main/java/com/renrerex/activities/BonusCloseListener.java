/*
 * Closes the bonus screen: a click finishes the BonusActivity this listener was created with.
 */
package com.renrerex.activities;

import android.view.View;

class BonusCloseListener implements View.OnClickListener {
    final BonusActivity activity;

    BonusCloseListener(BonusActivity bonusActivity) {
        this.activity = bonusActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
