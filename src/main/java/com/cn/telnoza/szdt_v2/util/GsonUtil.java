/*
 * Turns a JSON string into an object of the given class, using a new Gson for each call.
 */
package com.cn.telnoza.szdt_v2.util;

import com.google.gson.Gson;

public class GsonUtil {

	//json 转对象，格式不对时抛出 JsonSyntaxException
	public static <T> T jsonToBean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
