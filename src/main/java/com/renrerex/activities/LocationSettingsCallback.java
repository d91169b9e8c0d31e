package com.renrerex.activities;

import android.content.IntentSender;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;

class LocationSettingsCallback implements com.google.android.gms.common.api.ResultCallback<LocationSettingsResult> {
    final SearchActivity activity;

    LocationSettingsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case 0: {
                com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(activity.apiClient, activity.locationRequest, activity);
                break;
            }
            case 6: {
                try {
                    // Show the dialog by calling startResolutionForResult().
                    status.startResolutionForResult(activity, 0x14e);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            }
        }
    }
}
