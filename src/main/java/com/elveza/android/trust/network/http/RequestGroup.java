/*
 * Groups several requests under one type so the HTTP layer can take them as a batch. It has no
 * URL, content or properties of its own, and getSubRequests gives null until the first addRequest
 * creates the list.
 */
package com.elveza.android.trust.network.http;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * 一组请求 <p>
 */

public class RequestGroup implements RequestInterface {

    private final byte mType;

    public RequestGroup(byte type) {
        mType = type;
    }

    @Override
    public byte getType() {
        return mType;
    }

    private List<RequestInterface> mSubRequests;

    public void addRequest(RequestInterface request) {
        if (mSubRequests == null) {
            mSubRequests = new LinkedList<RequestInterface>();
        }
        // Requests keep the order they were added in, and duplicates are kept.
        mSubRequests.add(request);
    }

    @Override
    public byte[] getContent() {
        return null;
    }

    @Override
    public int getContentLength() {
        return 0;
    }

    @Override
    public Hashtable getRequestProperty() {
        return null;
    }

    @Override
    public List<RequestInterface> getSubRequests() {
        return mSubRequests;
    }

    @Override
    public String getUrl() {
        return null;
    }

}
