/*
 * Declares a Binder-style remote interface: it extends IInterface and every method throws
 * RemoteException, so each call can fail across the process boundary. Methods are overloaded on
 * parameter types, taking and returning LatLng and LatLngBounds values, floats, booleans, an int
 * and a String, and accepting a com.google.android.gms.b.j object as well as another j instance.
 */
package com.google.android.gms.maps.model.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface j extends IInterface {
    void a() throws RemoteException;

    void a(float value) throws RemoteException;

    void a(float anchorU, float anchorV) throws RemoteException;

    void a(com.google.android.gms.b.j drawable) throws RemoteException;

    void a(LatLng position) throws RemoteException;

    void a(LatLngBounds bounds) throws RemoteException;

    void a(boolean value) throws RemoteException;

    boolean a(j other) throws RemoteException;

    String b() throws RemoteException;

    void b(float value) throws RemoteException;

    void b(boolean value) throws RemoteException;

    LatLng c() throws RemoteException;

    void c(float value) throws RemoteException;

    float d() throws RemoteException;

    void d(float value) throws RemoteException;

    float e() throws RemoteException;

    LatLngBounds f() throws RemoteException;

    float g() throws RemoteException;

    float h() throws RemoteException;

    boolean i() throws RemoteException;

    float j() throws RemoteException;

    int k() throws RemoteException;

    boolean l() throws RemoteException;
}
