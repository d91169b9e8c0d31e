/*
 * Shows the tariff screen's tips spinner while the switch is checked. Otherwise it sets the
 * spinner to GONE, so it takes no layout space while unchecked.
 */
package com.renrerex.activities;

import android.view.View;
import android.widget.CompoundButton;

class TariffCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TariffActivity activity;

    TariffCheckedListener(TariffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            activity.tipsSpinner.setVisibility(View.VISIBLE);
        } else {
            activity.tipsSpinner.setVisibility(View.GONE);
        }
    }
}
