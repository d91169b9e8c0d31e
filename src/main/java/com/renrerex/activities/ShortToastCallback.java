/*
 * Callback that shows the String passed to run as a short toast on PassRestoreActivity's
 * application context.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;

class ShortToastCallback implements Callback {
	
	final PassRestoreActivity activity;
	
	ShortToastCallback(PassRestoreActivity activity) {
		this.activity = activity;
	}
	
	public void showShortToast(String message) {
		Toast.makeText(activity.getApplicationContext(), 
				message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void run(Object r) {
		showShortToast((String) r);
	}

}
