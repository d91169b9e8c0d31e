/*
 * A reusable alert dialog whose texts and optional custom layout travel in the fragment arguments.
 * Each short newInstance form calls the six-argument one, passing null or 0 for what it leaves
 * out. onCreateDialog builds the AlertDialog from those arguments. When the dialog shows, and when
 * its positive or negative button is pressed, it calls each fragment in its fragment manager and
 * its activity that implements DialogCallbacks or DialogResultListener, handing over the inflated
 * custom view; listeners tell dialogs apart by tag.
 */
package com.renrerex.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener, DialogInterface.OnShowListener {
    /**
     * The inflated custom layout, or null when layoutId is 0; listeners read their input fields
     * from it.
     */
    private View view;

    public static ConfirmDialog newInstance(String message, String positive, String negative) {
        return newInstance(null, message, positive, negative, null, 0);
    }

    public static ConfirmDialog newInstance(String title, String positive, int layoutId) {
        return newInstance(title, null, positive, null, null, layoutId);
    }

    public static ConfirmDialog newInstance(String title, String message, String positive, String negative) {
        return newInstance(title, message, positive, negative, null, 0);
    }

    public static ConfirmDialog newInstance(String title, String message, String positive, String negative, int layoutId) {
        return newInstance(title, message, positive, negative, null, layoutId);
    }

    public static ConfirmDialog newInstance(String title, String message, String positive, String negative,
                                            String neutral, int layoutId) {
        // Kept in arguments rather than fields, so a dialog rebuilt after a configuration change
        // has the same texts and layout.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        args.putString("neutral", neutral);
        args.putInt("layoutId", layoutId);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args.getInt("layoutId") != 0) {
            view = getActivity().getLayoutInflater().inflate(args.getInt("layoutId"), null);
        }
        // The neutral button gets no listener, so pressing it only closes the dialog and no
        // listener hears of it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setView(view)
                .setPositiveButton(args.getString("positive"), this)
                .setNegativeButton(args.getString("negative"), this)
                .setNeutralButton(args.getString("neutral"), null)
                .create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    // The fragments of this dialog's manager and its activity hear about it; each acts on the tags it knows.
    private List<Object> listeners() {
        // Copied into a new list so the activity can be appended after the fragments.
        List<Object> listeners = new ArrayList<Object>(getFragmentManager().getFragments());
        listeners.add(getActivity());
        return listeners;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        for (Object listener : listeners()) {
            if (listener instanceof DialogCallbacks) {
                ((DialogCallbacks) listener).onDialogShow(this, view);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (Object listener : listeners()) {
            if (listener instanceof DialogResultListener) {
                // Only the positive and negative buttons use this listener, so anything that is
                // not positive is the negative answer.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ((DialogResultListener) listener).onDialogPositive(this, view);
                } else {
                    ((DialogResultListener) listener).onDialogNegative(this, view);
                }
            }
        }
    }
}
