/*
 * Callback that shows the String passed to run as a long toast on ProfileActivity's application
 * context.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;

class ProfileToastCallback implements Callback {
	
	final ProfileActivity activity;
	
	ProfileToastCallback(ProfileActivity activity) {
		this.activity = activity;
	}
	
	public void showProfileToast(String message) {
		Toast.makeText(activity.getApplicationContext(),
				message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void run(Object r) {
		showProfileToast((String) r);
	}

}
