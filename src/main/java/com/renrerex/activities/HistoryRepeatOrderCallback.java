/*
 * Records a repeated order returned by the server and hands control back to the order screen.
 * onOrderRepeated stores the placement time, the order uid and the car-search settings in the
 * profile. It then clears OrderFragment's static order state, closes the history activity and
 * broadcasts a local "Action" intent with Actions set to 8.
 */
package com.renrerex.activities;

import android.content.Intent;
import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;
import com.renrerex.main.OrderFragment;

import org.json.JSONObject;

class HistoryRepeatOrderCallback implements Callback {
    final HistoryDetailActivity activity;

    HistoryRepeatOrderCallback(HistoryDetailActivity activity) {
        this.activity = activity;
    }

    public void onOrderRepeated(JSONObject response) {
        // Set order placed time
        activity.app.profile.setOrderTime(System.currentTimeMillis());

        // Save order uid
        activity.app.profile.setDispatchingOrderUid(response.
                optString("dispatching_order_uid", null));

        // Save find car parameters
        activity.app.profile.setCarTimeout(response.optInt("find_car_timeout"));
        activity.app.profile.setCarDelay(response.optInt("find_car_delay", 0));
        activity.app.profile.setRepeatSearchCar(true);

        // Reset values
        OrderFragment.orderTimeMillis = 0;
        OrderFragment.searchProgress = 0;
        OrderFragment.isPreOrder = false;
        OrderFragment.routeItems.clear();
        OrderFragment.routePlaces.clear();
        OrderFragment.pendingTab = -1;

        // Show toast
        Toast.makeText(activity.getApplicationContext(), activity.
                getString(R.string.order_repeat), Toast.LENGTH_SHORT).show();
        activity.finish();

        // The intent goes through LocalBroadcastManager, so it reaches only receivers inside this
        // app that are registered for the "Action" action.
        Intent orderIntent = new Intent("Action")
                .putExtra("Actions", 8);

        // Send broadcast
        android.support.v4.content.LocalBroadcastManager.getInstance(activity.getBaseContext()).
                sendBroadcast(orderIntent);
    }

    @Override
    public void run(Object response) {
        JSONObject result = (JSONObject) response;
        onOrderRepeated(result);
    }
}
