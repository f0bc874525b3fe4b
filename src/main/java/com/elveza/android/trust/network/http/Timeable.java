/*
 * Contract for objects that run a timer and get a callback when it expires.
 */
package com.elveza.android.trust.network.http;

public interface Timeable {
    public void timeout();
    public void startTimer();
    public void stopTimer();
    public void cancelTimer();
}
