/*
 * Shows the sms-sent toast from the registration strings on the settings screen. The Boolean
 * response is cast in run but never read, so the same toast appears for either value.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

class SettingsSmsSentCallback implements Callback {
    final SettingsActivity activity;

    SettingsSmsSentCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    public void showSmsSent(Boolean isSent) {
        Toast.makeText(activity.getApplicationContext(), activity.
                getString(R.string.registration_sms_sent), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void run(Object response) {
        Boolean isSent = (Boolean) response;
        showSmsSent(isSent);
    }
}
