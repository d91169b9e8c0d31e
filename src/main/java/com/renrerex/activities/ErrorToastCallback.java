/*
 * Error callback for the search text watcher: it hides the watcher's activity progress view, then
 * shows the message as a long toast.
 */
package com.renrerex.activities;

import android.view.View;
import android.widget.Toast;

import com.renrerex.Callback;

class ErrorToastCallback implements Callback {
    final SearchTextWatcher owner;

    ErrorToastCallback(SearchTextWatcher textWatcher) {
        this.owner = textWatcher;
    }

    public void showError(String message) {
        owner.activity.progressView.setVisibility(View.GONE);
        Toast.makeText(owner.activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

	@Override
	public void run(Object param) {
		// The param is cast to String, so any other type throws ClassCastException here.
		String message = (String) param;
		showError(message);
	}
}
