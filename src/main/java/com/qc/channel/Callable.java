/*
 * A one-method callback that receives a single value of type T.
 */
package com.qc.channel;

public interface Callable<T> {
    public void call(T t);
}
