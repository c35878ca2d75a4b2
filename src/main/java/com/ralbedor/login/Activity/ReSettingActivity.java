/*
 * Collects a new password twice and checks its format and that both entries match. It then posts
 * the phone, the RetrieveGuid and the password from its launching intent to the reset endpoint.
 * The service reply reaches onCallBack, which hands it to a Handler. The Handler shows the error
 * or finishes the screen on success.
 */
package com.ralbedor.login.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralbedor.login.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sets a new password for the phone that ForgetPwdActivity verified (extras "phone" and
 * "RetrieveGuid"), then goes back to login.
 */
public class ReSettingActivity extends Activity implements ServiceCallBack {
    /**
     * Closes this screen through BaseApplication when tapped.
     */
    private ImageView back;
    /**
     * The password field that is format-checked and sent.
     */
    private EditText pwd1;
    /**
     * The repeat entry, which is compared only against pwd1.
     */
    private EditText pwd2;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetting);
        // The activity is registered with BaseApplication, and its finishActivity is what this
        // screen later calls to close.
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.resetting_back);
        pwd1 = (EditText) findViewById(R.id.resetting_password1);
        pwd2 = (EditText) findViewById(R.id.resetting_password2);
        submit = (Button) findViewById(R.id.resetting_submit);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are removed before both the check and the send.
                String pwd = pwd1.getText().toString().trim();
                // The whole string must be 6 to 20 letters, digits or underscores: "abc12" (5
                // characters) or "ab-123" (hyphen) fail, while "abc_123" passes.
                if (!pwd.matches("^[a-zA-Z0-9_]{6,20}$")) {
                    Toast.makeText(ReSettingActivity.this, "密码需要由6-20字符，数字字母和下划线组成", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(pwd2.getText().toString().trim())) {
                    Toast.makeText(ReSettingActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Both values come from the launching intent's extras; the map holds whatever
                    // they are, null included.
                    map.put("telephone", getIntent().getStringExtra("phone"));
                    map.put("RetrieveGuid", getIntent().getStringExtra("RetrieveGuid"));
                    map.put("password", pwd);
                    DaoZhenService ps = new DaoZhenService();
                    ps.methodNameString = "MobileAPIs/api/AuthApi/ResetPassword";
                    ps.map = map;
                    // Tag 0 is echoed back in onCallBack; the handler below does not look at it
                    // except to detect -1.
                    ps.tag = 0;
                    ps.LinkPostWebCenterService(ReSettingActivity.this, ReSettingActivity.this, ReSettingActivity.this);
                }
            }
        });
    }

    @Override
    public void onCallBack(String returnValue, int tag) {
        // A Handler created without a looper binds to the thread that builds the activity. The
        // message therefore moves the reply, and its tag, to the main thread before any toast or
        // finish happens.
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
                Log.i(PublicData.TAG, msg.what + "; " + returnValue);
                // A tag of -1 is the service's failure signal; the body is not parsed in that
                // case.
                if (msg.what == -1) {
                    Toast.makeText(ReSettingActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    return;
                }
                // A reply that is not a JSON object fails the cast and ends in the catch below, as
                // does a missing isOK key.
                JSONObject jsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
                // Success requires the string "true" exactly; any other value shows the server's
                // ErrorMsg.
                if (jsonObject.getString("isOK").equals("true")) {
                    Toast.makeText(ReSettingActivity.this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                    // The screen closes only after a successful reset, with the toast telling the
                    // user to log in again.
                    BaseApplication.getIns().finishActivity();
                } else {
                    Toast.makeText(ReSettingActivity.this, jsonObject.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any parse or key error is reported with the same message as a network failure.
                Toast.makeText(ReSettingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
