/*
 * Carries a URL, an optional header table and a body, set directly through public fields, and
 * reports request type 2 with no sub-requests.
 */
package com.elveza.android.trust.network.http;

import java.util.Hashtable;
import java.util.List;

public class TradeRequest implements RequestInterface {
	public String url;

	public Hashtable requestProperties;

	public byte[] content;

	public TradeRequest(String url) {
		this.url = url;
	}

	public byte getType() {
		return 2;
	}

	public byte[] getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 0 when no body has been set.
	 */
	public int getContentLength() {
		return content == null ? 0 : content.length;
	}

	public Hashtable getRequestProperty() {
		return requestProperties;
	}

	public List<RequestInterface> getSubRequests() {
		return null;
	}
}
