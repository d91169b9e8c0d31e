/*
 * Headless retained fragment that keeps a single StatusModel alive across activity recreation,
 * since setRetainInstance keeps the fragment instance through configuration changes.
 */
package com.renrerex.main;

import android.app.Fragment;
import android.os.Bundle;

import com.renrerex.models.StatusModel;

public class StatusHolderFragment extends Fragment {
    
    private final StatusModel statusModel = new StatusModel();
    
    public StatusModel getStatusModel() {
        return statusModel;
    }
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
