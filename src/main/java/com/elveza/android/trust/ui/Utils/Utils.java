package com.elveza.android.trust.ui.Utils;

import android.content.Context;
import android.os.Build;

/**
 * Small view helpers shared by the title bar popups, tables and lists.
 */
public class Utils {

	/**
	 * dp to px at the screen density of c, rounded to the nearest pixel.
	 */
	public static int dip2px(Context c, float dpValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * True on API level 3 (Android 1.5), where views need an explicit redraw.
	 */
	public static boolean isSDKVersion3() {
		return Build.VERSION.SDK.equals("3");
	}
}
