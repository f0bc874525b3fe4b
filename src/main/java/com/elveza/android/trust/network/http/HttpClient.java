/*
 * Sends a request tree over HTTP and fills one response object from all its leaves. The public
 * getResponse picks the response class from the request type, flattens the tree with findRequests
 * and sends each leaf in order through the private getResponse, which opens a connection, sets
 * headers and body, reads the status, hands the stream to the response and closes everything in
 * cleanup. conn, inputStream and outputStream hold only the current exchange, so one instance must
 * not run two exchanges at once.
 */
package com.elveza.android.trust.network.http;

import android.os.Build;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.network.test.SpeedTest;
import com.elveza.android.trust.util.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class HttpClient {
	private static final String TAG = "HttpClient";
	private HttpConnection conn = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private String resBody;
	private int resCode;

	public String getResBody() {
		return resBody;
	}

	public int getResCode() {
		return resCode;
	}

	/**
	 * Connect timeout in milliseconds passed to Connector.open.
	 */
	private int mTimeOut = 100000;

	public HttpConnection getConn() {
		return conn;
	}

	public HttpClient() {
	}

	public HttpClient(int _msgId) {

	}

	public HttpClient(int _msgId, int timeout) {
		mTimeOut = timeout;

	}

	/**
	 * Order matters: headers and body must be set before getResponseCode, which sends the request.
	 * Returns true or throws; the finally block closes streams and connection either way.
	 */
	private boolean getResponse(RequestInterface subRequest,
			ResponseInterface response) throws Exception {
		try {
			// 启动测速程序
			SpeedTest.StartAnaly();
			Logger.d("url--------------->" + subRequest.getUrl());

			makeConnection(subRequest.getUrl());

			setProperty(subRequest);

			setContent(subRequest);

			int rCode = conn.getResponseCode();

			Logger.v(TAG, "the responseCode is:" + rCode);

			makeInputStream(rCode);

			boolean isCmwap = false;
			String sNetType = Connector.NetType(MyApp.getMyApp());
			if (sNetType != null
					&& (sNetType.equalsIgnoreCase("cmwap") || sNetType
							.equalsIgnoreCase("uniwap"))) {
				isCmwap = true;
			}
			response.setData(conn.getHttpURLConnection(), inputStream,
					subRequest, isCmwap);

			// 关闭测试程序
			SpeedTest.EndAnaly();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cleanup();
		}
		return true;
	}

	public ResponseInterface getResponse(RequestInterface request)
			throws Exception {
		if (request == null) {
			return null;
		}
		ResponseInterface resp = createResponse(request);
		if (resp == null)
			return (null);
		// Every leaf writes into the same response object, and the first failing leaf throws,
		// abandoning the rest.
		List<RequestInterface> requestList = new LinkedList<RequestInterface>();
		findRequests(requestList, request);
		int len = requestList.size();

		for (int ii = 0; ii < len; ii++) {
			RequestInterface r = requestList.get(ii);

			if (!getResponse(r, resp))
				return null;
		}

		return resp;
	}

	private static ResponseInterface createResponse(RequestInterface request) {
		byte type = request.getType();
		// Type 0 gives CommonResponse, 1 NewInfoResponse, 2 TradeResponse, 3 SpecialResponse; any
		// other type yields null.
		return (type == 3 ? (new SpecialResponse())
				: (type == 0 ? (new CommonResponse())
						: (type == 1 ? (new NewInfoResponse())
								: (type == 2 ? (new TradeResponse())
										: null))));
	}

	private static void findRequests(List<RequestInterface> list,
		RequestInterface request) {
		// Depth-first: a request with a null sub-list is a leaf and is added; a request with an
		// empty list adds nothing.
		List<RequestInterface> subRequests = request.getSubRequests();
		if (subRequests == null) {
			list.add(request);
		} else {
			int len = subRequests.size();
			for (int ii = 0; ii < len; ii++) {
				findRequests(list, subRequests.get(ii));
			}
		}
	}

	private void makeConnection(String sUrl) {
		if (sUrl == null) {
			sUrl = MyApp.HTTP_URL_LICAI;
		}
		if (!sUrl.startsWith("http"))
			sUrl = "http://" + sUrl;
		Logger.v(TAG, "Request Url:" + sUrl);
		conn = Connector.open(sUrl, Connector.READ_WRITE, mTimeOut);
	}

	private void makeInputStream(int resCode) throws Exception {
		this.resCode = resCode;
		// Non-200 codes read the error stream, which may be null; resCode keeps the status for
		// getResCode.
		if (resCode == HttpConnection.HTTP_OK) {
			inputStream = conn.openInputStream();
		} else {
			inputStream = conn.openErrorInputStream();
		}
	}

	private void makeOutputStream() throws Exception {
		outputStream = conn.openOutputStream();
	}

	private void setProperty(RequestInterface request) throws Exception {
		Hashtable ht = request.getRequestProperty();

		if (ht != null) {
			String key = null;
			String value = null;
			Enumeration enm = ht.keys();

			while (enm.hasMoreElements()) {
				key = (String) enm.nextElement();
				value = (String) ht.get(key);
				conn.setRequestProperty(key, value);
			}
		}
	}

	public void setContent(RequestInterface request) throws Exception {
		try {
			byte[] postdata = request.getContent();
			// A body means POST; when the request's properties set no Content-Type, form encoding
			// and the request's stated length are added.
			if (postdata != null) {
				String propStr = conn.getRequestProperty("Content-Type");
				if (propStr == null) {
					int blen = request.getContentLength();
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length",
							Integer.toString(blen));
				}
				conn.setRequestMethod(HttpConnection.POST);
				makeOutputStream();
				outputStream.write(postdata);
			} else {
				// Without a body, API 14 and later turn output back off, undoing the
				// setDoOutput(true) from Connector.open.
				if (Double.valueOf(Build.VERSION.SDK) >= 14.0) {
					conn.getHttpURLConnection().setDoOutput(false);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Closes input, output, then the connection, nulling each so repeated calls do nothing;
	 * exceptions are swallowed.
	 */
	public void cleanup() {
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (conn != null) {
				conn.close();
				conn = null;
			}
		} catch (Exception e) {
		}
	}
}
