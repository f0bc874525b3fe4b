/*
 * Returns the 16-byte MD5 digest of the given bytes, or null after printing the stack trace if
 * hashing fails.
 */
package com.elveza.android.decode;

import java.security.MessageDigest;

public class MD5 {
	public static byte[] toMd5(byte[] screctKey) {
		byte[] md5 = null;
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(screctKey);
			md5 = algorithm.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}
}
