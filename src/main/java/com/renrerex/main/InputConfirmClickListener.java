package com.renrerex.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.renrerex.R;

class InputConfirmClickListener implements View.OnClickListener {
    
    private final OrderFragment owner;
    private final EditText streetField;
    private final EditText numberField;
    private final AlertDialog dialog;
    
    InputConfirmClickListener(OrderFragment owner, EditText streetField, EditText numberField,
            AlertDialog dialog) {
        this.owner = owner;
        this.streetField = streetField;
        this.numberField = numberField;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        int validCount = 0;
        
        String street = streetField.getText().toString();
        if (!street.isEmpty()) {
            owner.app.profile.setUserFullName(street);
            validCount++;
        } else {
            streetField.setError(owner.getString(R.string.dlg_field_empty));
        }
        
        String number = numberField.getText().toString();
        int length = number.length();
        int foundPlusCount = 0;
        CharSequence symbol;
        for (int i = 0; i < length; i++) {
            symbol = Character.toString(number.charAt(i));
            if (symbol.equals("+")) {
                foundPlusCount++;
            }
        }
        
        if (number.length() == 16 && foundPlusCount == 1 && number.contains(" ")) {
            validCount++;
            owner.app.profile.setPhoneNumber(number.replace(" ", ""));
        } else {
            numberField.setError(owner.getString(R.string.dlg_wrong_format));
        }
        
        if (validCount == 2) {
            dialog.dismiss();
            owner.sendBroadcastAction(8);
        }
    }
}
