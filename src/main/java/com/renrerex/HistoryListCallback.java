/*
 * Extracts the "history" array of a reply into an ArrayList of JSONObject for successCallback, or
 * forwards the reply's "Message" text to errorCallback.
 */
package com.renrerex;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HistoryListCallback implements Callback {
    final ApiClient appContext;
    final Callback errorCallback;
    final Callback successCallback;

    HistoryListCallback(ApiClient appContext, Callback errorCallback, Callback successCallback) {
        this.appContext = appContext;
        this.errorCallback = errorCallback;
        this.successCallback = successCallback;
    }

    @Override
    public void run(Object arg) {
        handleHistory((JSONObject) arg);
    }

    public void handleHistory(JSONObject jo) {
        JSONObject jobj = jo.isNull("Message") ? null : jo;
        if (jobj != null && errorCallback != null) {
            try {
                errorCallback.run(jobj.get("Message").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (successCallback != null) {
            ArrayList<JSONObject> result = new ArrayList<>();
            JSONArray jlist = jo.optJSONArray("history");
            // A missing or non-array "history" gives a count of zero, so successCallback gets an
            // empty list rather than no call.
            int count = jlist == null ? 0 : jlist.length();
            for (int i = 0; i < count; ++i) {
                try {
                    // An entry that is not an object throws here and is skipped after its stack
                    // trace is printed, so the list can be shorter than the array.
                    result.add(jlist.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            successCallback.run(result);
        }
    }
}
