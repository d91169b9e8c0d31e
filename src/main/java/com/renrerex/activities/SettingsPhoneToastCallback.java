/*
 * Shows a string error response from the phone change as a long toast, built with the application
 * context. A response that is not a String fails the cast in run.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;

class SettingsPhoneToastCallback implements Callback {
    final SettingsActivity activity;

    SettingsPhoneToastCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    public void showError(String message) {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void run(Object response) {
        String error = (String) response;
        showError(error);
    }
}
