/*
 * Forwards each time picker change to fragment.adjustPickerTime with the stored pickers, the
 * helper date and the newly chosen hour and minute.
 */
package com.renrerex.main;

import org.joda.time.DateTime;

import android.widget.DatePicker;
import android.widget.TimePicker;

class TimeChangedListener implements TimePicker.OnTimeChangedListener {
    final OrderFragment fragment;
    final DatePicker datePicker;
    final TimePicker timePicker;
    final DateTime helper;

    TimeChangedListener(OrderFragment fragment, DatePicker datePicker, TimePicker timePicker, DateTime helper) {
        this.fragment = fragment;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        this.helper = helper;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        // The stored timePicker field is passed rather than the callback parameter that shadows
        // it.
        fragment.adjustPickerTime(datePicker, this.timePicker, helper, hourOfDay, minute);
    }
}
