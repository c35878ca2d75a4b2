/*
 * Loads today's schedules for one department from the hospital stored under HOSPITAL_XQ, lists
 * them, and opens RegingActivity for the tapped one. onCreate sends a LoadTodaySchedule request,
 * and the reply reaches handler1 through onCallBack. The handler parses the reply into two
 * parallel lists: paiBans by DocPaiBan.parse, and docBeans by a second pass over the same array.
 * Both lists and the shown rows share one index, so the tap handler reads both at the clicked
 * position. Before opening RegingActivity, the tap also writes the department into DocPaiBan's
 * static dept and deptcode.
 */
package com.ralbedor.hospital.Activity.GuaHao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.hospital.Activity.YuYue.DocPaiBan;
import com.ralbedor.hospital.Activity.YuYue.RegingActivity;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.DeptBean;
import com.ralbedor.view.Bean.DocBean;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.PaiBan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 当日挂号: today's schedules of the department (extra "dept"), a doctor's or the department's
 * 普通号; a tap opens the confirmation (RegingActivity) with the schedule, which carries IsToday.
 */
public class GuaHaoING extends Activity implements ServiceCallBack {
    private ImageView back;
    private TextView title, empty;
    private ListView listView;
    private DeptBean deptBean;
    private Hospital_XQ hospital_xq;
    /**
     * Refilled on each reply. Index i holds the schedule of list row i.
     */
    private ArrayList<PaiBan> paiBans = new ArrayList<PaiBan>();
    // the doctor of each schedule, null for 普通号
    private ArrayList<DocBean> docBeans = new ArrayList<DocBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guahaoing);
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.guahaoing_back);
        title = (TextView) findViewById(R.id.guahaoing_title);
        empty = (TextView) findViewById(R.id.guahaoing_null);
        listView = (ListView) findViewById(R.id.guahaoing_list);
        // The stored hospital supplies SPCode and BaseUrl for the request. The department comes
        // from the Intent and also names the title.
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        deptBean = (DeptBean) getIntent().getSerializableExtra("dept");
        title.setText(deptBean.getDEPT_NAME());

        DaoZhenService publicLinkService = new DaoZhenService();
        // Only the department code is URL-encoded. Tag 0 comes back as msg.what, and handleMessage
        // singles out only -1, as a failed call.
        publicLinkService.methodNameString = "api/BizHospNew/LoadTodaySchedule?HospCode=" + hospital_xq.getSPCode()
                + "&DeptCode=" + PublicMethod.URLEnCoder(deptBean.getDEPT_CODE());
        publicLinkService.tag = 0;
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        // No adapter is set until the reply is handled, so there are no rows to tap before both
        // lists are filled.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // RegingActivity names the department from DocPaiBan when there is no doctor.
                DocPaiBan.dept = deptBean.getDEPT_NAME();
                DocPaiBan.deptcode = deptBean.getDEPT_CODE();
                Intent intent = new Intent(GuaHaoING.this, RegingActivity.class);
                // For a 普通号 row this extra is null.
                intent.putExtra("doc", docBeans.get(position));
                intent.putExtra("paiban", paiBans.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCallBack(String returnValue, int tag) {
        // Message.obtain takes a pooled message. The reply text travels as obj and the tag as
        // what.
        Message message = Message.obtain();
        message.obj = returnValue;
        message.what = tag;
        handler1.sendMessage(message);
    }

    /**
     * Created while the activity is built, so it uses that thread's looper and handleMessage may
     * update the views.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String returnValue = (String) msg.obj;
                Log.i(PublicData.TAG, msg.what + "  " + returnValue);
                if (msg.what == -1) {
                    Toast.makeText(GuaHaoING.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
                // isOK is read as text, so only the exact string "false" stops here. Any other
                // value goes on to parse RstData.
                if (dataJsonObject.getString("isOK").equals("false")) {
                    Toast.makeText(GuaHaoING.this, dataJsonObject.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                String RstData = dataJsonObject.getString("RstData");
                // parse clears paiBans first, so a repeated reply replaces the schedules instead
                // of adding to them.
                DocPaiBan.parse(RstData, paiBans);
                docBeans.clear();
                ArrayList<String> rows = new ArrayList<String>();
                JSONArray jsonArray = new JSONArray(RstData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DocBean docBean = null;
                    // An empty DOCT_CODE marks a department 普通号 schedule and leaves docBean null.
                    // Otherwise the doctor is built from the row, with the department code and
                    // name taken from deptBean.
                    if (!jsonObject.getString("DOCT_CODE").equals("")) {
                        docBean = new DocBean();
                        docBean.setDOCT_CODE(jsonObject.getString("DOCT_CODE"));
                        docBean.setDOCT_NAME(jsonObject.getString("DOCT_NAME"));
                        docBean.setDEPT_CODE(deptBean.getDEPT_CODE());
                        docBean.setDEPT_NAME(deptBean.getDEPT_NAME());
                        docBean.setREG_LEVEL_NAME(jsonObject.getString("REG_LEVEL_NAME"));
                        docBean.setPhotoAddr(jsonObject.getString("PhotoAddr"));
                    }
                    docBeans.add(docBean);
                    // A doctor row reads as the doctor's name, two spaces, then describe's date,
                    // weekday, noon, level and price text. A 普通号 row starts with 普通号 instead.
                    rows.add((docBean == null ? "普通号" : docBean.getDOCT_NAME()) + "  " + DocPaiBan.describe(paiBans.get(i)));
                }
                listView.setAdapter(new ArrayAdapter<String>(GuaHaoING.this, android.R.layout.simple_list_item_1, rows));
                // The empty text shows only when the reply held no schedules, and is hidden again
                // by a later non-empty reply.
                empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                Toast.makeText(GuaHaoING.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
