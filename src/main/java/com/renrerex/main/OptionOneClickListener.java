package com.renrerex.main;

import android.view.View;

class OptionOneClickListener implements View.OnClickListener {

    final OrderFragment owner;

    final android.support.v4.app.l dialog;

    OptionOneClickListener(OrderFragment owner, android.support.v4.app.l dialog) {

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        owner.app.config.setSelectedOption(1);
        dialog.a();
        owner.sendBroadcastAction(5);
    }
}
