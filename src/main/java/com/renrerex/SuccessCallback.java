/*
 * Reduces a JSON response to a message or a success flag: a non-null Message goes to onMessage,
 * otherwise onSuccess receives Boolean true.
 */
package com.renrerex;

import org.json.JSONException;
import org.json.JSONObject;

class SuccessCallback implements Callback {
    final ApiClient client;
    final Callback onMessage;
    final Callback onSuccess;

    SuccessCallback(ApiClient client, Callback onMessage, Callback onSuccess) {
        this.client = client;
        this.onMessage = onMessage;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run(Object object) {
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject response) {
        // A present Message with no onMessage calls nothing, because the second branch requires
        // Message to be missing or JSON null.
        if (!response.isNull("Message") && onMessage != null) {
            try {
                String message = response.get("Message").toString();
                onMessage.run(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.isNull("Message") && onSuccess != null) {
            onSuccess.run(true);
        }
    }
}
