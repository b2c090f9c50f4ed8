/*
 * 替身：xUtils 2 的 HttpUtils（Maven 仓库里没有这个库）。只有本项目调用的成员：
 * 用 HttpURLConnection 真的发请求、下载文件，在后台线程里做，回调回到主线程。
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, while xUtils returns a handler that can cancel the request; this stub also
	 * never calls onStart or onLoading, and it runs each request on a new thread.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		request(method.name(), params.getUrl(url), params.getBody(), null, callBack);
	}

	//autoResume：文件每次都整个下载，没有断点续传
	public void download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		request("GET", url, null, new File(target), callBack);
	}

	private void request(final String method, final String url, final String body, final File target, final RequestCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
					}
					byte[] data = conn.getInputStream().readAllBytes();//出错的状态码在这里抛出 IOException
					Object result = new String(data, StandardCharsets.UTF_8);
					if (target != null) {
						target.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(target);
						out.write(data);
						out.close();
						result = target;
					}
					final ResponseInfo responseInfo = new ResponseInfo(result);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(responseInfo);
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.toString());
						}
					});
				}
			}
		}.start();
	}
}
