/*
 * Copies a checkbox's state into both the saved profile setting and OrderFragment's static
 * repeatSearch field each time the user toggles it.
 */
package com.renrerex.main;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    
    private final OrderFragment owner;
    
    CheckedChangeListener(OrderFragment owner) {
        this.owner = owner;
    }
    
    @Override public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        owner.app.profile.setRepeatSearchCarCb(isChecked);
        OrderFragment.repeatSearch = isChecked;
    }
}
