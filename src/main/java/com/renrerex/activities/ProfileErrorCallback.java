/*
 * Callback that shows a profile error as a long toast, keeping only the text before the first "|"
 * in the message.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;

class ProfileErrorCallback implements Callback {
	
	final ProfileActivity activity;
	
	ProfileErrorCallback(ProfileActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The message must contain "|"; otherwise indexOf returns -1 and substring throws.
	 */
	public void showProfileError(String message) {
		Toast.makeText(activity.getApplicationContext(),
				message.substring(0, message.indexOf("|")), 
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void run(Object r) {
		showProfileError((String) r);
	}

}
