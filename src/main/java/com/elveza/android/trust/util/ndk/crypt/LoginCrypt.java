/*
 * Exposes native DES encrypt and decrypt from the login_crypt library, plus a timestamp helper.
 */
package com.elveza.android.trust.util.ndk.crypt;

public class LoginCrypt {

	public native static String DESEncrypt(String data, String key);
	public native static String DESDecrypt(String outdata, String key);
	static {
		System.loadLibrary("login_crypt");
	}
	public static String getTimeStamp(){
		long stamp=System.currentTimeMillis();
		// Keeps the first 10 digits of the millisecond clock, so 1700000000123 gives "1700000000",
		// whole seconds.
		return new StringBuilder(new StringBuilder(stamp+"").toString()).substring(0,10).toString();
	} 
    
}
