package com.renrerex.main;

import a.a.a.b_2;

import android.widget.DatePicker;
import android.widget.TimePicker;

class TimeChangedListener implements TimePicker.OnTimeChangedListener {
    final OrderFragment fragment;
    final DatePicker datePicker;
    final TimePicker timePicker;
    final b_2 helper;

    TimeChangedListener(OrderFragment fragment, DatePicker datePicker, TimePicker timePicker, b_2 helper) {
        this.fragment = fragment;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        this.helper = helper;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int i, int i1) {
        fragment.clampPickerTime(datePicker, this.timePicker, helper, i, i1);
    }
}
