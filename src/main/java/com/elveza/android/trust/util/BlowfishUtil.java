/*
 * Encrypts and decrypts strings with Blowfish (ECB, PKCS5 padding) and stores the ciphertext as
 * lowercase hex text. One key, built from the UTF-8 bytes of the constructor argument, serves both
 * directions.
 */
package com.elveza.android.trust.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的用户名和密码的 Blowfish 加解密，密文以十六进制文本保存。
 */
public class BlowfishUtil {

	private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";

	private SecretKeySpec mKey;

	public BlowfishUtil(String key) {
		mKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish");
	}

	/**
	 * 失败返回 null
	 */
	public String encryptString(String text) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, mKey);
			byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				// Each byte becomes two hex digits, so the output is twice the ciphertext length;
				// byte -1 is masked to 255 and written as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 空文本得空文本；失败（非十六进制、密钥不对）返回 null
	 */
	public String decryptString(String hex) {
		try {
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				// Each pair of hex digits becomes one byte: "ff" parses to 255 and the cast gives
				// -1. A parse error lands in the catch and gives null.
				in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, mKey);
			return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
