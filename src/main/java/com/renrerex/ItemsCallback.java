/*
 * Handles a list response: a non-null Message goes to onMessage as text; otherwise the objects in
 * the Items array are collected, the first one may update the profile bonus, and the list goes to
 * onItems.
 */
package com.renrerex;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ItemsCallback implements Callback {
    final ApiClient client;
    final Callback onMessage;
    final Callback onItems;

    ItemsCallback(ApiClient client, Callback onMessage, Callback onItems) {
        this.client = client;
        this.onMessage = onMessage;
        this.onItems = onItems;
    }

    @Override
    public void run(Object object) {
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject response) {
        if (!response.isNull("Message") && onMessage != null) {
            try {
                String message = response.get("Message").toString();
                onMessage.run(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (onItems != null) {
            ArrayList<JSONObject> items = new ArrayList<>();
            // A missing or non-array Items field gives length 0 and an empty list.
            int len = response.optJSONArray("Items") == null ? 0 : response.optJSONArray("Items").length();
            JSONArray raw = response.optJSONArray("Items");
            for (int i = 0; i < len; i++) {
                try {
                    // Entries that are not JSON objects are logged and skipped, so the list can be
                    // shorter than the array.
                    items.add(raw.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // With no items, onItems is not called at all.
            if (!items.isEmpty()) {
                final String valueAfterChange = items.get(0).optString("value_after_change");
                // optString yields "null" for a JSON null, so only a real value such as "12.5"
                // sets bonuses, here to 12.5.
                if (!valueAfterChange.equals("null")) {
                    client.app.profile.setBonuses(Float.parseFloat(valueAfterChange));
                }

                onItems.run(items);
            }
        }
    }
}
