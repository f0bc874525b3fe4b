/*
 * Parses the two JSON login responses and turns them into keys through SSO. Step one reads cookie1
 * and cookie2 from a nested "data" JSON string and adds the plain cid. Step two combines a
 * caller-supplied key with the server's "skey".
 */
package com.elveza.android.trust.util.ndk.crypt;

import com.elveza.android.util.SSO;

import org.json.JSONObject;

public class Login {
	/**
	 * 解析LOGIN第一阶段响应报文,返回会话密钥数组，其中第三项为服务器返回的cid
	 * 
	 * @param resp
	 *            第一阶段返回的json类型的报文
	 * @param cachedUserId
	 *            用户名
	 * @param password
	 *            密码的md5
	 * @return 返回的json的rc为0则返回会话key，否则返回null
	 */
	public static String[] validateStep1(String resp, String cachedUserId,
			String password) {
		// Stays null unless rc is 0 and SSO returns a result, so every failure path returns null.
		String[] firstStepKeys = null;
		try {
			JSONObject jsonObject = new JSONObject(resp);
			int rc = jsonObject.getInt("rc");
			if (rc == 0) {
				String data = jsonObject.getString("data");
				if (data == null)
					return null;
				// "data" holds a JSON document encoded as a string, so it is parsed a second time.
				JSONObject resp2JSON = new JSONObject(data);
				String cookie1 = resp2JSON.getString("cookie1");
				String cookie2 = resp2JSON.getString("cookie2");
				firstStepKeys = SSO.parseLogin2Resp(cachedUserId, cookie1,
						cookie2, password);
				// 如果成功，要解析 cid 明文
				if (firstStepKeys != null) {
					String cid = resp2JSON.getString("cid");
					// Slot 2 of the SSO result is overwritten with the cid sent in plain text; the
					// array must have at least three entries.
					firstStepKeys[2] = cid;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error or missing field, including a missing cid after SSO succeeded,
			// discards partial keys and returns null.
			firstStepKeys = null;
		}
		return firstStepKeys;

	}

	/**
	 * 解析LOGIN第二阶段响应报文，rc为0时返回最终key，否则返回null
	 */
	public static String validateStep2(String resp, String key) {
		String firstStepKeys = null;
		try {
			JSONObject jsonObject = new JSONObject(resp);
			int rc = jsonObject.getInt("rc");
			// A non-zero rc leaves the result null; a thrown exception does too, because the
			// assignment never runs.
			if (rc == 0) {
				String skey = jsonObject.getString("skey");
				firstStepKeys = SSO.getFinalKey(key, skey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firstStepKeys;
	}
}
