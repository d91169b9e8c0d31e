/*
 * Each time the user toggles the switch on the settings screen, its state is written straight into
 * the profile's reset-additional-settings flag.
 */
package com.renrerex.activities;

import android.widget.CompoundButton;

class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsCheckedListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.app.profile.setResetAdditionalSettings(isChecked);
    }
}
