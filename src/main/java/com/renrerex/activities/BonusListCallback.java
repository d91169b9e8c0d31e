/*
 * Passes a bonus list response to BonusActivity.showBonuses. run casts the untyped response, so
 * anything other than an ArrayList fails there with a ClassCastException.
 */
package com.renrerex.activities;

import java.util.ArrayList;

import com.renrerex.Callback;

import org.json.JSONObject;

class BonusListCallback implements Callback {
    final BonusActivity activity;

    BonusListCallback(BonusActivity activity) {
        this.activity = activity;
    }

    public void showBonuses(ArrayList<JSONObject> response) {
        activity.showBonuses(response);
    }

    @Override
    public void run(Object response) {
        ArrayList<JSONObject> items = (ArrayList<JSONObject>) response;
        showBonuses(items);
    }
}
