package com.renrerex.main;

import android.view.View;

class OptionTwoClickListener implements View.OnClickListener {

    final OrderFragment owner;

    final android.support.v4.app.l dialog;

    OptionTwoClickListener(OrderFragment owner, android.support.v4.app.l dialog) {

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        owner.app.config.setSelectedOption(2);
        dialog.a();
        owner.sendBroadcastAction(5);
    }
}
