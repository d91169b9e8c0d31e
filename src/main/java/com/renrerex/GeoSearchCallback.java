/*
 * Converts a geo search reply into a flat list of suggestions for resultCallback, or forwards the
 * reply's "Message" text to errorCallback. Streets come first, then objects; each suggestion is a
 * one-entry LinkedHashMap from the place name to a localized label telling which kind it is. Any
 * failure while building the list is sent to errorCallback as text.
 */
package com.renrerex;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GeoSearchCallback implements Callback {
    final ApiClient appContext;
    final Callback errorCallback;
    final Callback resultCallback;

    GeoSearchCallback(ApiClient appContext, Callback errorCallback, Callback resultCallback) {
        this.appContext = appContext;
        this.errorCallback = errorCallback;
        this.resultCallback = resultCallback;
    }

    @Override
    public void run(Object arg) {
        handleGeoSearch((JSONObject) arg);
    }

    public void handleGeoSearch(JSONObject jo) {
        JSONObject jobj = jo.isNull("Message") ? null : jo;
        if (jobj != null && errorCallback != null) {
            try {
                errorCallback.run(jobj.get("Message").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                ArrayList<LinkedHashMap<String, String>> searchResults = new ArrayList<>();
                // getJSONObject throws when "geo_streets" is missing, landing in the catch below;
                // optJSONArray yields null when "geo_street" is absent or not an array, and the
                // loop is then skipped.
                JSONArray streetsArray = jo.getJSONObject("geo_streets").optJSONArray("geo_street");
                if(streetsArray != null) {
                    for (int i = 0; i < streetsArray.length(); i++) {
                        LinkedHashMap<String, String> search = new LinkedHashMap<>();
                        search.put(streetsArray.getJSONObject(i).optString("name"), appContext.app.getString(R.string.search_street));
                        searchResults.add(search);
                    }
                }
                JSONArray objectsArray = jo.getJSONObject("geo_objects").optJSONArray("geo_object");
                if(objectsArray != null) {
                    for (int i = 0; i < objectsArray.length(); i++) {
                        LinkedHashMap<String, String> search = new LinkedHashMap<>();
                        search.put(objectsArray.getJSONObject(i).optString("name"), appContext.app.getString(R.string.search_object));
                        searchResults.add(search);
                    }
                }
                // With no streets and no objects the callback still receives an empty list.
                if (resultCallback != null) resultCallback.run(searchResults);
            } catch (Exception e) {
                if (errorCallback != null) {
                    errorCallback.run(e.toString());
                }
            }
        }
    }
}
