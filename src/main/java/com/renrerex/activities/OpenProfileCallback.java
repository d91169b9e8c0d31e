/*
 * Callback that opens ProfileActivity from MainActivity's base context; the JSONObject passed to
 * run is cast but none of its data goes into the intent.
 */
package com.renrerex.activities;

import android.content.Intent;

import com.renrerex.Callback;

import org.json.JSONObject;

class OpenProfileCallback implements Callback {
	
	final MainActivity activity;
	
	OpenProfileCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	public void startProfile(JSONObject user) {
		activity.startActivity(new Intent(activity.getBaseContext(), ProfileActivity.class));
	}
	
	@Override
	public void run(Object r) {
		startProfile((JSONObject) r);
	}

}
