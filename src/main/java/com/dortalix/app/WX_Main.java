/*
 * Shows one of two forms for the phone number and key handed in by the starting intent: binding an
 * existing account with a password, or registering a new user with name, ID number, password and
 * an SMS code. SMSSDK callbacks are relayed through handler, so their toasts run on the thread
 * that created handler rather than on the SDK's callback thread. Register and Registers post to
 * the same bind endpoint with tag 0 and differ by BindType. The service's reply reaches
 * onCallBack, which forwards it to handler1. On a successful nested reply, handler1 stores the
 * session header and user profile, opens the main screen and finishes this activity.
 */
package com.dortalix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.daozhen.wx_pryl.R;
import com.github.mzule.activityrouter.router.Routers;
import com.ralbedor.login.Activity.UserAgreementActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.User;
import com.mob.MobSDK;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 微信登录绑定，注册页面
 */
public class WX_Main extends Activity implements View.OnClickListener,ServiceCallBack {

    /**
     * WX_0 holds the bind form and WX_1 the register form; init shows exactly one of them and sets
     * the title to match.
     */
    private TextView top;
    private LinearLayout WX_0, WX_1;
    /**
     * Key and iphone are read from the starting intent and sent unchanged in both requests; iphone
     * is also the number the SMS code is requested for.
     */
    private String Key;
    private String iphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must run after setContentView because it looks up every view in that layout.
        init();

    }

    private void init() {
        top = (TextView) findViewById(R.id.WXtop);
        WX_0 = (LinearLayout) findViewById(R.id.WX_0);
        WX_1 = (LinearLayout) findViewById(R.id.WX_1);
        Intent intent = getIntent();
        String RstData = intent.getStringExtra("RstData");
        Key = intent.getStringExtra("key");
        iphone = intent.getStringExtra("iphone");
        // The starting intent must carry a RstData extra; "0" selects binding, and any other value
        // selects registration.
        if (RstData.equals("0")) {//如果RstData=0则进行绑定操作，否则进行注册操作
            top.setText("绑定");
            WX_0.setVisibility(View.VISIBLE);
            WX_1.setVisibility(View.GONE);
        } else {
            top.setText("新用户注册");
            WX_0.setVisibility(View.GONE);
            WX_1.setVisibility(View.VISIBLE);
        }
        //如果是绑定控件的初始化操作
        bd_iphone = (TextView) findViewById(R.id.WX_BD_iphone);
        // Both forms are wired whatever the mode; the form set to GONE simply never gets clicks.
        bd_iphone.setText(iphone);
        bd_pwd = (EditText) findViewById(R.id.WX_BD_MM);
        bd_sub = (TextView) findViewById(R.id.WX_BD_SUB);
        bd_sub.setOnClickListener(this);
        //如果是注册控件的初始化操作
        reg_iphone = (TextView) findViewById(R.id.WX_register_iPhone);
        reg_iphone.setText(iphone);
        reg_pwd1 = (EditText) findViewById(R.id.WX_register_password1);
        reg_pwd2 = (EditText) findViewById(R.id.WX_register_password2);
        reg_username = (EditText) findViewById(R.id.WX_register_username);
        reg_idcard = (EditText) findViewById(R.id.WX_register_IdCard);
        reg_code = (EditText) findViewById(R.id.WX_register_code);
        reg_getcode = (TextView) findViewById(R.id.WX_register_GetCode);
        reg_set = (Button) findViewById(R.id.WX_register_set);
        reg_agree_choose = (ImageView) findViewById(R.id.WX_register_Agree);
        Mandalat_Agree = (TextView) findViewById(R.id.WX_MandalaUserAgreement);
        reg_getcode.setOnClickListener(this);
        reg_set.setOnClickListener(this);
        reg_agree_choose.setOnClickListener(this);
        Mandalat_Agree.setOnClickListener(this);
        // The SDK is initialised before the event handler is registered and before any code
        // request can be made from onClick.
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        // afterEvent packs event into arg1, result into arg2 and data into obj, so handler can
        // report them on its own thread instead of the SDK's callback thread.
        eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        //注册短信监听
        SMSSDK.registerEventHandler(eh);
    }

    private EditText reg_pwd1, reg_pwd2, reg_username, reg_idcard, reg_code;//注册 密码 确认密码 姓名 身份证号 验证码
    private TextView reg_iphone, reg_getcode, bd_iphone, bd_sub;
    private Button reg_set;
    private ImageView reg_agree_choose;
    /**
     * Starts false on every creation, so the agreement icon must be tapped before registration
     * proceeds; each tap flips the flag and swaps the icon.
     */
    private boolean reg_or = false;//注册协议选择标识
    private TextView Mandalat_Agree;//用户协议
    private EditText bd_pwd;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.WX_register_GetCode) {
            // Uses country code 86 and the number from the intent; the outcome arrives later
            // through eh and handler, not as a return value.
            SMSSDK.getVerificationCode("86", iphone);
        } else if (id == R.id.WX_register_set) {
            // Registration is sent only when the agreement is ticked and every check in Validate
            // passes; otherwise a toast explains what is wrong.
            if (reg_or) {
                if (Validate())
                    Register();
            } else {
                Toast.makeText(this, "请先阅读协议!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.WX_register_Agree) {
            if (reg_or) {
                reg_agree_choose.setImageResource(R.mipmap.login_xh);
                reg_or = false;
            } else {
                reg_agree_choose.setImageResource(R.mipmap.login_xl);
                reg_or = true;
            }
        } else if (id == R.id.WX_MandalaUserAgreement) {
            Intent intent = new Intent(this, UserAgreementActivity.class);
            startActivity(intent);
        } else if (id == R.id.WX_BD_SUB) {
            // A password made only of spaces counts as empty, but Registers sends the untrimmed
            // text.
            if (!bd_pwd.getText().toString().trim().equals("")) {
                Registers();
            } else {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Works out the ID and phone results first, then walks a chain of checks and shows a toast
     * only for the first one that fails. It returns true only when all checks pass. The ID number
     * must be 15 digits, 18 digits, or 17 digits followed by a digit or X/x.
     */
    private boolean Validate() {

        //身份证校验
        String regex = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
        Pattern pattern = Pattern.compile(regex);
        String id = reg_idcard.getText().toString().trim();
        Matcher m = pattern.matcher(id);
        boolean validFormat = m.matches();
        boolean validDate = false;
        // validDate can only become true when the pattern matched, so a malformed number fails at
        // the first check below.
        if (validFormat) {
            // 日期校验
            Pattern datepattern = Pattern.compile(id.length() == 15 ? "\\d{6}(\\d{2})(\\d{2})(\\d{2}).*" : "\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
            Matcher datematcher = datepattern.matcher(id);
            if (datematcher.find()) {
                String year = datematcher.group(1);
                String month = datematcher.group(2);
                String day = datematcher.group(3);
                if (Integer.parseInt(month) <= 12 && Integer.parseInt(day) <= 31) {
                    validDate = true;
                } else {
                    validDate = false;
                }
            }
        }
        //电话校验
        boolean DHbool = false;
        // DHbool becomes true only when the shown number starts with 1. For 13800000000 it passes,
        // and the length check later also requires exactly 11 characters.
        if (!reg_iphone.getText().toString().trim().equals("")) {
            String DHtag = reg_iphone.getText().toString().substring(0, 1);
            if (DHtag.equals("1")) {//判断是否以1开头
                DHbool = true;
            } else {
                DHbool = false;
            }
        }
        // The checks stop at the first failure, so ID problems are reported before phone, password
        // and code problems, in this fixed order.
        if (!validDate) {
            Toast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
        } else if (!validFormat) {
            Toast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
        } else if (reg_iphone.getText().toString().trim().equals("")) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!DHbool) {
            Toast.makeText(this, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
        } else if (reg_iphone.getText().toString().trim().length() != 11) {
            Toast.makeText(this, "手机号必须十一位", Toast.LENGTH_SHORT).show();
        } else if (reg_idcard.getText().toString().trim().equals("")) {
            Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
        } else if (reg_idcard.getText().toString().trim().length() != 18 && reg_idcard.getText().toString().trim().length() != 15) {
            Toast.makeText(this, "身份证号十八位或十五位", Toast.LENGTH_SHORT).show();
        } else if (reg_pwd1.getText().toString().trim().equals("")) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (reg_pwd1.getText().toString().trim().length() < 6) {
            Toast.makeText(this, "密码不能小于6个字符", Toast.LENGTH_SHORT).show();
        } else if (!reg_pwd1.getText().toString().trim().equals(reg_pwd2.getText().toString().trim())) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        } else if (reg_code.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * 注册方法
     */
    private void Register() {
        // Sends a full registration with BindType 1; fields this form does not collect are sent as
        // empty strings. onClick calls this only after Validate returns true.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Key", Key);
        map.put("BindType", "1");
        map.put("userName", "");
        map.put("password", reg_pwd1.getText().toString());
        map.put("eMail", "");
        map.put("mobilePhone", iphone);
        map.put("registerIP", "");
        map.put("realname", reg_username.getText().toString());
        map.put("idcard", reg_idcard.getText().toString());
        map.put("PhoneCard", "");//订阅号
        map.put("PhoneType", "ANDROID");//设备类型
        map.put("GeologyCode", "");//地理编码
        map.put("VerifyCode", reg_code.getText().toString());
        map.put("ClientCode", "0");
        map.put("ClientSecret", "12345678");
        map.put("rememberme", "");

        // A new service object is made for each request; tag 0 is the value handler1 parses as a
        // bind reply.
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/BindWeChatAccount";
        publicLinkService.map = map;
        publicLinkService.tag = 0;
        publicLinkService.LinkPostWebCenterService(WX_Main.this, WX_Main.this, this);
    }

    /**
     * Binds the existing account for iphone with the entered password, using BindType 0 and the
     * channel id from PublicData. It shares the endpoint and tag 0 with Register, so both replies
     * go through the same handling in handler1.
     */
    private void Registers() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Key", Key);
        map.put("BindType", "0");
        map.put("mobilePhone", iphone);
        map.put("password", bd_pwd.getText().toString());
        map.put("PhoneCard", PublicData.channelId);
        map.put("ClientCode", "0");
        map.put("ClientSecret", "12345678");
        map.put("rememberme", "true");
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/BindWeChatAccount";
        publicLinkService.map = map;
        publicLinkService.tag = 0;
        publicLinkService.LinkPostWebCenterService(WX_Main.this, WX_Main.this, this);
    }

    /**
     * Handles the bind reply: tag -1 means the request timed out, and tag 0 carries a JSON string.
     * The outer object needs isOK, RstData and ErrorMsg. RstData is itself a JSON string holding
     * isOK, Info, Rst and OtherInfo, and OtherInfo is another JSON string with the user fields. A
     * missing key or a value that is not an object throws, and the catch reports it as a network
     * error.
     */
    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String returnValue = (String) msg.obj;
                Log.i(PublicData.TAG, String.valueOf(tag));
                if (tag == -1) {
                    Toast.makeText(WX_Main.this, "连接服务器超时", Toast.LENGTH_SHORT).show();
                } else {
                    // Tags other than -1 and 0 are ignored without any message.
                    if (tag == 0) {
                        JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                        JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
                        String isOK = dataJsonObject.getString("isOK");
                        String RstData = dataJsonObject.getString("RstData");
                        String ErrorMsg = dataJsonObject.getString("ErrorMsg");
                        // Both success flags are compared as the text "true". An outer failure
                        // shows ErrorMsg, and an inner failure shows Info.
                        if (isOK.equals("true")) {
                            JSONTokener WX_returnJsonTokener = new JSONTokener(RstData);
                            JSONObject WX_jsin = (JSONObject) WX_returnJsonTokener
                                    .nextValue();
                            String WX_isOK = WX_jsin.getString("isOK");
                            String WX_Info = WX_jsin.getString("Info");
                            String WX_Rst = WX_jsin.getString("Rst");
                            String WX_OtherInfo = WX_jsin.getString("OtherInfo");
                            if (WX_isOK.equals("true")) {
                                // Rst becomes the shared request header in DaoZhenService and is
                                // also persisted, before the user profile is read and saved.
                                DaoZhenService.Head = WX_Rst;
                                PublicMethod.saveObject(PublicData.HEADSTRING, WX_Rst, WX_Main.this);
                                JSONTokener userreturnJsonTokener = new JSONTokener(WX_OtherInfo);
                                JSONObject userdataJsonObject = (JSONObject) userreturnJsonTokener
                                        .nextValue();
                                User userBean = new User();
                                userBean.setName(userdataJsonObject.getString("name"));
                                userBean.setIdcard(userdataJsonObject.getString("idcard"));
                                userBean.setFace(userdataJsonObject.getString("face"));
                                userBean.setIphone(userdataJsonObject.getString("telephone"));
                                userBean.setUsercode(userdataJsonObject.getString("usercode"));
                                userBean.setStatus(userdataJsonObject.getString("status"));
                                userBean.setUguid(userdataJsonObject.getString("uguid"));
                                PublicMethod.saveObject(PublicData.USER, userBean, WX_Main.this);

                                // Navigation happens only after both saves succeed; finishing this
                                // activity means going back does not return to this form.
                                Routers.open(WX_Main.this, "mandala://MianActivity");
                                WX_Main.this.finish();
                            } else {
                                Toast.makeText(WX_Main.this, WX_Info, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(WX_Main.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(WX_Main.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCallBack(String returnValue, int tag) {
        // Forwards the reply to handler1, so the JSON handling, toasts and navigation run on
        // handler1's thread whichever thread the service calls back on.
        Message ms = Message.obtain();
        ms.obj = returnValue;
        ms.what = tag;
        handler1.sendMessage(ms);
    }

    /**
     * 短信验证部分
     */
    private EventHandler eh;
    /**
     * Reads event from arg1 and result from arg2, as packed in afterEvent. Any result other than
     * RESULT_COMPLETE shows the invalid-number message, whatever the event was.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            if (result == SMSSDK.RESULT_COMPLETE) {
                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //验证成功
                    Toast.makeText(getApplicationContext(), "验证码校验成功", Toast.LENGTH_SHORT).show();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //验证码已发送
                    Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    //返回支持的国家列表
                    Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "请输入有效号码", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler added in init so SMSSDK stops calling into this finished
        // activity.
        SMSSDK.unregisterEventHandler(eh);
    }
}
