/*
 * Formats phone input through the platform formatter. It hides the soft keyboard once a change
 * that inserts exactly one '+' leaves a 16-character field whose text contains a space.
 */
package com.renrerex.main;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class PhoneInputWatcher extends PhoneNumberFormattingTextWatcher {

    final OrderFragment owner;

    final EditText phoneField;

    PhoneInputWatcher(OrderFragment owner, EditText phoneField) {

        this.owner = owner;
        this.phoneField = phoneField;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        super.onTextChanged(s, start, before, count);
        int plusCount = 0;

        // Only the range inserted by this change is scanned, count characters from start, so a '+'
        // typed earlier is not counted.
        for(int i = start; i < start + count; i ++) {

            if(Character.toString(s.charAt(i)).equals("+"))
                plusCount++;}

        if ((phoneField.length() == 16 && plusCount == 1) && (s.toString().contains(" "))) {

            View v = owner.getActivity().getCurrentFocus();

            if (v != null) {

                InputMethodManager imm = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
