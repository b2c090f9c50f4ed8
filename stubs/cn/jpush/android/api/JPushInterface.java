/*
 * 替身：极光推送（JPush）客户端。推送是云服务，在此无法使用；只有本项目调用的成员。
 * init 之后算"已连接"，并得到一个本机的注册ID。
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {

	private static String registrationID;

	public static boolean getConnectionState(Context context) {
		return registrationID != null;
	}

	/**
	 * The body is empty in this stub, whereas in JPush this call switches debug logging on or off.
	 */
	public static void setDebugMode(boolean debugMode) {
	}

	public static void init(Context context) {
		if (registrationID == null) {
			registrationID = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public static String getRegistrationID(Context context) {
		return registrationID;
	}
}
