/*
 * Callback for MainActivity that shows a "not signed up" confirm dialog naming the user's city,
 * tagged "not.login" in the fragment manager.
 */
package com.renrerex.activities;

import com.renrerex.Callback;
import com.renrerex.R;
import com.renrerex.dialogs.ConfirmDialog;

class NotSignedUpCallback implements Callback {
	
	final MainActivity activity;
	
	NotSignedUpCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The string argument is ignored; the city name is the cities array entry at the profile's
	 * city index, so that index must lie within the array.
	 */
	public void showNotSignedUpDialog(String none) {
		ConfirmDialog
		.newInstance(activity
				.getString(
						R.string.dlg_not_sign_up,
						activity.getResources()
						.getStringArray(R.array.cities)[activity.app.profile.getCity()]),
				activity.getString(R.string.dlg_confirm),
				activity.getString(R.string.dlg_cancel))
		.show(activity.getSupportFragmentManager(), "not.login");
	}

	@Override
	public void run(Object r) {
		showNotSignedUpDialog((String) r);
	}

}
