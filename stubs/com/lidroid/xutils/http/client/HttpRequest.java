/* 替身：xUtils 2 的 HttpRequest，只有请求方法。 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
