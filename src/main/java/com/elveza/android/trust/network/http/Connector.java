/*
 * Opens HttpURLConnection instances for the HTTP layer, routing them through the system default
 * HTTP proxy when the active network's extra info reads cmwap or uniwap and connecting directly
 * otherwise. open builds the URL, gets the connection from openConnection and wraps it in an
 * HttpConnection; getProxy makes the same choice as an HttpHost.
 */
package com.elveza.android.trust.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.trust.activity.MyApp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;

public class Connector {
	public static final int READ_WRITE = 3;
	public static final int READ = 1;
	public static final int WRITE = 2;

	/**
	 * 打开sHost对应的HttpConnection实例 sHost = "http://www.google.com"，必须是带http://
	 * HTTP URL 当打开一个URL,使用指定的模式和超时（该函数用来建立连接）
	 * 
	 * @param sHost
	 * @param mode
	 * @param iTimeOut
	 */
	public static HttpConnection open(String sHost, int mode,
			int iTimeOut)
	{
		URL url = null;
		try {
			url = new URL(sHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = openConnection(url);
		// Input and output are both enabled, and iTimeOut becomes the connect timeout in
		// milliseconds.
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setConnectTimeout(iTimeOut);
		HttpConnection co = new HttpConnection();
		co.setConnEx(conn);
		return co;
	}

	/**
	 * 获取当前的网络类型
	 * 
	 * */
	public static String NetType(Context context) {
		String sNetType = null;
		try {
			// 获取网络信息管理器
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取当前网络活动
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if (info == null) {
				return null;
			} else {
				// Returns "wifi" on Wi-Fi; on other networks returns the lower-cased extra info,
				// such as an APN name. Null when there is no active network or on any exception,
				// including missing extra info.
				sNetType = info.getTypeName().toLowerCase();
				if (!sNetType.equals("wifi")) {
					sNetType = info.getExtraInfo().toLowerCase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sNetType = null;
		}
		return sNetType;
	}

	public static HttpURLConnection openConnection(URL url) {
		HttpURLConnection conn = null;
		// 根据当前网路选择代理
		String sNetType = Connector.NetType(MyApp.getMyApp());
		// cmwap和uniwap的追加代理
		if (sNetType != null
				&& (sNetType.equalsIgnoreCase("cmwap") || sNetType
						.equalsIgnoreCase("uniwap"))) {
			// The proxy address is android.net.Proxy's default host and port.
			Proxy proxy = new Proxy(
					Proxy.Type.HTTP,
					new InetSocketAddress(android.net.Proxy.getDefaultHost(),
							android.net.Proxy.getDefaultPort()));
			try {
				conn = (HttpURLConnection) url.openConnection(proxy);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				conn = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null if opening the connection threw IOException.
		return conn;
	}

	/**
	 * 
	 * 获取代理
	 * 
	 * @return
	 */
	public static HttpHost getProxy() {
		String iNetType = NetType(MyApp.getMyApp());
		// Null means connect directly; otherwise the system default proxy as an http HttpHost.
		if (iNetType != null
				&& (iNetType.equalsIgnoreCase("cmwap") || NetType(
						MyApp.getMyApp()).equalsIgnoreCase("uniwap"))) {
			// 使用android默认的代理
			return new HttpHost(android.net.Proxy.getDefaultHost(),
					android.net.Proxy.getDefaultPort(), "http");
		} else {
			return null;
		}

	}
}
