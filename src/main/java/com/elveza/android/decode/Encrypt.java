/*
 * Builds a hex token from the current time and the start of a string. The time from TimeManager,
 * without "T", is joined with up to six leading characters and encoded as UTF-16LE. JniDesDecode
 * then encrypts it with a fixed key into a buffer rounded up to 8 bytes.
 */
package com.elveza.android.decode;

import com.elveza.android.trust.global.TimeManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

public class Encrypt {

	public static String encrypt(String content) {
		System.out.println("-----------------------");
		String Key = "YOUR_KEY";
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = TimeManager.getTimeNow();
		time = time.replace("T", "");
		String pre = "";
		pre = content.length() >= 6 ? content.substring(0, 6) : content;
		String src = time + pre;
		byte[] bt = null;
		try {
			bt = src.getBytes("UTF-16LE");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		byte[] out = null;
		// A 14-character time plus 6 characters gives 20 UTF-16LE characters, which is 40 bytes
		// and already a multiple of 8.
		if (bt.length % 8 == 0) {
			out = new byte[(bt.length / 8) * 8];

		} else {
			out = new byte[(bt.length / 8 + 1) * 8];
		}
		for (int i = 0; i < bt.length; i++) {
			System.out.print(bt[i] + " ");
		}
		byte[] lpH = null;
		try {
			lpH = Key.getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JniDesDecode.SetKey(lpH, lpH.length);
		JniDesDecode.Des_Encrypt(out, bt, bt.length, 0, bt.length);
		System.out.println(byte2hex(out) + "  length" + byte2hex(out).length());
		return byte2hex(out);
	}

	/**
	 * Writes two lowercase hex digits per byte, so the string is twice the buffer length.
	 */
	private static String byte2hex(byte[] b) {
		String retString = new String();
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(0xFF & b[i]).toLowerCase();
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			retString += hex;
		}
		return retString.toString();
	}
}
