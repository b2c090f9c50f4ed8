/*
 * A single test drives the real launch path from start to end, reusing the device and waitFor
 * helpers from MainActivityTest. It reports what it sees by printing rather than by asserting.
 */
package com.cn.telnoza.szdt_yd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

import api.SchoolApiServer;

/**
 * 启动应用：以 Robolectric 为宿主，像 Android 一样按清单里的启动界面创建 MainActivity，
 * 连着学校接口的替身跑一会儿，打印所见，截图存到 target/screenshot.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		HttpServer server = SchoolApiServer.start();
		MainActivityTest.device("860000000000001", "13800000000");
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// This matches the activity whose intent filter has MAIN and LAUNCHER in this package; if
		// the manifest has no such entry, it returns null and the next line fails.
		ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(context, launcher.activityInfo.name);
		// asSubclass throws ClassCastException if the launcher activity is not a MainActivity;
		// setup runs create, start, postCreate, resume and visible in that order.
		MainActivity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(MainActivity.class), intent).setup().get();
		// The condition never holds, so all 100 rounds run, and each one idles the main looper so
		// that replies from background requests get handled.
		MainActivityTest.waitFor(() -> false);//等 5 秒

		RadioGroup tabs = activity.findViewById(R.id.rg_main);
		System.out.println("标签页：" + ((RadioButton) activity.findViewById(tabs.getCheckedRadioButtonId())).getText());
		System.out.println("页面：" + activity.getSupportFragmentManager().findFragmentById(R.id.fl_main).getClass().getSimpleName());
		System.out.println("Token：" + SharedPreferencesUtil.getStringData(context, "Token", null));
		// This is null when no dialog has been created at all, hence the check below.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("对话框：" + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
		}
		View view = activity.getWindow().getDecorView();
		// The NATIVE graphics mode on the class is what makes drawing produce real pixels; a decor
		// view with zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图：target/screenshot.png");
		server.stop(0);
	}
}
