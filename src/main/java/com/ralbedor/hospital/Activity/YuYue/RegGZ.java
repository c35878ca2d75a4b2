/*
 * Fetches one hospital rules text from the server and shows it. onCreate reads the Hospital_XQ
 * stored under PublicData.HOSPITAL_XQ and builds a GetRegRule request from its SPCode and the
 * "type" extra. It then starts the request with this activity as its callback. onCallBack hands
 * the reply to handler1, which shows either a toast or the RstData text in content.
 */
package com.ralbedor.hospital.Activity.YuYue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.Hospital_XQ;

import org.json.JSONObject;
import org.json.JSONTokener;

/** 预约规则: the current hospital's rules of the kind in extra "type" ("1": booking). */
public class RegGZ extends Activity implements ServiceCallBack {
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reggz);
        BaseApplication.getIns().addActivity(this);
        ImageView back = (ImageView) findViewById(R.id.reggz_back);
        content = (TextView) findViewById(R.id.reggz_content);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        // The SPCode goes into the query string and the BaseUrl becomes the service url, so both
        // come from the same stored hospital record.
        Hospital_XQ hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/GetRegRule?HospCode=" + hospital_xq.getSPCode()
                + "&type=" + getIntent().getStringExtra("type");
        // The tag comes back as msg.what in handler1. There, -1 is the only value treated apart; 0
        // and any other value go on to parsing.
        publicLinkService.tag = 0;
        publicLinkService.url = hospital_xq.getBaseUrl();
        // This activity is passed three times: once as the context and once as the ServiceCallBack
        // whose onCallBack receives the reply.
        publicLinkService.LinkGetHosService(this, this, this);
    }

    @Override
    public void onCallBack(String returnValue, int tag) {
        // The reply is posted to handler1, created with the activity, so content is updated from
        // handleMessage on that handler's thread rather than inside the service callback.
        Message message = Message.obtain();
        message.obj = returnValue;
        message.what = tag;
        handler1.sendMessage(message);
    }

    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String returnValue = (String) msg.obj;
                Log.i(PublicData.TAG, msg.what + "  " + returnValue);
                // A tag of -1 marks a failed request, so the method returns before parsing.
                if (msg.what == -1) {
                    Toast.makeText(RegGZ.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A reply that is not a JSON object fails this cast. The failure lands in the
                // catch below as the same "网络异常" toast.
                JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
                // isOK is compared as text: only "false" shows ErrorMsg, and any other value,
                // "true" included, shows RstData.
                if (dataJsonObject.getString("isOK").equals("false")) {
                    Toast.makeText(RegGZ.this, dataJsonObject.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
                } else {
                    content.setText(dataJsonObject.getString("RstData"));
                }
            } catch (Exception e) {
                Toast.makeText(RegGZ.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
