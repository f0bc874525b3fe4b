/*
 * Builds the SOAP request for the user's nickname and PI. Soap.request builds the envelope and
 * headers, and the request is tagged with the sync message id.
 */
package com.elveza.android.trust.network.req;

import com.elveza.android.trust.bean.stocksync.SyncStockConst;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.SpecialRequest;

/**
 * 获取昵称和 PI (2003)，回复 XML 中 GetAliasAndPIResult 为昵称（101~104 表示失败），pi 为 PI。
 */
public class ReqUsrAliasPI {

	/**
	 * None of the four values may be null, because Soap.request escapes every value with
	 * String.replace.
	 */
	public static RequestInterface queryUserAliasPI(String user, String pswd, String type, String pi) {
		SpecialRequest request = Soap.request("GetAliasAndPI",
				new String[] { "userName", "password", "type", "pi" },
				new String[] { user, pswd, type, pi });
		request.msg_id = SyncStockConst.COMM_SYNC_GETNICKNAMEPI;
		return request;
	}
}
