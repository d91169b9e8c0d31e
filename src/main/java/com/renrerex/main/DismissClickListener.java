/*
 * On click, clears the shared pre-order flag, order time text and time in milliseconds, sends
 * broadcast action 7 through the fragment, then closes the dialog.
 */
package com.renrerex.main;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final OrderFragment fragment;
    final AlertDialog dialog;

    DismissClickListener(OrderFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        OrderFragment.isPreOrder = false;
        OrderFragment.orderTimeText = null;
        OrderFragment.orderTimeMillis = 0L;
        fragment.sendBroadcastAction(7);
        dialog.dismiss();
    }
}
