/*
 * Shows a bonus request error string as a long toast, but only while the fragment is attached and
 * so has a context.
 */
package com.renrerex.main;

import android.widget.Toast;

import com.renrerex.Callback;

class BonusErrorCallback implements Callback {
    final OrderFragment fragment;

    BonusErrorCallback(OrderFragment fragment) {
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
