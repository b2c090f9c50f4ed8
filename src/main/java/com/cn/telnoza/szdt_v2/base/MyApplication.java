/*
 * Application object that stores itself in a static field for getInstance, which stays null until
 * onCreate has run. It clears the saved isDownLoading flag each time the process starts and keeps
 * the activities passed to addActivity.
 */
package com.cn.telnoza.szdt_v2.base;

import android.app.Activity;
import android.app.Application;

import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();//打开过的界面

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferencesUtil.removeStringData(this, "isDownLoading");//新进程里没有在下载的新版本
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
