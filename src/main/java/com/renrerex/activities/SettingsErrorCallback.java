/*
 * Shows a string error response on the settings screen as a short toast, built with the
 * application context. A response that is not a String fails the cast in run.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;

class SettingsErrorCallback implements Callback {
    final SettingsActivity activity;

    SettingsErrorCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    public void showError(String errorMsg) {
        Toast.makeText(activity.getApplicationContext(), errorMsg,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void run(Object response) {
        String errorMsg = (String) response;
        showError(errorMsg);
    }
}
