/*
 * Broadcast receiver that updates MainActivity's status menu item, search progress bar and order
 * buttons. It picks the change from the integer "Actions" extra. The order-time and pay-method
 * cases also set the static OrderFragment.routeChanged flag.
 */
package com.renrerex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.Button;
import android.widget.ProgressBar;

import com.renrerex.R;
import com.renrerex.main.OrderFragment;

class OrderUpdateReceiver extends BroadcastReceiver {
	
	
	final MainActivity activity;
	
	OrderUpdateReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, which matches no case, so the broadcast is ignored.
        switch (intent.getIntExtra("Actions", -1)) {
        case 13:
        	// Cases 13, 14 and 15 differ only in the title string; each also makes the status item
        	// visible.
        	activity.menu.findItem(R.id.menu_item_status).setTitle(activity.getString(R.string.menu_pre_order));
        	activity.menu.findItem(R.id.menu_item_status).setVisible(true);
        	break;
        case 14:
        	activity.menu.findItem(R.id.menu_item_status).setTitle(activity.getString(R.string.menu_search));
        	activity.menu.findItem(R.id.menu_item_status).setVisible(true);            		
        	break;
        case 15:
        	activity.menu.findItem(R.id.menu_item_status).setTitle(activity.getString(R.string.menu_run));
        	activity.menu.findItem(R.id.menu_item_status).setVisible(true);            		
        	break;
        case 12:
        	// Case 12 alone checks the menu for null before retitling the item with the profile's
        	// city name.
        	if (activity.menu != null) {
            	activity.menu.findItem(R.id.menu_item_status).setTitle(
            	  activity.app.getResources().getStringArray(R.array.cities)[activity.app.profile.getCity()]);
        	}
        	break;
        case 10:
			// The progress value comes from the static OrderFragment.searchProgress; the bar is
			// skipped when this layout has none.
			ProgressBar pb = (ProgressBar) activity.findViewById(R.id.status_progress);
			if (pb != null) {
				pb.setProgress(OrderFragment.searchProgress);
			}
        	break;
        case 8:
        	activity.updateOrderStatus();
        	break;
        case 5:
        	// Builds a two-line label, e.g. "<pay method caption>\n<method name>", with the method
        	// name taken from pay_method at the profile's index.
        	final String payWith = String.format("%s\n%s", 
        			activity.getString(R.string.order_pay_method), 
            		activity.getResources().getStringArray(R.array.pay_method)[activity.app.profile.getPayMethod()]);            		
        	int index = payWith.indexOf("\n");
        	SpannableString ss1 =  new SpannableString(payWith);
        	// The span runs from the newline to the end, so only the second line is drawn at 70%
        	// size.
        	ss1.setSpan(new RelativeSizeSpan(0.7f), index, payWith.length(), 0);
        	Button payMethodBt = (Button) activity.findViewById(R.id.order_pay_method_bt);
        	payMethodBt.setText(ss1);
        	OrderFragment.routeChanged = true;
        	break;
        case 7:
        	final String orderTime;
        	// Pre-orders show the stored OrderFragment.orderTimeText; otherwise the second line
        	// reads the "car" and "quickly" strings.
        	if (OrderFragment.isPreOrder) {
        		orderTime = String.format("%s\n%s %s", 
                		activity.getString(R.string.order_pre_order),
                		activity.getString(R.string.order_car),
                		OrderFragment.orderTimeText);             		
        	} else {
        		orderTime = String.format("%s\n%s %s",
        				activity.getString(R.string.order_now),
        				activity.getString(R.string.order_car),
        				activity.getString(R.string.order_quickly));
        	}
        	index = orderTime.indexOf("\n");
        	SpannableString ss2 =  new SpannableString(orderTime);
    		ss2.setSpan(new RelativeSizeSpan(0.7f), index, orderTime.length(), 0);
    		Button orderTimeBt = (Button) activity.findViewById(R.id.order_datetime_bt);
    		orderTimeBt.setText(ss2);
    		OrderFragment.routeChanged = true;
            break;
        }
    }

}
