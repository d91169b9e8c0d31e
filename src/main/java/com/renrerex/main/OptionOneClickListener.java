/*
 * On click, stores payment method 1 in the app profile, closes the owning dialog and then sends
 * broadcast action 5 through the order fragment, in that order.
 */
package com.renrerex.main;

import android.view.View;

class OptionOneClickListener implements View.OnClickListener {

    final OrderFragment owner;

    final android.support.v4.app.DialogFragment dialog;

    OptionOneClickListener(OrderFragment owner, android.support.v4.app.DialogFragment dialog) {

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        owner.app.profile.setPayMethod(1);
        dialog.dismiss();
        owner.sendBroadcastAction(5);
    }
}
