/*
 * Wraps one ce instance, passing it to b.a before storing it in a final field.
 */
package com.google.firebase.a;

import com.google.android.gms.common.internal.b;
import com.google.android.gms.measurement.internal.ce;

public final class a_2 {
    private final ce a;

    public a_2(ce service) {
        b.a(service);
        this.a = service;
    }
}
