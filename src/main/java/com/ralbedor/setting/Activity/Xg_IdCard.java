package com.ralbedor.setting.Activity;

import android.annotation.SuppressLint;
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

import com.github.mzule.activityrouter.router.Routers;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.setting.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Xg_IdCard extends Activity  implements ServiceCallBack {

    private ImageView back;
    private EditText code,name;
    private Button but;

    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                int tag = msg.what;
                String returnValue = (String) msg.obj;
                Log.i(PublicData.TAG, tag + " " + returnValue);

                JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
                String isOK = dataJsonObject.getString("isOK");
                String Info = dataJsonObject.getString("Info");


                // Tags other than -1 and 0 are parsed and logged but produce no visible result.
                if (tag == -1) {
                    Toast.makeText(Xg_IdCard.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (tag == 0) {
                    if (isOK.equals("true")) {

                        // The route is opened before finishActivity is called, so the next screen
                        // is requested while this one is still registered.
                        Routers.open(Xg_IdCard.this,"mandala://LogRegActivity");
                        BaseApplication.getIns().finishActivity();
                    }else {
                        Toast.makeText(Xg_IdCard.this,Info,Toast.LENGTH_SHORT).show();
                    }
                }
            }  catch (Exception e) {
                Toast.makeText(Xg_IdCard.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xg_idcard);
        // Pairs with the BaseApplication.getIns().finishActivity() calls in the back and success
        // paths.
        BaseApplication.getIns().addActivity(this);

        // init() must run before the listeners are attached, because back and but stay null until
        // findViewById assigns them.
        init();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });


        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(check()){
                    submit();
                }
            }
        });
    }


    @Override
    public void onCallBack(String returnValue, int tag) {
        // Message.obtain takes a pooled message; the reply travels in obj and the request tag in
        // what, which handler1 reads back. Posting through the handler runs the toast and
        // navigation on the thread that created handler1, which is the main thread because field
        // initializers run when the activity is constructed.
        Message message = Message.obtain();
        message.obj = returnValue;
        message.what = tag;
        handler1.sendMessage(message);
    }

    private void submit() {
        // Values are sent as typed, without the trim() that check() applies before validating
        // them.
        HashMap<String, String> map = new HashMap<>();
        map.put("UName", name.getText().toString());
        map.put("IDCard", code.getText().toString());
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/UpdateIDCard";
        publicLinkService.map = map;
        // Tag 0 is the value handler1 treats as the reply to this update; -1 is handled there as
        // the network-failure case.
        publicLinkService.tag = 0;
        publicLinkService.LinkPostWebCenterService(this, this, this);
    }

    /**
     * Accepts 15 digits, 18 digits, or 17 digits ending in X or x, then requires the birth month
     * (characters 11-12, or 9-10 of 15) to be at most 12 and the day after it at most 31. For
     * example, "110101199003074512" gives month 03 and day 07. Returns false and shows a toast on
     * the first failure.
     */
    private boolean check() {

        Pattern p = Pattern.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$");
        String sfzstr = code.getText().toString().trim();
        Matcher m = p.matcher(sfzstr);
        boolean validFormat = m.matches();
        // 出生年月日判断
        boolean valDate = false;
        if (validFormat) {
            // Skips six digits, then reads a four-digit year (two of 15), a two-digit month and a
            // two-digit day. The year is captured but never checked, and a month or day of 00
            // passes.
            Pattern p2 = Pattern.compile(sfzstr.length() == 15 ? "\\d{6}(\\d{2})(\\d{2})(\\d{2}).*" : "\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
            Matcher m2 = p2.matcher(sfzstr);
            // find always succeeds once validFormat holds, since every accepted form starts with
            // at least 12 digits. For 15 digits, "110101900307451" gives year 90, month 03, day
            // 07.
            if (m2.find()) {
                String month = m2.group(2);
                String day = m2.group(3);
                // parseInt cannot throw here because both groups contain only digits.
                if (Integer.parseInt(month) <= 12 && Integer.parseInt(day) <= 31) {
                    valDate = true;
                } else {
                    valDate = false;
                }
            }
        }
        System.out.println(valDate + "  " + validFormat);
        if (!valDate) {
            Toast.makeText(Xg_IdCard.this, "请输入有效身份证号",Toast.LENGTH_SHORT).show();
        } else if (!validFormat) {// 如果验证之后发现身份证号格式不对
            Toast.makeText(Xg_IdCard.this, "请输入有效身份证号",Toast.LENGTH_SHORT).show();
        } else if (name.getText().toString().trim().equals("")) {
            Toast.makeText(Xg_IdCard.this, "姓名不能为空",Toast.LENGTH_SHORT).show();
        } else
            return true;

        return false;
    }

    private void init() {
        // All four views must exist in R.layout.xg_idcard; a missing ID leaves the field null, and
        // the listener setup in onCreate then throws.
        back = (ImageView) findViewById(R.id.xgidcard_back);
        code = (EditText) findViewById(R.id.xgidcard_idcard);
        name = (EditText) findViewById(R.id.xgidcard_name);
        but = (Button) findViewById(R.id.xgidcard_submit);
    }


}
