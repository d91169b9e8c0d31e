/*
 * Declares a Binder-style remote interface: it extends IInterface and every method throws
 * RemoteException, so any call can fail across processes. Methods are overloaded only by parameter
 * type and exchange floats, ints, booleans, a String and lists of LatLng; one overload accepts
 * another a_2.
 */
package com.google.android.gms.maps.model.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface a_2 extends IInterface {
    void a() throws RemoteException;

    void a(float value) throws RemoteException;

    void a(int color) throws RemoteException;

    void a(List<LatLng> points) throws RemoteException;

    void a(boolean value) throws RemoteException;

    boolean a(a_2 other) throws RemoteException;

    String b() throws RemoteException;

    void b(float value) throws RemoteException;

    void b(boolean value) throws RemoteException;

    List<LatLng> c() throws RemoteException;

    void c(boolean value) throws RemoteException;

    float d() throws RemoteException;

    int e() throws RemoteException;

    float f() throws RemoteException;

    boolean g() throws RemoteException;

    boolean h() throws RemoteException;

    int i() throws RemoteException;

    boolean j() throws RemoteException;
}
