/*
 * Process-wide singleton that shows network messages as short toasts only while showFlag is true.
 */
package com.elveza.android.trust.network.manager;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows network notices as toasts, but only while a screen has switched them on.
 */
public class NetWorkNtfyManager {

	private static NetWorkNtfyManager instance;

	private Context mContext;

	/**
	 * Off by default, so notices are dropped until a screen calls setShowFlag(true).
	 */
	private boolean showFlag = false;

	private NetWorkNtfyManager(Context context) {
		// Keeps the application context so the singleton does not hold on to a screen.
		mContext = context.getApplicationContext();
	}

	public static synchronized NetWorkNtfyManager getInstance(Context context) {
		// Only the first caller's context is used; later contexts are ignored.
		if (instance == null)
			instance = new NetWorkNtfyManager(context);
		return instance;
	}

	public void setShowFlag(boolean flag) {
		showFlag = flag;
	}

	public void sendNotify(String message) {
		if (showFlag)
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
}
