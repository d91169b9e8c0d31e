/*
 * Shows an order error as a long toast while the fragment is attached; an exception while building
 * or showing the toast is printed and swallowed.
 */
package com.renrerex.main;

import android.widget.Toast;

import com.renrerex.Callback;

class OrderErrorCallback implements Callback {
    final OrderFragment fragment;

    OrderErrorCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        showError((String) arg);
    }

    public void showError(String error) {
        try {
            if (fragment.isAdded())
                Toast.makeText(fragment.getContext(), error, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
