/*
 * Robolectric tests for MainActivity check how the screen starts, switches tabs and talks to the
 * school API. They check this through saved preferences, started intents, toasts, dialogs and the
 * static fields of the chat stub. Each test gets a new local server from startServer, which
 * stopServer shuts down; some tests stop it early to cut the network. Replies to requests are
 * posted to the main looper, so every assertion about them goes through waitFor, which idles that
 * looper until the condition holds.
 */
package com.cn.telnoza.szdt_yd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import com.cn.telnoza.szdt_v2.base.MyApplication;
import com.cn.telnoza.szdt_v2.fragment.ChildFragment;
import com.cn.telnoza.szdt_v2.fragment.CommunityFragment;
import com.cn.telnoza.szdt_v2.fragment.ContactFragment;
import com.cn.telnoza.szdt_v2.fragment.HomeFragment;
import com.cn.telnoza.szdt_v2.fragment.UserCenterFragment;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import api.SchoolApiServer;
import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;//学校接口的替身

	@Before
	public void startServer() throws IOException {
		// The server binds to the port given by the http.proxyPort system property, so that
		// property must be set before the tests run.
		server = SchoolApiServer.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	//像手机一样设好设备ID和本机号码
	static void device(String deviceId, String phoneNumber) {
		Context context = RuntimeEnvironment.getApplication();
		// Code under test reads these values from the telephony service; passing null, as the chat
		// sign-in test does, gives a null phone number.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phoneNumber);
	}

	//让后台请求的回调在主线程上跑完，直到条件成立（最多 5 秒）
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of a 50 ms sleep followed by an idle; the sleep gives the request
		// thread time to post its reply before the looper runs it.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more, so one met during the last idle still counts as
		// true.
		return done.getAsBoolean();
	}

	private void save(String... keyValues) {
		// Arguments alternate key and value, so save("userId","1001","userType","21") writes two
		// entries; an odd count runs past the end of the array.
		for (int i = 0; i < keyValues.length; i += 2) {
			SharedPreferencesUtil.saveStringData(context, keyValues[i], keyValues[i + 1]);
		}
	}

	private String saved(String key) {
		// This gives null when the key is absent, which the assertNull checks rely on to confirm
		// removal.
		return SharedPreferencesUtil.getStringData(context, key, null);
	}

	private ActivityController<MainActivity> start(String ctflag) {
		// ctflag goes into the intent as an extra (null included), and setup brings the activity
		// up to the resumed, visible state.
		return Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("ctflag", ctflag)).setup();
	}

	private static Fragment shown(MainActivity activity) {
		// Idling first lets pending fragment transactions commit before the test looks up what
		// fills fl_main.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
	}

	private static Intent started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// started activity, and null once none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsHomeAndSavesDeviceValues() {
		// These values are saved in advance so the test can check that the start clears them.
		save("JUMP_ORDER", "2", "TK", "onError");
		MainActivity activity = start(null).get();
		assertTrue(shown(activity) instanceof HomeFragment);
		// The stub's registration ID is set once per process, so the saved value must equal it.
		assertEquals(JPushInterface.getRegistrationID(context), saved("registrationID"));
		assertEquals("86", saved("imgWidth"));//320 像素宽的屏幕：320/3-20
		assertNull(saved("JUMP_ORDER"));
		assertNull(saved("TK"));
		// The four chat listeners are read straight from the stub's static fields, so they show
		// what MainActivity registered.
		assertTrue(RongIM.sendMessageListener instanceof MySendMessageListener);
		assertTrue(RongIM.receivePushMessageListener instanceof MyReceivePushMessageListener);
		assertTrue(RongIM.receiveMessageListener instanceof MyReceiveMessageListener);
		assertTrue(RongIM.conversationBehaviorListener instanceof MyConversationBehaviorListener);

		// Saving a value in advance checks that a later start leaves an existing registration ID
		// unchanged.
		save("registrationID", "saved-before");//只保存一次
		assertTrue(shown(start("5").get()) instanceof UserCenterFragment);
		assertEquals("saved-before", saved("registrationID"));
		save("userId", "1001", "userType", "21");
		// With a saved login of userId 1001 and userType 21, ctflag "1" must open the child page.
		assertTrue(shown(start("1").get()) instanceof ChildFragment);
	}

	@Test
	public void tabsShowTheirFragments() {
		ActivityController<MainActivity> controller = start(null);
		MainActivity activity = controller.get();
		// performClick checks the radio button, which fires the group's change listener that swaps
		// the fragment.
		activity.findViewById(R.id.rb_community).performClick();
		assertTrue(shown(activity) instanceof CommunityFragment);
		activity.findViewById(R.id.rb_contact).performClick();
		assertTrue(shown(activity) instanceof ContactFragment);
		activity.findViewById(R.id.rb_usercenter).performClick();
		assertTrue(shown(activity) instanceof UserCenterFragment);
		activity.findViewById(R.id.rb_home).performClick();
		assertTrue(shown(activity) instanceof HomeFragment);

		activity.findViewById(R.id.rb_child).performClick();//没登录：去登录
		Intent intent = started(activity);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("child", intent.getStringExtra("login"));
		// The tab switch is refused, so the home page is still the one shown.
		assertTrue(shown(activity) instanceof HomeFragment);

		save("userId", "1001", "userType", "21");
		// The test expects the newly saved login to take effect after a pause and a resume,
		// without a new activity.
		controller.pause().resume();
		activity.findViewById(R.id.rb_home).performClick();
		activity.findViewById(R.id.rb_child).performClick();
		assertTrue(shown(activity) instanceof ChildFragment);

		save("rb_nav", "3");//保存的标签页：没有 ctflag 时也照它显示
		assertTrue(shown(start(null).get()) instanceof ContactFragment);
	}

	@Test
	public void firstStartReportsInstall() throws Exception {
		device("860000000000001", "13800000000");
		// installs is static and may already hold entries from earlier starts, so the count is
		// taken first and only the entry after it is checked.
		int before = SchoolApiServer.installs.size();
		start(null);
		assertTrue(waitFor(() -> SchoolApiServer.installs.size() > before));
		// The report must end with the phone number set above and the school ID 38; the
		// device-name part is not checked.
		assertTrue(SchoolApiServer.installs.get(before).endsWith(",13800000000,38"));
		assertEquals("1", saved("isDeviceInfoSaved"));

		// Clearing the token gives a signal that the second start reached chat sign-in, after
		// which the install count must not have grown.
		RongIM.token = null;//以后再启动：不再发送
		start(null);
		assertTrue(waitFor(() -> RongIM.token != null));
		assertEquals(before + 1, SchoolApiServer.installs.size());
	}

	@Test
	public void blacklistCheck() throws Exception {
		save("userId", "1002", "userType", "23", "stuId", "S100");//黑名单用户：重新绑定学校
		MainActivity blacklisted = start(null).get();
		// The removal of stuId shows that the reply for the blacklisted user was handled.
		assertTrue(waitFor(() -> saved("stuId") == null));
		assertEquals(BindSchoolActivity.class.getName(), started(blacklisted).getComponent().getClassName());

		// Only userId changes, so userType 23 from before stays saved.
		save("userId", "9999");//服务端查不到：重新登录
		MainActivity unknown = start(null).get();
		// isFinishing becomes true once the activity calls finish.
		assertTrue(waitFor(unknown::isFinishing));
		assertEquals("登录异常", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(unknown).getComponent().getClassName());
	}

	@Test
	public void chatSignInSavesTokenOrReportsNetwork() throws Exception {
		device("860000000000001", null);
		start(null);
		assertTrue(waitFor(() -> saved("Token") != null && RongIM.token != null));
		assertEquals(saved("Token"), RongIM.token);
		// The device ID, not the null phone number, is what gets saved as the token's user.
		assertEquals("860000000000001", saved("userIdtoken"));

		server.stop(0);//网络不通
		start(null);
		// A TK value of onError marks the failed token request.
		assertTrue(waitFor(() -> "onError".equals(saved("TK"))));
		assertEquals("网络不稳定", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateInstallsOnlyOwnSignedApk() throws Exception {
		// Update downloads are written to this path in external storage.
		String apk = Environment.getExternalStorageDirectory() + "/szdt_yd.apk";
		// The installed app gets the signature 0a0b, so an archive signed the same way matches it.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] {new Signature("0a0b")};
		archive(apk, "0a0b");
		MainActivity activity = start(null).get();
		// The test waits for the update prompt that the server's reply should produce.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1 版：修正了若干问题", shadowOf(dialog).getMessage());
		// The positive button starts the download; the install intent follows once it finishes.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent install = started(activity);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(apk).exists());

		archive(apk, "0c0d");//别人签名的包
		start(null);
		// The test waits for a new prompt, not the one from the first start.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
		// The download signed by someone else must be deleted, not installed.
		assertFalse(new File(apk).exists());

		save("isDownLoading", "1");//正在下载：不再提示
		// The last dialog is kept so that a later check can confirm no new prompt appeared.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		start(null);
		assertTrue(waitFor(() -> "正在下载新版本...".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());

		// Calling onCreate again repeats the removal of the isDownLoading flag in MyApplication.
		MyApplication.getInstance().onCreate();//下载时应用被杀，再启动：又提示
		start(null);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last));
		server.stop(0);//下载失败：下次还会提示
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The failure toast is the failure text followed by the exception's toString, for example
		// a java.net.ConnectException message, hence the prefix "下载失败java".
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("下载失败java")));
		// After a failed download the flag is cleared, so the next start prompts again.
		assertNull(saved("isDownLoading"));
	}

	private void archive(String apk, String signature) {
		// Only the package-manager answer for this path is set; the file itself comes from the
		// download.
		PackageInfo info = new PackageInfo();
		info.packageName = context.getPackageName();
		info.signatures = new Signature[] {new Signature(signature)};
		// Later archive calls for the same path replace this answer, which is how the second round
		// becomes a foreign-signed package.
		shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk, info);
	}

	@Test
	public void chatAsksForContactsUserInfo() throws Exception {
		save("stuId", "S100");//没有设备ID（如平板）：自己那项的 userId 为空
		MainActivity activity = start(null).get();
		assertTrue(waitFor(() -> activity.contactPersons.size() == 5));//客服、老师，各带上自己
		// The provider is read from the chat stub's static field and asked directly, as the SDK
		// would ask it.
		UserInfo teacher = RongIM.userInfoProvider.getUserInfo("t01_t");
		assertEquals("张老师", teacher.getName());
		assertEquals("http://api.campus-app.example/upload/t01.png", teacher.getPortraitUri().toString());
		assertEquals("客服小王", RongIM.userInfoProvider.getUserInfo("kf01").getName());
		// An ID that is in neither contact list must give null.
		assertNull(RongIM.userInfoProvider.getUserInfo("nobody"));
	}
}
