/* 替身：融云聊天 SDK（RongCloud IMLib）的连接回调和接收消息的监听器。 */
package io.rong.imlib;

public class RongIMClient {

	public enum ErrorCode {
		UNKNOWN
	}

	public static abstract class ConnectCallback {

		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode error);
	}

	//返回 true 表示已处理，false 交给 SDK
	public interface OnReceiveMessageListener {
		boolean onReceived(String message);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(String message);
	}
}
