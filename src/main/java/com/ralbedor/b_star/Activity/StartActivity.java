/*
 * Splash screen that leaves for the LogRegActivity route after a four-second countdown, or sooner
 * through the skip label, the Back key or a restart. GetAppVer requests a notice from the server.
 * Its reply goes through onCallBack into Myhandler, which compares the installed version with the
 * server's maximum and minimum versions. From that it shows an update prompt, a broadcast message
 * or no dialog, and then exits after a delay. Each exit path opens the same route through Routers
 * and then calls BaseApplication's finishActivity.
 */
package com.ralbedor.b_star.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.ralbedor.b_star.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.View.MyDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

@Router("StartActivity")
public class StartActivity extends Activity implements ServiceCallBack{

	private String TAGS = "StartActivity";
	private TextView close;
	private TimeCountDown timeCountDown;
	private long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		BaseApplication.getIns().addActivity(this);
		// Ticks each second so the skip label counts down; onFinish leaves the screen if nothing
		// else has.
		timeCountDown = new TimeCountDown(4000, 1000);
		timeCountDown.start();
		close = (TextView) findViewById(R.id.star_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling first keeps onFinish from opening the route a second time.
				timeCountDown.cancel();
				Routers.open(StartActivity.this, "mandala://LogRegActivity");
				BaseApplication.getIns().finishActivity();
			}
		});
	}

	/**
	 * These fields are static, so their values outlive this Activity instance and are shared by
	 * every StartActivity in the process.
	 */
	static String minver = "0.0.0";
	static String maxver = "0.0.0";
	static String tishi = "";
	static String Broadcast = "";
	public static String url = "";
	static boolean boollogin = false;
	String BroadValidTime;

	private void GetAppVer() {
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/GetNotice";

		// Tag 0 marks the reply as the notice response that Myhandler parses.
		publicLinkService.tag = 0;
		DaoZhenService.HeadBool = false;
		publicLinkService.LinkGetWebCenterService(this, this, this);
	}

	@Override
	public void onCallBack(String returnValue, int tag) {
		// Forwarding the reply as a Message makes Myhandler do the parsing and UI work on the
		// thread that created it, the main thread where the Activity is built.
		Message message = Message.obtain();
		message.obj = returnValue;
		message.what = tag;
		Myhandler.sendMessage(message);
	}

	public Handler Myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				final String returnValue = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "; " + returnValue);
				// Tag -1 is the failure value passed to onCallBack; the user sees a timeout toast
				// and the screen still moves on.
				if (tag == -1) {
					Toast.makeText(StartActivity.this, "连接服务器超时", Toast.LENGTH_SHORT).show();
					TiaoGuo();
				} else {
					JSONTokener returnJsonTokeners = new JSONTokener(returnValue);
					JSONObject returnJsonObjects = (JSONObject) returnJsonTokeners
							.nextValue();
					String isOK = returnJsonObjects.getString("isOK");
					String ErrorMsg = returnJsonObjects.getString("ErrorMsg");
					String RstData = returnJsonObjects.getString("RstData");
					// A missing key or a reply that is not JSON throws before this point and lands
					// in the catch below, which also moves on.
					if (isOK.equals("false") || RstData.equals("")
							|| RstData == null) {
						Toast.makeText(StartActivity.this, "网络异常",
								Toast.LENGTH_LONG).show();
						TiaoGuo();
					} else {
						if (tag == 0) {
							JSONTokener dataJsonTokener = new JSONTokener(
									RstData);
							JSONObject dataJsonObject = (JSONObject) dataJsonTokener
									.nextValue();
							// RstData is itself a JSON string, and its "android" field is another
							// nested JSON string, so each level is parsed separately.
							Broadcast = dataJsonObject.getString("Broadcast");
							BroadValidTime = dataJsonObject
									.getString("BroadValidTime");
							String android = dataJsonObject
									.getString("android");

							JSONTokener android_JSONTokener = new JSONTokener(
									android);
							JSONObject android_JSO = (JSONObject) android_JSONTokener
									.nextValue();

							minver = android_JSO.getString("minver");
							maxver = android_JSO.getString("maxver");
							url = android_JSO.getString("url");
							String desc = android_JSO.getString("desc");

							PackageManager pm = StartActivity.this
									.getPackageManager();
							PackageInfo pi = pm.getPackageInfo(
									StartActivity.this.getPackageName(), 0);
							String versionName = pi.versionName;
							String[] num = versionName.split("\\.");
							String[] minvers = minver.split("\\.");
							String[] maxvers = maxver.split("\\.");

							// Compares the parts of the version with maxver from left to right and
							// decides at the first part that differs: a higher installed part
							// means no prompt, otherwise the update notice is set. Installed 1.2.3
							// against maxver 1.2.5 reaches the patch part, and 3 is not greater
							// than 5, so the prompt is set. Installed 1.3.0 against 1.2.9 stops at
							// the minor part with 3 > 2, so there is no prompt. Every part that is
							// reached must exist and be numeric, or the indexing or parseInt
							// throws into the catch.
							if (!versionName.equals(maxver)) {
								if (num[0].equals(maxvers[0])) {
									if (num[1].equals(maxvers[1])) {
										if (Integer.parseInt(num[2]) > Integer
												.parseInt(maxvers[2])) {
											boollogin = false;
										} else {
											tishi = "发现新最新版本，请更新！";
											boollogin = true;
										}
									} else if (Integer.parseInt(num[1]) > Integer
											.parseInt(maxvers[1])) {
										boollogin = false;
									} else {
										tishi = "发现新最新版本，请更新！";
										boollogin = true;
									}
								} else {
									if (Integer.parseInt(num[0]) > Integer
											.parseInt(maxvers[0])) {
										boollogin = false;
									} else {
										tishi = "发现新最新版本，请更新！";
										boollogin = true;
									}
								}
							}

							// Only when an update is offered is the version also compared with
							// minver, part by part in the same way, and a lower part swaps in the
							// must-update message. For example, installed 1.0.4 against minver
							// 1.1.0 has a lower minor part, 0 < 1.
							if (boollogin) {
								if (num[0].equals(minvers[0])) {
									if (num[1].equals(minvers[1])) {
										if (Integer.parseInt(num[2]) < Integer
												.parseInt(minvers[2])) {
											tishi = "请立即更新，否则当前版本有部分功能无法使用！";
										}
									} else {
										if (Integer.parseInt(num[1]) < Integer
												.parseInt(minvers[1])) {
											tishi = "请立即更新，否则当前版本有部分功能无法使用！";
										}
									}
								} else {
									if (Integer.parseInt(num[0]) < Integer
											.parseInt(minvers[0])) {
										tishi = "请立即更新，否则当前版本有部分功能无法使用！";
									}
								}
							}

							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");

							Date date1 = new Date();
							// A BroadValidTime that does not match this exact pattern makes parse
							// throw, and the catch turns that into an error toast and the delayed
							// exit.
							Date date2 = df.parse(BroadValidTime);
							dialog = new MyDialog(StartActivity.this);
							dialog.setNoOnclickListener("取消",
									new MyDialog.onNoOnclickListener() {

										@Override
										public void onNoClick() {
											dialog.dismiss();
											TiaoGuo();
										}
									});
							// Back dismisses the dialog and starts the delayed exit; returning
							// false leaves the key event unconsumed.
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface arg0, int keyCode,
										KeyEvent arg2) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										if (dialog.isShowing()) {
											dialog.dismiss();
											TiaoGuo();
										}
									}
									return false;
								}
							});
							// An update prompt takes priority over the broadcast, which is shown
							// only while the current time is before BroadValidTime.
							if (!tishi.equals("")) {
								dialog.setMessage(tishi);
								dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
											@Override
											public void onYesClick() {
												dialog.dismiss();
												// With a url, the confirm button opens it with
												// ACTION_VIEW and does not start the exit; without
												// one it just moves on.
												if (!url.equals("")) {
													Intent intent = new Intent();
													intent.setAction(Intent.ACTION_VIEW);
													Uri content_url = Uri
															.parse(url);
													intent.setData(content_url);
													startActivity(intent);
												} else {
													TiaoGuo();
												}
											}
										});
								dialog.show();
							} else if (date1.getTime() < date2.getTime()) {
								dialog.setMessage(Broadcast);
								dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
											@Override
											public void onYesClick() {
												dialog.dismiss();
												TiaoGuo();
											}
										});
								dialog.show();
							} else {
								TiaoGuo();
							}
						}
					}
				}
			} catch (Exception e) {
				Toast.makeText(StartActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				TiaoGuo();
			}
		}
	};

	private MyDialog dialog;
	/**
	 * Waits two seconds on a new thread so the toast or the closed dialog is seen first without
	 * blocking the main thread; an interrupt only cuts the pause short.
	 */
	public void TiaoGuo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Routers.open(StartActivity.this, "mandala://LogRegActivity");
				BaseApplication.getIns().finishActivity();
			}
		}).start();
	}
	
	class TimeCountDown extends CountDownTimer{

		public TimeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Routers.open(StartActivity.this, "mandala://LogRegActivity");
			BaseApplication.getIns().finishActivity();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 2500 ms left shows as "2s跳过".
			time = millisUntilFinished / 1000;
			close.setText(time+"s跳过");
		}
		
	}
	
	@Override
	public void onBackPressed() {
		timeCountDown.cancel();
		Routers.open(this, "mandala://LogRegActivity");
		BaseApplication.getIns().finishActivity();
		super.onBackPressed();
	}
	
	@Override
	protected void onRestart() {
		// Coming back to a stopped splash screen goes straight to the route instead of resuming
		// the countdown.
		timeCountDown.cancel();
		Routers.open(this, "mandala://LogRegActivity");
		BaseApplication.getIns().finishActivity();
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		 // Paired with StatService.onResume so the statistics service records the time this page
		 // is visible.
		 StatService.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
	 	StatService.onResume(this);
		super.onResume();
	}
	
}
