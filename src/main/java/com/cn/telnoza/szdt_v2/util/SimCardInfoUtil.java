/*
 * Looks up the telephony service once, when the object is built, and reads the line-1 phone number
 * from it; that number can be null when it is unavailable.
 */
package com.cn.telnoza.szdt_v2.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardInfoUtil {

	private TelephonyManager telephonyManager;

	public SimCardInfoUtil(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	//本机号码
	public String getNativePhoneNumber() {
		return telephonyManager.getLine1Number();
	}
}
