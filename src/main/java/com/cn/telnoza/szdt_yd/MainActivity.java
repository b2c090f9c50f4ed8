/*
 * Hosts the app's main screen: a radio-button bar that swaps one of five fragments into a single
 * container, plus the startup work run from onCreate. On launch it sets up push, reports device
 * details when they were not yet sent, asks the server for an update and a chat token, checks
 * whether the signed-in user is black-listed, and loads two contact lists. The chat token passes
 * through gettoken, then ProcessData, then connectRongyun, while both contact responses are
 * appended to contactPersons, which getUserInfo scans when the chat library needs a name and
 * avatar. State that must outlive the activity is kept in shared preferences keys such as
 * userIdtoken, nickNametoken, headerImg, Token and isDownLoading, which several methods read and
 * write.
 */
package com.cn.telnoza.szdt_yd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cn.telnoza.szdt_v2.base.MyApplication;
import com.cn.telnoza.szdt_v2.bean.CommenBean;
import com.cn.telnoza.szdt_v2.bean.ContactPersonBean;
import com.cn.telnoza.szdt_v2.bean.TokenBean;
import com.cn.telnoza.szdt_v2.bean.VersionBean;
import com.cn.telnoza.szdt_v2.fragment.ChildFragment;
import com.cn.telnoza.szdt_v2.fragment.CommunityFragment;
import com.cn.telnoza.szdt_v2.fragment.ContactFragment;
import com.cn.telnoza.szdt_v2.fragment.HomeFragment;
import com.cn.telnoza.szdt_v2.fragment.UserCenterFragment;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v2.util.SimCardInfoUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

public class MainActivity extends FragmentActivity implements RongIM.UserInfoProvider{
	
	private RadioGroup rg_main;
	/**
	 * Fragment most recently placed in the container; each tab selection replaces it with a new
	 * instance.
	 */
	private Fragment fragment;
	private FragmentManager supportFragmentManager;
	/**
	 * Chat token from the latest successful token response, or the copy reloaded from preferences
	 * when connecting or parsing fails.
	 */
	private String Token;
	private TokenBean tokenBean;
	private HttpUtils httpUtils;
	/**
	 * Counts token parse failures; starts at 1 and is never reset, so the retry budget is shared
	 * by every gettoken call for the life of this activity.
	 */
	private int CISHU = 1;
	private String ctflag;
	private String userIdtoken;
	private String username;
	private String icon;
	/**
	 * Filled asynchronously by both contact loaders and read by getUserInfo; it stays empty until
	 * a response with data arrives.
	 */
	public ArrayList<ContactPersonBean.ContactPersonTtem> contactPersons = new ArrayList<ContactPersonBean.ContactPersonTtem>();
	private ContactPersonBean.ContactPersonTtem cpi;
	private String headerImg;
	private String userId, stuId, userType;
	/**
	 * Suffix for user ids and prefix for icon paths, both taken from the teacher-list response.
	 */
	private String vc, url;
	/**
	 * Kept in a field so the update dialog's button listener can still read the download url after
	 * processData returns.
	 */
	private VersionBean versionBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Registers this activity with the application-wide activity list held by MyApplication.
        MyApplication.getInstance().addActivity(this);

        // Defaults to "0", so a fresh install sends device info; sendDeviceInfo stores "1"
        // afterwards.
        String isDeviceInfoSaved = SharedPreferencesUtil.getStringData(getApplicationContext(), "isDeviceInfoSaved", "0");//机器信息是否已经保存

        // JPush debug logging is turned on only when push is not yet connected, and init runs
        // either way.
        boolean pushConnected = JPushInterface.getConnectionState(getApplicationContext());
        if(!pushConnected){
        	JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        }
        JPushInterface.init(getApplicationContext());     		// 初始化 JPush
        //保存机器注册ID
        String registrationID = SharedPreferencesUtil.getStringData(getApplicationContext(), "registrationID", null);
        
        stuId = SharedPreferencesUtil.getStringData(getApplicationContext(), "stuId", null);
        userType = SharedPreferencesUtil.getStringData(getApplicationContext(), "userType", null);
        // An empty cached id is fetched from JPush and saved; if JPush has not assigned one yet,
        // the empty value fails this check again on the next launch and is fetched once more.
        if(TextUtils.isEmpty(registrationID)){//如果为空
        	registrationID =  JPushInterface.getRegistrationID(getApplicationContext());
        	//将极光推送注册ID保存下来，下次直接使用
        	SharedPreferencesUtil.saveStringData(getApplicationContext(), "registrationID", registrationID);
        } 
        LogUtils.e("registrationID:" + registrationID);
        if(isDeviceInfoSaved.equals("0")){//如果没有保存机器信息
        	//向服务器端申明机器信息
        	sendDeviceInfo();
        }
        
        // Only the send listener needs a live RongIM instance; the other listeners and the
        // user-info provider are set through static calls.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setSendMessageListener(new MySendMessageListener());//消息发送监听器
        }
        RongIM.setOnReceivePushMessageListener(new MyReceivePushMessageListener());//接收推送消息监听器
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());//接收消息监听器
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());//会话界面操作的监听器。
        // Makes this activity the source of names and avatars for chat, answered from
        // contactPersons by getUserInfo.
        RongIM.setUserInfoProvider(this, true);//聊天时由本界面提供用户信息
        // Both loaders append to contactPersons; stuId must already be read above because
        // getDataTeacher sends it.
        getDataPerson();
        getDataTeacher();
        
        gettoken();
        supportFragmentManager = getSupportFragmentManager();
        
        //根据设备屏幕的宽度动态计算首页图像的宽度
        WindowManager wm = this.getWindowManager();
        // Worked values: width 480 gives 160-20=140, width 720 gives 240-30=210, width 1080 gives
        // 360-30=330, and width 1440 keeps tempInt at 0, giving 480.
        int sWidth = wm.getDefaultDisplay().getWidth();
        int imgWidth = 0;
        int tempInt = 0;
        if(sWidth <= 480)
        {
           tempInt=20;
        } else if(sWidth < 720)
        {
        	tempInt=25;
        }else if(sWidth <= 1080)
        {
            tempInt = 30;
        } 
        imgWidth = sWidth/3 - tempInt;//首页图像的宽度
        //将数据存放下来  供其他地方使用
        SharedPreferencesUtil.saveStringData(getApplicationContext(), "imgWidth",String.valueOf(imgWidth));
        
        // Clears one-shot flags left by a previous run; gettoken sets TK to "onError" again if the
        // token request fails.
        SharedPreferencesUtil.removeStringData(getApplicationContext(), "JUMP_ORDER");
        SharedPreferencesUtil.removeStringData(getApplicationContext(), "TK");
		 LogUtils.i(JPushInterface.getRegistrationID(getApplicationContext()) + "getRegistrationID-----------------");
		 checkUpdate();
		 
		 // userId is read here because checkBlackList, called next, needs it; onResume reads it
		 // again later.
		 userId = SharedPreferencesUtil.getStringData(getApplicationContext(), "userId", null);
		 //检测登录者是否是黑名单
		 checkBlackList();
		 

        rg_main = (RadioGroup) findViewById(R.id.rg_main);
 		//设置单选按钮的状态改变之后，fragment的切换-----效果达到ViewPager的效果
 		rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         	//checkId为单选按钮的id值-
 			@Override
 			public void onCheckedChanged(RadioGroup group, int checkedId) {
 				// Each case builds a new fragment and replaces the contents of fl_main, so nothing
 				// on a tab is kept after switching away and back.
 				switch (checkedId) {
 				case R.id.rb_home:// 首页
 					// 得到fragment对象的引用
 					fragment = new HomeFragment();
 					supportFragmentManager
 							.beginTransaction()
 							.remove(fragment)
 							// 替换容器中的内容-R.id.fl_main为fragment容器的ID
 							.replace(R.id.fl_main, fragment).commit();
 					break;
 				case R.id.rb_community: // 零秒部落
 					LogUtils.i("rb_community");
 					fragment = new CommunityFragment();
 					supportFragmentManager.beginTransaction().remove(fragment)
 							.replace(R.id.fl_main, fragment).commit();
 					break;
 				case R.id.rb_child:// 儿童
 					LogUtils.i("rb_child");
 					// The child tab needs a signed-in user; otherwise LoginActivity opens with
 					// login=child and the container keeps its current fragment.
 					if(!TextUtils.isEmpty(userId)){
 						fragment = new ChildFragment();
 						supportFragmentManager.beginTransaction().remove(fragment)
 								.replace(R.id.fl_main, fragment).commit();
 					}else{
 						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
 						intent.putExtra("login", "child");
 						startActivity(intent);
 					}
 					break;
 				case R.id.rb_contact:// 联系人
 					fragment = new ContactFragment();
 					supportFragmentManager.beginTransaction().remove(fragment)
 							.replace(R.id.fl_main, fragment).commit();
 					break;
 				case R.id.rb_usercenter:// 个人中心
 					fragment = new UserCenterFragment();
 					supportFragmentManager.beginTransaction().remove(fragment)
 							.replace(R.id.fl_main, fragment).commit();
 					break;
 				}
 			}
 		});
 		//进入项目之后默认进入的页面
 		String data = SharedPreferencesUtil.getStringData(getApplicationContext(), "rb_nav", "0");
 		
 		// The stored value is parsed as an integer: 0 home, 1 child, 2 community, 3 contact, 4
 		// user center; any other number selects nothing here.
 		switch (Integer.valueOf(data)) {
		case 0:
			rg_main.check(R.id.rb_home);
			break;
		case 1:
			rg_main.check(R.id.rb_child);
			break;
		case 2:
			rg_main.check(R.id.rb_community);
			break;
		case 3:
			rg_main.check(R.id.rb_contact);
			break;
		case 4:
			rg_main.check(R.id.rb_usercenter);
			break;
		}
 		// Removed right after use so the chosen start tab applies to one launch only.
 		SharedPreferencesUtil.removeStringData(getApplicationContext(), "rb_nav");
 		
		// A ctflag of "1" or "5" overrides the saved tab; home is the fallback only when there is
		// no ctflag and no tab was checked above.
		ctflag = getIntent().getStringExtra("ctflag");
		if(ctflag != null){
			if(ctflag.equals("1")){
				rg_main.check(R.id.rb_child);
				
			}else if(ctflag.equals("5")){
				rg_main.check(R.id.rb_usercenter);
			}
		}else if(rg_main.getCheckedRadioButtonId() == -1){//保存的标签页不认得时，才进首页
			rg_main.check(R.id.rb_home);
		}

    }



	/**
	 * Runs only for a signed-in user whose userType is "23": msg "0" sends them back to login and
	 * closes this screen, msg "-1" clears stuId and opens school binding, and any other msg or a
	 * failed request changes nothing.
	 */
	public void checkBlackList(){
		LogUtils.e("------------------------------------------");
		LogUtils.e(userId+userType);
		LogUtils.e("------------------------------------------");
		 if(!TextUtils.isEmpty(userId) && userType.equals("23")){
			 //说明是登录用户
			 //如果是登录用户 向服务器端发送请求，查询其是否是黑名单用户
			 HttpUtils httpUtils = new HttpUtils();
			 RequestParams params = new RequestParams();
			 params.addBodyParameter("userId", userId);
			 params.addBodyParameter("userType", userType);
			 params.addBodyParameter("stuId", stuId);
			 
			 httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.campus-app.example/interface/auser/isBlacklistV2.do",params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.e(responseInfo.result);
					CommenBean commenBean = GsonUtil.jsonToBean(responseInfo.result, CommenBean.class);
					//如果msg=0 说明该用户服务端查询不到此信息  需要重新登录
					if(commenBean.msg.equals("0")){
						Toast.makeText(getApplicationContext(), "登录异常", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						finish();
					}else if(commenBean.msg.equals("-1")){//说明其是黑名单用户  需要重新绑定学校
						SharedPreferencesUtil.saveStringData(getApplicationContext(), "stuId", null);
						Intent intent = new Intent(getApplicationContext(), BindSchoolActivity.class);
						startActivity(intent);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtils.e("error:"+msg);
				}
			});
		 }  
	}

	public void sendDeviceInfo(){
		
        // The number comes from SimCardInfoUtil and is logged, then sent as deviceTel together
        // with Build.DEVICE.
        SimCardInfoUtil simUtil = new SimCardInfoUtil(getApplicationContext());
        String phoneNumber = simUtil.getNativePhoneNumber();
        LogUtils.i("phoneNumber:" + phoneNumber);
        String deviceName = Build.DEVICE ;//获取设备名
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type","0");
		params.addBodyParameter("deviceName",deviceName);
		params.addBodyParameter("address","");//为空
		params.addBodyParameter("schoolId",String.valueOf(38));
		params.addBodyParameter("deviceTel",phoneNumber);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.campus-app.example/interface/iappstatistics/saveInstallInfo.do" , params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				System.out.println("设备信息发送成功");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		// The flag is written as soon as the request is queued, whatever its outcome, so later
		// launches skip this method even if the post failed.
		SharedPreferencesUtil.saveStringData(getApplicationContext(), "isDeviceInfoSaved", "1");//机器信息保存下来，下次此段代码不执行
	}
	
	/**
	 * 检查服务端是否有新版
	 */
	public void checkUpdate(){
		
		
		// Sends the installed versionName and a new random UUID on every call; the server's reply
		// goes to processData.
		String version = getSysVersion();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "0");
		params.addBodyParameter("schoolId",String.valueOf(38));
		params.addBodyParameter("version", version);
		params.addBodyParameter("uuid", UUID.randomUUID().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.campus-app.example/interface/auser/checkUpdate.do",params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("-------------------------"+responseInfo.result);
				processData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		
	}
	
	/**
	 * Acts only when msg is "true"; the apk from an earlier finished download, recorded in
	 * tempApkPath, is deleted before anything else.
	 */
	public void processData(String result) {
		LogUtils.i("result:" + result);
		versionBean = GsonUtil.jsonToBean(result, VersionBean.class);
		if (versionBean.msg.equals("true")) {
			String isDownLoading = SharedPreferencesUtil.getStringData(getApplicationContext(), "isDownLoading", "0");//判断是否在下载中
			//先检查上次下载的文件是否存在
			String tempApkPath = SharedPreferencesUtil.getStringData(getApplicationContext(),"tempApkPath", null);
			if(tempApkPath != null){
				//删除该文件
				File file = new File(tempApkPath);
				if(file.exists())
					file.delete();
			}
			
			
			// isDownLoading of "1" means a download started from this dialog has not finished, so
			// only a toast is shown instead of a second dialog.
			if(!isDownLoading.equals("1")){
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				// Not cancelable, so the user has to pick one of the two buttons.
				builder.setCancelable(false);
				builder.setTitle("更新提示");
				builder.setMessage(versionBean.versionDes);
				builder.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//标记该文件  已经在下载中
						SharedPreferencesUtil.saveStringData(getApplicationContext(), "isDownLoading", "1");
						
						Toast.makeText(getApplicationContext(), "正在下载，稍后会自动安装...", Toast.LENGTH_SHORT).show();
						final String urlFileName = getUrlFileName(versionBean.url);
						// The file goes to the root of external storage, named after the last
						// segment of the update url.
						final String apkSavePath = Environment.getExternalStorageDirectory() + "/"+urlFileName ;
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.download(versionBean.url,apkSavePath, true,new RequestCallBack<File>(){

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								SharedPreferencesUtil.removeStringData(getApplicationContext(), "isDownLoading");
								// The path is recorded even when the signature check below fails,
								// so the next update reply tries to delete it.
								SharedPreferencesUtil.saveStringData(getApplicationContext(), "tempApkPath", apkSavePath);
								LogUtils.i("urlFileName:" + urlFileName);
								File file = new File(apkSavePath);
								// An apk whose package name or signatures differ from the
								// installed app is deleted and never handed to the installer.
								if(!hasSameSignature(apkSavePath)){
									if(file.exists())
										file.delete();
									LogUtils.i("下载失败");
									Toast.makeText(getApplicationContext(),"下载失败", Toast.LENGTH_SHORT).show();
									return;
								}
								// ACTION_VIEW with the package-archive MIME type hands the file to
								// the system installer.
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri dataUri = Uri.fromFile(file);
								intent.setDataAndType(dataUri, "application/vnd.android.package-archive");
								startActivity(intent);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								 LogUtils.i("下载失败" + msg);
								 SharedPreferencesUtil.removeStringData(getApplicationContext(), "isDownLoading");
								 Toast.makeText(getApplicationContext(),"下载失败" + msg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
				builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 dialog.dismiss(); 
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}else{
				Toast.makeText(getApplicationContext(), "正在下载新版本...", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * Returns the text after the last slash, e.g. "x/y/app.apk" gives "app.apk"; with no slash,
	 * lastIndexOf gives -1, so the whole string is returned.
	 */
	public String getUrlFileName(String url){
		return url.substring(url.lastIndexOf("/") +1);
	}

	/**
	 * True only when the archive parses, has at least one signature, has this app's package name
	 * and has a signature array equal, element by element and in order, to the installed app's;
	 * any exception yields false.
	 */
	private boolean hasSameSignature(String apkPath){
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if(archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null){
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses the Token field set by ProcessData; on a connect error Token is reloaded from
	 * preferences, while a wrong token or success is only logged.
	 */
	private void connectRongyun(){
		RongIM.connect(Token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				System.out.println("token失效重新获取-----------------onTokenIncorrect");
			}
			
			@Override
			public void onSuccess(String userId) {
				System.out.println("token成功---------------connect onSuccess");
			}
			
			@Override
			public void onError(RongIMClient.ErrorCode error) {
				System.out.println("token失败-----------------connect onError");
				Token = SharedPreferencesUtil.getStringData(getApplicationContext(), "Token", null);
			}
		});
	}
	/**
	 * 得到应用的版本名
	 */
	public String getSysVersion(){
			
			// Returns versionName, or null if the package lookup throws.
			String version = null;
	        PackageInfo pi = null;
	        //包管理器
	        PackageManager pm = getPackageManager();
	        String packageName = getPackageName();
	        try {
	            pi = pm.getPackageInfo(packageName, 0);
	            
	            version = pi.versionName;
	            return version;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			return version;
	}
		
	/**
	 * On first run the device id becomes userIdtoken and the name is a guest label; later runs
	 * reuse the stored id, take the saved nickname or a fallback label, and use headerImg or the
	 * bundled default icon, then post all of these for a chat token.
	 */
	private void gettoken(){
		// Read again from preferences instead of using the field, then sent as isCoutomService.
		String userType = SharedPreferencesUtil.getStringData(getApplicationContext(), "userType", null);
		if(SharedPreferencesUtil.getStringData(getApplicationContext(),"userIdtoken", null) == null){
			
			//如果userIdtoken为空  则以设备ID作为userIdtoken
			userIdtoken = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			SharedPreferencesUtil.saveStringData(getApplicationContext(), "userIdtoken", userIdtoken);
			
			username = "游客";
			icon = "assets/contactpersonhead.png";
		
			SharedPreferencesUtil.saveStringData(getApplicationContext(), "nickNametoken", username);
		}else{
			userIdtoken = SharedPreferencesUtil.getStringData(getApplicationContext(),"userIdtoken", null);
			if(TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getApplicationContext(), "nickNametoken", null))){
				username = "临时用户";
			}else{
				username = SharedPreferencesUtil.getStringData(getApplicationContext(), "nickNametoken", null);
			}
			
			if(SharedPreferencesUtil.getStringData(getApplicationContext(), "headerImg", null) == null){
				icon = "assets/contactpersonhead.png";
			}else{
				icon = SharedPreferencesUtil.getStringData(getApplicationContext(), "headerImg", null);
			}
			// The id and name are saved again so ProcessDataPerson and processDataTeacher can
			// build the current user's contact entry from these keys.
			SharedPreferencesUtil.saveStringData(getApplicationContext(), "userIdtoken", userIdtoken);
			SharedPreferencesUtil.saveStringData(getApplicationContext(), "nickNametoken", username);
		}

		//注册==接口；/interface/rongcloud/getToken.do?
		httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("userId", userIdtoken);
		requestParams.addBodyParameter("username", username);
		requestParams.addBodyParameter("icon",icon );
		requestParams.addBodyParameter("isCoutomService", userType);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.campus-app.example/interface/rongcloud/getToken.do?", requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProcessData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Marks the failure in preferences under TK, a key that onCreate clears on the
				// next launch.
				SharedPreferencesUtil.saveStringData(getApplicationContext(), "TK", "onError");
				Toast.makeText(getApplicationContext(), "网络不稳定", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	/**
	 * An empty token is only logged; a parse error or a missing response bean lands in the catch.
	 */
	private void ProcessData(String result){
		try {
			
			tokenBean = GsonUtil.jsonToBean(result, TokenBean.class);
			if(TextUtils.isEmpty(tokenBean.token)){
				LogUtils.i("获取token为空-----------------------");
			}else{
				Token = tokenBean.token;
				SharedPreferencesUtil.saveStringData(getApplicationContext(), "Token", Token);

				connectRongyun();
			}
		} catch (Exception e) {
			// With CISHU starting at 1, failures raise it to 2, 3 and 4 and each triggers another
			// gettoken, so there are three retries; the fourth failure gives 5 and falls back to
			// the stored Token.
			CISHU++;
			if(CISHU <= 4){
				System.out.println("重新获取token-----------------------"+CISHU);
				gettoken();
			}else{
				Token = SharedPreferencesUtil.getStringData(getApplicationContext(), "Token", null);
				LogUtils.i("获取token出错-----------------------"+CISHU);
			}
			
		}
	}
	   
	/**
	 * Re-reads ids that login or school binding may have changed while this screen was hidden;
	 * since onResume follows onCreate, a fresh launch requests the token twice.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        userId = SharedPreferencesUtil.getStringData(getApplicationContext(), "userId", null);
        stuId = SharedPreferencesUtil.getStringData(getApplicationContext(), "stuId", null);
        userType = SharedPreferencesUtil.getStringData(getApplicationContext(), "userType", null);
        gettoken();
    }
	
	/**
	 * schoolId goes in the query string and pageNo in the body; failed requests and thrown
	 * exceptions leave contactPersons unchanged.
	 */
	private void getDataPerson(){
		try {
			HttpUtils utils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addQueryStringParameter("schoolId", String.valueOf(38));//学校
			requestParams.addBodyParameter("pageNo","0");//页码
			
			utils.send(HttpRequest.HttpMethod.POST, "http://api.campus-app.example/interface/rongcloud/queryCustomerService.do", requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProcessDataPerson(responseInfo.result);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
					}
		  });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	  }

	/**
	 * A non-empty list is appended, then an entry for the current user is added; if both contact
	 * loaders succeed, that entry appears twice, and getUserInfo returns the first match.
	 */
	private void ProcessDataPerson(String result){
		try {
			ContactPersonBean cSI = GsonUtil.jsonToBean(result, ContactPersonBean.class);
			if(cSI.data.size()>0){
				contactPersons.addAll(cSI.data);
				cpi = new ContactPersonBean().new ContactPersonTtem();
				
				// These keys are written by gettoken, so they may still be null if this response
				// arrives before gettoken has saved them.
				cpi.userId = SharedPreferencesUtil.getStringData(getApplicationContext(), "userIdtoken", null);
				cpi.username = SharedPreferencesUtil.getStringData(getApplicationContext(), "nickNametoken",null);
				
				if(SharedPreferencesUtil.getStringData(getApplicationContext(), "headerImg", null) == null){
					headerImg = "assets/contactpersonhead.png";
				}else{
					headerImg = SharedPreferencesUtil.getStringData(getApplicationContext(), "headerImg", null);
				}
				
				cpi.icon = headerImg;
				
				contactPersons.add(cpi);
			}
		} catch (Exception e) {
		}
	}

	  private void getDataTeacher(){
			try {
				
				HttpUtils utils = new HttpUtils();
				RequestParams requestParams = new RequestParams();
				// Uses the stuId read in onCreate before this call; pageNo "1" is sent in the
				// query string.
				requestParams.addQueryStringParameter("stuId", stuId);//学生
				requestParams.addQueryStringParameter("pageNo","1");//页码
				
				utils.send(HttpRequest.HttpMethod.POST, "http://api.campus-app.example/interface/istudent/teacherList.do?", requestParams, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							processDataTeacher(responseInfo.result);
						}
						@Override
						public void onFailure(HttpException error, String msg) {
						}
			  });
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		  }

	@Override
	public UserInfo getUserInfo(String userId) {
		// Linear scan returning the first item whose userId equals the requested one; null is
		// returned when the list is empty or nothing matches, such as before either contact
		// response has arrived.
		if (null != contactPersons && contactPersons.size()>0 ) {
			
			for (Iterator iterator = contactPersons.iterator(); iterator.hasNext();) {
				ContactPersonBean.ContactPersonTtem contactPerson = (ContactPersonBean.ContactPersonTtem) iterator.next();
				if(userId.equals(contactPerson.userId)){
					// The icon string is parsed as a Uri as stored, whether it is the bundled
					// default path or a url-prefixed icon from the teacher list.
					return new UserInfo(contactPerson.userId, contactPerson.username, Uri.parse(contactPerson.icon));
				}
			}
		}
		return null;
	}
	/**
	 * Each teacher entry is rewritten before being added: userId "15" with vc "T" becomes "15T",
	 * and icon "a.png" with url "base/" becomes "base/a.png"; parse errors are swallowed and add
	 * nothing.
	 */
	private void processDataTeacher(String result) {
		try {
			
			//给返回数据重新赋值
			ContactPersonBean cSI = GsonUtil.jsonToBean(result, ContactPersonBean.class);
			vc = cSI.vc;
			url = cSI.url;
			if(cSI.data.size() > 0){
				for (int i = 0; i < cSI.data.size(); i++) {
					cSI.data.get(i).userId = cSI.data.get(i).userId + vc;
					cSI.data.get(i).icon = url + cSI.data.get(i).icon;
				}
				
				contactPersons.addAll(cSI.data);
				// The current user's entry is built from the same preference keys as in
				// ProcessDataPerson, with the default icon used when headerImg is unset.
				cpi = new ContactPersonBean().new ContactPersonTtem();
				
				cpi.userId = SharedPreferencesUtil.getStringData(getApplicationContext(), "userIdtoken", null);
				cpi.username = SharedPreferencesUtil.getStringData(getApplicationContext(), "nickNametoken",null);
				
				if(SharedPreferencesUtil.getStringData(getApplicationContext(), "headerImg", null) == null){
					headerImg = "assets/contactpersonhead.png";
				}else{
					headerImg = SharedPreferencesUtil.getStringData(getApplicationContext(), "headerImg", null);
				}
				
				cpi.icon = headerImg;
				
				contactPersons.add(cpi);
			}
			
		} catch (Exception e) {
		}
	}
}
