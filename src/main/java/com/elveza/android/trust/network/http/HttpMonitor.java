/*
 * Runs a background loop that checks every 100 ms whether a started timer has passed its limit. If
 * it has, the loop calls the Timeable callback once and stops timing. startTimer, stopTimer,
 * pauseMonitor and resumeMonitor run on other threads and only change the volatile flags and start
 * time that run() polls. cancelTimer ends the loop.
 */
package com.elveza.android.trust.network.http;

/**
 * 监听http请求线程状态,是否超时 <p>
 */

public class HttpMonitor extends Thread {

    private volatile long startTime, timeout;
    private Timeable timeable;
    private volatile boolean active = false;
    private volatile boolean timing = false;
    private volatile boolean bPaused = false;

    /**
     * 设置http较验超时的监听线程
     *
     * @param t
     * @param timeout s
     */
    public HttpMonitor(Timeable t, int timeout) {
        // Seconds become milliseconds, e.g. 30 gives 30000, the unit run() compares against.
        this.timeout = timeout * 1000;
        timeable = t;
        timing = false;
    }

    public void pauseMonitor() {
        bPaused = true;
    }

    public void resumeMonitor() {
        // Resetting the start time means time spent paused does not count, and the full limit
        // starts over.
        startTime = System.currentTimeMillis();
        bPaused = false;
    }

    @Override
    public void run() {
        active = true;
        while (active) {
            if (timing) {
                long timeOut = System.currentTimeMillis() - startTime;
                if (!bPaused && timeOut > timeout) {
                    timeable.timeout();
                    // Clearing timing makes the callback fire once per startTimer; continue skips
                    // the sleep and goes straight to the idle branch.
                    stopTimer();
                    continue;
                }
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    active = false;
                }
            } else {
                try {
                    sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                    active = false;
                }
            }
        }
    }

    public void startTimer() {
        // A call while already timing keeps the earlier start time.
        if (!timing) {
            startTime = System.currentTimeMillis();
            timing = true;
        }
    }

    public void setTimeout() {
        try {
            stopTimer();
            timeable.timeout();
        } catch (Exception e) {

        }
    }

    public void stopTimer() {
        timing = false;
    }

    public void cancelTimer() {
        active = false;
        timing = false;
        synchronized (this) {
            this.notifyAll();
        }
    }

    public long getTimeout() {
        return timeout / 1000;
    }

}
