/*
 * Collects device details for feedback reports. getPhoneInfo joins the device id, app version
 * code, a fixed platform tag, the model, the OS release and the local IPv4 address with "|".
 */
package com.elveza.android.trust.feedback;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for the feedback reports.
 */
public class FetchData {

	private Context context;

	public FetchData(Context context) {
		this.context = context;
	}

	/**
	 * The first non-loopback IPv4 address of this device, or "" when there is none.
	 */
	public String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// A 4-byte raw address is IPv4, since IPv6 addresses are 16 bytes; the first
					// match in interface order is returned.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4)
						return addr.getHostAddress();
				}
			}
		} catch (Exception e) {
			// Any failure while enumerating falls through to the empty result.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * "deviceId|versionCode|Android_6|model|release|ip", the same "|" form as the other reports.
	 */
	public String getPhoneInfo() {
		// Left null if the telephony lookup fails, which makes String.valueOf print "null";
		// versionCode likewise stays 0 on failure.
		String deviceId = null;
		int versionCode = 0;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When both lookups fail and no address is found, the result starts "null|0|Android_6|"
		// and ends with an empty last field.
		return new StringBuilder(String.valueOf(deviceId)).append("|").append(versionCode)
				.append("|").append("Android_6").append("|").append(Build.MODEL)
				.append("|").append(Build.VERSION.RELEASE).append("|")
				.append(getLocalIpAddress()).toString();
	}
}
