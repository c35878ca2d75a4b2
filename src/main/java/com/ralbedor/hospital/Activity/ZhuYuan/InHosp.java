/*
 * Looks up the patient's inpatient record at the hospital stored under PublicData.HOSPITAL_XQ.
 * onCreate binds the views and loads that record into hosp_xq, then calls GetInHosp. GetInHosp
 * sends a GetInHospInfo request with tag 0. onCallBack posts the reply to handler. For tag 0 the
 * handler either fills the detail views from RstData and reveals info, or shows ErrorMsg and
 * reveals empty.
 */
package com.ralbedor.hospital.Activity.ZhuYuan;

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
import com.ralbedor.view.Bean.Hospital_XQ;

import org.json.JSONObject;
import org.json.JSONTokener;

//住院信息：当前就诊人在本院的住院情况
public class InHosp extends Activity implements ServiceCallBack {
    private ImageView back;
    private LinearLayout info;
    /**
     * empty is the panel for the no-record case. The rest each show one RstData field inside info.
     */
    private TextView empty, name, no, dept, bed, date, doct, prepay, cost, balance;
    /**
     * This is set in onCreate before GetInHosp runs, because the request is built from it.
     */
    private Hospital_XQ hosp_xq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getIns().addActivity(this);
        setContentView(R.layout.inhosp);
        back = (ImageView) findViewById(R.id.inhosp_back);
        info = (LinearLayout) findViewById(R.id.inhosp_info);
        empty = (TextView) findViewById(R.id.inhosp_empty);
        name = (TextView) findViewById(R.id.inhosp_name);
        no = (TextView) findViewById(R.id.inhosp_no);
        dept = (TextView) findViewById(R.id.inhosp_dept);
        bed = (TextView) findViewById(R.id.inhosp_bed);
        date = (TextView) findViewById(R.id.inhosp_date);
        doct = (TextView) findViewById(R.id.inhosp_doct);
        prepay = (TextView) findViewById(R.id.inhosp_prepay);
        cost = (TextView) findViewById(R.id.inhosp_cost);
        balance = (TextView) findViewById(R.id.inhosp_balance);
        //返回键
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getIns().finishActivity();
            }
        });
        // This must come before GetInHosp, which reads hosp_xq's SPCode and BaseUrl.
        hosp_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        GetInHosp();
    }

    //住院信息
    private void GetInHosp() {
        // Tag 0 is the only tag the handler parses, so it must stay in step with the check there.
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/GetInHospInfo?HospCode=" + hosp_xq.getSPCode();
        publicLinkService.tag = 0;
        publicLinkService.url = hosp_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);
    }

    @Override
    public void onCallBack(String GetString, int tag) {
        // The reply is moved onto handler, which was created with the activity, so all view
        // changes happen in handleMessage.
        Message message = Message.obtain();
        message.obj = GetString;
        message.what = tag;
        handler.sendMessage(message);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String returnValue = (String) msg.obj;
                int tag = msg.what;
                Log.i(PublicData.TAG, tag + "  " + returnValue);
                // On failure only a toast appears, and neither info nor empty is made visible
                // here.
                if (tag == -1) {
                    Toast.makeText(InHosp.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (tag == 0) {
                    JSONObject returnJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
                    String isOK = returnJsonObject.getString("isOK");
                    // Only this branch reveals empty: the server answered but reported no usable
                    // record.
                    if (isOK.equals("false")) {
                        Toast.makeText(InHosp.this, returnJsonObject.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
                        empty.setVisibility(View.VISIBLE);
                        return;
                    }
                    // RstData must be a JSON object. A string or a missing key throws into the
                    // catch, and info stays hidden.
                    JSONObject rst = returnJsonObject.getJSONObject("RstData");
                    name.setText(rst.getString("NAME"));
                    no.setText(rst.getString("INPATIENT_NO"));
                    dept.setText(rst.getString("DEPT_NAME"));
                    bed.setText(rst.getString("BED_NO"));
                    date.setText(rst.getString("IN_DATE"));
                    doct.setText(rst.getString("DOCT_NAME"));
                    // Amounts are shown as the server sends them, with 元 appended and no rounding:
                    // "1200.5" becomes "1200.5元".
                    prepay.setText(rst.getString("PREPAY_COST") + "元");
                    cost.setText(rst.getString("TOT_COST") + "元");
                    balance.setText(rst.getString("BALANCE") + "元");
                    // info is revealed only after every field is set. A missing key part way
                    // through leaves the panel hidden even though some views were already filled.
                    info.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Parse errors and missing fields end here, with the same message as a network
                // failure.
                Toast.makeText(InHosp.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
