/*
 * Shows a short success toast once the server confirms the new phone number. The Boolean response
 * is cast in run but showPhoneSaved never reads it, so the same toast appears for either value.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

class SettingsPhoneSuccessCallback implements Callback {
    final SettingsActivity activity;

    SettingsPhoneSuccessCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    public void showPhoneSaved(Boolean isOn) {
        Toast.makeText(activity.getApplicationContext(), activity.
                getString(R.string.settings_phone_success_msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void run(Object response) {
        Boolean isOn = (Boolean) response;
        showPhoneSaved(isOn);
    }
}
