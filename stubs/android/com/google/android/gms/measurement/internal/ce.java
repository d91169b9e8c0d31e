// Stand-in for Google Play services' measurement service, which Firebase Analytics wraps (a type only).
package com.google.android.gms.measurement.internal;

public class ce {
}
