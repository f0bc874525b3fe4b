package com.elveza.android.trust.data;

import com.elveza.android.trust.HostApp;

/** The host's application, noting when this run of the app started. */
public class DataTestApp extends HostApp {
	/** Wall clock. */
	static long createdAt;

	@Override
	public void onCreate() {
		createdAt = new java.util.Date().getTime();
		super.onCreate();
	}
}
