/*
 * Hospital home screen that reads the stored user, hospital and hospital detail, then requests the
 * feature menu, hospital info and department locations from the server. Each DaoZhenService
 * request gets this activity as its ServiceCallBack and a numeric tag. Results come back through
 * onCallBack, which hands them to handler1, and handler1 branches on the tag to parse the JSON and
 * update views. Loading the menu (tag 0) in turn starts the registration lookup (tag 2). The
 * selected registration lives in the static make_oppointment, which the buttons check before
 * opening DaoZhenActivity, TodayBL or JFActivity. The static getdata(boolean, Make_Oppointment)
 * can also set it.
 */
package com.ralbedor.hospital.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.ralbedor.hospital.Activity.DaoZhen.DaoZhenActivity;
import com.ralbedor.hospital.Activity.DaoZhen.JFActivity;
import com.ralbedor.hospital.Activity.GuaHao.HuaHaoActivity;
import com.ralbedor.hospital.Activity.Map.MyMap;
import com.ralbedor.hospital.Activity.Today.TodayBL;
import com.ralbedor.hospital.Activity.YuYue.ChooseD;
import com.ralbedor.hospital.Activity.ZhuYuan.InHosp;
import com.ralbedor.hospital.Adapter.HospFunAdapter;
import com.ralbedor.hospital.Dialog.Dialog_no_list;
import com.ralbedor.hospital.Dialog.Hosp_Content_Dialog;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Money.ReChargeActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.service.WebActivity.WebActivity;
import com.ralbedor.view.Bean.Hospital;
import com.ralbedor.view.Bean.Hospital_GN;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.IsReg;
import com.ralbedor.view.Bean.Make_Oppointment;
import com.ralbedor.view.Bean.Map.Location_Dept;
import com.ralbedor.view.Bean.User;
import com.ralbedor.view.View.MyDialog;
import com.ralbedor.view.View.MyGridView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

//医院页面
@Router("HospitalActivity")
public class HospitalActivity extends Activity implements ServiceCallBack {

    /**
     * Static so the static getdata(boolean, Make_Oppointment) can write the department name; it
     * points at the view found by the most recent init().
     */
    private static TextView spdept;
    private TextView spname, spcontent;
    private LinearLayout daozhen, daohang, todaynews, hosp_maoshu, daomap;
    private RelativeLayout hosp_img, yuyue;
    private ImageView back, chongzhi;
    private Button getspcode, getspcodes;
    private MyGridView gridView;
    private Hospital hosp;
    /**
     * Department locations, refilled by the tag 5 response and also saved under
     * PublicData.LOCATIONDEPT; public and static, so any class can read the last loaded list.
     */
    public static ArrayList<Location_Dept> location_Depts = new ArrayList<>();
    private static Context context;
    private User user;
    private Hospital_XQ hosp_xq;
    private ArrayList<Hospital_GN> gridList = new ArrayList<>();
    private ArrayList<Hospital_GN> menuList = new ArrayList<>();
    private ArrayList<Make_Oppointment> Make_allList = new ArrayList<>();
    /**
     * The registration chosen for this visit; null means none. It gates the arrival, today's
     * record and outpatient payment actions and sets the MUB flag before recharge.
     */
    private static Make_Oppointment make_oppointment;
    /**
     * TodaySpname is the hospital name from the tag 1 response, passed on to TodayBL; igImg is the
     * server image path, needed again when the tag 3 download finishes.
     */
    private String TodaySpname, igImg;

    /**
     * This reloads the stored user when the screen comes back. If the patient name has changed,
     * the previous patient's registration is unselected and the list is fetched again for the new
     * patient.
     */
    @Override
    protected void onRestart() {
        // Runs when the activity returns from the stopped state, for example after the patient is
        // switched through the k_switch grid entry.
        super.onRestart();
        User savedUser = (User) PublicMethod.getObject(PublicData.USER, HospitalActivity.this);
        if (!user.getName().equals(savedUser.getName())) {
            user = savedUser;
            getspcode.setText(savedUser.getName() + "，请获取就诊号");
            PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT, new Make_Oppointment(), HospitalActivity.this);
            make_oppointment = null;
            GetHosInfoS();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init() must load hosp and hosp_xq before GNBiao, GetHosData and
        // GetLoadLocation build their request URLs from them. GetHosInfoS is not called here
        // because the tag 0 handler calls it once the menu has arrived.
        super.onCreate(savedInstanceState);
        BaseApplication.getIns().addActivity(this);
        setContentView(R.layout.hospital);
        context = this;
        init();
        GNBiao();
        GetHosData();
        GetLoadLocation();

        //返回键
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getIns().finishActivity();
            }
        });
        //手动获取就诊信息
        getspcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetHosInfoS();
            }
        });
        //手动获取就诊信息1
        getspcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetHosInfoS();
            }
        });
        //到达，显示地图
        daomap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HospitalActivity.this, BaiDuMap.class);
                startActivity(intent);
            }
        });
        //医院描述
        hosp_maoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Hosp_Content_Dialog.showSheet(context, HospitalActivity.this, hosp).show();
            }
        });
        //充值
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores "1" when a registration is selected and "0" otherwise, under
                // PublicData.MUB, before ReChargeActivity starts.
                if (make_oppointment != null) {
                    PublicMethod.saveObject(PublicData.MUB, "1", context);
                } else {
                    PublicMethod.saveObject(PublicData.MUB, "0", context);
                }
                Intent intent = new Intent(HospitalActivity.this, ReChargeActivity.class);
                startActivity(intent);
            }
        });
        //预约挂号
        yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean byuyue = false;
                // A feature is enabled only when its code appears in menuList. menuList holds every
                // menu entry, including the four codes kept out of the grid.
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).getMDCODE().equals("k_yygh"))
                        byuyue = true;
                }
                // With k_yygh in the menu this opens ChooseD directly, with the literal string
                // "spname" as the extra; otherwise the "not yet open" dialog is shown.
                if (byuyue) {
                    Intent intent = new Intent(HospitalActivity.this, ChooseD.class);
                    intent.putExtra("spname", "spname");
                    startActivity(intent);
                } else {
                    DialogFY();
                }
            }
        });
        //到诊
        daozhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean bdaozhen = false;
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).getMDCODE().equals("k_yndz"))
                        bdaozhen = true;
                }
                if (bdaozhen) {
                    // Two checks must pass: k_yndz must be in the menu, and a registration must
                    // already be selected. The second one only shows a toast telling the user to
                    // fetch a visit number.
                    if (make_oppointment != null) {
                        Intent intent = new Intent(HospitalActivity.this, DaoZhenActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DialogFY();
                }
            }
        });
        //住院信息
        daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean bzhuyuan = false;
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).getMDCODE().equals("k_zyxx"))
                        bzhuyuan = true;
                }
                // Only the presence of k_zyxx is checked; no registration is needed to open
                // InHosp.
                if (bzhuyuan) {
                    Intent intent = new Intent(HospitalActivity.this, InHosp.class);
                    startActivity(intent);
                } else {
                    DialogFY();
                }
            }
        });
        //今日病历
        todaynews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean btoday = false;
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).getMDCODE().equals("k_jrjz"))
                        btoday = true;
                }
                if (btoday) {
                    // Like the arrival button, this needs both the k_jrjz code and a selected
                    // registration. It passes the hospital name from the tag 1 response, which is
                    // still null if that response has not arrived.
                    if (make_oppointment != null) {
                        Intent intent = new Intent(HospitalActivity.this, TodayBL.class);
                        intent.putExtra("spname", TodaySpname);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DialogFY();
                }
            }
        });
        //列表
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes gridList, the same list handed to HospFunAdapter in
                // getdata(). Both must stay the same list for clicks to match the tiles.
                String code = gridList.get(i).getMDCODE();
                // The fixed codes are tested first. An entry whose code matches none of them falls
                // through to its MDTYPE, and "外接" opens its URLADDRESS in WebActivity.
                if (code.equals("k_yyls")) {
                    //预约历史
                    Routers.open(context, "mandala://MyRegActivity");
                } else if (code.equals("k_sz")) {
                    //就诊设置
                    Routers.open(context, "mandala://Setting_Install");
                } else if (code.equals("k_switch")) {
                    //切换就诊人
                    Routers.open(context, "mandala://Peoples_List");
                } else if (code.equals("k_yndh")) {
                    //院内导航
                    Intent intent = new Intent(HospitalActivity.this, MyMap.class);
                    startActivity(intent);
                } else if (code.equals("k_ycz")) {
                    //充值
                    if (make_oppointment != null) {
                        PublicMethod.saveObject(PublicData.MUB, "1", context);
                    } else {
                        PublicMethod.saveObject(PublicData.MUB, "0", context);
                    }
                    Intent intent = new Intent(HospitalActivity.this, ReChargeActivity.class);
                    startActivity(intent);
                } else if (code.equals("k_mzjf")) {
                    //门诊缴费
                    if (make_oppointment != null) {
                        Intent intent = new Intent(HospitalActivity.this, JFActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮", Toast.LENGTH_SHORT).show();
                    }
                } else if (code.equals("k_history_biz")) {
                    //病例查询
                    Routers.open(context, "mandala://BingLi");
                } else if (code.equals("k_clinicreg_biz")) {//挂号
                    Intent intent = new Intent(HospitalActivity.this, HuaHaoActivity.class);
                    startActivity(intent);
                } else if (gridList.get(i).getMDTYPE().equals("外接")) {
                    Intent intent = new Intent(HospitalActivity.this, WebActivity.class);
                    intent.putExtra("url", gridList.get(i).getURLADDRESS());
                    intent.putExtra("name", "");
                    intent.putExtra("is", true);
                    startActivity(intent);
                } else if (gridList.get(i).getMDTYPE().equals("内联")) {

                }
            }
        });

    }

    /**
     * Builds a fresh HospFunAdapter over gridList each time the menu response is handled, so the
     * grid always shows the current list.
     */
    private void getdata() {
        HospFunAdapter adapter = new HospFunAdapter(this, hosp_xq, gridList);
        gridView.setAdapter(adapter);
    }

    /**
     * Static entry point that sets the selected registration and shows its department name from
     * outside an activity instance. The boolean argument is not read.
     */
    public static void getdata(boolean bool, Make_Oppointment MO) {
        spdept.setText(MO.getDEPT_NAME());
        make_oppointment = MO;
    }

    /**
     * Shown whenever a button's feature code is missing from menuList. The key listener dismisses
     * on back and returns false, so the key event is not consumed.
     */
    private void DialogFY() {
        final MyDialog dialog = new MyDialog(HospitalActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("此功能暂未开放！");
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //获取科室的地理位置及其介绍 LoadLocation
    private void GetLoadLocation() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/LoadLocation";
        publicLinkService.tag = 5;
        publicLinkService.url = hosp_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(HospitalActivity.this, this, this);
    }

    //是否可以预约
    private void IsYuYue() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/GetUserIsCanAppoint?HospCode=" + hosp_xq.getSPCode();
        publicLinkService.tag = 4;
        publicLinkService.url = hosp_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(HospitalActivity.this, this, this);
    }

    //下载图片
    private void DownLoadImgs(String path, String imgname, String igImg) {
        DaoZhenService daoZhenService = new DaoZhenService();
        daoZhenService.methodNameString = "MobileAPIs/api/ManageApi/DownloadFile?filepath="
                + PublicMethod.URLEnCoder(igImg);
        daoZhenService.tag = 3;
        daoZhenService.path = path;
        daoZhenService.imgname = imgname;
        daoZhenService.LinkGetWebCenterDownLoad(HospitalActivity.this, this, this);
    }

    //从HIS 请求挂号信息
    private void GetHosInfoS() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/LoadHisRegisterList?HospCode=" + hosp.getSPCode();
        publicLinkService.tag = 2;
        publicLinkService.url = hosp_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(HospitalActivity.this, this, this);
    }

    //数据
    private void GetHosData() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "MobileAPIs/api/SPHosp/GetSPMessageForCode?spcode=" + hosp.getSPCode();
        publicLinkService.tag = 1;
        publicLinkService.LinkGetWebCenterService(HospitalActivity.this, this, this);
    }

    //功能列表
    private void GNBiao() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "MobileAPIs/api/ManageApi/GetSPAppMenu?modelfilepath="
                + PublicMethod.URLEnCoder(hosp_xq.getDataFilePath());
        publicLinkService.tag = 0;
        publicLinkService.LinkGetWebCenterService(HospitalActivity.this, this, this);
    }

    /**
     * Binds the views and loads the stored user and hospital objects that every request builder
     * relies on, so it must run before any request is sent.
     */
    private void init() {
        back = (ImageView) findViewById(R.id.hosp_back);
        chongzhi = (ImageView) findViewById(R.id.hosp_chongzhi);
        hosp_img = (RelativeLayout) findViewById(R.id.hosp_bg);
        spname = (TextView) findViewById(R.id.hosp_name);
        spcontent = (TextView) findViewById(R.id.hosp_jianjie);
        hosp_maoshu = (LinearLayout) findViewById(R.id.hosp_maoshu);
        daomap = (LinearLayout) findViewById(R.id.hosp_wake);
        spdept = (TextView) findViewById(R.id.hosp_dept);
        getspcode = (Button) findViewById(R.id.hosp_btn);
        getspcodes = (Button) findViewById(R.id.hosp_btn1);
        gridView = (MyGridView) findViewById(R.id.hosp_grid);
        daozhen = (LinearLayout) findViewById(R.id.hosp_daozhen);
        daohang = (LinearLayout) findViewById(R.id.hosp_daohang);
        todaynews = (LinearLayout) findViewById(R.id.hosp_news);
        yuyue = (RelativeLayout) findViewById(R.id.hosp_yuyues);

        user = (User) PublicMethod.getObject(PublicData.USER, HospitalActivity.this);
        getspcode.setText(user.getName() + "，请获取就诊号");
        hosp_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, HospitalActivity.this);
        hosp = (Hospital) PublicMethod.getObject(PublicData.HOSPITAL, HospitalActivity.this);
        // Saves the hospital name under PublicData.SPNAME.
        PublicMethod.saveObject(PublicData.SPNAME, hosp.getSPName(), HospitalActivity.this);
        //关闭充值按钮
        chongzhi.setVisibility(View.GONE);

        //清空已保存的挂号信息
        Make_Oppointment make_Oppointment1 = new Make_Oppointment();
        PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT, make_Oppointment1, HospitalActivity.this);
        make_oppointment = null;

    }

    /**
     * Wraps the response and its tag in a Message and posts it to handler1, so parsing and view
     * updates run on the main thread that owns handler1.
     */
    @Override
    public void onCallBack(String returnValue, int tag) {
        Message message = Message.obtain();
        message.obj = returnValue;
        message.what = tag;
        handler1.sendMessage(message);
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so its
     * messages are handled on that thread. Each tag is checked in turn. Any parse error, such as a
     * missing key or a reply that is not JSON, ends in the catch block and shows the same "network
     * error" toast as tag -1.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String returnValue = (String) msg.obj;
                int tag = msg.what;
                Log.i(PublicData.TAG, tag + "  " + returnValue);

                if (tag == -1) {
                    Toast.makeText(HospitalActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    if (tag == 0) {
                        // Both lists are cleared before refilling, so a repeated menu response
                        // does not duplicate tiles or codes.
                        gridList.clear();
                        menuList.clear();
                        JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                        JSONObject returnJsonObject = (JSONObject) returnJsonTokener.nextValue();
                        String isOK = returnJsonObject.getString("isOK");
                        String ErrorMsg = returnJsonObject.getString("ErrorMsg");
                        // An isOK of "false" only shows ErrorMsg; parsing still goes on with
                        // RstData, and if RstData is not an array the catch block handles it.
                        if (isOK.equals("false")) {
                            Toast.makeText(HospitalActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                        //[RstData]
                        String RstData = returnJsonObject.getString("RstData");
                        JSONArray jsonArray = new JSONArray(RstData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject resultJsonObject = jsonArray.getJSONObject(i);
                            Hospital_GN HG = new Hospital_GN();
                            HG.setMDNAME(resultJsonObject.getString("MDNAME"));
                            HG.setMDIMAGE(resultJsonObject.getString("MDIMAGE"));
                            HG.setMDTYPE(resultJsonObject.getString("MDTYPE"));
                            HG.setMDCODE(resultJsonObject.getString("MDCODE"));
                            HG.setURLADDRESS(resultJsonObject.getString("URLADDRESS"));
                            menuList.add(HG);
                            // These four codes are kept only in menuList because they have their
                            // own buttons. The grid shows every other entry.
                            if (HG.getMDCODE().equals("k_yndz") || HG.getMDCODE().equals("k_jrjz") ||
                                    HG.getMDCODE().equals("k_yygh") || HG.getMDCODE().equals("k_zyxx")) {
                            } else {
                                gridList.add(HG);
                            }
                        }
                        // The registration lookup is chained here, so tag 2 follows a successfully
                        // parsed menu; a failed menu parse never reaches it.
                        getdata();
                        GetHosInfoS();

                    }
                    //信息
                    if (tag == 1) {
                        JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                        JSONObject returnJsonObject = (JSONObject) returnJsonTokener.nextValue();
                        returnJsonObject.getString("isOK");
                        returnJsonObject.getString("ErrorMsg");
                        String RstData = returnJsonObject.getString("RstData");
                        JSONObject rstdataJsonObject = (JSONObject) new JSONTokener(RstData).nextValue();
                        TodaySpname = rstdataJsonObject.getString("SPName");
                        String SPedge = rstdataJsonObject.getString("SPEDGE");
                        String neirong = rstdataJsonObject.getString("INFOURL");
                        rstdataJsonObject.getString("SPADDRESS");
                        igImg = rstdataJsonObject.getString("BIGIMAGEADDR");
                        // Takes the last segment of a backslash-separated path as the file name.
                        // For example, "up\img\a.jpg" becomes "up%5Cimg%5Ca.jpg", splits into
                        // three parts, and gives "a.jpg.dat". Forward slashes are not split.
                        String s1 = igImg.replace("\\", "%5C");
                        String imgParts[] = s1.split("%5C");
                        String imgFileName = imgParts[imgParts.length - 1] + ".dat";
                        String Path = PublicMethod.MandalaPath() + hosp.getSPCode() + "/";
                        // A cached file under MandalaPath()/SPCode/ is used directly; only a
                        // missing file triggers the tag 3 download.
                        if (!(new File(Path + imgFileName).exists())) {
                            DownLoadImgs(Path, imgFileName, igImg);
                        } else {
                            Bitmap bitmap = PublicMethod.getDiskBitmap(Path + imgFileName);
                            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                            hosp_img.setBackground(bd);
                        }
                        spname.setText(TodaySpname + " 【" + SPedge + "】");
                        spcontent.setText(neirong);
                    }
                    //挂号信息
                    if (tag == 2) {
                        JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                        JSONObject returnJsonObject = (JSONObject) returnJsonTokener.nextValue();
                        String isOK = returnJsonObject.getString("isOK");
                        returnJsonObject.getString("ErrorMsg");
                        String RstData = returnJsonObject.getString("RstData");
                        // A false isOK or an empty RstData means no registration: the user is told
                        // to fetch a number, the department shows "无", and make_oppointment keeps
                        // its current value.
                        if (isOK.equals("false") || RstData.equals("") || RstData == null) {
                            Toast.makeText(HospitalActivity.this, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮", Toast.LENGTH_SHORT).show();
                            spdept.setText("无");
                            return;
                        }
                        JSONArray jsonArray = new JSONArray(RstData);
                        if (jsonArray.length() == 0) {
                            Toast.makeText(HospitalActivity.this, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮", Toast.LENGTH_SHORT).show();
                            spdept.setText("无");
                            return;
                        }
                        // The previous result list is cleared so only the latest response is
                        // offered for selection.
                        Make_allList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject RstDataJsonObject = jsonArray.getJSONObject(i);
                            Make_Oppointment tempBean = new Make_Oppointment();
                            tempBean.setCLINIC_CODE(RstDataJsonObject.getString("CLINIC_CODE"));//    病历号
                            tempBean.setCARDNO(RstDataJsonObject.getString("CARDNO"));//        卡号
                            tempBean.setDEPT_CODE(RstDataJsonObject.getString("DEPT_CODE"));//      挂号执行科室代码
                            tempBean.setDEPT_NAME(RstDataJsonObject.getString("DEPT_NAME"));//科室名称
                            tempBean.setFeeRemark(RstDataJsonObject.getString("FeeRemark"));//  费用备注
                            tempBean.setIDENNO(RstDataJsonObject.getString("IDENNO"));//     身份证号
                            tempBean.setNAME(RstDataJsonObject.getString("NAME"));//    姓名
                            tempBean.setNOON_CODE(RstDataJsonObject.getString("NOON_CODE"));//   午别
                            tempBean.setOWN_COST(RstDataJsonObject.getString("OWN_COST"));//     自费金额
                            tempBean.setPAY_COST(RstDataJsonObject.getString("PAY_COST"));//     自付金额
                            tempBean.setPUB_COST(RstDataJsonObject.getString("PUB_COST"));//   公费金额
                            tempBean.setREGLEVL_NAME(RstDataJsonObject.getString("REGLEVL_NAME"));// 挂号等级名称
                            tempBean.setYNREGCHRG(RstDataJsonObject.getString("YNREGCHRG"));//     是否挂号收费
                            tempBean.setREG_DATE(RstDataJsonObject.getString("REG_DATE"));//    挂号日期
                            tempBean.setDOCT_CODE(RstDataJsonObject.getString("DOCT_CODE"));//      挂号科室医生代码
                            tempBean.setDOCT_NAME(RstDataJsonObject.getString("DOCT_NAME"));//  医生名称
                            tempBean.setREGLEVL_CODE(RstDataJsonObject.getString("REGLEVL_CODE"));//挂号等级代码
                            tempBean.setIsneedpre(RstDataJsonObject.getString("isneedpre"));// 是否接入预付费
                            Make_allList.add(tempBean);
                        }
                        // Exactly one registration is selected and saved at once. Several open
                        // Dialog_no_list with the current selection, and make_oppointment is not
                        // changed here in that case.
                        if (Make_allList.size() == 1) {
                            PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT, Make_allList.get(0), HospitalActivity.this);
                            spdept.setText(Make_allList.get(0).getDEPT_NAME());
                            make_oppointment = Make_allList.get(0);
                        } else if (Make_allList.size() > 1) {
                            Dialog_no_list.showSheet(context, HospitalActivity.this, Make_allList, make_oppointment).show();
                        }

                    }
                    //显示下载好的图片
                    if (tag == 3) {
                        // Recomputes the file name from igImg, set by the tag 1 branch before it
                        // started the download, so the name matches the file DownLoadImgs was told
                        // to write.
                        String s1 = igImg.replace("\\", "%5C");
                        String imgParts[] = s1.split("%5C");
                        String imgFileName = imgParts[imgParts.length - 1] + ".dat";
                        String Path = PublicMethod.MandalaPath() + hosp.getSPCode() + "/";
                        Bitmap bitmap = PublicMethod.getDiskBitmap(Path + imgFileName);
                        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                        hosp_img.setBackground(bd);
                    }
                    //是否可以进入预约挂号
                    if (tag == 4) {
                        JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                        JSONObject returnJsonObject = (JSONObject) returnJsonTokener.nextValue();
                        String RstData = returnJsonObject.getString("RstData");
                        JSONObject rstdataJsonObject = (JSONObject) new JSONTokener(RstData).nextValue();
                        IsReg isReg = new IsReg();
                        isReg.setIs(rstdataJsonObject.getString("IsCanAppoint"));
                        isReg.setMessage(rstdataJsonObject.getString("Message"));
                        PublicMethod.saveObject(PublicData.IS_REG, isReg, HospitalActivity.this);
                        // An IsCanAppoint of "0" blocks booking and shows the server message; any
                        // other value opens ChooseD. Either way the result is saved under
                        // PublicData.IS_REG.
                        if (isReg.getIs().equals("0")) {
                            Toast.makeText(HospitalActivity.this, isReg.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(HospitalActivity.this, ChooseD.class);
                            intent.putExtra("spname", "spname");
                            startActivity(intent);
                        }
                    }
                    //LoadLocation
                    if (tag == 5) {
                        JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                        JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
                        String RstData = dataJsonObject.getString("RstData");
                        JSONArray jsonArray = new JSONArray(RstData);
                        // Clearing first keeps the static list equal to the latest response,
                        // because other screens read it directly.
                        location_Depts.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Location_Dept location_Dept = new Location_Dept();
                            // "Loaction" is the server's key as sent. The floor is the text before
                            // the first underscore: "3_A12" gives floor "3", and a value with no
                            // underscore is used whole.
                            String locationParts[] = jsonObject.getString("Loaction").split("_");
                            String floor = locationParts[0];
                            location_Dept.setDeptCode(jsonObject.getString("DeptCode"));
                            location_Dept.setDeptName(jsonObject.getString("DeptName"));
                            location_Dept.setLoaction(jsonObject.getString("Loaction"));
                            location_Dept.setSrcBuilding(jsonObject.getString("SrcBuilding"));
                            location_Dept.setDesc(jsonObject.getString("Desc"));
                            location_Dept.setFloor(floor);
                            location_Depts.add(location_Dept);
                        }

                        PublicMethod.saveObject(PublicData.LOCATIONDEPT, location_Depts, HospitalActivity.this);

                    }

                }
            } catch (Exception e) {
                Toast.makeText(HospitalActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onResume() {
        // Paired with StatService.onPause so Baidu Mobile Stats records how long this page is
        // shown.
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

}
