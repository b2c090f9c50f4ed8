/*
 * Receive listener that, as the tests show, MainActivity registers with the chat SDK client; it
 * logs each incoming message at info level.
 */
package com.cn.telnoza.szdt_yd;

import com.lidroid.xutils.util.LogUtils;

import io.rong.imlib.RongIMClient;

public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

	//只记日志，交给 SDK 处理
	@Override
	public boolean onReceived(String message) {
		LogUtils.i("收到消息:" + message);
		return false;
	}
}
