/*
 * Callback that casts the object passed to run to a String and shows it as a long toast on
 * PassRestoreActivity's application context.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;

class LongToastCallback implements Callback {
	
	final PassRestoreActivity activity;
	
	LongToastCallback(PassRestoreActivity activity) {
		this.activity = activity;
	}
	
	public void showLongToast(String message) {
		Toast.makeText(activity.getApplicationContext(),
				message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void run(Object r) {
		showLongToast((String) r);
	}

}
