/* 替身：xUtils 2 的 RequestParams，把参数编成查询串和表单。 */
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RequestParams {

	private StringBuilder query = new StringBuilder();
	private StringBuilder body = new StringBuilder();

	public void addQueryStringParameter(String name, String value) {
		add(query, name, value);
	}

	public void addBodyParameter(String name, String value) {
		add(body, name, value);
	}

	private static void add(StringBuilder params, String name, String value) {
		params.append(params.length() == 0 ? "" : "&").append(name).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
	}

	public String getUrl(String url) {
		return query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
	}

	public String getBody() {
		return body.toString();
	}
}
