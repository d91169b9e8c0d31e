/*
 * Maps a confirmation-code response to one outcome: a non-null Message goes to the error callback
 * as text, and a missing or null Message sends true to the success callback.
 */
package com.renrerex;

import org.json.JSONException;
import org.json.JSONObject;

class MessageCallback implements Callback {

    final ApiClient api;
    final Callback errorCallback;
    final Callback successCallback;

    MessageCallback(ApiClient _api, Callback _errorCallback, Callback _successCallback) {
        api = _api;
        errorCallback = _errorCallback;
        successCallback = _successCallback;
    }

    public void handleResponse(final JSONObject data) {
        if (!data.isNull("Message") && this.errorCallback != null) {
            try {
                // An Id of exactly "-32" is passed on as that code instead of the message.
                // optString gives "" when Id is missing, so only that exact value takes this
                // branch.
                if(data.optString("Id").equals("-32"))
                    this.errorCallback.run("-32");
                else this.errorCallback.run(data.get("Message").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (data.isNull("Message") && this.successCallback != null) {
            successCallback.run(true);
        }

    }

    @Override
    public void run(Object obj) {
        handleResponse((JSONObject) obj);
    }
}
