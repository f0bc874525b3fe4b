/*
 * Builds the weibo bind and share requests as UTF-8 form posts. Each call pairs field names with
 * values, URL-encodes the values, joins them as name=value pairs separated by &, and posts the
 * body to the path named after the action.
 */
package com.elveza.android.trust.network.req;

import com.elveza.android.trust.network.http.SpecialRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 微博绑定与分享（weibo.example 的 /bind 与 /share，表单 UTF-8），回复正文 "ok" 为成功，否则为出错原因。
 * service 为 "sina" 或 "tx"。
 */
public class ReqWeibo {

	private static final String URL = "weibo.example/";

	public static SpecialRequest bind(String service, String name) {
		return request("bind", new String[] { "service", "name" }, new String[] { service, name });
	}

	public static SpecialRequest share(String service, String text, String link) {
		return request("share", new String[] { "service", "text", "url" }, new String[] { service, text, link });
	}

	private static SpecialRequest request(String path, String[] names, String[] values) {
		StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i < names.length; i++) {
				// Example: bind("sina", "a b") gives the body service=sina&name=a+b. A null value
				// is sent as an empty field, and names are appended as given.
				body.append(i == 0 ? "" : "&").append(names[i]).append('=')
						.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		SpecialRequest request = new SpecialRequest(URL + path);
		request.postParams = body.toString();
		request.encoding = "UTF-8";
		return request;
	}
}
