/*
 * Callback run after a password change succeeds. It shows a short success toast, sets
 * SignUpActivity.finishOnResume and closes PassRestoreActivity; the Boolean argument is not read.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

class PasswordChangedCallback implements Callback {
	
	final PassRestoreActivity activity;
	
	PasswordChangedCallback(PassRestoreActivity activity) {
		this.activity = activity;
	}

	public void onPasswordChanged(Boolean changePassMode) {
		Toast.makeText(activity.getApplicationContext(), 
				activity.getString(R.string.settings_pass_success_msg), 
				Toast.LENGTH_SHORT).show();
		// The static flag is set before finish so that it is already true when another screen
		// resumes.
		SignUpActivity.finishOnResume = true;
		activity.finish();
	}

	@Override
	public void run(Object r) {
		onPasswordChanged((Boolean) r);
	}

}
