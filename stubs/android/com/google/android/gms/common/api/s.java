// Stand-in for Google Play services' GoogleApiClient.ConnectionCallbacks: a(Bundle) connected, b_(int) suspended.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface s {

    void a(Bundle connectionHint);

    void b_(int cause);
}
