package com.renrerex.main;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

import org.json.JSONObject;

class OrderDoneCallback implements Callback {
    final OrderFragment fragment;

    OrderDoneCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        handleOrderDone((JSONObject) arg);
    }

    public void handleOrderDone(JSONObject jo) {
        fragment.app.settings.setOrderTime(System.currentTimeMillis());
        fragment.app.settings.setOrderUid(jo.optString("dispatching_order_uid", null));
        fragment.app.settings.setFindCarTimeout(jo.optInt("find_car_timeout"));
        fragment.app.settings.setFindCarDelay(jo.optInt("find_car_delay", 0));
        OrderFragment.pendingTab = -1;
        if (fragment.s())
            Toast.makeText(fragment.l(), fragment.a(R.string.order_done), Toast.LENGTH_SHORT).show();
        fragment.app.settings.setOrderActive(true);
        OrderFragment.pendingAction = 0;
        fragment.setOrderState(8);
        fragment.orderButton.setEnabled(false);
    }
}
