/*
 * Handles the server's reply about closing the current order. A close_reason of zero or more
 * broadcasts action 12, clears the order state and submits a new order; a negative value keeps the
 * order and tells the user it is still active.
 */
package com.renrerex.main;

import android.widget.Toast;

import com.renrerex.Callback;
import com.renrerex.R;

import org.json.JSONException;
import org.json.JSONObject;

class OrderCloseCallback implements Callback {
    
    private final OrderFragment owner;
    
    OrderCloseCallback(OrderFragment owner) {
        this.owner = owner;
    }
    
    public void handleCloseReason(JSONObject response) {
        int reason;
        try {
            // A reply with no close_reason throws JSONException, which is printed, and then
            // nothing else happens.
            reason = response.getInt("close_reason");
            if (reason > -1) {
                owner.sendBroadcastAction(12);
                // The order is cleared and marked closed before submitOrder is called.
                owner.clearOrderState();
                OrderFragment.hasOpenOrder = false;
                owner.submitOrder();
            } else {
                if (owner.isAdded()) {
                    Toast.makeText(owner.getContext(), owner.getString(R.string.order_active),
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override public void run(Object json) {
        handleCloseReason((JSONObject) json);
    }
}
