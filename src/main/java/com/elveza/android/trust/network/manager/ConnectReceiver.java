package com.elveza.android.trust.network.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.trust.activity.MyApp;

/**
 * Registered for CONNECTIVITY_ACTION: records whether the connection is wifi and tells the user
 * when the network is gone.
 */
public class ConnectReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			NetWorkNtfyManager.getInstance(context).sendNotify("网络连接已断开");
		} else {
			MyApp.isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
		}
	}
}
