/*
 * Shows the order cost: the reply's "order_cost" plus the profile's tips sum is saved as shared
 * text, written to the cost button when the route has more than one item, and compared with the
 * bonuses to offer bonus payment.
 */
package com.renrerex.main;

import android.widget.Button;

import com.renrerex.Callback;
import com.renrerex.R;
import com.renrerex.dialogs.ConfirmDialog;

import org.json.JSONObject;

class OrderCostCallback implements Callback {
    final OrderFragment fragment;

    OrderCostCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        handleOrderCost((JSONObject) arg);
    }

    public void handleOrderCost(JSONObject jo) {
        // For order_cost 120 and tips 10 the text is "130.0" plus the currency; a missing cost
        // gives NaN, which never passes the bonus check.
        Double cost = jo.optDouble("order_cost") + fragment.app.profile.getTipsSum();
        OrderFragment.costText = cost + " " + jo.optString("currency");
        // costText is kept even when detached, but routeChanged is reset only when attached.
        if (!fragment.isAdded()) {
            return;
        }
        Button orderCost = (Button) fragment.getActivity().findViewById(R.id.order_cost_bt);
        if (orderCost != null) {
            if (OrderFragment.routeItems.size() > 1)
                orderCost.setText(OrderFragment.costText);
            else
                orderCost.setText(fragment.getString(R.string.order_cost));
        }
        if (cost <= fragment.app.profile.getBonuses()) {
            ConfirmDialog.newInstance(fragment.app.getString(R.string.app_name), fragment.app.getString(R.string.order_can_pay_bonus), fragment.app.getString(R.string.dlg_ok), null)
                    .show(fragment.getFragmentManager(), "order.pay.bonus");
        }
        OrderFragment.routeChanged = false;
    }
}
