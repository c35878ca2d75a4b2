/*
 * Runs one HTTP request per call on a new thread: the public fields pick the endpoint path, form
 * fields, tag and, for downloads, the target file, and each Link method joins a base URL (web
 * center, news server or the hospital url field) with methodNameString before calling request.
 * request loads the saved login token into the static Head, sends it as the Authorization header,
 * posts map as a URL-encoded form when asked, and passes the body text or saved file path with tag
 * to the callback, or null and -1 on any failure. The callback runs on that worker thread, so
 * callers must move the result to the main thread themselves.
 */
package com.ralbedor.service.Servier;

import android.app.Activity;
import android.content.Context;

import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the web center, the news server or a hospital's server. Set the fields, then
 * call one Link method; the reply comes off the main thread through ServiceCallBack.
 */
public class DaoZhenService {
	// 登录令牌，每个请求都带上
	public static String Head = "";
	// false: 下次请求前从存储中重新读取 Head
	public static boolean HeadBool = false;

	/**
	 * The base URLs end with "/", so this is the path after it, e.g.
	 * "MobileAPIs/api/AuthApi/GetRelateUsers".
	 */
	public String methodNameString = "";
	/**
	 * Sent as the form body by the Post methods only; Get requests ignore it.
	 */
	public HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Handed back with a successful reply so one listener can tell its requests apart; -1 is what
	 * a failure reports.
	 */
	public int tag = 0;
	public String url = ""; // 医院服务器地址
	public String path = ""; // 下载保存目录
	public String imgname = ""; // 下载保存文件名

	public void LinkGetWebCenterService(Context context, ServiceCallBack callBack, Activity activity) {
		request(context, callBack, PublicData.WebCenterUrl + methodNameString, false, null);
	}

	public void LinkPostWebCenterService(Context context, ServiceCallBack callBack, Activity activity) {
		request(context, callBack, PublicData.WebCenterUrl + methodNameString, true, null);
	}

	public void LinkGetGGService(Context context, ServiceCallBack callBack, Activity activity) {
		request(context, callBack, PublicData.NewsUrl + methodNameString, false, null);
	}

	public void LinkGetHosService(Context context, ServiceCallBack callBack, Activity activity) {
		request(context, callBack, url + methodNameString, false, null);
	}

	public void LinkPostHosService(Context context, ServiceCallBack callBack, Activity activity) {
		request(context, callBack, url + methodNameString, true, null);
	}

	public void LinkGetWebCenterDownLoad(Context context, ServiceCallBack callBack, Activity activity) {
		request(context, callBack, PublicData.WebCenterUrl + methodNameString, false, new File(path, imgname));
	}

	private void request(final Context context, final ServiceCallBack callBack, final String address,
			final boolean post, final File saveTo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					// The token is read from storage on the first request, and again after
					// HeadBool is set back to false, so a newly saved token takes effect without a
					// restart.
					if (!HeadBool) {
						Object saved = PublicMethod.getObject(PublicData.HEADSTRING, context);
						Head = saved == null ? "" : (String) saved;
						HeadBool = true;
					}
					// As Android's HTTP stack does, characters outside ASCII go percent-encoded (UTF-8).
					StringBuilder ascii = new StringBuilder();
					// Steps by code point so a character outside the Basic Multilingual Plane is
					// encoded as one UTF-8 sequence; e.g. 医 becomes %E5%8C%BB while ASCII, spaces
					// included, passes unchanged.
					for (int i = 0; i < address.length(); i = address.offsetByCodePoints(i, 1)) {
						int c = address.codePointAt(i);
						ascii.append(c < 128 ? String.valueOf((char) c) : PublicMethod.URLEnCoder(new String(Character.toChars(c))));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(ascii.toString()).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(20000);
					connection.setRequestProperty("Authorization", Head);
					if (post) {
						StringBuilder form = new StringBuilder();
						for (Map.Entry<String, String> entry : map.entrySet()) {
							if (form.length() > 0) {
								form.append('&');
							}
							// A null value is sent as an empty field, e.g. key with null gives
							// "key=".
							form.append(PublicMethod.URLEnCoder(entry.getKey())).append('=')
									.append(PublicMethod.URLEnCoder(entry.getValue() == null ? "" : entry.getValue()));
						}
						connection.setDoOutput(true);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(form.toString().getBytes("UTF-8"));
						out.close();
					}
					// Any status other than 200, other 2xx codes included, is treated as a failure
					// and reported as null and -1.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + connection.getResponseCode());
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					// read returns -1 at end of stream, which ends the loop.
					for (int n; (n = in.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					in.close();
					if (saveTo != null) {
						// The body is buffered in memory before the file is opened, so the file is
						// only created once the whole body has arrived.
						saveTo.getParentFile().mkdirs();
						FileOutputStream file = new FileOutputStream(saveTo);
						bytes.writeTo(file);
						file.close();
						// For a download the callback gets the saved file's path instead of the
						// content.
						body = saveTo.getPath();
					} else {
						body = bytes.toString("UTF-8");
					}
				} catch (Exception e) {
					// Timeouts, bad URLs, non-200 replies and file errors all end here, with no
					// detail passed on.
					callBack.onCallBack(null, -1);
					return;
				}
				callBack.onCallBack(body, tag);
			}
		}).start();
	}
}
