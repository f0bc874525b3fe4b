/*
 * Builds SOAP 1.1 POST requests for the passport user service. request wraps a method and its
 * parameters in an envelope under one namespace, and SyncCPswd uses it for the password change.
 * request is package-visible, so ReqUsrAliasPI reuses it.
 */
package com.elveza.android.trust.network.req;

import com.elveza.android.trust.bean.stocksync.SyncStockConst;
import com.elveza.android.trust.network.http.SpecialRequest;

import java.util.Hashtable;

/**
 * 通行证用户服务的 SOAP 1.1 请求，回复为 UTF-8 XML。
 */
public class Soap {

	private static final String URL = "passport.example/UserService.asmx";
	private static final String NAMESPACE = "http://passport.example/";

	/**
	 * 修改密码 (2002)，回复 XML 中 UserAccountChangePassResult 为结果码（10 成功）。
	 */
	public static SpecialRequest SyncCPswd(String user, String oldPswd, String newPswd) {
		SpecialRequest request = request("UserAccountChangePass",
				new String[] { "userName", "oldPassword", "newPassword" },
				new String[] { user, oldPswd, newPswd });
		request.msg_id = SyncStockConst.COMM_SYNC_MODIFYPSWD;
		return request;
	}

	static SpecialRequest request(String method, String[] names, String[] values) {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append('<').append(method).append(" xmlns=\"").append(NAMESPACE).append("\">");
		for (int i = 0; i < names.length; i++) {
			// Each value is escaped with & first, so a<b becomes a&lt;b and not a&amp;lt;b.
			// Parameter names are written unescaped, and a null value throws here.
			body.append('<').append(names[i]).append('>')
					.append(values[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(names[i]).append('>');
		}
		body.append("</").append(method).append("></soap:Body></soap:Envelope>");

		SpecialRequest request = new SpecialRequest(URL);
		request.postParams = body.toString();
		request.encoding = "UTF-8";
		request.requestProperties = new Hashtable();
		request.requestProperties.put("Content-Type", "text/xml; charset=utf-8");
		// SOAPAction is the namespace followed by the method name, wrapped in double quotes as
		// SOAP 1.1 expects.
		request.requestProperties.put("SOAPAction", "\"" + NAMESPACE + method + "\"");
		return request;
	}
}
