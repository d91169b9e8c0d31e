/*
 * Passes a failure on as text: run casts its argument to Exception and hands e.toString(), such as
 * "java.io.IOException: timeout", to errorCallback when one is set.
 */
package com.renrerex;

class ErrorForwardCallback implements Callback {
    final ApiClient appContext;
    final Callback errorCallback;

    ErrorForwardCallback(ApiClient appContext, Callback errorCallback) {
        this.appContext = appContext;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run(Object arg) {
        handleError((Exception) arg);
    }

    public void handleError(Exception e) {
        if (errorCallback != null) {
            errorCallback.run(e.toString());
        }
    }
}
