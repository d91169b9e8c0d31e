/*
 * Copies a successful login response into the profile and moves from the city chooser to the main
 * screen. run casts the response to a JSONObject, and onLoggedIn reads user_login, user_phone and
 * the three name parts before starting MainActivity.
 */
package com.renrerex.activities;

import android.content.Intent;

import com.renrerex.Callback;

import org.json.JSONException;
import org.json.JSONObject;

class ChooseCityLoginCallback implements Callback {
    final ChooseCityActivity activity;

    ChooseCityLoginCallback(ChooseCityActivity activity) {
        this.activity = activity;
    }

    public void onLoggedIn(JSONObject response) {
        try {
            activity.app.profile.setUserName(response.getString("user_login"));
            activity.app.profile.setPhoneNumber(response.getString("user_phone"));

            //name //
            String first = response.optString("user_first_name");
            String middle = response.optString("user_middle_name");
            String last = response.optString("user_last_name");

            activity.app.profile.setUserFullName(String.format("%s %s %s", first, middle, last));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //start activity -- Main //
        activity.startActivity(new Intent(activity.getBaseContext(), MainActivity.class));
        activity.finish();
    }

    @Override
    public void run(Object response) {
        JSONObject obj = (JSONObject) response;
        onLoggedIn(obj);
    }
}
