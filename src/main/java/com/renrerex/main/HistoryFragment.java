/*
 * Holds a HistoryModel in a fragment with setRetainInstance(true), so the same model instance
 * survives activity recreation such as rotation.
 */
package com.renrerex.main;

import android.app.Fragment;
import android.os.Bundle;

import com.renrerex.models.HistoryModel;

public class HistoryFragment extends Fragment {

    private final HistoryModel history = new HistoryModel();

    public HistoryModel getHistory() {
        return history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
