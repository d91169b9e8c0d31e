/*
 * Enables the button and stores the text in activity.code when a single text change inserts more
 * than three characters, and also hides the soft keyboard. Any smaller change disables the button.
 */
package com.renrerex.activities;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

class SettingsPhoneButtonWatcher extends PhoneNumberFormattingTextWatcher {
    final SettingsActivity activity;
    final Button button;

    SettingsPhoneButtonWatcher(SettingsActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters inserted by this change, not the field's length.
        // Typing digits one at a time keeps count at 1 and the button disabled, while pasting 4 or
        // more characters enables it.
        if (count > 3) {
            button.setEnabled(true);
            activity.code = s.toString();

            //Hide keyboard
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            button.setEnabled(false);
        }
    }
}
