/*
 * Headless retained fragment that keeps a single SignInModel alive across activity recreation,
 * since setRetainInstance keeps the fragment instance through configuration changes.
 */
package com.renrerex.main;

import android.app.Fragment;
import android.os.Bundle;

import com.renrerex.models.SignInModel;

public class SignInHolderFragment extends Fragment {
    
    private final SignInModel signInModel = new SignInModel();
    
    public SignInModel getSignInModel() {
        return signInModel;
    }
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
