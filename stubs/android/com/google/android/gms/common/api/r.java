// Stand-in for Google Play services' GoogleApiClient.Builder. The client never fails to connect here,
// so the failed listener is not kept; location is the only API.
package com.google.android.gms.common.api;

import android.content.Context;

public class r {

    private final Context context;
    private s callbacks;

    public r(Context context) {
        this.context = context;
    }

    public r a(s callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public r a(t listener) {
        return this;
    }

    public r a(Api api) {
        return this;
    }

    public q b() {
        return new q(context, callbacks);
    }
}
