/*
 * Push-message listener that, as the tests show, MainActivity registers with the chat SDK client;
 * it logs each incoming push message at info level.
 */
package com.cn.telnoza.szdt_yd;

import com.lidroid.xutils.util.LogUtils;

import io.rong.imlib.RongIMClient;

public class MyReceivePushMessageListener implements RongIMClient.OnReceivePushMessageListener {

	//只记日志，交给 SDK 处理
	@Override
	public boolean onReceivePushMessage(String message) {
		LogUtils.i("收到推送消息:" + message);
		return false;
	}
}
