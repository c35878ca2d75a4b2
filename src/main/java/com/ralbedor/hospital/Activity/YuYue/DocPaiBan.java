/*
 * Shows the schedule of one doctor, or of a department's 普通号 when no doctor is passed, and opens
 * RegingActivity for the tapped slot. onCreate picks the mode from the "doc" extra, fills the
 * header, records the department in the static dept and deptcode, and sends LoadSchedule. handler1
 * turns the reply into paiBans through parse and shows each entry through describe. parse and
 * describe are static and also used by GuaHaoING. The static fields are written by both screens,
 * so they hold whichever department was set last.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 排班页面: the schedule of a doctor (extra "doc") or of a department's 普通号 (extra "dept"); a tap
 * opens the booking confirmation. dept and deptcode name the department for RegingActivity when
 * there is no doctor.
 */
public class DocPaiBan extends Activity implements ServiceCallBack {
    /**
     * One value for the whole process, not one per screen. The latest onCreate here, or the latest
     * tap in GuaHaoING, decides it.
     */
    public static String dept = "";
    public static String deptcode = "";

    private ImageView back;
    private TextView title, name, level, speciality, empty;
    private ListView listView;
    private DocBean docBean;
    private Hospital_XQ hospital_xq;
    /**
     * Refilled by parse on each reply. Index i holds the schedule of list row i.
     */
    private ArrayList<PaiBan> paiBans = new ArrayList<PaiBan>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.docpaiban);
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.docpaiban_back);
        title = (TextView) findViewById(R.id.docpaiban_title);
        name = (TextView) findViewById(R.id.docpaiban_name);
        level = (TextView) findViewById(R.id.docpaiban_level);
        speciality = (TextView) findViewById(R.id.docpaiban_speciality);
        empty = (TextView) findViewById(R.id.docpaiban_null);
        listView = (ListView) findViewById(R.id.docpaiban_list);
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);

        docBean = (DocBean) getIntent().getSerializableExtra("doc");
        // Stays empty in department mode, so the request then sends an empty DoctCode.
        String doctCode = "";
        // In doctor mode the department comes from the DocBean. In department mode a "dept" extra
        // is read instead, the name line shows 普通号, and the speciality line is hidden.
        if (docBean != null) {
            dept = docBean.getDEPT_NAME();
            deptcode = docBean.getDEPT_CODE();
            doctCode = docBean.getDOCT_CODE();
            name.setText(docBean.getDOCT_NAME());
            level.setText(docBean.getREG_LEVEL_NAME() + "  " + docBean.getDEPT_NAME());
            speciality.setText(docBean.getSPECIALITY());
        } else {
            DeptBean deptBean = (DeptBean) getIntent().getSerializableExtra("dept");
            dept = deptBean.getDEPT_NAME();
            deptcode = deptBean.getDEPT_CODE();
            name.setText("普通号");
            level.setText(dept);
            speciality.setVisibility(View.GONE);
        }
        title.setText(docBean != null ? docBean.getDOCT_NAME() : dept);

        DaoZhenService publicLinkService = new DaoZhenService();
        // Both codes are URL-encoded. Tag 0 comes back as msg.what.
        publicLinkService.methodNameString = "api/BizHospNew/LoadSchedule?HospCode=" + hospital_xq.getSPCode()
                + "&DeptCode=" + PublicMethod.URLEnCoder(deptcode) + "&DoctCode=" + PublicMethod.URLEnCoder(doctCode);
        publicLinkService.tag = 0;
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DocPaiBan.this, RegingActivity.class);
                // In department mode docBean is null, so this extra is null too.
                intent.putExtra("doc", docBean);
                intent.putExtra("paiban", paiBans.get(position));
                startActivity(intent);
            }
        });
    }

    /** One schedule row: date, weekday, noon, level and price. */
    public static String describe(PaiBan p) {
        // For a date d this gives d, a space, WeekfromDate(d), a space, the noon name, two spaces,
        // the level name, two spaces, then ￥ and the price. A price of 10 ends the row with ￥10.
        return p.getSC_Date() + " " + PublicMethod.WeekfromDate(p.getSC_Date()) + " " + p.getSC_NoonName()
                + "  " + p.getRegLevelName() + "  ￥" + p.getSC_Price();
    }

    /** Reads a schedule reply's rows into list. */
    public static void parse(String rstData, ArrayList<PaiBan> list) throws Exception {
        // The list is cleared first, so it ends up holding only this reply's rows. A row missing
        // any of the seven keys throws JSONException out of the loop; the rows before it stay
        // added.
        list.clear();
        JSONArray jsonArray = new JSONArray(rstData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            PaiBan paiBan = new PaiBan();
            paiBan.setScheduleID(jsonObject.getString("ScheduleID"));
            paiBan.setSC_Date(jsonObject.getString("SC_Date"));
            paiBan.setSC_NoonType(jsonObject.getString("SC_NoonType"));
            paiBan.setSC_NoonName(jsonObject.getString("SC_NoonName"));
            paiBan.setIsToday(jsonObject.getString("IsToday"));
            paiBan.setSC_Price(jsonObject.getString("SC_Price"));
            paiBan.setRegLevelName(jsonObject.getString("RegLevelName"));
            list.add(paiBan);
        }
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
            try {
                String returnValue = (String) msg.obj;
                Log.i(PublicData.TAG, msg.what + "  " + returnValue);
                if (msg.what == -1) {
                    Toast.makeText(DocPaiBan.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
                // isOK is compared as text, so only the exact string "false" shows ErrorMsg and
                // stops.
                if (dataJsonObject.getString("isOK").equals("false")) {
                    Toast.makeText(DocPaiBan.this, dataJsonObject.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rows are built from paiBans in order, so row i and paiBans.get(i) always match
                // for the tap handler.
                parse(dataJsonObject.getString("RstData"), paiBans);
                ArrayList<String> rows = new ArrayList<String>();
                for (PaiBan p : paiBans) {
                    rows.add(describe(p));
                }
                listView.setAdapter(new ArrayAdapter<String>(DocPaiBan.this, android.R.layout.simple_list_item_1, rows));
                // The empty text shows only when the reply held no schedules.
                empty.setVisibility(paiBans.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                // Any JSON error, including one thrown inside parse, ends here with the network
                // toast.
                Toast.makeText(DocPaiBan.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
