package com.umeng.analytics;

import android.content.Context;

/** Analytics stand-in: the service can't be had here, so it records nothing. */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
