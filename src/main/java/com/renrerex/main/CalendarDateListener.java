/*
 * Re-applies the time picker's current hour and minute through fragment.adjustPickerTime whenever
 * the calendar's selected day changes.
 */
package com.renrerex.main;

import org.joda.time.DateTime;

import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.TimePicker;

class CalendarDateListener implements CalendarView.OnDateChangeListener {
    final OrderFragment fragment;
    final DatePicker datePicker;
    final TimePicker timePicker;
    final DateTime helper;

    CalendarDateListener(OrderFragment fragment, DatePicker datePicker, TimePicker timePicker, DateTime helper) {
        this.fragment = fragment;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        this.helper = helper;
    }

    @Override
    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
        // The year, month and day arguments are ignored; only the stored pickers, the helper and
        // the time picker's present hour and minute are handed on.
        fragment.adjustPickerTime(datePicker, timePicker, helper, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }
}
