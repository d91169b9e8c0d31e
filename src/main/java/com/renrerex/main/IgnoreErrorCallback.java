/*
 * Accepts an error string and discards it, filling a callback slot with no visible effect.
 */
package com.renrerex.main;

import com.renrerex.Callback;

class IgnoreErrorCallback implements Callback {
    final OrderFragment fragment;

    IgnoreErrorCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        ignoreError((String) arg);
    }

    public void ignoreError(String error) {
        // Errors are ignored here.
    }
}
