/*
 * Reports a reply's "Message" to errorCallback and then, separately, checks "status_error": when
 * it is absent or null the reply goes to successCallback, otherwise the profile's dispatching
 * order uid is cleared.
 */
package com.renrerex;

import org.json.JSONException;
import org.json.JSONObject;

class StatusCheckCallback implements Callback {
    final ApiClient appContext;
    final Callback errorCallback;
    final Callback successCallback;

    StatusCheckCallback(ApiClient appContext, Callback errorCallback, Callback successCallback) {
        this.appContext = appContext;
        this.errorCallback = errorCallback;
        this.successCallback = successCallback;
    }

    @Override
    public void run(Object arg) {
        handleStatus((JSONObject) arg);
    }

    public void handleStatus(JSONObject jo) {
        JSONObject jobj = jo.isNull("Message") ? null : jo;
        if (jobj != null && errorCallback != null) {
            try {
                errorCallback.run(jobj.get("Message").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jo.isNull("status_error")) {
            if (successCallback != null) successCallback.run(jo);
        } else {
            appContext.app.profile.setDispatchingOrderUid(null);
        }
    }
}
