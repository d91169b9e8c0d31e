/*
 * Watches the phone field and enables the code field, code button and code label only when the
 * edit matches a formatted number shape. It then saves the digits to the activity's phone field.
 */
package com.renrerex.activities;

import android.telephony.PhoneNumberFormattingTextWatcher;

import com.renrerex.R;

class PhoneCodeWatcher extends PhoneNumberFormattingTextWatcher {
	
	final PassRestoreActivity activity;
	
	PhoneCodeWatcher(PassRestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int plusCount = 0;
		// Counts "+" signs from start up to count; start itself is reused as the loop index.
		for (; start < count; ++start) {
			if (Character.toString(s.charAt(start)).equals("+")) plusCount++;
		}
		// count is how many characters this change put in place, not the text length; it must be
		// 16, with one "+" and a space.
		if (count == 16 && plusCount == 1 && s.toString().contains(" ")) {
			activity.findViewById(R.id.code_et).setEnabled(true);
			activity.findViewById(R.id.code_get_bt).setEnabled(true);
			activity.findViewById(R.id.code_tv).setEnabled(true);
			activity.phone = activity.phoneEt.getText().toString();
			// Drops the first character and all spaces, e.g. "+12 345 678 9012" becomes
			// "123456789012".
			activity.phone = activity.phone.substring(1).replace(" ", "");
		} else {
			activity.findViewById(R.id.code_et).setEnabled(false);
			activity.findViewById(R.id.code_get_bt).setEnabled(false);
			activity.findViewById(R.id.code_tv).setEnabled(false);
		}
	}

}
