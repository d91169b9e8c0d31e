/*
 * Shows an order cost error as a long toast, skipping it when the fragment is not attached and has
 * no context.
 */
package com.renrerex.main;

import android.widget.Toast;

import com.renrerex.Callback;

class CostErrorCallback implements Callback {
    final OrderFragment fragment;

    CostErrorCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        showError((String) arg);
    }

    public void showError(String error) {
        if (fragment.isAdded())
            Toast.makeText(fragment.getContext(), error, Toast.LENGTH_LONG).show();
    }
}
