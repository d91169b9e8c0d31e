/*
 * Shows the Google Play services error dialog for an error code passed in the fragment arguments,
 * and clears SearchMapFragment's static resolvingError flag once that dialog is dismissed.
 */
package com.renrerex.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GoogleApiAvailability;

public class ErrorDialogFragment extends DialogFragment {
    
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the error code and retrieve the appropriate dialog
        int errorCode = this.getArguments().getInt("dialog_error");
        // The arguments must hold an int under dialog_error; 1001 is passed as the request code
        // for the resolution the dialog may start.
        return GoogleApiAvailability.getInstance().getErrorDialog(this.getActivity(), errorCode,
                1001);
    }
    
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        SearchMapFragment.resolvingError = false;
    }
}
