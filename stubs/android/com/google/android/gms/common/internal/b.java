// Stand-in for Google Play services' Preconditions: checkNotNull.
package com.google.android.gms.common.internal;

public final class b {

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
