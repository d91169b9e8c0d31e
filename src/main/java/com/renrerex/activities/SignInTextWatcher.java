/*
 * Calls SignInActivity.updateSubmitState after every edit of a watched field, so the submit
 * button's state is worked out again from the current text.
 */
package com.renrerex.activities;

import android.text.Editable;
import android.text.TextWatcher;

class SignInTextWatcher implements TextWatcher {

    final SignInActivity activity;

    SignInTextWatcher(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateSubmitState();
    }
}
