/*
 * Small static helpers: checking for an active network connection with an optional toast, and
 * passing a stock to MyApp's recently viewed list.
 */
package com.elveza.android.trust.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.elveza.android.trust.activity.MyApp;

public class GlobalFunction {

	/**
	 * 当前是否有可用网络；showNotice为true时无网络弹出提示
	 */
	public static boolean isConnectOnce(Context context, boolean showNotice) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		if (!connected && showNotice) {
			Toast.makeText(context, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		return connected;
	}

	/**
	 * 加入最近浏览的个股
	 */
	public static void addToLaterStockList(String code, String name) {
		// Only forwards to the app object; ordering and duplicates are handled there.
		MyApp.getMyApp().addToVecLaterStock(code, name);
	}
}
