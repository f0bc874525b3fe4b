/*
 * Hashes a string's UTF-8 bytes with the decode package's MD5. Each digest byte is written as two
 * lowercase hex digits, masked with 0xff so negative bytes stay two digits.
 */
package com.elveza.android.trust.util;

import java.nio.charset.StandardCharsets;

/**
 * 密码摘要：MD5 由 com.elveza.android.decode.MD5 计算，这里只转成十六进制文本。
 */
public class MD5 {

	/**
	 * UTF-8 文本的 MD5，32 位小写十六进制。
	 */
	public static String toMD5(String text) {
		byte[] md5 = com.elveza.android.decode.MD5.toMd5(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : md5) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
