/*
 * Enables PassRestoreActivity's next button once the confirm code is longer than three characters.
 * It then stores the code in the activity and hides the soft keyboard; shorter text disables the
 * button again.
 */
package com.renrerex.activities;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ConfirmCodeWatcher extends PhoneNumberFormattingTextWatcher {
	
	final PassRestoreActivity activity;
	
	ConfirmCodeWatcher(PassRestoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, so "1234" enables the button and deleting back to "123" disables it
		// again.
		if (s.length() > 3) {
			activity.nextBt.setEnabled(true);
			activity.code = s.toString();
			//hide keyboard
			View view = activity.getCurrentFocus();
			if (view != null) {
			    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} else {
			activity.nextBt.setEnabled(false);
		}
	}

	// The confirm code is no phone number: it is left as typed.
	@Override
	public void afterTextChanged(Editable s) {
	}

}
