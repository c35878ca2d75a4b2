/*
 * Confirms one appointment slot. It shows the doctor, or the ordinary-number schedule, passed in
 * the Intent, loads that schedule's sub-periods and lets the user pick one. It then posts the
 * booking. LoadSubPeriod (tag 0) and Appoint (tag 1) both reply through onCallBack into handler1,
 * which parses the reply on the main thread. chooseTime is static, as are the period lists, the
 * chosen period and the label it writes, so a period can be applied by index without an instance.
 * Submitting needs a chosen period and the agreement toggle on; a successful booking returns to
 * ChooseD.
 */
package com.ralbedor.hospital.Activity.YuYue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ralbedor.hospital.Dialog.Time_Dialog;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.DocBean;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.PaiBan;
import com.ralbedor.view.Bean.RegNew;
import com.ralbedor.view.Bean.User;
import com.ralbedor.view.View.BitmapLruCache;
import com.ralbedor.view.View.CircleNetworkImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 预约确认页面
 */
public class RegingActivity extends Activity implements ServiceCallBack {

    private ImageView back, gou;
    private CircleNetworkImage img;
    private TextView docname, doczhiwei, spname, deptname, time, leixing, money,
            guize, name;
    /**
     * Static so that the static chooseTime can set its text. It shows the chosen period's name,
     * and a blank value blocks submission.
     */
    private static TextView time2;
    private RelativeLayout time1;
    private View line;
    private Button sub;

    private DocBean docBean;
    private PaiBan paiBan;
    private Hospital_XQ hospital_xq;
    private User user;
    /**
     * The period chosen in chooseTime; Appoint sends its SubPeriodID and PeriodName.
     */
    private static RegNew mregNew;
    /**
     * Sub-periods from the last tag 0 reply, in server order. An index into this list matches the
     * same index in regtime.
     */
    private static ArrayList<RegNew> regnews = new ArrayList<RegNew>();
    /**
     * The agreement state, which starts true and flips on each tap of gou.
     */
    private boolean agreed = true;
    /**
     * Period names, rebuilt from regnews each time the time row is tapped and handed to
     * Time_Dialog.
     */
    private static ArrayList<String> regtime = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reging);
        BaseApplication.getIns().addActivity(this);

        init();

        // The periods are static: an earlier page's must not be offered before this page's arrive.
        regnews.clear();
        LoadSubPeriod();

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });

        guize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegingActivity.this, RegGZ.class);
                i.putExtra("type", "1");
                startActivity(i);
            }
        });

        time1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilding here keeps regtime the same length and order as regnews, so any index
                // valid for regtime selects the matching RegNew in chooseTime. If no periods have
                // loaded yet, the list passed on is empty.
                regtime.clear();
                for (RegNew r : regnews) {
                    regtime.add(r.getPeriodName());
                }

                Time_Dialog.showSheet(RegingActivity.this, RegingActivity.this, regtime).show();
            }
        });

        gou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the checkbox image; yuyue_k goes with false and yuyue_g
                // with true.
                if (agreed) {
                    agreed = false;
                    gou.setBackgroundResource(R.mipmap.yuyue_k);
                } else {
                    agreed = true;
                    gou.setBackgroundResource(R.mipmap.yuyue_g);
                }
            }
        });

        sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In this class only chooseTime gives time2 text, and it also sets mregNew, so a
                // non-blank label means mregNew can be read below. An unticked agreement shows the
                // same prompt as a missing period.
                if (time2.getText().toString().trim().equals("") || !agreed) {
                    Toast.makeText(RegingActivity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();

                } else {
                    String HospCode = hospital_xq.getSPCode();
                    String IDCard = user.getIdcard();
                    String RName = user.getName();
                    String TelePhone = user.getIphone();
                    // Fixed values sent with every booking: RegType "0", content type "病历卡号" and
                    // an empty RegContent.
                    String RegType = "0";
                    String RegContentType = "病历卡号";
                    String RegContent = "";
                    String DeptCode = "";
                    String DeptName = "";
                    String DoctCode = "";
                    String DoctName = "";
                    // Without a doctor, the department comes from DocPaiBan's static deptcode and
                    // dept, and DoctCode and DoctName are sent as empty strings.
                    if (docBean != null) {
                        DeptCode = docBean.getDEPT_CODE();
                        DeptName = docBean.getDEPT_NAME();
                        DoctCode = docBean.getDOCT_CODE();
                        DoctName = docBean.getDOCT_NAME();
                    } else {
                        DeptCode = DocPaiBan.deptcode;
                        DeptName = DocPaiBan.dept;
                    }
                    String ScheduleID = paiBan.getScheduleID();
                    String SC_Date = paiBan.getSC_Date();
                    String SC_NoonType = paiBan.getSC_NoonType();
                    String IsToday = paiBan.getIsToday();
                    String SC_Price = paiBan.getSC_Price();
                    String SubPeriodID = mregNew.getSubPeriodID();
                    String PeriodName = mregNew.getPeriodName();

                    Appoint(HospCode, IDCard, RName, TelePhone, RegType,
                            RegContentType, RegContent, DeptCode, DeptName,
                            DoctCode, DoctName, ScheduleID, SubPeriodID, SC_Date,
                            SC_NoonType, PeriodName, SC_Price, IsToday);
                }
            }
        });

    }

    /**
     * Stores the picked period and shows its name. i must be valid in both regnews and regtime,
     * which holds while regtime was built from the current regnews.
     */
    public static void chooseTime(int i) {
        mregNew = regnews.get(i);
        time2.setText(regtime.get(i));
    }

    /**
     * 确认预约时段获取数据
     */

    private void LoadSubPeriod() {
        DaoZhenService publicLinkService = new DaoZhenService();
        // Only ScheduleID is URL-encoded; HospCode and isToday are appended as they are. Tag 0
        // routes the reply to the period parser.
        publicLinkService.methodNameString = "api/BizHospNew/LoadScheduleSubPeriod?HospCode=" + hospital_xq.getSPCode()
                + "&" + "ScheduleID=" + PublicMethod.URLEnCoder(paiBan.getScheduleID()) + "&isToday=" + paiBan.getIsToday();
        publicLinkService.tag = 0;
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);
    }

    /**
     * 提交预约
     */
    private void Appoint(String HospCode, String IDCard, String RName,
                         String TelePhone, String RegType, String RegContentType,
                         String RegContent, String DeptCode, String DeptName,
                         String DoctCode, String DoctName, String ScheduleID,
                         String SubPeriodID, String SC_Date, String SC_NoonType,
                         String PeriodName, String SC_Price, String IsToday) {
        Log.e("yuyuetijiao", "Appoint");
        // The eighteen arguments go into the POST body under keys spelled like the parameter
        // names. Tag 1 routes the reply to the booking-result branch.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("HospCode", HospCode);
        params.put("IDCard", IDCard);
        params.put("RName", RName);
        params.put("TelePhone", TelePhone);
        params.put("RegType", RegType);
        params.put("RegContentType", RegContentType);
        params.put("RegContent", RegContent);
        params.put("DeptCode", DeptCode);
        params.put("DeptName", DeptName);
        params.put("DoctCode", DoctCode);
        params.put("DoctName", DoctName);
        params.put("ScheduleID", ScheduleID);
        params.put("SubPeriodID", SubPeriodID);
        params.put("SC_Date", SC_Date);
        params.put("SC_NoonType", SC_NoonType);
        params.put("PeriodName", PeriodName);
        params.put("SC_Price", SC_Price);
        params.put("IsToday", IsToday);

        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/Appoint";
        publicLinkService.map = params;
        publicLinkService.tag = 1;
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkPostHosService(this, this, this);
    }

    private void init() {
        back = (ImageView) findViewById(R.id.reging_back);
        img = (CircleNetworkImage) findViewById(R.id.reging_img);
        docname = (TextView) findViewById(R.id.reging_docname);
        doczhiwei = (TextView) findViewById(R.id.reging_doczhiwei);
        spname = (TextView) findViewById(R.id.reging_spname);
        deptname = (TextView) findViewById(R.id.reging_deptname);
        time = (TextView) findViewById(R.id.reging_time);
        leixing = (TextView) findViewById(R.id.reging_leixing);
        money = (TextView) findViewById(R.id.reging_money);
        guize = (TextView) findViewById(R.id.reging_guize);
        name = (TextView) findViewById(R.id.reging_name);
        time1 = (RelativeLayout) findViewById(R.id.reging_time1);
        time2 = (TextView) findViewById(R.id.reging_time2);
        line = (View) findViewById(R.id.reging_line);
        sub = (Button) findViewById(R.id.reging_sub);
        gou = (ImageView) findViewById(R.id.yuyue_fuz_tf);

        // Hospital, user and hospital display name are read through PublicMethod.getObject. The
        // user is used unchecked here and on submit.
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, RegingActivity.this);
        user = (User) PublicMethod.getObject(PublicData.USER, RegingActivity.this);

        // docBean is null for an ordinary-number schedule and is checked wherever it is used.
        // paiBan is read unchecked here and in LoadSubPeriod, so the caller must supply "paiban".
        Intent intent = getIntent();
        docBean = (DocBean) intent.getSerializableExtra("doc");
        paiBan = (PaiBan) intent.getSerializableExtra("paiban");

        String spnamestr = (String) PublicMethod.getObject(PublicData.SPNAME, this);

        spname.setText(spnamestr);
        name.setText(user.getName());

        if (docBean != null)
            deptname.setText(docBean.getDEPT_NAME());
        else
            deptname.setText(DocPaiBan.dept);

        // Joins the date, the weekday that PublicMethod.WeekfromDate derives from it and the noon
        // name, with spaces between them.
        time.setText(paiBan.getSC_Date() + " "
                + PublicMethod.WeekfromDate(paiBan.getSC_Date()) + " "
                + paiBan.getSC_NoonName());
        leixing.setText(paiBan.getRegLevelName());
        money.setText(paiBan.getSC_Price());

        // With no doctor, the page shows the default picture and the label 普通号, and hides the
        // title and the divider.
        if (docBean == null) {
            img.setBackgroundResource(R.mipmap.doctor);
            docname.setText("普通号");
            doczhiwei.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            docname.setText(docBean.getDOCT_NAME());
            doczhiwei.setText(docBean.getREG_LEVEL_NAME());

            RequestQueue mRequestQueue = Volley.newRequestQueue(this);
            // 按设备可用内存的四分之一设置图片缓存大小
            ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
            // getMemoryClass gives the app's heap limit in megabytes, so the cache gets a quarter
            // of it in bytes. For a class of 64 that is 1024 * 1024 * 64 / 4 = 16777216 bytes, or
            // 16 MB.
            int cacheSize = 1024 * 1024 * am.getMemoryClass() / 4;
            ImageLoader mImageLoader = new ImageLoader(mRequestQueue,
                    new BitmapLruCache(cacheSize));

            deptname.setText(docBean.getDEPT_NAME());
            // An empty PhotoAddr keeps the default picture. Otherwise the URL-encoded path is
            // fetched from the hospital's file download endpoint, using the loader built above.
            if (docBean.getPhotoAddr().equals("")) {
                img.setBackgroundResource(R.mipmap.doctor);
            } else {
                String imgURL = hospital_xq.getBaseUrl() + "/api/File/DownloadFile?filepath=" + PublicMethod.URLEnCoder(docBean.getPhotoAddr());
                img.setImageUrl(imgURL, mImageLoader);
            }
        }
    }

    @Override
    public void onCallBack(String result, int tag) {
        // Hands the reply to handler1, which is bound to the main looper, so parsing and view
        // changes run on that thread. A tag of -1 marks a network failure.
        Message message = Message.obtain();
        message.obj = result;
        message.what = tag;
        handler1.sendMessage(message);
    }


    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                int tag = msg.what;
                String s = (String) msg.obj;
                Log.i(PublicData.TAG, tag + "  " + s);

                if (tag == -1) {
                    Toast.makeText(RegingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else {

                    JSONTokener jsonParser = new JSONTokener(s);
                    JSONObject object = (JSONObject) jsonParser.nextValue();

                    String isOK = object.getString("isOK");
                    String ErrorMsg = object.getString("ErrorMsg");
                    String RstData = object.getString("RstData");

                    // Only isOK is checked before parsing. If RstData is not the expected array or
                    // object, parsing throws and ends in the catch.
                    if (isOK.equals("false")) {
                        Toast.makeText(RegingActivity.this, ErrorMsg,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (tag == 0) {
                            // Cleared again so a repeated reply replaces the periods instead of
                            // adding to them. An already chosen mregNew stays until chooseTime
                            // runs again.
                            regnews.clear();
                            JSONArray jsonArray = new JSONArray(RstData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                RegNew regNew = new RegNew();
                                regNew.setSubPeriodID(jsonObject.getString("SubPeriodID"));
                                regNew.setScheduleID(jsonObject.getString("ScheduleID"));
                                regNew.setPeriodName(jsonObject.getString("PeriodName"));
                                regNew.setSC_Enable(jsonObject.getString("SC_Enable"));
                                regNew.setSC_StopReason(jsonObject.getString("SC_StopReason"));
                                regNew.setSC_Total(jsonObject.getString("SC_Total"));
                                regNew.setSC_Current(jsonObject.getString("SC_Current"));
                                regNew.setSC_Price(jsonObject.getString("SC_Price"));

                                regnews.add(regNew);
                            }
                        } else if (tag == 1) {
                            JSONTokener jsonParser1 = new JSONTokener(RstData);
                            JSONObject object1 = (JSONObject) jsonParser1.nextValue();

                            String IsSuccess = object1.getString("IsSuccess");
                            String message = object1.getString("message");
                            // 以下字段必须存在，缺失时按异常处理
                            object1.getString("IsNeedPay");
                            object1.getString("RegCacheID");
                            object1.getString("ordermessage");
                            // IsSuccess is compared case-insensitively, so "False" also means
                            // failure; any other value is treated as success.
                            if (IsSuccess.toLowerCase().equals("false")) {
                                Toast.makeText(RegingActivity.this, "预约失败:" + message,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegingActivity.this, "预约成功！请提前半小时取号就诊！", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(RegingActivity.this, ChooseD.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if ChooseD is already in the task,
                                // the activities above it are finished and it comes to the front.
                                // This page is then finished through BaseApplication.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                BaseApplication.getIns().finishActivity();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse or cast failure in either reply, including a missing required field,
                // shows the network-error toast.
                Toast.makeText(RegingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
