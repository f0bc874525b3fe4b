/*
 * Reads a whole text reply into content and copies the request's msg_id, so the caller can match
 * the reply to its request.
 */
package com.elveza.android.trust.network.http;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class SpecialResponse implements ResponseInterface {

    public String content;

    public short msg_id = -1;

    @Override
    public void setData(HttpURLConnection conn, InputStream inputStream, RequestInterface requestInterface, boolean isCmwap) throws Exception {
        // The cast means this response must be paired with a SpecialRequest; any other request
        // type throws ClassCastException.
        SpecialRequest request = (SpecialRequest) requestInterface;
        StringBuffer sb = new StringBuffer();
        InputStreamReader isr;
        if (request.needEncoding) {
            isr = new InputStreamReader(inputStream, (isCmwap == true) ? request.encoding_cm : request.encoding);
        } else {
            // With needEncoding false the platform default charset is used.
            isr = new InputStreamReader(inputStream);
        }
        int c;
        while ((c = isr.read()) > -1) {
            sb.append((char) c);
        }
        content = sb.toString();
        msg_id = request.msg_id;
    }

}
