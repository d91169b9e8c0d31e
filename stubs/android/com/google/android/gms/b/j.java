// Stand-in for Google Play services' IObjectWrapper (the wrapped-object binder type a marker delegate takes).
package com.google.android.gms.b;

import android.os.IInterface;

public interface j extends IInterface {
}
