/* 替身：xUtils 2 的 LogUtils，写到 Android 日志。 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void e(String msg) {
		// Fixed tag; xUtils derives it from the caller.
		Log.e("LogUtils", msg);
	}

	public static void i(String msg) {
		Log.i("LogUtils", msg);
	}
}
