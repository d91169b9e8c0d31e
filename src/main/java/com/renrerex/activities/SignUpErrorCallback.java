/*
 * Reacts to a sign-up error string. The code "-32" opens a confirm dialog with the same-number
 * message under the tag "user.sign.already", and any other text is shown as a long toast.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.R;
import com.renrerex.Callback;
import com.renrerex.dialogs.ConfirmDialog;

class SignUpErrorCallback implements Callback {
    final SignUpActivity activity;

    SignUpErrorCallback(SignUpActivity activity) {
        this.activity = activity;
    }

    public void showRegError(String errorMsg) {
        // The comparison is an exact string match, and a null errorMsg throws a
        // NullPointerException here.
        if (errorMsg.equals("-32")) {
            ConfirmDialog.newInstance(activity.getString(R.string.dlg_reg_same_number_msg),
                    activity.getString(R.string.dlg_yes),
                    activity.getString(R.string.dlg_cancel)).
                    show(activity.getSupportFragmentManager(), "user.sign.already");
        } else {
            Toast.makeText(activity.getApplicationContext(), errorMsg,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void run(Object response) {
        String errorMsg = (String) response;
        showRegError(errorMsg);
    }
}
