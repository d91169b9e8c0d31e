/*
 * Reads a password-change response: a ModelState object means validation failed and its messages
 * become one error string, otherwise the success callback runs.
 */
package com.renrerex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ValidationCallback implements Callback {

    final ApiClient api;
    final Callback errorCallback;
    final Callback successCallback;

    ValidationCallback(ApiClient _api, Callback _errorCallback, Callback _successCallback) {
        api = _api;
        errorCallback = _errorCallback;
        successCallback = _successCallback;
    }

    public void handleValidationErrors(final JSONObject data) {
        if (!data.isNull("ModelState") && this.errorCallback != null) {
            try {
                String validationText = "";
                JSONObject modelState = data.getJSONObject("ModelState");
                JSONArray arr;
                // Old-password errors come first; new-password errors are read only when that key
                // is missing or null, and if both are missing getJSONArray throws.
                if (!modelState.isNull("changePassword.OldPassword"))
                    arr = modelState.getJSONArray("changePassword.OldPassword");
                else
                    arr = modelState.getJSONArray("changePassword.NewPassword");
                // Messages are joined with no separator: ["Too short.", "Needs a digit."] gives
                // "Too short.Needs a digit.".
                for (int i = 0, size = arr.length(); i < size; i++) {
                    validationText += arr.getString(i);
                }
                this.errorCallback.run(validationText);
            } catch (JSONException e) {
                e.printStackTrace();
                // When parsing fails, the top-level Message is reported if present, otherwise the
                // exception text.
                this.errorCallback.run(data.optString("Message", e.toString()));
            }
        } else if (this.successCallback != null) {
            // The success callback receives the literal "sdf", not any field of the response.
            this.successCallback.run("sdf");
        }

    }

    @Override
    public void run(Object obj) {
        handleValidationErrors((JSONObject) obj);
    }
}
