/*
 * 替身：融云聊天 SDK（RongCloud IMKit）。聊天是云服务，在此无法使用；只有本项目调用的成员。
 * 它记下注册的监听器、用户信息提供者和连接用的令牌，不收发消息。
 */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	private static RongIM instance = new RongIM();
	public static OnSendMessageListener sendMessageListener;
	public static RongIMClient.OnReceivePushMessageListener receivePushMessageListener;
	public static RongIMClient.OnReceiveMessageListener receiveMessageListener;
	public static ConversationBehaviorListener conversationBehaviorListener;
	public static UserInfoProvider userInfoProvider;
	public static String token;//已连接的令牌

	public static RongIM getInstance() {
		return instance;
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		sendMessageListener = listener;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		receivePushMessageListener = listener;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	//isCacheUserInfo：替身不缓存，每次都问提供者
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	//替身不认识令牌的主人，所以成功时不给用户ID
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		// This stub stores the token and calls onSuccess at once on the caller's thread, whereas
		// the real SDK connects to its server and reports the result later.
		RongIM.token = token;
		callback.onSuccess(null);
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	//返回 true 表示已处理，false 交给 SDK
	public interface OnSendMessageListener {
		boolean onSend(String message);
	}

	public interface ConversationBehaviorListener {
		boolean onMessageClick(String message);
	}
}
