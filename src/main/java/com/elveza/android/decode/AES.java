/*
 * Encrypts and decrypts raw byte arrays with AES in ECB mode without padding, in one doFinal call.
 * If any step throws, the method prints the stack trace and returns null.
 */
package com.elveza.android.decode;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密类
 * 
 * 
 */
public class AES {
	/**
	 * 加密
	 * 
	 * @param plaintext
	 *            明文
	 * @param screctKey
	 *            密钥
	 * @return 密文
	 */
	public static byte[] encode(byte[] plaintext, byte[] screctKey) {
		byte[] ciphertext = null;
		SecretKeySpec skeySpec = new SecretKeySpec(screctKey, "AES");
		try {
			// With NoPadding the input length must be a multiple of 16 bytes and the key 16, 24 or
			// 32 bytes; otherwise the catch below makes the result null.
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, skeySpec);

			ciphertext = c.doFinal(plaintext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ciphertext;
	}

	/**
	 * 解密
	 * 
	 * @param ciphertext
	 *            密文
	 * @param screctKey
	 *            密钥
	 * @return 明文
	 */
	public static byte[] decode(byte[] ciphertext, byte[] screctKey) {
		byte[] plaintext = null;
		SecretKeySpec skeySpec = new SecretKeySpec(screctKey, "AES");
		try {
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(Cipher.DECRYPT_MODE, skeySpec);

			plaintext = c.doFinal(ciphertext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plaintext;
	}
}
