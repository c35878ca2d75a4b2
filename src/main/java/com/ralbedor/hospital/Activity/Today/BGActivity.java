/*
 * Shows one report of today's visit. The header (name, type and time) is taken straight from the
 * HospReport passed under "bg". GetReport asks the hospital's LoadReportDetail for the body, and
 * the reply reaches handler1 through onCallBack. The handler fills the department and doctor line,
 * adds one TextView per result item to the rows layout, and sets the conclusion. The hospital's
 * code and base URL are read from the HOSPITAL_XQ object each time GetReport runs.
 */
package com.ralbedor.hospital.Activity.Today;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.HospReport;
import com.ralbedor.view.Bean.Hospital_XQ;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/** One report of today's visit (extra "bg"): its header from the list, its results from the hospital. */
public class BGActivity extends Activity implements ServiceCallBack {
    private LinearLayout rows;
    private TextView dept;
    private TextView conclusion;
    private HospReport hospReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg);
        BaseApplication.getIns().addActivity(this);
        // The header texts below and every query parameter in GetReport are read from this object.
        hospReport = (HospReport) getIntent().getSerializableExtra("bg");
        ImageView back = (ImageView) findViewById(R.id.bg_back);
        rows = (LinearLayout) findViewById(R.id.bg_rows);
        dept = (TextView) findViewById(R.id.bg_dept);
        conclusion = (TextView) findViewById(R.id.bg_conclusion);
        ((TextView) findViewById(R.id.bg_name)).setText(hospReport.getReportShowName());
        ((TextView) findViewById(R.id.bg_type)).setText(hospReport.getReportType());
        ((TextView) findViewById(R.id.bg_time)).setText(hospReport.getReportTime());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        GetReport();
    }

    /** 报告详情 */
    private void GetReport() {
        // The report is identified by its bizcode, ReportDB and four search keys, all taken from
        // hospReport. Tag 0 comes back as msg.what.
        Hospital_XQ hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/LoadReportDetail?HospCode="
                + hospital_xq.getSPCode()
                + "&bizcode=" + hospReport.getBizCode()
                + "&ReportDB=" + hospReport.getReportDB()
                + "&SearchKey1=" + hospReport.getSearchKey1()
                + "&SearchKey2=" + hospReport.getSearchKey2()
                + "&SearchKey3=" + hospReport.getSearchKey3()
                + "&SearchKey4=" + hospReport.getSearchKey4();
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
     * update the views.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String returnValue = (String) msg.obj;
            Log.i(PublicData.TAG, msg.what + "  " + returnValue);
            try {
                if (msg.what == -1) {
                    Toast.makeText(BGActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
                // isOK is compared as text, so only the exact string "false" shows ErrorMsg and
                // stops. Any other value goes on.
                if (dataJsonObject.getString("isOK").equals("false")) {
                    Toast.makeText(BGActivity.this, dataJsonObject.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // RstData arrives as a string that holds an object, so it is parsed a second time.
                // It must carry Dept, Doctor, Items and Conclusion, or the catch below takes over.
                JSONObject report = new JSONObject(dataJsonObject.getString("RstData"));
                dept.setText(report.getString("Dept") + "  " + report.getString("Doctor"));
                // The rows are cleared first, so a second reply replaces the result rows instead
                // of appending to them.
                rows.removeAllViews();
                JSONArray items = report.getJSONArray("Items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Each row is built in code, with 8 px padding above and below and the title
                    // text colour. Values N, 5, u, 1-9 and H for Name, Value, Unit, Range and Flag
                    // show as "N  5 u  (1-9) H".
                    TextView row = new TextView(BGActivity.this);
                    row.setPadding(0, 8, 0, 8);
                    row.setTextColor(PublicMethod.GetColor(BGActivity.this, R.color.Text_Title_Color));
                    row.setText(item.getString("Name") + "  " + item.getString("Value") + " "
                            + item.getString("Unit") + "  (" + item.getString("Range") + ") "
                            + item.getString("Flag"));
                    rows.addView(row);
                }
                conclusion.setText(report.getString("Conclusion"));
            } catch (Exception e) {
                Toast.makeText(BGActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
