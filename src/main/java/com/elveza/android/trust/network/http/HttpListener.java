/*
 * Callbacks from HttpHandler; acceptResponse gates both completed and the final connection-failure
 * report.
 */
package com.elveza.android.trust.network.http;

public interface HttpListener {

    public void completed(ResponseInterface response);

    public boolean acceptResponse(RequestInterface req);

    public void exception(Exception e, HttpHandler requestHandler);

}
