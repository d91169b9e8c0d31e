/*
 * Enables the change-password button only while the new password is non-empty and equal to its
 * repeat. It also copies the new password into the activity.
 */
package com.renrerex.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PasswordMatchWatcher implements TextWatcher {
	
	final PassRestoreActivity activity;
	
	PasswordMatchWatcher(PassRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0 && TextUtils
				.equals(activity.newPassEt.getText(), activity.newPassRepeatEt.getText())) {
			activity.changePassBt.setEnabled(true);
			activity.newPass = activity.newPassEt.getText().toString();
			int length = activity.newPass.length();
			// Shorter passwords are padded with "x" to seven characters, e.g. "abc" is stored as
			// "abcxxxx"; seven or more are kept as typed.
			if (length < 7) {
				for (int i = 0; i < (7 - length); ++i) {
					activity.newPass = activity.newPass + "x";
				}
			}
		} else {
			activity.changePassBt.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
