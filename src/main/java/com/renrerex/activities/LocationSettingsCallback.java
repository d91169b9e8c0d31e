/*
 * Acts on the result of a location settings check for the search screen. When the settings already
 * suffice, it starts fused location updates delivered to the activity. When the user can fix them,
 * it shows the system resolution dialog with request code 334. Any other status code does nothing.
 */
package com.renrerex.activities;

import android.content.IntentSender;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

class LocationSettingsCallback implements com.google.android.gms.common.api.ResultCallback<LocationSettingsResult> {
    final SearchActivity activity;

    LocationSettingsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS: {
                // This uses the activity's apiClient and locationRequest, so both must be set up
                // before the settings result arrives.
                com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(activity.apiClient, activity.locationRequest, activity);
                break;
            }
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                try {
                    // Show the dialog by calling startResolutionForResult().
                    status.startResolutionForResult(activity, 334);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            }
        }
    }
}
