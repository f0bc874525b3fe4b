package com.elveza.android.trust.network.req;

import com.elveza.android.trust.network.http.StructRequest;

/**
 * 351 首次登录权限验证，回复由 RespFirstLoginValid 解析。
 */
public class ReqFirstLoginValid {

	/**
	 * @param ret0 SSO.validateStep1 返回的第 0 项
	 */
	public static StructRequest queryFirstLoginValid(String ret0) {
		StructRequest request = new StructRequest(351);
		request.writeString(ret0);
		return request;
	}
}
