package com.elveza.android.trust.network.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 
 * <p>
 * Http响应接口
 * <p>
 */

public interface ResponseInterface {

	/**
	 * 解析请求数据
	 * 
	 * @param conn
	 *            Http连接
	 * @param inputStream
	 *            流
	 * @throws Exception
	 *             异常
	 */
    public void setData(HttpURLConnection conn, InputStream inputStream, RequestInterface request, boolean isCmwap) throws Exception;
}
