// Stand-in for Google Play services' Api: the token of an API added to a client (here only location).
package com.google.android.gms.common.api;

public final class Api {
}
