/*
 * Told which of a ConfirmDialog's two main buttons was pressed, with its custom view.
 */
package com.renrerex.dialogs;

import android.support.v4.app.DialogFragment;
import android.view.View;

public interface DialogResultListener {
    void onDialogPositive(DialogFragment dialog, View view);

    void onDialogNegative(DialogFragment dialog, View view);
}
