package com.elveza.android.trust.util.base64;

/**
 * Hands on to android.util.Base64; flags are the same.
 */
public class Base64 {
	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
