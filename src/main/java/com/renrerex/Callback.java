/*
 * Generic single-method interface that hands a result of type T to a caller.
 */
package com.renrerex;

public interface Callback<T> {
    public void run(T result);
}
