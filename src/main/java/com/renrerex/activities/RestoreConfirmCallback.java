/*
 * Callback that switches PassRestoreActivity into change-password mode by setting the static flag
 * and calling showChangePassMode; the Boolean argument is ignored.
 */
package com.renrerex.activities;

import com.renrerex.Callback;

class RestoreConfirmCallback implements Callback {
	
	final PassRestoreActivity activity;
	
	RestoreConfirmCallback(PassRestoreActivity activity) {
		this.activity = activity;
	}
	
	public void onRestoreConfirmed(Boolean changePassMode) {
		PassRestoreActivity.changePassMode = true;
		activity.showChangePassMode(true);
	}

	@Override
	public void run(Object r) {
		onRestoreConfirmed((Boolean) r);
	}

}
