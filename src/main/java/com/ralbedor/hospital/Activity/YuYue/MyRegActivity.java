/*
 * Lists the appointments returned for the hospital stored under HOSPITAL_XQ, as two-line text
 * rows. @Router registers the screen under the route name MyRegActivity with the activityrouter
 * library, so it can be opened by route as well as by Intent. onCreate requests LoadMyAppoint, or
 * leaves at once if no hospital is stored. The reply reaches handler1 through onCallBack and is
 * formatted row by row. The rows are display text only, and no tap is handled.
 */
package com.ralbedor.hospital.Activity.YuYue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mzule.activityrouter.annotation.Router;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.Hospital_XQ;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/** 我的预约: the signed-in user's bookings at the current hospital (HOSPITAL_XQ). */
@Router("MyRegActivity")
public class MyRegActivity extends Activity implements ServiceCallBack {
    private ListView listView;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myreg);
        BaseApplication.getIns().addActivity(this);
        ImageView back = (ImageView) findViewById(R.id.myreg_back);
        listView = (ListView) findViewById(R.id.myreg_list);
        empty = (TextView) findViewById(R.id.myreg_null);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        Hospital_XQ hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        // Without a stored hospital there is no SPCode or base URL, so a toast is shown and
        // onCreate returns before building any request.
        if (hospital_xq == null) {
            Toast.makeText(this, "请先选择医院", Toast.LENGTH_SHORT).show();
            BaseApplication.getIns().finishActivity();
            return;
        }
        DaoZhenService publicLinkService = new DaoZhenService();
        // Only the hospital code is sent. Tag 0 comes back as msg.what.
        publicLinkService.methodNameString = "api/BizHospNew/LoadMyAppoint?HospCode=" + hospital_xq.getSPCode();
        publicLinkService.tag = 0;
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);
    }

    @Override
    public void onCallBack(String returnValue, int tag) {
        Message message = Message.obtain();
        message.obj = returnValue;
        message.what = tag;
        handler1.sendMessage(message);
    }

    /**
     * Created while the activity is built, so handleMessage runs on that thread's looper and may
     * update the list.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String returnValue = (String) msg.obj;
                Log.i(PublicData.TAG, msg.what + "  " + returnValue);
                if (msg.what == -1) {
                    Toast.makeText(MyRegActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
                // isOK is compared as text, so only the exact string "false" shows ErrorMsg and
                // stops.
                if (dataJsonObject.getString("isOK").equals("false")) {
                    Toast.makeText(MyRegActivity.this, dataJsonObject.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> rows = new ArrayList<String>();
                JSONArray jsonArray = new JSONArray(dataJsonObject.getString("RstData"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject r = jsonArray.getJSONObject(i);
                    // An empty DoctName is shown as 普通号.
                    String doct = r.getString("DoctName").equals("") ? "普通号" : r.getString("DoctName");
                    // The first line holds date, weekday, noon and period. The second holds
                    // department, doctor and ￥price, and ends in 当日挂号 when IsToday is "1" or 预约
                    // for any other value.
                    rows.add(r.getString("SC_Date") + " " + PublicMethod.WeekfromDate(r.getString("SC_Date")) + " "
                            + r.getString("SC_NoonName") + " " + r.getString("PeriodName") + "\n"
                            + r.getString("DeptName") + "  " + doct + "  ￥" + r.getString("SC_Price")
                            + (r.getString("IsToday").equals("1") ? "  当日挂号" : "  预约"));
                }
                listView.setAdapter(new ArrayAdapter<String>(MyRegActivity.this, android.R.layout.simple_list_item_1, rows));
                // The empty text shows only when the reply held no appointments.
                empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                // Any JSON error, such as a missing key in one row, drops the whole reply and
                // shows the network toast.
                Toast.makeText(MyRegActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
