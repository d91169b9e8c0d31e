/*
 * Shows a string callback response on the sign-up screen as a long toast, built with the
 * application context. A response that is not a String fails the cast in run.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;

class SignUpToastCallback implements Callback {
    final SignUpActivity activity;

    SignUpToastCallback(SignUpActivity activity) {
        this.activity = activity;
    }

    public void showToast(String message) {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void run(Object response) {
        String message = (String) response;
        showToast(message);
    }
}
