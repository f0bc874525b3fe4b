/*
 * Thin wrapper over one HttpURLConnection that HttpClient drives; each call forwards to the
 * wrapped connection, which must be set through setConnEx first. Only the response code is cached.
 */
package com.elveza.android.trust.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpConnection {
	// //////////////////////////////////////////////////////////////////////
	// members
	// //////////////////////////////////////////////////////////////////////
	public static final String POST = "POST";
	public static final String GET = "GET";
	public static final String HEAD = "HEAD";
	public static final int HTTP_OK = 200;
	private HttpURLConnection connEx = null;
	/**
	 * Integer.MIN_VALUE marks the code as not yet fetched; getResponseCode fills it once.
	 */
	private int resCode = Integer.MIN_VALUE;

	// //////////////////////////////////////////////////////////////////////
	// methods
	// //////////////////////////////////////////////////////////////////////
	public HttpURLConnection getConnEx() {
		return connEx;
	}

	public String getRequestProperty(String nVal) {
		return connEx.getRequestProperty(nVal);
	}

	public void setRequestProperty(String field, String newValue)
			throws IOException {
		connEx.setRequestProperty(field, newValue);
	}

	public void setRequestMethod(String arg) throws IOException {
		connEx.setRequestMethod(arg);
	}

	public void setConnEx(HttpURLConnection aConn) {
		this.connEx = aConn;
	}

	public int getResponseCode() throws IOException {
		if (resCode == Integer.MIN_VALUE) {
			resCode = connEx.getResponseCode();
			return connEx.getResponseCode();
		}
		return resCode;
	}

	public String getHeaderField(String key) {
		// Returns the header parsed as an integer, in decimal text; a missing or non-numeric
		// header yields "1024".
		return String.valueOf(connEx.getHeaderFieldInt(key, 1024));
	}

	public InputStream openInputStream() throws IOException {
		return connEx.getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return connEx.getOutputStream();
	}

	public InputStream openErrorInputStream() throws IOException {
		return connEx.getErrorStream();
	}

	public long getLength() {
		// -1 when the server sent no length.
		return connEx.getContentLength();
	}

	public String getRequestMethod() {
		return connEx.getRequestMethod();
	}

	public void close() throws IOException {
		// Disconnects the wrapped connection; HttpClient calls this from cleanup.
		connEx.disconnect();
	}

	public HttpURLConnection getHttpURLConnection() {
		return this.connEx;
	}
}
