/*
 * Fetches the doctors of one department from the current hospital and lists them with DocAdapter.
 * Tapping a doctor opens DocPaiBan with that DocBean under "doc". onCreate sends LoadDeptDoc for
 * the department passed under "dept". The reply reaches handler1 through onCallBack and is turned
 * into docBeans, which the adapter receives and the click handler reads by the tapped position.
 */
package com.ralbedor.hospital.Activity.YuYue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.hospital.Adapter.DocAdapter;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.DeptBean;
import com.ralbedor.view.Bean.DocBean;
import com.ralbedor.view.Bean.Hospital_XQ;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/** 科室医生: the doctors of the department (extra "dept"); a tap opens the doctor's schedule. */
public class DeptActivity extends Activity implements ServiceCallBack {
    private ImageView back;
    private TextView title, empty;
    private ListView listView;
    private Hospital_XQ hospital_xq;
    /**
     * The same list object is handed to each DocAdapter, and the click handler indexes it by row
     * position.
     */
    private ArrayList<DocBean> docBeans = new ArrayList<DocBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deptdoc);
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.deptdoc_back);
        title = (TextView) findViewById(R.id.deptdoc_title);
        empty = (TextView) findViewById(R.id.deptdoc_null);
        listView = (ListView) findViewById(R.id.deptdoc_list);
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        DeptBean deptBean = (DeptBean) getIntent().getSerializableExtra("dept");
        title.setText(deptBean.getDEPT_NAME());

        DaoZhenService publicLinkService = new DaoZhenService();
        // Only the department code is URL-encoded. Tag 0 comes back as msg.what.
        publicLinkService.methodNameString = "api/BizHospNew/LoadDeptDoc?HospCode=" + hospital_xq.getSPCode()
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
        // No adapter exists until the reply is handled, so no tap can read docBeans before it is
        // filled.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DeptActivity.this, DocPaiBan.class);
                intent.putExtra("doc", docBeans.get(position));
                startActivity(intent);
            }
        });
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
     * update the list and empty text.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String returnValue = (String) msg.obj;
                Log.i(PublicData.TAG, msg.what + "  " + returnValue);
                if (msg.what == -1) {
                    Toast.makeText(DeptActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
                // isOK is compared as text, so only the exact string "false" stops here.
                if (dataJsonObject.getString("isOK").equals("false")) {
                    Toast.makeText(DeptActivity.this, dataJsonObject.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared first so a repeated reply replaces the doctors. Each row must carry all
                // seven keys read below, or the catch shows the network toast.
                docBeans.clear();
                JSONArray jsonArray = new JSONArray(dataJsonObject.getString("RstData"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DocBean docBean = new DocBean();
                    docBean.setDOCT_CODE(jsonObject.getString("DOCT_CODE"));
                    docBean.setDOCT_NAME(jsonObject.getString("DOCT_NAME"));
                    // Unlike GuaHaoING, the department code and name are read from each doctor
                    // row, not from the DeptBean passed in.
                    docBean.setDEPT_CODE(jsonObject.getString("DEPT_CODE"));
                    docBean.setDEPT_NAME(jsonObject.getString("DEPT_NAME"));
                    docBean.setREG_LEVEL_NAME(jsonObject.getString("REG_LEVEL_NAME"));
                    docBean.setPhotoAddr(jsonObject.getString("PhotoAddr"));
                    docBean.setSPECIALITY(jsonObject.getString("SPECIALITY"));
                    docBeans.add(docBean);
                }
                // A new DocAdapter is set for each reply, built on the same docBeans list.
                listView.setAdapter(new DocAdapter(DeptActivity.this, DeptActivity.this, docBeans, hospital_xq));
                // The empty text shows only when the reply listed no doctors.
                empty.setVisibility(docBeans.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                Toast.makeText(DeptActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
