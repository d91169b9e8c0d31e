/*
 * Runs after the account is created. It stores the typed phone and the full name in the profile,
 * shows a toast and signs in with phone and the activity's password. The Boolean response is not
 * read.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

class SignUpAccountCallback implements Callback {
    final SignUpActivity activity;
    final String name;
    final String phone;

    SignUpAccountCallback(SignUpActivity activity, String name, String phone) {
        this.activity = activity;
        this.name = name;
        this.phone = phone;
    }

    public void onAccountCreated(Boolean response) {
        // The profile gets the field's current text, while sign-in uses the phone captured at
        // construction, so the two differ if the field changed in between.
        activity.app.profile.setPhoneNumber(activity.phoneField.getText().toString());
        activity.app.profile.setUserFullName(name);
        Toast.makeText(activity.getApplicationContext(), activity.
                getString(R.string.registration_account_created), Toast.LENGTH_SHORT).show();

        //signIn //
        activity.model.signIn(activity.app, phone, activity.password);
    }

    @Override
    public void run(Object response) {
        Boolean conf = (Boolean) response;
        onAccountCreated(conf);
    }
}
