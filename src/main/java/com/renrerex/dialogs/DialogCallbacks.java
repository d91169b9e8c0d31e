/*
 * Told when a ConfirmDialog shows, with the dialog and its custom view.
 */
package com.renrerex.dialogs;

import android.support.v4.app.DialogFragment;
import android.view.View;

public interface DialogCallbacks {
    void onDialogShow(DialogFragment dialog, View view);
}
