/*
 * Fetches a URL over HttpURLConnection, either as one decoded string or as the raw response
 * stream. Both methods store the parsed URL in the public url field, so it reflects the last call
 * on this instance.
 */
package com.elveza.android.trust.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	public URL url = null;

	/**
	 * 响应报文下载，返回string类型
	 */
	public String download(String urlStr) {
		BufferedReader bufferReader = null;
		HttpURLConnection urlConnection = null;
		StringBuffer sb = new StringBuffer();
		String line = null;
		String result = null;
		try {
			url = new URL(urlStr);
			urlConnection = (HttpURLConnection) url.openConnection();
			bufferReader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream(), "gbk"));
			// readLine strips line terminators, so the lines are joined with no separator.
			while ((line = bufferReader.readLine()) != null) {
				sb.append(line);
			}
			// On a platform whose default charset is UTF-8, this encode-then-decode gives back the
			// same text.
			result = new String(sb.toString().getBytes("utf-8"));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bufferReader.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// Stays null when the connection or the read failed.
		return result;
	}

	/**
	 * 响应报文下载，返回InputStream类型
	 */
	public InputStream getInputStreamFromUrl(String urlStr) throws IOException {
		url = new URL(urlStr);
		HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();
		// The caller owns the returned stream and must close it.
		return urlConnection.getInputStream();
	}

}
