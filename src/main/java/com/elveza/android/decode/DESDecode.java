/*
 * Splits a buffer that starts with a 4-byte length into an encrypted block and a remainder. It
 * then decrypts that block through native DES calls, keyed with the lowercase hex MD5 of a
 * password and set by SetKey before Des_Decrypt.
 */
package com.elveza.android.decode;

import java.security.MessageDigest;

public class DESDecode {

	static private native void SetKey(byte[] key, int keyLen);

	static private native boolean Des_Decrypt(byte[] keyout, byte[] keyin,
			int len);

	/**
	 * Adding 0x100 forces three hex digits so substring(1) keeps exactly two; byte 0x0A gives
	 * "10a", then "0A".
	 */
	static private String byte2hex(byte[] b) {
		StringBuffer retString = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			retString.append(Integer.toHexString((b[i] & 0xFF) + 0x100)
					.substring(1).toUpperCase());
		}
		return retString.toString();
	}

	public static byte[] GenerateEncrpt(byte[] pData, byte[] password) {
		byte[] md = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(password);
			md = digest.digest();
		} catch (Exception e) {

		}
		String key = byte2hex(md);

		int nSize, nDataLen;
		nDataLen = pData.length;
		if (nDataLen < 4) {
			return null;
		}

		byte ArrByte[] = new byte[4];
		ArrByte[0] = pData[0];
		ArrByte[1] = pData[1];
		ArrByte[2] = pData[2];
		ArrByte[3] = pData[3];

		// little-endian length of the encrypted block
		int cc = (ArrByte[0] & 0xFF);
		cc |= ((ArrByte[1] << 8) & 0xFF00);
		cc |= ((ArrByte[2] << 16) & 0xFF0000);
		cc |= ((ArrByte[3] << 24) & 0xFF000000);
		// cc is negative when the fourth byte has its top bit set. For a 20-byte buffer with cc =
		// 8, the block is bytes 4 to 11 and nSize = 8 bytes follow.
		if (cc < 0 || cc > nDataLen - 4) {
			return null;
		}
		nSize = nDataLen - 4 - cc;

		byte pArrByte1[] = new byte[cc + 1];
		byte pArrByte2[] = new byte[nSize + 1];
		pArrByte1[cc] = 0;
		pArrByte2[nSize] = 0;

		System.arraycopy(pData, 4, pArrByte1, 0, cc);
		System.arraycopy(pData, cc + 4, pArrByte2, 0, nSize);

		byte[] s = key.toLowerCase().getBytes();

		SetKey(s, s.length);

		int nByteLen = cc;
		int nTmpLen = 0;
		// Rounds the output size up to a multiple of 8, so 10 becomes 16.
		if (nByteLen % 8 == 0) {
			nTmpLen = (nByteLen / 8) * 8;
		} else {
			nTmpLen = ((nByteLen / 8) + 1) * 8;
		}
		byte[] pOut = new byte[nTmpLen];
		Des_Decrypt(pOut, pArrByte1, nByteLen);
		return pOut;
	}
}
