/*
 * Receives an Exception through run and reports its toString() text to onError; a null onError
 * drops it, a non-Exception argument throws ClassCastException.
 */
package com.renrerex;

class ExceptionHandler implements Callback {
    final ApiClient client;
    final Callback onError;

    ExceptionHandler(ApiClient client, Callback onError) {
        this.client = client;
        this.onError = onError;
    }

    @Override
    public void run(Object object) {
        handleException((Exception) object);
    }

    public void handleException(Exception exception) {
        if (onError != null) {
            onError.run(exception.toString());
        }
    }
}
