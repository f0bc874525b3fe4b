/*
 * Encrypts a byte range with DES in ECB mode without padding, using the 8-byte key last given to
 * SetKey; the input is zero-filled up to a whole number of 8-byte blocks first.
 */
package com.elveza.android.decode;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES（ECB）加密，供Encrypt生成发帖校验串。密钥取前8字节，不足补0；明文不足8字节倍数时补0。
 */
public class JniDesDecode {

	private static byte[] mKey = new byte[8];

	public static void SetKey(byte[] key, int keyLen) {
		// A fresh array is used so that a shorter key is zero-filled and not mixed with bytes from
		// the previous key.
		mKey = new byte[8];
		System.arraycopy(key, 0, mKey, 0, Math.min(8, keyLen));
	}

	/**
	 * 加密in[offset, offset+len)，结果写入out（长度为8的倍数）
	 */
	public static boolean Des_Encrypt(byte[] out, byte[] in, int inLen, int offset, int len) {
		try {
			// Rounds len up to a multiple of 8, e.g. len 13 gives 16, because NoPadding rejects
			// partial blocks.
			byte[] src = new byte[(len + 7) / 8 * 8];
			System.arraycopy(in, offset, src, 0, Math.min(len, inLen - offset));
			Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mKey, "DES"));
			byte[] enc = c.doFinal(src);
			System.arraycopy(enc, 0, out, 0, Math.min(enc.length, out.length));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
