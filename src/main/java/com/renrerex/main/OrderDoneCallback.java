/*
 * After an order is placed, records its time, dispatching uid, car search timeout and delay in the
 * profile, resets pending tab and search progress, turns on repeated car search, sends broadcast
 * action 8 and disables the order button.
 */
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
        fragment.app.profile.setOrderTime(System.currentTimeMillis());
        // A missing uid stores null and a missing timeout stores 0; only the toast depends on the
        // fragment being attached.
        fragment.app.profile.setDispatchingOrderUid(jo.optString("dispatching_order_uid", null));
        fragment.app.profile.setCarTimeout(jo.optInt("find_car_timeout"));
        fragment.app.profile.setCarDelay(jo.optInt("find_car_delay", 0));
        OrderFragment.pendingTab = -1;
        if (fragment.isAdded())
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.order_done), Toast.LENGTH_SHORT).show();
        fragment.app.profile.setRepeatSearchCar(true);
        OrderFragment.searchProgress = 0;
        fragment.sendBroadcastAction(8);
        fragment.orderButton.setEnabled(false);
    }
}
