/*
 * Opens the detail screen for a tapped history row, handing the order over through OrderFragment's
 * static orderJson field rather than through the intent.
 */
package com.renrerex.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renrerex.activities.HistoryDetailActivity;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    
    private final OrderFragment owner;
    
    HistoryItemClickListener(OrderFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position indexes historyModel's JSON list directly, so the adapter rows must
        // stay in that list's order.
        OrderFragment.orderJson = owner.historyModel.getJList().get(position);
        //show detail info about this order in a new activity
        owner.startActivity(new Intent(owner.getContext(), HistoryDetailActivity.class));
    }
}
