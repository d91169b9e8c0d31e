/*
 * Turns an Exception into text with toString and passes it to the caller's error callback, or
 * drops it when that callback is null.
 */
package com.renrerex;

class ErrorCallback implements Callback {

    final ApiClient api;
    final Callback errorCallback;

    ErrorCallback(ApiClient _api, Callback _errorCallback) {
        api = _api;
        errorCallback = _errorCallback;
    }

    public void handleError(Exception error) {
        if (this.errorCallback != null) {
            this.errorCallback.run(error.toString());
        }

    }

    @Override
    public void run(Object error) {
        handleError((Exception) error);
    }
}
