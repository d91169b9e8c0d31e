/*
 * Callback that shows the String handed to run as a long toast, using the application context of
 * the PassRestoreActivity it holds.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;

class LongToastDisplayCallback implements Callback {
	
	final PassRestoreActivity activity;
	
	LongToastDisplayCallback(PassRestoreActivity activity) {
		this.activity = activity;
	}
	
	public void showLongToastMessage(String message) {
		Toast.makeText(activity.getApplicationContext(),
				message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void run(Object r) {
		showLongToastMessage((String) r);
	}

}
