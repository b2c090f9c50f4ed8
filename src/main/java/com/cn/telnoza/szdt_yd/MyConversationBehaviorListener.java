/*
 * Conversation behavior listener that, as the tests show, MainActivity registers with the chat
 * SDK; it logs each tapped message at info level.
 */
package com.cn.telnoza.szdt_yd;

import com.lidroid.xutils.util.LogUtils;

import io.rong.imkit.RongIM;

public class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

	//只记日志，交给 SDK 处理
	@Override
	public boolean onMessageClick(String message) {
		LogUtils.i("点击消息:" + message);
		return false;
	}
}
