/*
 * Callback run after a profile update succeeds. It shows a short success toast, reloads the
 * profile through the activity, then hides the soft keyboard if a view has focus.
 */
package com.renrerex.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

import org.json.JSONObject;

class ProfileUpdateCallback implements Callback {
	
	final ProfileActivity activity;
	
	ProfileUpdateCallback(ProfileActivity activity) {
		this.activity = activity;
	}
	
	public void onProfileUpdated(JSONObject success) {
		Toast.makeText(activity.getApplicationContext(),
				R.string.profile_update_success_msg, Toast.LENGTH_SHORT).show();
		// Reloading here refreshes the screen from the server; the JSONObject argument itself is
		// not used.
		activity.loadProfile();
		//hide keyboard
		View view = activity.getCurrentFocus();
		if (view != null) {
		    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void run(Object r) {
		onProfileUpdated((JSONObject) r);
	}

}
