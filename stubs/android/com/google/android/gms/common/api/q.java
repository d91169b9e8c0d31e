// Stand-in for Google Play services' GoogleApiClient: connecting is reported on the main thread,
// and disconnecting drops the location updates requested through it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class q {

    public final Context context;
    public final List<LocationListener> updates = new ArrayList<>();
    private final s callbacks;
    private boolean connecting;
    private boolean connected;

    q(Context context, s callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void b() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connecting) {
                connecting = false;
                connected = true;
                callbacks.a(null);
            }
        });
    }

    public void c() {
        connecting = false;
        connected = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (LocationListener listener : updates) {
            manager.removeUpdates(listener);
        }
        updates.clear();
    }

    public boolean d() {
        return connecting;
    }

    public boolean e() {
        return connected;
    }
}
