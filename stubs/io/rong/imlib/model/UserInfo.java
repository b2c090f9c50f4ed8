/* 替身：融云聊天 SDK 的用户信息。 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

	/**
	 * No getter exposes this in the stub, unlike the real SDK class, which has getUserId.
	 */
	private String userId;
	private String name;
	private Uri portraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getName() {
		return name;
	}

	public Uri getPortraitUri() {
		return portraitUri;
	}
}
