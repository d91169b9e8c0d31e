/*
 * Applies the language picked in the sign-up spinner and relabels the screen. Position 0 is
 * skipped, and position p maps to language index p - 1, so position 1 gives language 0.
 */
package com.renrerex.activities;

import android.view.View;
import android.widget.AdapterView;

class SignUpSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SignUpActivity activity;

    SignUpSpinnerListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (position != 0) {
            activity.app.profile.applyLanguage(position - 1);
            activity.applyLabels();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
