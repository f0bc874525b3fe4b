/*
 * Builds the passport login check request. The user name is URL-encoded as UTF-8 and appended to
 * the query URL, and the request is tagged with message id 1088.
 */
package com.elveza.android.trust.network.req;

import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.SpecialRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 通行证登录
 */
public class ReqPassLogin {

	private static final String URL = "passport.example/login/validcode?uid=";

	/**
	 * 通行证登录验证，回复 JSON {"rc":0,"data":{"cookie1":..,"cookie2":..,"cid":..}}，
	 * 由 LoginActivity 的 1088 分支交给 SSO.validateStep1 核对密码。
	 */
	public static RequestInterface queryValidCode(String user) {
		String uid = user;
		try {
			// If encoding throws, uid keeps the raw user name, so the request is still built, only
			// unencoded.
			uid = URLEncoder.encode(user, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		SpecialRequest request = new SpecialRequest(URL + uid);
		request.msg_id = 1088;
		return request;
	}
}
