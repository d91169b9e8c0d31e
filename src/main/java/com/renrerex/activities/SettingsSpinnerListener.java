/*
 * Applies the language picked in the settings spinner and relabels the screen. Spinner position p
 * maps to language index p - 1, so position 2 gives language 1, and nothing happens when that
 * index equals the current language.
 */
package com.renrerex.activities;

import android.view.View;
import android.widget.AdapterView;

class SettingsSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SettingsActivity activity;

    SettingsSpinnerListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (activity.app.profile.getLanguage() != (position - 1)) {
            activity.app.profile.applyLanguage(position - 1);
            activity.applyLabels();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
