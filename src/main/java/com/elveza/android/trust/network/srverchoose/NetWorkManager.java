/*
 * Tells whether the active connection is mobile or wifi by asking the system connectivity service
 * through the application context on every call. Nothing is cached, and a missing or unconnected
 * network makes both checks false.
 */
package com.elveza.android.trust.network.srverchoose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.trust.activity.MyApp;

/**
 * Tells whether the active connection is a mobile or a wifi one.
 */
public class NetWorkManager {

	public enum AppNetStatus {
		MOBILE, WIFI
	}

	private static NetWorkManager instance;

	public static NetWorkManager getInstance() {
		if (instance == null)
			instance = new NetWorkManager();
		return instance;
	}

	private NetworkInfo getActiveInfo() {
		ConnectivityManager cm = (ConnectivityManager) MyApp.getMyApp()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returning null for a network that is present but not connected lets isMobile and isWifi
		// share one null check.
		return (info != null && info.isConnected()) ? info : null;
	}

	public boolean isMobile() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public boolean isWifi() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
