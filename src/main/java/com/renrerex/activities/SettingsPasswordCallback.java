/*
 * Runs after the server accepts a new password. It shows a success toast and signs in again with
 * the current user name and the new password held in pass since construction. The result string
 * passed to onPasswordSaved is not read.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

class SettingsPasswordCallback implements Callback {
    final SettingsActivity activity;
    final String pass;

    SettingsPasswordCallback(SettingsActivity activity, String pass) {
        this.activity = activity;
        this.pass = pass;
    }

    public void onPasswordSaved(String result) {
        Toast.makeText(activity.getApplicationContext(), activity.
                getString(R.string.settings_pass_success_msg), Toast.LENGTH_SHORT).show();

        //reSignIn //
        activity.model.signIn(activity.app, activity.app.profile.getUserName(), pass);
    }

    @Override
    public void run(Object response) {
        String result = (String) response;
        onPasswordSaved(result);
    }
}
