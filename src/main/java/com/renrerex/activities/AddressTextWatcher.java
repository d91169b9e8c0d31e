/*
 * Clears the static SearchActivity.selectedLocation after any edit of the watched text, so a
 * location picked earlier no longer stands once the address is typed over.
 */
package com.renrerex.activities;

import android.text.Editable;
import android.text.TextWatcher;

class AddressTextWatcher implements TextWatcher {

    final SearchActivity activity;

    AddressTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        SearchActivity.selectedLocation = null;
    }
}
