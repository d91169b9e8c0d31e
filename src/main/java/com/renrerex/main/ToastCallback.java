/*
 * Shows a received String as a long toast, but only while SearchMapFragment is attached, because a
 * detached fragment has no context to show it in.
 */
package com.renrerex.main;

import android.widget.Toast;

import com.renrerex.Callback;

class ToastCallback implements Callback {
    
    private final SearchMapFragment fragment;
    
    ToastCallback(SearchMapFragment fragment) {
        this.fragment = fragment;
    }
    
    public void showToast(String message) {
        if (fragment.isAdded()) {
            Toast.makeText(fragment.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }
    
    @Override public void run(Object msg) {
        showToast((String) msg);
    }
}
