/*
 * Runs the combined login and registration screen: a two-page pager holds the login and register
 * forms, and clicks on either form build a parameter map and hand it to a DaoZhenService request
 * whose tag identifies the call. Every server reply comes back through onCallBack, which posts it
 * to handler1 so the tag-specific JSON handling and toasts run on the main thread. On start the
 * screen requests storage permissions and fetches notice and version info, whose comparison may
 * show an update or notice dialog. It also registers an SMS event handler that reports through a
 * second handler. Requesting an SMS code first asks the server whether the phone is already
 * registered, and only then sends the code request and starts a resend countdown.
 */
package com.ralbedor.login.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobstat.StatService;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.ralbedor.login.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.User;
import com.ralbedor.view.View.BaseViewPager;
import com.ralbedor.view.View.MyDialog;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Registered with the activity router under this name; after a successful login the screen opens
 * the main screen through the same router and then calls BaseApplication.finishActivity.
 */
@Router("LogRegActivity")
public class LogRegActivity extends Activity implements
		View.OnClickListener, UICheckUpdateCallback, ServiceCallBack {
	/**
	 * Request code passed with the storage permission request in verifyStoragePermissions.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Both storage permissions are requested together whenever either one is not granted.
	 */
	private static String[] PERMISSIONS_STORAGE = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	private ImageView weixinlogin;// 微信登录
	// 换页面用
	private String TAGS = "LogRegActivity";
	/**
	 * Pager holding the two form pages; swiping is turned off in setpage, so pages change only
	 * through the title clicks or onActivityResult.
	 */
	private BaseViewPager viewPager; // 滑动用的
	/**
	 * Index 0 is the login form and index 1 the register form; the adapter and onClick rely on
	 * this order.
	 */
	private ArrayList<View> pageview; // 存放子视图集合
	// 登录和注册标题
	private TextView login;
	private TextView register;
	// 换页面用的画笔
	private ImageView choose;
	private ImageView choose1;
	/**
	 * Horizontal gap in pixels that places the indicator image within the first third of the
	 * screen; computed in setpage.
	 */
	private int offset = 0; // 动画图片偏移量
	/**
	 * Updated by MyOnPageChangeListener to the selected page index.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Indicator width is fixed at 85 in setpage rather than measured.
	 */
	private int bmpW; // 动画图片宽度
	/**
	 * one and two are pixel distances derived from offset in setpage; see the worked example
	 * there.
	 */
	private int one;
	private int two;
	// 存储
	private SharedPreferences userdataPreferences;

	// 登录界面组件
	private EditText name_edit; // 用户名
	private EditText pwd_edit; // 密码
	private ImageView delete; // 删除用户名
	private ImageView eye; // 显示密码
	private Button login_btn; // 登录按钮
	private TextView wjmm; // 忘记密码

	// 注册界面组件
	private EditText reg_iphone; // 手机号
	private EditText reg_pwd1; // 密码1
	private EditText reg_pwd2; // 密码2
	private EditText reg_username; // 姓名
	private EditText reg_idcard; // 证件号码
	private EditText reg_code; // 验证码
	private TextView reg_getcode; // 获取验证码
	private TextView Mandalat_Agree;
	private Button reg_set; // 提交按钮
	private ImageView reg_agree_choose; // 协议

	/**
	 * Agreement checkbox state; toggled by register_Agree clicks and checked before any
	 * registration is submitted.
	 */
	private boolean reg_or = false;// 协议是否打勾
	// 多处调用
	private Context context;
	/**
	 * True when a new SMS code may be requested; cleared when the countdown starts and set again
	 * in TimeCount.onFinish, so a phone check that succeeds during the 59 seconds sends no second
	 * code.
	 */
	private boolean time_ = true; // 验证码延时
	/**
	 * Current resend countdown, kept so onDestroy can cancel it.
	 */
	private TimeCount timeD;

	// 公告及版本检查所用到的变量
	static String Broadcast = ""; // 公告内容
	/**
	 * Parsed with the pattern yyyy-MM-dd HH:mm:ss; the notice dialog shows only while the current
	 * time is before this moment.
	 */
	String BroadValidTime; // 公告有效期（yyyy-MM-dd HH:mm:ss）
	/**
	 * Static, so the values from the last notice response outlive this activity instance within
	 * the same process.
	 */
	static String minver = "0.0.0"; // 最低版本
	static String maxver = "0.0.0"; // 最高版本
	/**
	 * Update prompt text; when it is non-empty the dialog shows it instead of the notice.
	 */
	static String tishi = ""; // 提示
	/**
	 * Page opened with ACTION_VIEW when the user confirms the update prompt.
	 */
	public static String url = ""; // 下载链接

	// 是否需要更新
	static boolean boollogin = false;

	// 再按一次退出程序
	private long exitTime = 0;

	// 弹出提示框
	private MyDialog dialog;

	// 微信登录
	IWXAPI mWxApi;

	/**
	 * Whether the password field currently shows plain text; each login click resets it to hidden.
	 */
	private boolean isOpenEye = false;

	// 短信验证事件
	private EventHandler eh;

	/**
	 * Hands each service reply and its tag to handler1, so the handling runs on the thread that
	 * built this activity rather than on the caller's thread.
	 */
	@Override
	public void onCallBack(String Rst, int tag) {
		Message msg = Message.obtain();
		msg.obj = Rst;
		msg.what = tag;
		handler1.sendMessage(msg);
	}

	/**
	 * Dispatches server replies by msg.what: -1 timeout, 0 login, 1 registration, 2 phone check,
	 * 10 notice and version. Any exception from JSON parsing, a missing key, a version number or
	 * the notice date ends in the generic network-error toast.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String returnValue = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "; " + returnValue);
				if (tag == -1) {
					Toast.makeText(
							LogRegActivity.this,
							"连接服务器超时",
							Toast.LENGTH_SHORT).show();
				} else if (tag == 0) {
					// Login reply: isOK, Info, Rst and OtherInfo must all be present, or getString
					// throws and the catch shows the network toast.
					JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
					String isOK = dataJsonObject.getString("isOK");
					String Info = dataJsonObject.getString("Info");
					String Rst = dataJsonObject.getString("Rst");
					String OtherInfo = dataJsonObject.getString("OtherInfo");

					if (isOK.equals("true")) {
						// Rst becomes the request header for later DaoZhenService calls and is
						// also persisted under HEADSTRING.
						DaoZhenService.Head=Rst;
						// 存储头参数
						PublicMethod.saveObject(PublicData.HEADSTRING, Rst, context);
						// 存储用户名（密码不存）
						SharedPreferences.Editor userdataEditor = userdataPreferences.edit();
						// Only the phone number typed in the login field is remembered; the
						// PassWord entry is removed, so onCreate's later read of it falls back to
						// the empty default.
						userdataEditor.putString("iPhone", name_edit.getText().toString());
						userdataEditor.remove("PassWord");
						userdataEditor.commit();

						// OtherInfo is itself a JSON string holding the user profile, which is
						// stored as a User under PublicData.USER.
						JSONObject userdataJsonObject = (JSONObject) new JSONTokener(OtherInfo).nextValue();
						User userBean = new User();
						userBean.setName(userdataJsonObject.getString("name"));
						userBean.setIdcard(userdataJsonObject.getString("idcard"));
						userBean.setFace(userdataJsonObject.getString("face"));
						userBean.setIphone(userdataJsonObject.getString("telephone"));
						userBean.setUsercode(userdataJsonObject.getString("usercode"));
						userBean.setStatus(userdataJsonObject.getString("status"));
						userBean.setUguid(userdataJsonObject.getString("uguid"));
						PublicMethod.saveObject(PublicData.USER, userBean, context);

						Routers.open(LogRegActivity.this, "mandala://MianActivity");

						BaseApplication.getIns().finishActivity();
					
					} else {
						Toast.makeText(LogRegActivity.this, Info, Toast.LENGTH_SHORT).show();
					}
				} else if (tag == 1) {
					// Registration reply uses the RstData and ErrorMsg keys rather than the login
					// reply's Rst and Info.
					JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
					String isOK = dataJsonObject.getString("isOK");
					String RstData = dataJsonObject.getString("RstData");
					String ErrorMsg = dataJsonObject.getString("ErrorMsg");
					if (isOK.equals("true")) {
						JSONObject userdataJsonObject = (JSONObject) new JSONTokener(RstData).nextValue();
						User userBean=new User();
						userBean.setName(userdataJsonObject.getString("name"));
						userBean.setIdcard(userdataJsonObject.getString("idcard"));
						userBean.setFace(userdataJsonObject.getString("face"));
						userBean.setIphone(userdataJsonObject.getString("telephone"));
						userBean.setUsercode(userdataJsonObject.getString("usercode"));
						userBean.setStatus(userdataJsonObject.getString("status"));
						userBean.setUguid(userdataJsonObject.getString("uguid"));
						PublicMethod.saveObject(PublicData.USER, userBean, context);
						
						// Awaited with REQUEST_CODE_1; onActivityResult switches back to the login
						// page when this screen returns RESULT_CODE_1.
						Intent intents = new Intent(LogRegActivity.this, RegSuccessActivity.class);
						startActivityForResult(intents, PublicData.REQUEST_CODE_1);
					} else {
						Toast.makeText(LogRegActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
					}
				} if (tag == 2) {
					JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
					String isOK = dataJsonObject.getString("isOK");
					String ErrorMsg = dataJsonObject.getString("ErrorMsg");
					String RstData = dataJsonObject.getString("RstData");
					if (isOK.equals("false")) {
						Toast.makeText(LogRegActivity.this, "1" + ErrorMsg,
								Toast.LENGTH_SHORT).show();
					} else {
						if (RstData.equals("0")) {
							Toast.makeText(LogRegActivity.this, "此手机号码已注册！", Toast.LENGTH_SHORT).show();
						} else {
							// time_ stops a second request and countdown from starting while one
							// is running.
							if (time_) {
								GetYZ();
								time_ = false;
								// 59000 ms with 1000 ms ticks gives one tick per second, so the
								// label counts down from about 59 to the finish.
								timeD = new TimeCount(59000, 1000);
								timeD.start();
							}
						}
					}
				} if (tag == 10) {
					// Notice and version reply; isOK false or an empty RstData shows the network
					// toast and no dialog.
					JSONObject returnJsonObjects = (JSONObject) new JSONTokener(returnValue).nextValue();
					String isOK = returnJsonObjects.getString("isOK");
					returnJsonObjects.getString("ErrorMsg");
					String RstData = returnJsonObjects.getString("RstData");
					if (isOK.equals("false") || RstData.equals("") || RstData == null) {
						Toast.makeText(LogRegActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					} else {
						JSONObject dataJsonObject = (JSONObject) new JSONTokener(RstData).nextValue();
						Broadcast = dataJsonObject.getString("Broadcast");
						BroadValidTime = dataJsonObject.getString("BroadValidTime");
						// androidwx_prjt holds another JSON string with minver, maxver, url and
						// desc for this client.
						String android = dataJsonObject.getString("androidwx_prjt");

						JSONObject android_JSO = (JSONObject) new JSONTokener(android).nextValue();
						minver = android_JSO.getString("minver");
						maxver = android_JSO.getString("maxver");
						url = android_JSO.getString("url");
						android_JSO.getString("desc");

						PackageManager pm = getPackageManager();
						PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
						String versionName = pi.versionName;

						// Versions are split on dots and compared part by part; each version needs
						// at least three numeric parts, or the indexing or parseInt throws into
						// the catch.
						String[] num = versionName.split("\\.");
						String[] minvers = minver.split("\\.");
						String[] maxvers = maxver.split("\\.");

						// Compares the installed version with maxver by major, then minor, then
						// patch. Example: installed 1.2.3 against maxver 1.3.0 has equal majors
						// and different minors, and 2 is not above 3, so boollogin becomes true
						// with the update prompt. Installed 1.4.0 against the same maxver gives
						// false. An exact match leaves boollogin unchanged.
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
								} else {
									if (Integer.parseInt(num[1]) > Integer
											.parseInt(maxvers[1])) {
										boollogin = false;
									} else {
										tishi = "发现新最新版本，请更新！";
										boollogin = true;
									}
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
						// When an update is due, a version below minver gets the stronger prompt.
						// Example: installed 1.2.3 with minver 1.2.5 has equal majors and minors,
						// and 3 < 5, so the urgent text replaces the plain prompt.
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

						// date1 is now and date2 the notice expiry; a parse failure goes to the
						// catch.
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");// 设置日期格式
						Date date1 = new Date();
						Date date2 = df.parse(BroadValidTime);
						// One dialog serves both cases; the cancel button and the back key each
						// dismiss it.
						dialog = new MyDialog(LogRegActivity.this);
						dialog.setNoOnclickListener("取消",
								new MyDialog.onNoOnclickListener() {
									@Override
									public void onNoClick() {
										dialog.dismiss();
									}
								});

						// 将取消键于返回键绑定
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialogInterface,
												 int keyCode, KeyEvent event) {
								// Returning false leaves the key event to the dialog's default
								// handling after the dismiss.
								if (keyCode == KeyEvent.KEYCODE_BACK
										&& dialog.isShowing()) {
									dialog.dismiss();
								}
								return false;

							}
						});
						// An update prompt takes priority; the notice shows only when there is no
						// prompt and the notice has not expired.
						if (!tishi.equals("")) {
							dialog.setMessage(tishi);
							dialog.setYesOnclickListener("确定",
									new MyDialog.onYesOnclickListener() {
										@Override
										public void onYesClick() {
											dialog.dismiss();
											// An empty url just closes the dialog without opening
											// a page.
											if (!url.equals("")) {
												Intent intent = new Intent();
												intent.setAction(Intent.ACTION_VIEW);
												Uri content_url = Uri
														.parse(url);
												intent.setData(content_url);
												startActivity(intent);
											}
										}
									});

							dialog.show();
						} else if (date1.getTime() < date2.getTime()) {
							dialog.setMessage(Broadcast);
							dialog.setYesOnclickListener(
									"确定",
									new MyDialog.onYesOnclickListener() {

										@Override
										public void onYesClick() {
											dialog.dismiss();
										}
									});
							dialog.show();
						}
					}
				}

			} catch (Exception e) {
				Toast.makeText(LogRegActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}

		};
	};
	/**
	 * Receives SMS SDK events posted from afterEvent, with the event in arg1 and the result in
	 * arg2. Any result other than complete shows the invalid-number toast, whatever the event.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			if (result == SMSSDK.RESULT_COMPLETE) {
				if(event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){// 校验验证码
					Toast.makeText(getApplicationContext(), "验证码校验成功", Toast.LENGTH_SHORT).show();
					return;
				}else if(event==SMSSDK.EVENT_GET_VERIFICATION_CODE){//获取验证码成功
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				}else if (event ==SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES){//返回支持发送验证码的国家列表
					Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入有效号码",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/*
	 * 初始化组件
	 */
	private void init() {
		// context is used by the save calls in handler1 and by TimeCount, so init must run before
		// either of them.
		context = LogRegActivity.this;
		// Creates the IWXAPI instance used later by the login_weixin click.
		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		login = (TextView) findViewById(R.id.login_button);
		register = (TextView) findViewById(R.id.register_button);
		choose = (ImageView) findViewById(R.id.choose_line);
		choose1 = (ImageView) findViewById(R.id.choose_line1);
		viewPager = (BaseViewPager) findViewById(R.id.viewPager);// viewPager
		LayoutInflater inflater = getLayoutInflater();
		// Both form layouts are inflated without a parent; they are attached only when the pager's
		// adapter instantiates them.
		View loginView = inflater.inflate(R.layout.login, null);
		View registerView = inflater.inflate(R.layout.register, null);
		pageview = new ArrayList<View>();
		// Order matters: the login view is page 0 and the register view page 1.
		pageview.add(loginView);
		pageview.add(registerView);

		login.setOnClickListener(this);
		register.setOnClickListener(this);

		// 登录界面的组件
		name_edit = (EditText) loginView.findViewById(R.id.login_name);
		pwd_edit = (EditText) loginView.findViewById(R.id.login_password);
		login_btn = (Button) loginView.findViewById(R.id.login_buttons);
		delete = (ImageView) loginView.findViewById(R.id.login_delete);
		eye = (ImageView) loginView.findViewById(R.id.login_eye);
		wjmm = (TextView) loginView.findViewById(R.id.login_wjmm);
		weixinlogin = (ImageView) loginView.findViewById(R.id.login_weixin);

		login_btn.setOnClickListener(this);
		delete.setOnClickListener(this);
		eye.setOnClickListener(this);
		wjmm.setOnClickListener(this);
		weixinlogin.setOnClickListener(this);

		// 注册界面的组件
		reg_iphone = (EditText) registerView.findViewById(R.id.register_iPhone);
		reg_pwd1 = (EditText) registerView.findViewById(R.id.register_password1);
		reg_pwd2 = (EditText) registerView.findViewById(R.id.register_password2);
		reg_username = (EditText) registerView.findViewById(R.id.register_username);
		reg_idcard = (EditText) registerView.findViewById(R.id.register_IdCard);
		reg_code = (EditText) registerView.findViewById(R.id.register_code);
		reg_getcode = (TextView) registerView.findViewById(R.id.register_GetCode);
		reg_set = (Button) registerView.findViewById(R.id.register_set);
		reg_agree_choose = (ImageView) registerView.findViewById(R.id.register_Agree);
		Mandalat_Agree = (TextView) registerView.findViewById(R.id.MandalaUserAgreement);

		reg_getcode.setOnClickListener(this);
		reg_set.setOnClickListener(this);
		reg_agree_choose.setOnClickListener(this);
		Mandalat_Agree.setOnClickListener(this);

		// Initializes MobSDK before the SMS event handler is registered below.
		MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
		// 定义接口请求事件
		eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				// afterEvent会在子线程被调用，因此如果后续有UI相关操作，需要将数据发送到UI线程
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		SMSSDK.registerEventHandler(eh);
	}

	/*
	 * 是否有权限
	 */
	private void verifyStoragePermissions(Activity activity) {
		// Asks for both permissions when either the write or the read permission is not yet
		// granted; the answer is not awaited and onCreate continues at once.
		int permission0 = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
		int permission1 = ActivityCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
		if (permission0 != PackageManager.PERMISSION_GRANTED
				|| permission1 != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logreg);

		verifyStoragePermissions(this);

		// 将当前Activity入到堆栈里
		BaseApplication.getIns().addActivity(this);
		// init must precede setpage, which uses the viewPager, pageview and choose fields set in
		// init.
		init();
		setpage();

		// 获取公告及版本信息
		GetAppVer();
		// 百度地图
		PublicMethod.GetBaiDuMap(LogRegActivity.this);

		// 百度升级
		BDAutoUpdateSDK.uiUpdateAction(LogRegActivity.this, this);

		// 取出用户名和密码
		userdataPreferences = getSharedPreferences("userdataPreferences", MODE_PRIVATE);
		// userdataPreferences is assigned only here, after the requests above are sent; handler1's
		// login branch depends on it being set.
		String userNumber = userdataPreferences.getString("iPhone", "");
		String pwd = userdataPreferences.getString("PassWord", "");
		name_edit.setText(userNumber);
		pwd_edit.setText(pwd);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Dispatches on view id; the two title views and both form pages share this one listener,
		// set in init.
		int id = v.getId();
		if (id == R.id.login_button) {
			login.setTextColor(PublicMethod.GetColor(LogRegActivity.this, R.color.Text_Title_Color));
			register.setTextColor(PublicMethod.GetColor(LogRegActivity.this, R.color.Text_Explain_Color));
			viewPager.setCurrentItem(0);
			choose.setVisibility(View.VISIBLE);
			choose1.setVisibility(View.INVISIBLE);
		} else if (id == R.id.register_button) {
			login.setTextColor(PublicMethod.GetColor(LogRegActivity.this, R.color.Text_Explain_Color));
			register.setTextColor(PublicMethod.GetColor(LogRegActivity.this, R.color.Text_Title_Color));
			viewPager.setCurrentItem(1);
			choose.setVisibility(View.INVISIBLE);
			choose1.setVisibility(View.VISIBLE);
		} else if (id == R.id.login_buttons) {
			// Every login click masks the password again and resets the eye toggle before the
			// request.
			eye.setImageResource(R.mipmap.eyes_h);
			pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			isOpenEye = false;
			// Only the username is checked here; GetData checks the password.
			if (!name_edit.getText().toString().trim().equals("")) {
				GetData();
			} else {
				Toast.makeText(LogRegActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.login_delete) {
			name_edit.setText("");
		} else if (id == R.id.login_eye) {
			if (isOpenEye) {
				eye.setImageResource(R.mipmap.eyes_h);
				pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isOpenEye = false;
			} else {
				eye.setImageResource(R.mipmap.eyes_g);
				pwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isOpenEye = true;
			}
		} else if (id == R.id.login_wjmm) {
			Intent intent1 = new Intent(LogRegActivity.this, ForgetPwdActivity.class);
			startActivity(intent1);
		} else if (id == R.id.register_GetCode) {
			String iphone = reg_iphone.getText().toString().trim();
			// 判断手机号码是否为空
			if (!TextUtils.isEmpty(iphone)) {
				// Only the length is checked before the server phone check; Validate's stricter
				// rules apply only when the form is submitted.
				if (iphone.length() == 11) {
					PhoneDate(iphone);
				} else {
					Toast.makeText(LogRegActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LogRegActivity.this, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.register_set) {
			// Submission needs the agreement ticked and then Validate to pass; Register runs only
			// if both hold.
			if (reg_or) {
				if (Validate()) {
					Register();
				}
			} else {
				Toast.makeText(LogRegActivity.this, "请先阅读协议!", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.register_Agree) {
			if (reg_or) {
				reg_agree_choose.setImageResource(R.mipmap.login_xh);
				reg_or = false;
				// Turns the submit button's clickability on and off together with reg_or.
				reg_set.setClickable(false);
			} else {
				reg_agree_choose.setImageResource(R.mipmap.login_xl);
				reg_or = true;
				reg_set.setClickable(true);
			}
		} else if (id == R.id.MandalaUserAgreement) {
			Intent intent = new Intent(LogRegActivity.this, UserAgreementActivity.class);
			startActivity(intent);
		} else if (id == R.id.login_weixin) {
			// Without the client installed, no auth request is sent.
			if (!mWxApi.isWXAppInstalled()) {
				Toast.makeText(LogRegActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				return;
			} else {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "diandi_wx_login";
				mWxApi.sendReq(req);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PublicData.REQUEST_CODE_1 && resultCode == PublicData.RESULT_CODE_1) {
			login.setTextColor(PublicMethod.GetColor(LogRegActivity.this, R.color.Text_Title_Color));
			register.setTextColor(PublicMethod.GetColor(LogRegActivity.this, R.color.Text_Explain_Color));
			viewPager.setCurrentItem(0);
		}
	}

	/*
	 * 获取公告及版本信息
	 */
	private void GetAppVer() {
		// Notice and version request; its reply arrives with tag 10.
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/GetNotice";
		publicLinkService.tag=10;
		DaoZhenService.HeadBool=false;
		publicLinkService.LinkGetWebCenterService(LogRegActivity.this, LogRegActivity.this, LogRegActivity.this);
	}

	/*
	 * 登录验证
	 */
	private void GetData() {
		// An empty password stops here with a toast and sends no request.
		if (pwd_edit.getText().toString().equals("")) {
			Toast.makeText(LogRegActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
		}else {
			// Login parameters posted to LogOnPhone; the reply arrives through onCallBack with tag
			// 0.
			HashMap<String, String> map = new HashMap<>();
			map.put("TelePhone", name_edit.getText().toString());
			map.put("Password", pwd_edit.getText().toString());
			map.put("PhoneType", "ANDROID");
			map.put("PhoneCard", PublicData.channelId);
			map.put("ClientCode", "0");
			map.put("ClientSecret", "YOUR_CLIENT_SECRET");
			map.put("rememberme", "");
			DaoZhenService publicLinkService = new DaoZhenService();
			publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/LogOnPhone";
			publicLinkService.map=map;
			publicLinkService.tag=0;
			publicLinkService.LinkPostWebCenterService(LogRegActivity.this, LogRegActivity.this, LogRegActivity.this);
		}
	}

	/*
	 * 注册验证
	 */
	private void Register() {
		// Builds the registration form from the register page fields, with empty strings for
		// fields this screen does not collect; the reply arrives with tag 1.
		String userName="";
		String password=reg_pwd1.getText().toString();
		String eMail="";
		String mobilePhone=reg_iphone.getText().toString();
		String registerIP="";
		String realname=reg_username.getText().toString();
		String idcard=reg_idcard.getText().toString();
		String PhoneCard="";
		String PhoneType="ANDROID";
		String code=reg_code.getText().toString();
		HashMap<String, String> map=new HashMap<>();
		map.put("userName", userName);
		map.put("password", password);
		map.put("eMail", eMail);
		map.put("mobilePhone", mobilePhone);
		map.put("registerIP", registerIP);
		map.put("realname", realname);
		map.put("idcard", idcard);
		map.put("PhoneCard", PhoneCard);
		map.put("PhoneType", PhoneType);
		map.put("userName", userName);
		map.put("VerifyCode", code);
		map.put("VerifyType", "netease");
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/UserRegister";
		publicLinkService.map=map;
		publicLinkService.tag=1;
		publicLinkService.LinkPostWebCenterService(LogRegActivity.this, LogRegActivity.this, LogRegActivity.this);

	}

	/*
	 * 获取手机号是否重复
	 */
	private void PhoneDate(String iphone) {
		DaoZhenService publicLinkService = new DaoZhenService();
		// The phone number is appended to the query string; the reply arrives with tag 2 and
		// drives the code request.
		publicLinkService.methodNameString = "api/AuthApi/CheckPhone?telephone="+iphone;
		publicLinkService.tag=2;
		publicLinkService.LinkGetWebCenterService(LogRegActivity.this, LogRegActivity.this, LogRegActivity.this);
	}

	/*
	 * 获取验证码
	 */
	private void GetYZ() {
		// Called only from the tag 2 branch after the phone proves unregistered; posted with tag
		// 3.
		HashMap<String, String> map=new HashMap<>();
		map.put("telephone", reg_iphone.getText().toString());
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/RequestSmsCode";
		publicLinkService.map=map;
		publicLinkService.tag=3;
		publicLinkService.LinkPostWebCenterService(LogRegActivity.this, LogRegActivity.this, LogRegActivity.this);

	}

	/**
	 * Update-check callbacks required by UICheckUpdateCallback; neither result triggers any action
	 * here.
	 */
	@Override
	public void onCheckComplete() {
	}

	@Override
	public void onNoUpdateFound() {

	}

	/*
	 * 滑动页面
	 */
	private void setpage() {
		// Adapter over the fixed pageview list; instantiateItem adds the stored view and returns
		// it as the key, which isViewFromObject matches by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			// 获取当前窗体界面数
			public int getCount() {
				return pageview.size();
			}

			// 断是否由对象生成界面
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// 销毁一个给定容器中的位置
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageview.get(position));
			}

			// 使给定的位置新项目
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageview.get(position));
				return pageview.get(position);
			}

		};

		// With swiping off, pages change only through setCurrentItem calls.
		viewPager.setScrollable(false);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 初始化动画
		Matrix matrix = new Matrix();
		// Example on a 1080-pixel-wide screen: offset = (360 - 85) / 2 = 137, one = 137 * 2 + 40 =
		// 314, two = 628.
		bmpW = 85;
		DisplayMetrics displayMetrics = new DisplayMetrics();// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenW = displayMetrics.widthPixels;
		offset = ((screenW / 3) - bmpW) / 2;
		one = offset * 2 + 40;
		two = one * 2;
		// 画笔平移到初始位置
		matrix.postTranslate(offset, 0);
		// Only choose is shifted by offset; choose1 keeps its layout position.
		choose.setImageMatrix(matrix);

	}

	/**
	 * Only records the selected page in currIndex; the scroll callbacks do nothing.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			currIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	@Override
	protected void onResume() {
		// Reports resume and pause of this screen to the stats service alongside the lifecycle
		// calls.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	// 自定义计时器
	class TimeCount extends CountDownTimer {
		/**
		 * Counts down the resend label; the tag 2 branch sets the timings.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Allows code requests again and restores the label text and the theme color.
			time_ = true;
			reg_getcode.setText("获取验证码");
			reg_getcode.setTextColor(PublicMethod.GetColor(context, R.color.MyTheme_Color));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left; for example, 42000 ms remaining shows 42 before the resend
			// text.
			reg_getcode.setText((millisUntilFinished / 1000) + "s重新获取");
			reg_getcode.setTextColor(Color.RED);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown may still be running; cancelling it stops later ticks from touching the
		// views of a destroyed activity.
		if (timeD != null) timeD.cancel();
		// Pairs with registerEventHandler in init.
		SMSSDK.unregisterEventHandler(eh);
	}

	/*
	 * 验证
	 */
	private boolean Validate() {
		// Accepts 15 digits, 18 digits, or 17 digits followed by a digit, X or x.
		Pattern cerp = Pattern
				.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$");
		String CerNum = reg_idcard.getText().toString().trim();
		Matcher certp = cerp.matcher(CerNum);
		boolean validFormat = certp.matches();

		boolean validDate=false;
		if(validFormat){
			// 校验身份证号中的出生月份和日期
			Pattern p = Pattern.compile(CerNum.length() == 15 ? "\\d{6}(\\d{2})(\\d{2})(\\d{2}).*" : "\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
			Matcher m = p.matcher(CerNum);
			String month = "";
			String day = "";
			if (m.find()) {
				m.group(1);
				month = m.group(2);
				day = m.group(3);
				if (Integer.parseInt(month) > 12 || Integer.parseInt(day) > 31) {
					validDate=false;
				} else {
					validDate=true;
				}
			}
		}else{
			validDate=false;
		}
		
		boolean DHbool = false;
		if (!reg_iphone.getText().toString().trim().equals("")) {
			// Only the first character must be 1; the length is checked separately below.
			String Ids = reg_iphone.getText().toString().substring(0, 1);
			boolean boolstrings = Ids.equals("1");
			if (boolstrings) {
				DHbool = true;
			} else {
				DHbool = false;
			}
		} else {
			DHbool = false;
		}

		// Password must be 6 to 20 letters, digits or underscores after trimming.
		Pattern cp = Pattern
				.compile("^[a-zA-Z0-9_]{6,20}$");
		String pwd = reg_pwd1.getText().toString().trim();
		Matcher certp1 = cp.matcher(pwd);
		boolean pwd_b = certp1.matches();

		// Checks run in a fixed order and the first failure shows its toast and returns false, so
		// the user sees one message at a time.
		if (reg_iphone.getText().toString().trim().equals("")) {
			Toast.makeText(LogRegActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!DHbool) {
			Toast.makeText(LogRegActivity.this, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (reg_iphone.getText().toString().trim().length() != 11) {
			Toast.makeText(LogRegActivity.this, "手机号必须十一位", Toast.LENGTH_SHORT).show();
			return false;
		} else if (reg_pwd1.getText().toString().trim().equals("")) {
			Toast.makeText(LogRegActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!pwd_b) {
			Toast.makeText(LogRegActivity.this, "密码需要由6-20字符，数字字母和下划线组成", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!reg_pwd1.getText().toString().trim().equals(reg_pwd2.getText().toString().trim())) {
			Toast.makeText(LogRegActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			return false;
		}else if (reg_username.getText().toString().trim().equals("")) {
			Toast.makeText(LogRegActivity.this, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
			return false;
		} else if (reg_idcard.getText().toString().trim().equals("")) {
			Toast.makeText(LogRegActivity.this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!validDate) {
			Toast.makeText(LogRegActivity.this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!validFormat) {
			Toast.makeText(LogRegActivity.this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
			return false;
		} else if ((reg_idcard.getText().toString().trim().length() != 18)
				&& (reg_idcard.getText().toString().trim().length() != 15)) {
			Toast.makeText(LogRegActivity.this, "身份证号十八位或十五位", Toast.LENGTH_SHORT).show();
			return false;
		}  else if (reg_code.getText().toString().trim().equals("")) {
			Toast.makeText(LogRegActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 再按一次退出程序
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press more than 2000 ms after the last recorded one only shows a hint and records
		// the time; a second press within 2000 ms exits through BaseApplication. The event is
		// consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(LogRegActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				BaseApplication.getIns().exitApp(LogRegActivity.this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
