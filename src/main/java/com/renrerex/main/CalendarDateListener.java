package com.renrerex.main;

import a.a.a.b_2;

import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.TimePicker;

class CalendarDateListener implements CalendarView.OnDateChangeListener {
    final OrderFragment fragment;
    final DatePicker datePicker;
    final TimePicker timePicker;
    final b_2 helper;

    CalendarDateListener(OrderFragment fragment, DatePicker datePicker, TimePicker timePicker, b_2 helper) {
        this.fragment = fragment;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        this.helper = helper;
    }

    @Override
    public void onSelectedDayChange(CalendarView calendarView, int i, int i1, int i2) {
        fragment.clampPickerTime(datePicker, timePicker, helper, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }
}
