/*
 * Runs requests one at a time on a background worker thread, with retries and a watchdog timer.
 * Each constructor starts its own thread; sendRequest queues requests in vctRequests, run polls
 * the queue every 200 ms, passes each request to getResponse and hands the result to the
 * listener's completed when acceptResponse agrees. getResponse starts the HttpMonitor for each
 * attempt, and timeout, cancelAccess and stop break an attempt by closing the shared HttpClient's
 * connection. state tells the retry loop whether a failure came from a cancel.
 */
package com.elveza.android.trust.network.http;

import com.elveza.android.trust.util.ScreenReceiver;

import java.util.Vector;

public class HttpHandler implements Timeable, Runnable {
    private final static int STATE_REST = 0;
    private final static int STATE_CANCEL = 1;
    private final static int STATE_ACTIVE = 2;
    private final int timeout; //超时时间
    private final int retries; //重连次数

    /**
     * Cleared only by stop; the worker loop exits once it sees false.
     */
    private volatile boolean isRunning = false;

    private HttpClient httpClient = null;
    private HttpListener httpListener = null;
    private HttpMonitor monitor = null;

    private Vector vctRequests = new Vector();
    private long lWaitTime = 0;

    /**
     * REST between attempts, ACTIVE during one, CANCEL after cancelAccess; both the worker and
     * caller threads write it.
     */
    private volatile int state = STATE_REST;

    public HttpHandler(int timeout, int rs, HttpListener httpListener) {
        this.retries = rs;
        this.timeout = timeout;
        this.httpListener = httpListener;
        isRunning = true;
        httpClient = new HttpClient();
        Thread t = new Thread(this);
        t.start();
    }

    public HttpHandler(int timeout, int rs, HttpListener httpListener, int _msgId) {
        this.retries = rs;
        this.timeout = timeout;
        this.httpListener = httpListener;
        isRunning = true;
        httpClient = new HttpClient(_msgId);
        Thread t = new Thread(this);
        t.start();
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }


    public HttpHandler(HttpListener httpListener) {
        this(HttpConstants.DEFAULT_OVERTIME, HttpConstants.DEFAULT_RETRIES, httpListener);
    }

    public HttpHandler(HttpListener httpListener, int _msgId) {
        this(HttpConstants.DEFAULT_OVERTIME, HttpConstants.DEFAULT_RETRIES, httpListener, _msgId);
    }

    public void setHttpListener(HttpListener httpListener) {
        this.httpListener = httpListener;
    }

    @Override
    public void run() {
        while (isRunning) {
            try {
                // The unlocked size check only avoids taking the lock when idle; the head is
                // removed under the lock and rechecked in case the queue was cleared meanwhile.
                if (vctRequests.size() > 0) {
                    lWaitTime = 0;

                    RequestInterface request = null;
                    synchronized (vctRequests) {
                        if (vctRequests.size() > 0) {
                            request = (RequestInterface) vctRequests.elementAt(0);
                            vctRequests.removeElementAt(0);
                        }
                    }
                    ResponseInterface resp = getResponse(request);
                    // Also reached with a null response after all retries fail, just after the
                    // failure report.
                    if (httpListener != null && httpListener.acceptResponse(request)) {
                        httpListener.completed(resp);
                    }
                }
                Thread.sleep(200);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void handleException(Exception ex) {
        // Errors are reported only while an attempt is ACTIVE.
        if (httpListener != null && (state == STATE_ACTIVE)) {
            try {
                httpListener.exception(ex, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void timeout() {
        // Closes the current connection, then reports a timeout if an attempt is active.
        cleanup();
        handleException(new Exception("网络连接超时..."));
    }

    public void sendRequest(RequestInterface req) {
        sendRequest(req, false);
    }

    public void sendRequest(RequestInterface req, boolean isCover) {
        if (req != null) {
            synchronized (vctRequests) {
                // isCover drops every pending request, so req replaces the queue.
                if (isCover) {
                    vctRequests.removeAllElements();
                }
                vctRequests.addElement(req);
            }
        }
    }

    public ResponseInterface getResponse(RequestInterface request) throws Exception {
        ResponseInterface resp = null;
        // Tries up to retries times and returns null if none succeed or if retries is 0 or less. A
        // failure while CANCEL returns null at once; otherwise the 1300 ms pause is used while
        // ScreenReceiver.bScreenOf_NetOn is set, and when it is not, i jumps to retries - 1 so one
        // attempt remains: with 15 retries, failing at i 3 gives 14, the loop makes it 15, and a
        // failure there is the last.
        for (int i = 1; i <= retries; i++) {
            try {
                startTimer();
                state = STATE_ACTIVE;
                resp = httpClient.getResponse(request);
                stopTimer();
                state = STATE_REST;
                return resp;
            } catch (Exception e) {
                // This message reaches the listener at once, while still ACTIVE, and the retry
                // loop then continues as for any failure.
                if ("New Info Return Error!".equals(e.getMessage())) {
                    handleException(e);
                }
                stopTimer();
                if (state != STATE_CANCEL) {
                    if (i >= retries) {
                        // The final failure is reported only for requests the listener accepts.
                        cleanup();
                        if (httpListener != null && httpListener.acceptResponse(request)) {
                            handleException(new Exception("网络连接失败..."));
                        }
                    } else {
                        if (ScreenReceiver.bScreenOf_NetOn) {
                            try {
                                Thread.sleep(1300);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            // 不再重试
                            i = retries - 1;
                        }
                    }

                } else {
                    state = STATE_REST;
                    return null;
                }
                state = STATE_REST;
            }
        }
        return resp;
    }

    private void cleanup() {
        try {
            cancelTimer();
            // Dropping the monitor makes the next startTimer create and start a fresh HttpMonitor.
            monitor = null;
            httpClient.cleanup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cleanUpHttpClient() {
        try {
            if (httpClient != null) {
                httpClient.cleanup();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getVctRequests() {
        synchronized (this.vctRequests) {
            return this.vctRequests.size();
        }
    }

    public void stop() {
        synchronized (vctRequests) {
            vctRequests.removeAllElements();
        }
        // The listener is cleared before cleanup, so an attempt broken by cleanup reports nothing;
        // the worker thread ends on its next loop check.
        httpListener = null;
        cleanup();
        isRunning = false;
        httpClient = null;
    }

    public void cancelAccess() {
        // Only an active attempt is cancelled; its failure then ends getResponse with null and no
        // retry.
        if (state == STATE_ACTIVE) {
            state = STATE_CANCEL;
            cleanup();
        }
    }

    @Override
    public void startTimer() {
        // A timeout of 0 or less disables the watchdog; pause and resume need only an existing
        // monitor.
        if (timeout > 0) {
            monitor = getRequestTimer();
            monitor.startTimer();
        }
    }

    private HttpMonitor getRequestTimer() {
        if (monitor == null) {
            monitor = new HttpMonitor(this, timeout);
            monitor.start();
        }
        return monitor;
    }

    @Override
    public void stopTimer() {
        if (timeout > 0 && monitor != null) {
            monitor.stopTimer();
        }
    }

    @Override
    public void cancelTimer() {
        if (timeout > 0 && monitor != null) {
            monitor.cancelTimer();
        }
    }

    public void pauseTimer() {
        if (monitor != null) {
            monitor.pauseMonitor();
        }
    }

    public void resumeTimer() {
        if (monitor != null) {
            monitor.resumeMonitor();
        }
    }
}
