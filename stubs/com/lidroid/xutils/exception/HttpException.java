/* 替身：xUtils 2 的 HttpException，包着请求失败的原因。 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
