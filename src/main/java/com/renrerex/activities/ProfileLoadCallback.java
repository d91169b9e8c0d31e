/*
 * Fills ProfileActivity's login, balance, discount, name and bonus views from a user JSONObject.
 * It also stores the joined full name in the app profile. Any JSONException is only printed,
 * leaving later views unchanged.
 */
package com.renrerex.activities;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.renrerex.Callback;
import com.renrerex.R;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileLoadCallback implements Callback {
	
	final ProfileActivity activity;
	
	ProfileLoadCallback(ProfileActivity activity) {
		this.activity = activity;
	}
	
	public void populateProfile(JSONObject user) {
		try {
			activity.loginTv.setText(user.optString("user_login"));
			// optDouble yields NaN when "user_balance" is absent, so the view would show "NaN".
			activity.balanceTv.setText(String.valueOf(user.optDouble("user_balance")));
			// getJSONObject throws when "discount" is missing, skipping the names and bonuses
			// below.
			final JSONObject discount = user.getJSONObject("discount");
			activity.discountTv.setText(
					String.format(
					 "%s %s", 
					 discount.optDouble("value"),
					 discount.optString("unit")));
			final String firstName = user.optString("user_first_name");
			final String middleName = user.optString("user_middle_name");
			final String lastName = user.optString("user_last_name");
			activity.firstNameEt.setText(firstName);
			activity.middleNameEt.setText(middleName);
			activity.lastNameEt.setText(lastName);
			// Names are joined with single spaces; missing parts become empty strings, e.g. "Ann
			// Lee" with no middle name.
			activity.app.profile.setUserFullName(String.format("%s %s %s", firstName, middleName, lastName));
			final String bonuses = user.optString("client_bonuses");
			// A JSON null bonus comes back as the literal text "null" and takes the zero branch.
			if (!bonuses.equals("null")) {
				final SpannableString spannable = new SpannableString(String.format(
						"%s %s", 
						bonuses, activity.getString(R.string.currency_uah_reduced)));
				spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
				spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannable.length(), 0);
				activity.bonusTv.setText(spannable);
				// Only real bonus values are underlined, colored blue and made clickable, with the
				// activity as the listener.
				activity.bonusTv.setOnClickListener(activity);
			} else {
				// The 0D argument formats as "0.0" before the currency label.
				activity.bonusTv.setText(String.format(
						"%s %s", 
						0D, activity.getString(R.string.currency_uah_reduced)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run(Object r) {
		populateProfile((JSONObject) r);
	}

}
