/*
 * Hides the soft keyboard once the watched field holds more than three characters.
 */
package com.renrerex.activities;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SignUpKeyboardWatcher extends PhoneNumberFormattingTextWatcher {
    final SignUpActivity activity;

    SignUpKeyboardWatcher(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s.length() is the whole text, not the inserted count, so typing the fourth character one
        // at a time triggers this, and every later change hides the keyboard again.
        if (s.length() > 3) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    // The confirm code is no phone number: it is left as typed.
    @Override
    public void afterTextChanged(Editable s) {
    }
}
