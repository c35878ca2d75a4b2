/*
 * Handles the first half of password recovery: the user enters a phone number, asks for a
 * verification code, then submits the number with that code. Each server call goes through a new
 * DaoZhenService carrying a numeric tag. Every reply comes back through onCallBack, which forwards
 * it to handler1, where the tag chooses the branch. A code is requested only after the phone check
 * reply reports the number as registered. A successful code check opens ReSettingActivity with the
 * phone and a RetrieveGuid, then closes this screen.
 */
package com.ralbedor.login.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;

import com.ralbedor.login.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ForgetPwdActivity extends Activity implements ServiceCallBack {
    private String TAGS = "ForgetPwdActivity";
    private ImageView back;
    private EditText iphone;
    private Button submit;
    private EditText yanzhenma;

    private TextView getcode;                //获取验证码
    private EventHandler eh;          //短信接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        // Registers with BaseApplication; the back handler and the success path both close this
        // screen through finishActivity on that same object.
        BaseApplication.getIns().addActivity(this);
        init();

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();

            }
        });


        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields must be non-blank after trimming; otherwise a toast is shown and no
                // request is made.
                if (iphone.getText().toString().trim().equals("") || yanzhenma.getText().toString().trim().equals("")) {
                    Toast.makeText(ForgetPwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit();
            }
        });


        //获取验证码
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an 11-character trimmed entry starts the phone check; 10 digits, for
                // example, gets the incomplete-number toast. The code itself is requested later,
                // from the tag 0 reply.
                if (!TextUtils.isEmpty(iphone.getText().toString().trim())) {
                    if (iphone.getText().toString().trim().length() == 11) {
                        PhoneDate();
                    } else {
                        Toast.makeText(ForgetPwdActivity.this, "请输入完整电话号码", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ForgetPwdActivity.this, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Asks the server to send an SMS code, using tag 2; handler1 has no branch for tag 2, so that
     * reply is only logged.
     */
    private void GetYZ() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("telephone", iphone.getText().toString());
        DaoZhenService ps = new DaoZhenService();
        ps.methodNameString = "MobileAPIs/api/AuthApi/RequestSmsCode";
        ps.map = map;
        ps.tag = 2;
        ps.LinkPostWebCenterService(ForgetPwdActivity.this, ForgetPwdActivity.this, ForgetPwdActivity.this);
    }


    /**
     * Posts the phone, the code and a fixed VerifyType with tag 1; the reply's RstData is expected
     * to be JSON text holding RetrieveGuid.
     */
    private void submit() {

        final String ValidMessage = yanzhenma.getText().toString();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("telephone", iphone.getText().toString());
        map.put("code", ValidMessage);
        map.put("VerifyType", "netease");
        DaoZhenService ps = new DaoZhenService();
        ps.methodNameString = "MobileAPIs/api/AuthApi/TelephoneSSL";
        ps.map = map;
        ps.tag = 1;
        ps.LinkPostWebCenterService(ForgetPwdActivity.this, ForgetPwdActivity.this, this);


    }

    private void PhoneDate() {
        DaoZhenService ps = new DaoZhenService();
        // The number goes into the query string as typed, untrimmed, even though it was validated
        // in trimmed form.
        ps.methodNameString = "api/AuthApi/CheckPhone?telephone=" + iphone.getText().toString();
        ps.tag = 0;
        ps.LinkGetWebCenterService(ForgetPwdActivity.this, ForgetPwdActivity.this, ForgetPwdActivity.this);
    }

    /**
     * Wraps the reply and tag in a Message so parsing, toasts and activity starts run on
     * handler1's thread, the main thread the activity was built on.
     */
    @Override
    public void onCallBack(String returnValue, int tag) {
        Message msg = Message.obtain();
        msg.obj = returnValue;
        msg.what = tag;
        handler1.sendMessage(msg);
    }

    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String returnValue = (String) msg.obj;
                int tag = msg.what;
                Log.i(PublicData.TAG, tag + "; " + returnValue);
                // A tag of -1 is treated as a failed request.
                if (tag == -1) {
                    Toast.makeText(ForgetPwdActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                } else {
                    /**电话校验*/
                    if (tag == 0) {
                        JSONTokener jsonTokener = new JSONTokener(returnValue);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String isOK = jsonObject.getString("isOK");
                        String ErrorMsg = jsonObject.getString("ErrorMsg");
                        String RstData = jsonObject.getString("RstData");
                        // isOK and RstData are compared as strings; an RstData of "0" leads to a
                        // code request, and any other value is treated as an unregistered number.
                        if (isOK.equals("false")) {
                            Toast.makeText(ForgetPwdActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (RstData.equals("0")) {
                            GetYZ();
                            Log.i(PublicData.TAG, iphone.getText().toString());
                        } else {
                            Toast.makeText(ForgetPwdActivity.this, "此手机号码未注册！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    /**验证码提交*/
                    if (tag == 1) {
                        JSONTokener jsonTokener = new JSONTokener(returnValue);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String isOK = jsonObject.getString("isOK");
                        String ErrorMsg = jsonObject.getString("ErrorMsg");
                        String RstData = jsonObject.getString("RstData");

                        // An isOK that is neither the string "false" nor "true" leaves the screen
                        // unchanged.
                        if (isOK.equals("false")) {
                            Toast.makeText(ForgetPwdActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        } else if (isOK.equals("true")) {
                            // RstData is itself JSON text, so it is parsed a second time to reach
                            // RetrieveGuid.
                            JSONTokener jsonTokener1 = new JSONTokener(RstData);
                            JSONObject jsonObject1 = (JSONObject) jsonTokener1.nextValue();
                            String RetrieveGuid = jsonObject1.getString("RetrieveGuid");
                            Intent intent = new Intent(ForgetPwdActivity.this, ReSettingActivity.class);
                            intent.putExtra("phone", iphone.getText().toString());
                            intent.putExtra("RetrieveGuid", RetrieveGuid);
                            startActivity(intent);
                            BaseApplication.getIns().finishActivity();
                        }

                    }

                }
            } catch (Exception e) {
                // A missing key, or a reply that is not a JSON object (making the cast fail), also
                // ends up here and is shown as a network error.
                Toast.makeText(ForgetPwdActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * Looks up views in the forgetpwd layout, so it must run after setContentView and before any
     * listener is attached.
     */
    public void init() {
        back = (ImageView) findViewById(R.id.forget_pwd_back);
        iphone = (EditText) findViewById(R.id.forget_pwd_iphone);
        submit = (Button) findViewById(R.id.forget_pwd_submit);
        yanzhenma = (EditText) findViewById(R.id.forget_pwd_yanzhengma);
        getcode = (TextView) findViewById(R.id.forget_pwd_GetCode);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
