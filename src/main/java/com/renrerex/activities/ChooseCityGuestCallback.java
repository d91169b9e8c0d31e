/*
 * Handles a guest login. run casts the response to a String, which onGuestLogin never reads. The
 * profile is then filled with a guest identity, the main screen is started and the city chooser is
 * closed.
 */
package com.renrerex.activities;

import android.content.Intent;

import com.renrerex.App;
import com.renrerex.Callback;

class ChooseCityGuestCallback implements Callback {
    final ChooseCityActivity activity;

    ChooseCityGuestCallback(ChooseCityActivity activity) {
        this.activity = activity;
    }

    public void onGuestLogin(String response) {
        try {
            activity.app.profile.setUserName("guest");
            activity.app.profile.setUserFullName(null);
            activity.app.profile.setPhoneNumber(null);
            // Name and phone are set to null so no earlier user's details remain, and the token is
            // built from fixed guest credentials.
            activity.app.profile.setAuthToken(App.encodeCredentials("guest", "guest"));
        } catch (Exception e) {
            // A failing profile setter is only logged, and the main screen still opens.
            e.printStackTrace();
        }

        //start activity -- Main //
        activity.startActivity(new Intent(activity.getBaseContext(), MainActivity.class));
        activity.finish();
    }

    @Override
    public void run(Object response) {
        String conf = (String) response;
        onGuestLogin(conf);
    }
}
