/*
 * Applies a fetched order status to OrderFragment and, if the fragment is still attached, rebinds
 * the status layout found in the activity's view tree.
 */
package com.renrerex.main;

import com.renrerex.Callback;
import com.renrerex.R;

import org.json.JSONObject;

class OrderStatusCallback implements Callback {
    
    private final OrderFragment owner;
    
    OrderStatusCallback(OrderFragment owner) {
        this.owner = owner;
    }
    
    public void handleOrderResponse(JSONObject response) {
        owner.applyOrderStatus(response);
        // The isAdded check keeps getActivity() from being used after the fragment detaches.
        if (owner.isAdded()) owner.bindStatusView(owner.getActivity().findViewById(R.id.layout_status));
    }
    
    @Override public void run(Object json) {
        handleOrderResponse((JSONObject) json);
    }
}
