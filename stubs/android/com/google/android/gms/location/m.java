// Stand-in for Google Play services' LocationSettingsRequest.Builder. The check only asks whether a
// location provider is on, so the request carries nothing and a() (build) gives the builder itself.
package com.google.android.gms.location;

public class m {

    public m a(LocationRequest request) {
        return this;
    }

    public m a(boolean alwaysShow) {
        return this;
    }

    public m a() {
        return this;
    }
}
