/*
 * Shows a string callback response on the bonus screen as a long toast, built with the application
 * context. A response that is not a String fails the cast in run.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;

class BonusToastCallback implements Callback {
    final BonusActivity activity;

    BonusToastCallback(BonusActivity activity) {
        this.activity = activity;
    }

    public void showToast(String s) {
        Toast.makeText(activity.getApplicationContext(), s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void run(Object response) {
        String message = (String) response;
        showToast(message);
    }
}
