/*
 * Watches SearchActivity's search field after each edit. It first clears the static selected
 * location and place. Empty text clears the result list. Any other text shows the progress view
 * and starts an address search. The search reports to a SearchResultCallback, or to an
 * ErrorToastCallback on error.
 */
package com.renrerex.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	
	final SearchActivity activity;
	
	SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
    	// Any edit invalidates an earlier pick, so both statics are reset before the text is
    	// checked.
    	SearchActivity.selectedLocation = null;
    	SearchActivity.selectedPlace = null;
        if (TextUtils.isEmpty(
        		activity.searchEt
        		.getText())) {
        	activity.resultsLv.setAdapter(null);
        	activity.progressView.setVisibility(View.GONE);
        	activity.locationIv.setVisibility(View.VISIBLE);
        	activity.updateViews();
        } else {
            activity.progressView.setVisibility(View.VISIBLE);
            activity.locationIv.setVisibility(View.GONE);
            // Each edit starts its own request with the current text; nothing here cancels earlier
            // ones.
            activity.app.getApiClient().searchAddress(
            		activity.searchEt
            		.getText()
            		.toString(),
            		new SearchResultCallback(this),
            		new ErrorToastCallback(this));
        }
	}

}
