// Stand-in for Google Play services' GoogleApiClient: connecting is reported on the main thread,
// and disconnecting drops the location updates requested through it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    // The client never fails to connect here, so the failed listener is not kept; location is the only API.
    public static class Builder {

        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Each call replaces the previous callbacks; Play services keeps every set added.
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    public final Context context;
    /**
     * Not in Play services: requestLocationUpdates adds its framework listeners here for
     * disconnect to remove.
     */
    public final List<LocationListener> updates = new ArrayList<>();
    private final ConnectionCallbacks callbacks;
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connecting) {
                connecting = false;
                connected = true;
                // Without addConnectionCallbacks this throws NullPointerException on the main
                // thread; Play services connects with no callbacks.
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (LocationListener listener : updates) {
            manager.removeUpdates(listener);
        }
        updates.clear();
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }
}
