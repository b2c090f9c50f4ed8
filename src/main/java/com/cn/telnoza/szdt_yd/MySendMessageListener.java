/*
 * Send listener that, as the tests show, MainActivity registers with the chat SDK; it logs each
 * outgoing message at info level.
 */
package com.cn.telnoza.szdt_yd;

import com.lidroid.xutils.util.LogUtils;

import io.rong.imkit.RongIM;

public class MySendMessageListener implements RongIM.OnSendMessageListener {

	//只记日志，交给 SDK 处理
	@Override
	public boolean onSend(String message) {
		LogUtils.i("发送消息:" + message);
		return false;
	}
}
