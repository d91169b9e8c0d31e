/*
 * Checks the name and phone fields of a contact dialog and stores each valid value in the profile;
 * the dialog is dismissed and broadcast action 8 sent only when both pass.
 */
package com.renrerex.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.renrerex.R;

class InputConfirmClickListener implements View.OnClickListener {
    
    private final OrderFragment owner;
    private final EditText nameField;
    private final EditText phoneField;
    private final AlertDialog dialog;
    
    InputConfirmClickListener(OrderFragment owner, EditText nameField, EditText phoneField,
            AlertDialog dialog) {
        this.owner = owner;
        this.nameField = nameField;
        this.phoneField = phoneField;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Counts passed checks; both fields are checked every time, so each one can show its own
        // error.
        int validCount = 0;
        
        String name = nameField.getText().toString();
        if (!name.isEmpty()) {
            owner.app.profile.setUserFullName(name);
            validCount++;
        } else {
            nameField.setError(owner.getString(R.string.dlg_field_empty));
        }
        
        String phone = phoneField.getText().toString();
        int length = phone.length();
        int foundPlusCount = 0;
        CharSequence symbol;
        for (int i = 0; i < length; i++) {
            symbol = Character.toString(phone.charAt(i));
            if (symbol.equals("+")) {
                foundPlusCount++;
            }
        }
        
        // A phone number passes only with exactly 16 characters, one plus sign and at least one
        // space; for example "+1 234 567 89 01" is accepted and saved as "+12345678901", while the
        // same digits with no spaces fail.
        if (phone.length() == 16 && foundPlusCount == 1 && phone.contains(" ")) {
            validCount++;
            owner.app.profile.setPhoneNumber(phone.replace(" ", ""));
        } else {
            phoneField.setError(owner.getString(R.string.dlg_wrong_format));
        }
        
        if (validCount == 2) {
            dialog.dismiss();
            owner.sendBroadcastAction(8);
        }
    }
}
