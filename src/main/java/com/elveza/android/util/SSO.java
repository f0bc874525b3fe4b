/*
 * Validates a two-step login from JSON server responses, with both steps delegating key work to
 * native routines. Step 1 reads two cookies, passes them with the user id and hashed password to
 * the native parser, stores the cookies in static app fields and the "alarm_info" preferences, and
 * returns the parsed array. Step 2 derives a final key from a login key and the response's skey.
 * Both return null when rc is nonzero or parsing throws.
 */
package com.elveza.android.util;

import android.content.SharedPreferences;

import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.util.log.Logger;

import org.json.JSONObject;

public class SSO {
	
    public static native String[] parseLogin2Resp(String strUserId, String strCookie1, String strCookie2, String strMd5Pass);
    public static native String getFinalKey(String loginkey, String skey);
	
	static {
		// The native methods above can only run once this library has loaded; a load failure makes
		// class initialization fail.
		System.loadLibrary("sso");
	}

	public static String[] validateStep1(String jsonStr, String strUserId, String strMd5Pass) {
        String[] ret = null;
        try{
            JSONObject  obj = new JSONObject(jsonStr);

            int rc = obj.getInt("rc");
            Logger.v("LoginManager", "rc:" + rc);
            if(rc != 0){
            	// login failed, nothing to return
            } else {
            	JSONObject o = null;
            	// The "data" value is itself a JSON string, so it is parsed a second time.
            	String data = obj.getString("data");
            	if (data != null) {
            		o = new JSONObject(data);
                    
                    String strCookie1 = o.getString("cookie1");
                    String strCookie2 = o.getString("cookie2");
                    ret = parseLogin2Resp(strUserId, strCookie1, strCookie2, strMd5Pass);
                    if (ret != null) {
                    	// This replaces element 2 of the native result with cid, so the array
                    	// needs at least three elements.
                    	ret[2] = o.getString("cid");
                    }
                    
                    MyApp.iPass = ret[0];
                    System.out.println("ret[0] received");
                    // ret[0] is an '&'-separated list; parts 1 and 2 carry the cookies after an 8-char prefix
                    String[] iPass = ret[0].split("&");
                    SharedPreferences mPerferences=MyApp.getMyApp().getSharedPreferences("alarm_info", 0);
                    SharedPreferences.Editor editor = mPerferences.edit();
                    // A part "abcdefghXYZ" stores "XYZ"; a part shorter than 8 characters throws,
                    // and the catch makes the method return null.
                    editor.putString("cookie1", iPass[1].substring(8));
                    editor.putString("cookie2", iPass[2].substring(8));
                    editor.commit();
                    MyApp.mSSOCookie1 = iPass[1].substring(8);
                    MyApp.mSSOCookie2 = iPass[2].substring(8);
                    Logger.i("SSO", "cookie1 and cookie2 stored");
            	}                          
            }
        }catch(Exception e) {
        	e.printStackTrace();
        	ret = null;
        }
        
        return ret;
    }
	
    public static String validateStep2(String jsonStr, String strLoginKey) {
        String finalKey = null;
        try{
            JSONObject  object = new JSONObject(jsonStr);
            
            int rc = object.getInt("rc");
    		if (rc == 0) {
                String skey = object.getString("skey");
                // Any exception leaves finalKey null.
                finalKey = getFinalKey(strLoginKey, skey);
    		}
        }catch(Exception e) {
        	e.printStackTrace();
        }
        return finalKey;
    }

}
