/*
 * Reads, writes and removes string values in the one private preferences file named config, which
 * every caller shares. Writes use commit, so the value is stored before the method returns.
 */
package com.cn.telnoza.szdt_v2.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static String getStringData(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveStringData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void removeStringData(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
