/*
 * Describes a plain text request with a caller-set URL, an optional POST string and a header
 * table. It also carries the charsets and message id that SpecialResponse reads back when it
 * decodes the reply.
 */
package com.elveza.android.trust.network.http;

import java.util.Hashtable;
import java.util.List;

public class SpecialRequest implements RequestInterface {

    public Hashtable requestProperties;

    public String postParams;

    public String url;

    public short msg_id;


    public boolean needEncoding = true;
    /**
     * SpecialResponse picks encoding_cm for a cmwap connection and encoding otherwise, when
     * needEncoding is true.
     */
    public String encoding = "GB2312";
    public String encoding_cm = "UTF-8";

    public SpecialRequest(String url) {
        this.url = url;
    }

    public SpecialRequest(String url, boolean needEncoding) {
        this.url = url;
        this.needEncoding = needEncoding;
    }

    @Override
    public byte[] getContent() {
        if (postParams != null) {
            // getBytes here and in getContentLength use the platform default charset, so both give
            // the same byte count.
            return postParams.getBytes();
        }

        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getContentLength() {
        return postParams == null ? 0 : postParams.getBytes().length;
    }

    @Override
    public Hashtable getRequestProperty() {
        return requestProperties;
    }

    @Override
    public List<RequestInterface> getSubRequests() {
        return null;
    }

    @Override
    public byte getType() {
        return TYPE_SPECIAL;
    }

}
