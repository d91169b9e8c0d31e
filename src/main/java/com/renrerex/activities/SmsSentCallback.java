/*
 * Callback that shows a fixed "SMS sent" short toast for PassRestoreActivity; the Boolean passed
 * to run is cast but not read.
 */
package com.renrerex.activities;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

class SmsSentCallback implements Callback {
	
	final PassRestoreActivity activity;
	
	SmsSentCallback(PassRestoreActivity activity) {
		this.activity = activity;
	}
	
	public void showSmsSentToast(Boolean sent) {
		Toast.makeText(activity.getApplicationContext(), 
				activity.getString(R.string.registration_sms_sent), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void run(Object r) {
		showSmsSentToast((Boolean) r);
	}

}
