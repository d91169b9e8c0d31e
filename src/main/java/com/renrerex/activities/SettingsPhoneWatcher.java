/*
 * Decides whether the phone field holds a complete number. If so, it reveals the code, code-send
 * and change-phone rows, hides the keyboard and stores the digits in activity.phone. Any other
 * change hides those rows again.
 */
package com.renrerex.activities;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renrerex.R;

class SettingsPhoneWatcher extends PhoneNumberFormattingTextWatcher {
    final SettingsActivity activity;

    SettingsPhoneWatcher(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts '+' characters at indexes from start up to count in the text as it stands after
        // the change.
        int match = 0;
        for (int index = start; index < count; index++) {
            if (Character.toString(s.charAt(index)).equals("+")) {
                match += 1;
            }
        }

        // All three conditions must hold: this change inserted 16 characters, exactly one '+' was
        // found in the scanned range, and the text contains a space. For example, pasting "+1 234
        // 567 89 01" into an empty field gives start 0, count 16 and one '+', so the rows appear.
        if (count == 16 && match == 1 && s.toString().contains(" ")) {
            activity.findViewById(R.id.set_code_tr).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.set_code_send_tr).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.set_change_phone_tr).setVisibility(View.VISIBLE);

            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Drops the first character and all spaces, so "+1 234" becomes "1234".
            activity.phone = activity.phoneField.getText().toString().substring(1).
                    replace(" ", "");
        } else {
            activity.findViewById(R.id.set_code_tr).setVisibility(View.GONE);
            activity.findViewById(R.id.set_code_send_tr).setVisibility(View.GONE);
            activity.findViewById(R.id.set_change_phone_tr).setVisibility(View.GONE);
        }
    }
}
