/*
 * Acts on the result of a location settings check for SearchMapFragment. When the settings already
 * allow it, fused location updates start and go to the fragment, and the map's my-location layer
 * is turned on; when the user must change settings, the fragment is flagged and the system
 * resolution dialog opens.
 */
package com.renrerex.main;

import android.content.IntentSender;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

class LocationSettingsCallback implements ResultCallback<LocationSettingsResult> {
    
    private final SearchMapFragment fragment;
    
    LocationSettingsCallback(SearchMapFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override public void onResult(final LocationSettingsResult result) {
        final Status status = result.getStatus();
        
        // Any other status code is ignored, so neither updates nor a dialog follow.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                LocationServices.FusedLocationApi.requestLocationUpdates(fragment.apiClient,
                        fragment.locationRequest, fragment);
                fragment.map.setMyLocationEnabled(true);
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                
                fragment.permissionRequested = true;
                // Let the user resolve the location settings problem
                try {
                    // 354 is the request code the activity receives with the outcome; if sending
                    // the intent fails, permissionRequested stays true.
                    status.startResolutionForResult(fragment.getActivity(), 354);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
        }
    }
}
