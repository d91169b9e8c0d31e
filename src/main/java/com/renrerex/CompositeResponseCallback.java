/*
 * Routes a JSON response: a non-null Message goes to onMessage joined with the Id field, otherwise
 * the whole object goes to onDefault.
 */
package com.renrerex;

import org.json.JSONException;
import org.json.JSONObject;

class CompositeResponseCallback implements Callback {
    final ApiClient client;
    final Callback onMessage;
    final Callback onDefault;

    CompositeResponseCallback(ApiClient client, Callback onMessage, Callback onDefault) {
        this.client = client;
        this.onMessage = onMessage;
        this.onDefault = onDefault;
    }

    @Override
    public void run(Object object) {
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject response) {
        // With Message present but onMessage null, control falls to onDefault. Message "Busy" and
        // Id 42 send "Busy|42"; a missing Id gives "Busy|".
        if (!response.isNull("Message") && onMessage != null) {
            try {
                String message = response.get("Message").toString();
                String id = response.optString("Id");
                onMessage.run(String.format("%s|%s", message, id));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (onDefault != null) {
            onDefault.run(response);
        }
    }
}
