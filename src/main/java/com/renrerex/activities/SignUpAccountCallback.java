package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

class SignUpAccountCallback implements Callback {
    final SignUpActivity activity;
    final String login;
    final String password;

    SignUpAccountCallback(SignUpActivity activity, String login, String password) {
        this.activity = activity;
        this.login = login;
        this.password = password;
    }

    public void onAccountCreated(Boolean response) {
        activity.app.profile.setPhoneNumber(activity.phoneField.getText().toString());
        activity.app.profile.setUserFullName(login);
        Toast.makeText(activity.getApplicationContext(), activity.
                getString(R.string.registration_account_created), Toast.LENGTH_SHORT).show();

        //signIn //
        activity.model.signIn(activity.app, password, activity.password);
    }

    @Override
    public void run(Object response) {
        Boolean conf = (Boolean) response;
        onAccountCreated(conf);
    }
}
