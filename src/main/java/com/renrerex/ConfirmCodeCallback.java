/*
 * Reduces a JSON reply to success or failure: a non-null "Message" has its text passed to
 * errorCallback, and without one successCallback is run with Boolean true.
 */
package com.renrerex;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmCodeCallback implements Callback {
    final ApiClient appContext;
    final Callback errorCallback;
    final Callback successCallback;

    ConfirmCodeCallback(ApiClient appContext, Callback errorCallback, Callback successCallback) {
        this.appContext = appContext;
        this.errorCallback = errorCallback;
        this.successCallback = successCallback;
    }

    @Override
    public void run(Object arg) {
        handleResponse((JSONObject) arg);
    }

    public void handleResponse(JSONObject jo) {
        // A missing key and a JSON null value both mean success here; when a message exists but
        // errorCallback is null, nothing is called at all.
        JSONObject jobj = jo.isNull("Message") ? null : jo;
        if (jobj != null && errorCallback != null) {
            try {
                errorCallback.run(jobj.get("Message").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jobj == null && successCallback != null) {
            successCallback.run(true);
        }
    }
}
