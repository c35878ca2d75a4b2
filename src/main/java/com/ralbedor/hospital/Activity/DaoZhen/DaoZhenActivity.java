/*
 * Drives a patient through the stages of a hospital visit on one screen by swapping one of five
 * inflated page layouts (department visit, payment, examinations, medicine pickup, end) into a
 * single container. The stage is held as a string in nob. The Next button advances it in a fixed
 * cycle, the icon and tab listeners jump to a page without changing it, and the task-flow reply
 * sets it from the server. Pages that show data start one of three GET requests through
 * DaoZhenService; replies come back through onCallBack, are posted to handler1 and are parsed
 * there by tag. init must run before any request or listener, since it loads the hospital,
 * appointment and location objects and finds every view.
 */
package com.ralbedor.hospital.Activity.DaoZhen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.hospital.Adapter.JC_Adapter;
import com.ralbedor.hospital.Adapter.JF_Adpater;
import com.ralbedor.hospital.Adapter.QY_Adapter;
import com.ralbedor.hospital.Dialog.TM_normal;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.Make_Oppointment;
import com.ralbedor.view.Bean.Map.Location_Dept;
import com.ralbedor.view.Bean.YiZhu;
import com.ralbedor.view.View.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DaoZhenActivity extends Activity implements ServiceCallBack {
    /**
     * Container that hosts the current page; pages are swapped with removeView and addView so that
     * only one should be attached at a time.
     */
    private LinearLayout linear_view;
    /**
     * Static list pairing each page view with a Chinese type label, and the switching code finds
     * pages by that label. Because it is static it outlives any one activity instance, so init
     * clears it before refilling it with the views of the new instance.
     */
    private static ArrayList<MyView> viewlist = new ArrayList<MyView>();
    /**
     * The page currently attached to linear_view. Every switch removes this view before adding the
     * next one. Skipping the removal would stack two pages, and re-adding a page that still has a
     * parent throws IllegalStateException.
     */
    private static View dangqianView = null;
    private LayoutInflater layouts = null;
    // 导航阶段
    private String nob = "-1";
    private ImageView back;
    private TextView name;
    private Button next;
    private LinearLayout saoma;
    private LinearLayout chongzhi;
    private LinearLayout daohang;
    private LinearLayout reshua;
    private LinearLayout jc;
    private LinearLayout qx;
    /**
     * qu, san and san1 form a second header tab. On the examination page qu is shown dimmed with
     * san1 marking the title. On the medicine page qu is highlighted with san marking it. Other
     * pages hide qu and san.
     */
    private TextView qu;
    private ImageView san;
    private ImageView san1;

    /**
     * Loaded from saved storage in init. hospital_xq supplies the base URL and hospital code for
     * every request. make_oppointment supplies the clinic code, department name and code, and card
     * number.
     */
    private Hospital_XQ hospital_xq;
    private Make_Oppointment make_oppointment;
    /**
     * Department locations searched by GetLocation to fill the location text on the department and
     * end pages.
     */
    private ArrayList<Location_Dept> location_Depts;

    // 布局对象
    private View zhunbei;
    private View jiancha;
    private View jiaofei;
    private View quyao;
    private View jieshu;
    /**
     * JF_listY shows items whose CHARGE_FLAG is "1" and JF_listN all other items, both filled from
     * the tag 1 reply.
     */
    private ListView JF_listY;
    private ListView JF_listN;
    private ListView JC_list;
    private ListView QY_list;
    private Button JF_btn;
    private Button END_btn;
    private TextView deptname;
    private TextView Edeptname;
    // 候诊信息
    private TextView houzhen;
    private TextView deptweizhi;
    private TextView Eweizhi;
    // 候诊人数
    private TextView peopleNo;

    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;

    /**
     * Section wrappers around the two payment lists; SetJF hides a section whose list is empty.
     */
    private LinearLayout JF_wei;
    private LinearLayout JF_yi;

    /**
     * Placeholder texts shown instead of the examination or medicine list when that list is empty.
     */
    private TextView jianchanull;
    private TextView quyaonull;
    // 集合
    private ArrayList<YiZhu> All_ArrayList = new ArrayList<YiZhu>();
    /**
     * Partitions rebuilt on every tag 1 reply. JC holds DRUG_FLAG "2" items and QY holds DRUG_FLAG
     * "1" items. JF_Y and JF_N split every item by whether CHARGE_FLAG is "1".
     */
    private ArrayList<YiZhu> JC_ArrayList = new ArrayList<YiZhu>();
    private ArrayList<YiZhu> JF_ArrayListY = new ArrayList<YiZhu>();
    private ArrayList<YiZhu> JF_ArrayListN = new ArrayList<YiZhu>();
    private ArrayList<YiZhu> QY_ArrayList = new ArrayList<YiZhu>();

    /**
     * Ten-second timers built in init; reshuaCountDown throttles the refresh button, and
     * timeCountDown tracks time and timecount in the same way.
     */
    private TimeCountDown timeCountDown;
    private TimeCountDowns reshuaCountDown;
    // 倒计时是否完成
    private boolean timecount = true;
    // 刷新
    private boolean reshuacount = true;
    /**
     * Whole seconds left on each timer, written by onTick; times feeds the refresh-throttle toast.
     */
    private int time = 0;
    private int times = 0;

    /**
     * Order matters here. init must finish before GetCurrTaskFlow, because the request reads
     * hospital_xq and make_oppointment loaded there. It must also come before the listeners below,
     * which use the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daozhen);
        // Registers this activity with the application object; the back and end-confirm handlers
        // close the screen through that object's finishActivity.
        BaseApplication.getIns().addActivity(this);
        init();

        // Asks the server which stage the visit is in. When the reply arrives, handler1's tag 0
        // branch moves to that page, so the department page attached in init is shown until then.
        GetCurrTaskFlow();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });

        // 下一步
        next.setOnClickListener(new View.OnClickListener() {
            // Advances nob one step around the cycle 5→0→1→2→3→4→5 and shows that stage's page.
            // When nob is "-1" no branch matches, and a press only resets the header.
            @Override
            public void onClick(View v) {
                // Resets all four stage icons to their _h images and the header to the
                // single-title look. The matching branch then switches one icon to its _l image
                // and, for the examination and medicine stages, shows the second tab again.
                img1.setBackgroundResource(R.mipmap.daozhen_keshi_h);
                img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_h);
                img3.setBackgroundResource(R.mipmap.daozhen_jiancha_h);
                img4.setBackgroundResource(R.mipmap.daozhen_quyao_h);

                name.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.White));
                qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.Line_Color));
                san1.setVisibility(View.VISIBLE);
                qu.setVisibility(View.INVISIBLE);
                san.setVisibility(View.INVISIBLE);
                // From the end stage the cycle wraps to the department page, filling the
                // department name and location and then requesting queue info through GetPaiNum.
                if (nob.equals("5")) {
                    nob = "0";
                    linear_view.removeView(dangqianView);
                    for (int i = 0; i < viewlist.size(); i++) {
                        String type = viewlist.get(i).typeString;
                        if (type.equals("科室")) {
                            dangqianView = viewlist.get(i).currentView;
                            break;
                        }
                    }
                    img1.setBackgroundResource(R.mipmap.daozhen_keshi_l);
                    name.setText("科室就诊");
                    deptname.setText(make_oppointment.getDEPT_NAME());
                    // An unknown department code gives "" from GetLocation, and null or the
                    // literal text "null" are handled the same way, so the location shows 暂无 in
                    // all three cases.
                    String weizhi = GetLocation(make_oppointment
                            .getDEPT_CODE());
                    if (weizhi == null || weizhi.equals("null")
                            || weizhi.equals("")) {
                        weizhi = "暂无";
                    }
                    deptweizhi.setText(weizhi);
                    Eweizhi.setText(weizhi);
                    linear_view.addView(dangqianView);

                    GetPaiNum();

                    // Each branch must return. Without it, setting nob to "0" here would let the
                    // "0" check below match in the same press and jump on to payment.
                    return;
                }

                // Department stage to payment; getData reloads the items so the payment lists
                // reflect the latest charge flags.
                if (nob.equals("0")) {
                    nob = "1";
                    linear_view.removeView(dangqianView);
                    for (int i = 0; i < viewlist.size(); i++) {
                        String type = viewlist.get(i).typeString;
                        if (type.equals("缴费")) {
                            dangqianView = viewlist.get(i).currentView;
                            break;
                        }
                    }
                    img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_l);
                    name.setText("缴费");
                    linear_view.addView(dangqianView);
                    getData();
                    return;
                }

                // Payment stage to examinations. On this page the second header tab is shown
                // dimmed and labelled 取药, and san1 marks the title as active.
                if (nob.equals("1")) {
                    nob = "2";
                    name.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                            R.color.White));
                    qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                            R.color.Line_Color));
                    san1.setVisibility(View.VISIBLE);
                    qu.setVisibility(View.VISIBLE);
                    san.setVisibility(View.INVISIBLE);
                    qu.setText("取药");
                    linear_view.removeView(dangqianView);
                    for (int i = 0; i < viewlist.size(); i++) {
                        String type = viewlist.get(i).typeString;
                        if (type.equals("检查")) {
                            dangqianView = viewlist.get(i).currentView;
                            break;
                        }
                    }
                    img3.setBackgroundResource(R.mipmap.daozhen_jiancha_l);
                    name.setText("检验检查");
                    linear_view.addView(dangqianView);
                    getData();
                    return;
                }
                // Stage 2 returns to the department page before medicine pickup, so the department
                // page appears at both stage 0 and stage 3.
                if (nob.equals("2")) {
                    nob = "3";
                    linear_view.removeView(dangqianView);
                    for (int i = 0; i < viewlist.size(); i++) {
                        String type = viewlist.get(i).typeString;
                        if (type.equals("科室")) {
                            dangqianView = viewlist.get(i).currentView;
                            break;
                        }
                    }
                    img1.setBackgroundResource(R.mipmap.daozhen_keshi_l);
                    name.setText("科室就诊");
                    deptname.setText(make_oppointment.getDEPT_NAME());
                    String weizhi = GetLocation(make_oppointment.getDEPT_CODE());
                    if (weizhi == null || weizhi.equals("null")
                            || weizhi.equals("")) {
                        weizhi = "暂无";
                    }
                    deptweizhi.setText(weizhi);
                    Eweizhi.setText(weizhi);
                    linear_view.addView(dangqianView);

                    GetPaiNum();

                    return;
                }
                // Examinations to medicine pickup; the header flips so qu is highlighted and san
                // marks it.
                if (nob.equals("3")) {
                    nob = "4";
                    name.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                            R.color.Line_Color));
                    qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                            R.color.White));
                    san1.setVisibility(View.INVISIBLE);
                    qu.setVisibility(View.VISIBLE);
                    san.setVisibility(View.VISIBLE);
                    qu.setText("取药");
                    linear_view.removeView(dangqianView);
                    for (int i = 0; i < viewlist.size(); i++) {
                        String type = viewlist.get(i).typeString;
                        if (type.equals("取药")) {
                            dangqianView = viewlist.get(i).currentView;
                            break;
                        }
                    }
                    img4.setBackgroundResource(R.mipmap.daozhen_quyao_l);
                    name.setText("检验检查");
                    linear_view.addView(dangqianView);
                    getData();
                    return;
                }

                // Medicine to end stage. The end page has its own department name and location
                // texts in the jieshu layout, separate from the department page's texts, so both
                // are filled.
                if (nob.equals("4")) {
                    nob = "5";
                    linear_view.removeView(dangqianView);
                    for (int i = 0; i < viewlist.size(); i++) {
                        String type = viewlist.get(i).typeString;
                        if (type.equals("结束")) {
                            dangqianView = viewlist.get(i).currentView;
                            break;
                        }
                    }
                    String weizhi = GetLocation(make_oppointment.getDEPT_CODE());
                    if (weizhi == null || weizhi.equals("null")
                            || weizhi.equals("")) {
                        weizhi = "暂无";
                    }
                    Eweizhi.setText(weizhi);
                    deptweizhi.setText(weizhi);
                    Edeptname.setText(make_oppointment.getDEPT_NAME());
                    linear_view.addView(dangqianView);
                    name.setText("结束就诊");
                    return;
                }

            }
        });
        // 预充值
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "1" under PublicData.MUB before opening JFActivity; the payment button on
                // the payment page does the same, so both entry points leave the same saved state.
                PublicMethod.saveObject(PublicData.MUB, "1", DaoZhenActivity.this);
                Intent intent = new Intent(DaoZhenActivity.this,
                        JFActivity.class);
                startActivity(intent);
            }
        });
        // 扫码
        saoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encodes the clinic code as a one-dimensional barcode and shows it in a sheet.
                // Any failure while encoding or showing is only printed, and the screen stays
                // unchanged.
                try {
                    Bitmap bitmap = PublicMethod.CreateOneDCode(make_oppointment
                            .getCLINIC_CODE());
                    TM_normal.showSheet(DaoZhenActivity.this, DaoZhenActivity.this,
                            bitmap).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 导航
        daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFY();
            }
        });

        // 刷新
        reshua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is limited to once per ten seconds. The flag is cleared and
                // reshuaCountDown started before the reloads, and only the timer's onFinish sets
                // the flag back.
                if (reshuacount) {
                    reshuacount = false;
                    reshuaCountDown.start();
                    // Recomputes the location from the locally saved list, then re-requests queue
                    // info and items. Their replies update views on pages that may not be
                    // attached, so the data is ready when the user switches to them.
                    String weizhi = GetLocation(make_oppointment.getDEPT_CODE());
                    if (weizhi == null || weizhi.equals("null")
                            || weizhi.equals("")) {
                        weizhi = "暂无";
                    }
                    deptweizhi.setText(weizhi);
                    Eweizhi.setText(weizhi);
                    GetPaiNum();
                    getData();
                } else {
                    // times is the whole seconds left from the last onTick, e.g. 7 when about 7.4
                    // s remain, so the toast tells how long to wait.
                    Toast.makeText(DaoZhenActivity.this, "请安心，不要急！"
                            + times + "s后点击", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 缴费跳转
        JF_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicMethod.saveObject(PublicData.MUB, "1", DaoZhenActivity.this);
                Intent intent = new Intent(DaoZhenActivity.this,
                        JFActivity.class);
                startActivity(intent);
            }
        });

        // 结束
        END_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation before leaving: Cancel only dismisses the dialog, while OK
                // dismisses it and then closes the screen through BaseApplication.
                final MyDialog dialog = new MyDialog(DaoZhenActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("是否确认结束当前导诊！");
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent event) {
                        // The back key closes the dialog, and returning false still lets the
                        // dialog's own key handling run.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
                // 取消监听
                dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        dialog.dismiss();
                    }
                });
                // 确定
                dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {

                    @Override
                    public void onYesClick() {
                        // The dialog is dismissed before finishing so that its window is closed
                        // before the activity goes away.
                        dialog.dismiss();
                        BaseApplication.getIns().finishActivity();
                    }
                });
                dialog.show();
            }
        });

        // 切至检查
        jc.setOnClickListener(new View.OnClickListener() {
            // Switches from the medicine tab to the examination tab without touching nob, so the
            // Next button still continues from the stored stage.
            @Override
            public void onClick(View v) {

                img1.setBackgroundResource(R.mipmap.daozhen_keshi_h);
                img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_h);
                img3.setBackgroundResource(R.mipmap.daozhen_jiancha_l);
                img4.setBackgroundResource(R.mipmap.daozhen_quyao_h);

                name.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this, R.color.White));
                san1.setVisibility(View.VISIBLE);
                qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.Line_Color));
                qu.setVisibility(View.VISIBLE);
                san.setVisibility(View.INVISIBLE);
                qu.setText("取药");
                // Detaches the current page before attaching the examination page; getData then
                // refreshes its list.
                linear_view.removeView(dangqianView);
                for (int i = 0; i < viewlist.size(); i++) {
                    String type = viewlist.get(i).typeString;
                    if (type.equals("检查")) {
                        dangqianView = viewlist.get(i).currentView;
                        break;
                    }
                }
                name.setText("检验检查");
                linear_view.addView(dangqianView);
                getData();
            }
        });

        // 切至取药
        qx.setOnClickListener(new View.OnClickListener() {
            // Mirror of the jc listener for the medicine tab: it highlights qu, moves the marker
            // to san and shows the medicine page, again leaving nob unchanged.
            @Override
            public void onClick(View v) {

                img1.setBackgroundResource(R.mipmap.daozhen_keshi_h);
                img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_h);
                img3.setBackgroundResource(R.mipmap.daozhen_jiancha_h);
                img4.setBackgroundResource(R.mipmap.daozhen_quyao_l);

                name.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.Line_Color));
                qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.White));
                san1.setVisibility(View.INVISIBLE);
                qu.setVisibility(View.VISIBLE);
                san.setVisibility(View.VISIBLE);
                qu.setText("取药");
                linear_view.removeView(dangqianView);
                for (int i = 0; i < viewlist.size(); i++) {
                    String type = viewlist.get(i).typeString;
                    if (type.equals("取药")) {
                        dangqianView = viewlist.get(i).currentView;
                        break;
                    }
                }
                name.setText("检验检查");
                linear_view.addView(dangqianView);
                getData();
            }
        });

        img1.setOnClickListener(new View.OnClickListener() {
            // The four stage icons jump straight to their pages. Like the tabs, they leave nob
            // alone, so a later Next press still advances from the stage set by the server or by
            // earlier presses.
            @Override
            public void onClick(View v) {
                img1.setBackgroundResource(R.mipmap.daozhen_keshi_l);
                img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_h);
                img3.setBackgroundResource(R.mipmap.daozhen_jiancha_h);
                img4.setBackgroundResource(R.mipmap.daozhen_quyao_h);

                name.setTextColor(PublicMethod
                        .GetColor(DaoZhenActivity.this, R.color.White));
                qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.Line_Color));
                san1.setVisibility(View.VISIBLE);
                qu.setVisibility(View.INVISIBLE);
                san.setVisibility(View.INVISIBLE);
                linear_view.removeView(dangqianView);
                for (int i = 0; i < viewlist.size(); i++) {
                    String type = viewlist.get(i).typeString;
                    if (type.equals("科室")) {
                        dangqianView = viewlist.get(i).currentView;
                        break;
                    }
                }
                name.setText("科室就诊");
                deptname.setText(make_oppointment.getDEPT_NAME());
                String weizhi = GetLocation(make_oppointment.getDEPT_CODE());
                if (weizhi == null || weizhi.equals("null") || weizhi.equals("")) {
                    weizhi = "暂无";
                }
                deptweizhi.setText(weizhi);
                Eweizhi.setText(weizhi);
                linear_view.addView(dangqianView);

                GetPaiNum();
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            // Payment page: qu and san are hidden because the second tab is shown only on the
            // examination and medicine pages.
            @Override
            public void onClick(View v) {
                img1.setBackgroundResource(R.mipmap.daozhen_keshi_h);
                img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_l);
                img3.setBackgroundResource(R.mipmap.daozhen_jiancha_h);
                img4.setBackgroundResource(R.mipmap.daozhen_quyao_h);
                name.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this, R.color.White));
                qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.Line_Color));
                san1.setVisibility(View.VISIBLE);
                qu.setVisibility(View.INVISIBLE);
                san.setVisibility(View.INVISIBLE);
                linear_view.removeView(dangqianView);
                for (int i = 0; i < viewlist.size(); i++) {
                    String type = viewlist.get(i).typeString;
                    if (type.equals("缴费")) {
                        dangqianView = viewlist.get(i).currentView;
                        break;
                    }
                }
                name.setText("缴费");
                linear_view.addView(dangqianView);
                getData();
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            // Same result as the jc tab, plus the examination icon highlight.
            @Override
            public void onClick(View v) {
                img1.setBackgroundResource(R.mipmap.daozhen_keshi_h);
                img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_h);
                img3.setBackgroundResource(R.mipmap.daozhen_jiancha_l);
                img4.setBackgroundResource(R.mipmap.daozhen_quyao_h);

                name.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.White));
                qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.Line_Color));
                san1.setVisibility(View.VISIBLE);
                qu.setVisibility(View.VISIBLE);
                san.setVisibility(View.INVISIBLE);
                qu.setText("取药");
                linear_view.removeView(dangqianView);
                for (int i = 0; i < viewlist.size(); i++) {
                    String type = viewlist.get(i).typeString;
                    if (type.equals("检查")) {
                        dangqianView = viewlist.get(i).currentView;
                        break;
                    }
                }
                name.setText("检验检查");
                linear_view.addView(dangqianView);
                getData();
            }
        });
        img4.setOnClickListener(new View.OnClickListener() {
            // Same result as the qx tab, plus the medicine icon highlight.
            @Override
            public void onClick(View v) {
                img1.setBackgroundResource(R.mipmap.daozhen_keshi_h);
                img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_h);
                img3.setBackgroundResource(R.mipmap.daozhen_jiancha_h);
                img4.setBackgroundResource(R.mipmap.daozhen_quyao_l);
                name.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.Line_Color));
                qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                        R.color.White));
                san1.setVisibility(View.INVISIBLE);
                qu.setVisibility(View.VISIBLE);
                san.setVisibility(View.VISIBLE);
                qu.setText("取药");
                linear_view.removeView(dangqianView);
                for (int i = 0; i < viewlist.size(); i++) {
                    String type = viewlist.get(i).typeString;
                    if (type.equals("取药")) {
                        dangqianView = viewlist.get(i).currentView;
                        break;
                    }
                }
                name.setText("检验检查");
                linear_view.addView(dangqianView);
                getData();
            }
        });
    }

    /**
     * Shows a dialog with only a confirm button, saying the navigation feature is not yet enabled;
     * the back key also dismisses it.
     */
    private void DialogFY() {
        final MyDialog dialog = new MyDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("此功能尚未开通！");
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        // 确定
        dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 生成取药列表
    private void SetQY() {
        // Binds a new adapter over QY_ArrayList on each call, so the list shows the items from the
        // latest tag 1 reply; SetJC does the same for examinations.
        QY_Adapter qy_adapter = new QY_Adapter(this, QY_ArrayList);
        QY_list.setAdapter(qy_adapter);
    }

    // 生成检查列表
    private void SetJC() {
        JC_Adapter jc_adapter = new JC_Adapter(this, JC_ArrayList);
        JC_list.setAdapter(jc_adapter);
    }

    // 生成缴费列表
    private void SetJF() {
        // Each payment ListView gets a fixed height of 40 dp per item so every row has room. For
        // example, 3 unpaid items give a 120 dp list, which Dp2Px converts to pixels. An empty
        // list hides its whole section instead.
        if (JF_ArrayListN.size() > 0) {
            LinearLayout.LayoutParams LayoutParamsN = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, PublicMethod.Dp2Px(this, 40.0F) * JF_ArrayListN.size());
            JF_listN.setLayoutParams(LayoutParamsN);
            JF_Adpater jf_adpaterN = new JF_Adpater(this, JF_ArrayListN);
            JF_listN.setAdapter(jf_adpaterN);
            JF_wei.setVisibility(View.VISIBLE);
        } else {
            JF_wei.setVisibility(View.GONE);
        }
        // Same sizing for the paid list and its JF_yi section.
        if (JF_ArrayListY.size() > 0) {
            LinearLayout.LayoutParams LayoutParamsY = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, PublicMethod.Dp2Px(this, 40.0F) * JF_ArrayListY.size());
            JF_listY.setLayoutParams(LayoutParamsY);
            JF_Adpater jf_adpaterY = new JF_Adpater(this, JF_ArrayListY);
            JF_listY.setAdapter(jf_adpaterY);
            JF_yi.setVisibility(View.VISIBLE);
        } else {
            JF_yi.setVisibility(View.GONE);
        }

    }

    // 获取科室位置
    private String GetLocation(String DeptCode) {
        // Linear search that returns the description of the first location whose code equals
        // DeptCode, or "" when none matches; callers turn "" into 暂无.
        String fanHui = "";
        for (Location_Dept location_Dept : location_Depts) {
            if (location_Dept.getDeptCode().equals(DeptCode)) {
                fanHui = location_Dept.getDesc();
                break;
            }
        }
        return fanHui;
    }

    private void GetCurrTaskFlow() {
        // Requests the visit's current task flow for the hospital code and clinic code. Tag 0
        // routes the reply to the stage-setting branch of handler1.
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/GetCurrTaskFlow?HospCode="
                + hospital_xq.getSPCode() + "&BizCode=" + make_oppointment.getCLINIC_CODE();
        publicLinkService.tag = 0;
        // All three requests use the hospital's base URL and pass this activity as the callback
        // receiver.
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);
    }

    /**
     * Requests the examination, drug and charge items for the clinic code, and tag 1 makes
     * handler1 rebuild every list. Called on each switch to payment, examination or medicine, and
     * on refresh.
     */
    private void getData() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/LoadInspectionDrugTask?HospCode="
                + hospital_xq.getSPCode() + "&ischild=false"
                + "&BizCode=" + make_oppointment.getCLINIC_CODE();
        publicLinkService.tag = 1;
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);
    }

    /**
     * Requests queue information for the clinic code and card number; tag 2 fills the waiting text
     * and the count on the department page.
     */
    private void GetPaiNum() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/LoadPatient?HospCode="
                + hospital_xq.getSPCode() + "&BizCode=" + make_oppointment.getCLINIC_CODE()
                + "&CardNo=" + make_oppointment.getCARDNO();
        publicLinkService.tag = 2;
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);
    }

    /**
     * The Handler is built with the no-argument constructor while the activity is created, so it
     * processes messages on that thread's looper. All parsing and view updates therefore happen
     * there, whatever thread onCallBack runs on. msg.what carries the request tag and msg.obj the
     * raw reply text.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int tag = msg.what;
            String returnValue = (String) msg.obj;
            Log.i(PublicData.TAG, tag + "  " + returnValue);
            JSONTokener returnJsonTokener;
            JSONObject dataJsonObject;
            try {
                // A tag of -1 is treated as a failed request: only a toast is shown and nothing is
                // parsed.
                if (tag == -1) {
                    Toast.makeText(DaoZhenActivity.this, "网络异常", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Every reply is expected to be a JSON object whose RstData field holds the
                    // payload as a string. A reply that is not an object fails the cast, and a
                    // missing field makes getString throw; both end in the catch below.
                    returnJsonTokener = new JSONTokener(returnValue);
                    dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
                    String RstData = dataJsonObject.getString("RstData");
                    //候诊流程
                    if (tag == 0) {
                        // Only the last entry of the task array decides the stage. An empty array
                        // makes getJSONObject(-1) throw, which lands in the catch and shows the
                        // network toast.
                        JSONArray jsonArray = new JSONArray(RstData);
                        JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                        String TaskType = jsonObject.getString("TaskType");
                        img1.setBackgroundResource(R.mipmap.daozhen_keshi_h);
                        img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_h);
                        img3.setBackgroundResource(R.mipmap.daozhen_jiancha_h);
                        img4.setBackgroundResource(R.mipmap.daozhen_quyao_h);

                        // If nob is already 0, 2 or 3 when a task-flow reply arrives, the payment
                        // page is shown and reloaded whatever TaskType says, and nob stays
                        // unchanged.
                        if (nob.equals("0") || nob.equals("3") || nob.equals("2")) {
                            linear_view.removeView(dangqianView);
                            for (int i = 0; i < viewlist.size(); i++) {
                                String type = viewlist.get(i).typeString;
                                if (type.equals("缴费")) {
                                    dangqianView = viewlist.get(i).currentView;
                                    break;
                                }
                            }
                            img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_l);
                            name.setText("缴费");
                            linear_view.addView(dangqianView);
                            getData();
                            return;
                        }

                        // A reply naming the stage already held in nob changes nothing beyond a
                        // toast saying the current task is unfinished.
                        if (nob.equals(TaskType)) {
                            Toast.makeText(DaoZhenActivity.this, "您当前任务未完成！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        name.setTextColor(PublicMethod
                                .GetColor(DaoZhenActivity.this, R.color.White));
                        san1.setVisibility(View.VISIBLE);
                        qu.setVisibility(View.INVISIBLE);
                        san.setVisibility(View.INVISIBLE);
                        // From here nob takes the server's stage and the matching page is shown,
                        // mirroring the Next branches; e.g. TaskType "4" sets nob to "4" and shows
                        // the medicine page. A TaskType outside "0" to "5" sets nob but leaves the
                        // current page in place.
                        nob = TaskType;

                        if (TaskType.equals("0")) {
                            linear_view.removeView(dangqianView);
                            for (int i = 0; i < viewlist.size(); i++) {
                                String type = viewlist.get(i).typeString;
                                if (type.equals("科室")) {
                                    dangqianView = viewlist.get(i).currentView;
                                    break;
                                }
                            }
                            img1.setBackgroundResource(R.mipmap.daozhen_keshi_l);
                            name.setText("科室就诊");
                            deptname.setText(make_oppointment.getDEPT_NAME());
                            String weizhi = GetLocation(make_oppointment.getDEPT_CODE());
                            if (weizhi == null || weizhi.equals("null")
                                    || weizhi.equals("")) {
                                weizhi = "暂无";
                            }
                            deptweizhi.setText(weizhi);
                            Eweizhi.setText(weizhi);
                            linear_view.addView(dangqianView);

                            GetPaiNum();
                            return;
                        } else if (TaskType.equals("1")) {
                            linear_view.removeView(dangqianView);
                            for (int i = 0; i < viewlist.size(); i++) {
                                String type = viewlist.get(i).typeString;
                                if (type.equals("缴费")) {
                                    dangqianView = viewlist.get(i).currentView;
                                    break;
                                }
                            }
                            img2.setBackgroundResource(R.mipmap.daozhen_jiaofei_l);
                            name.setText("缴费");
                            linear_view.addView(dangqianView);
                            getData();
                            return;
                        } else if (TaskType.equals("2")) {
                            name.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                                    R.color.White));
                            qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                                    R.color.Line_Color));
                            san1.setVisibility(View.VISIBLE);
                            qu.setVisibility(View.VISIBLE);
                            san.setVisibility(View.INVISIBLE);
                            qu.setText("取药");
                            linear_view.removeView(dangqianView);
                            for (int i = 0; i < viewlist.size(); i++) {
                                String type = viewlist.get(i).typeString;
                                if (type.equals("检查")) {
                                    dangqianView = viewlist.get(i).currentView;
                                    break;
                                }
                            }
                            img3.setBackgroundResource(R.mipmap.daozhen_jiancha_l);
                            name.setText("检验检查");
                            linear_view.addView(dangqianView);
                            getData();
                            return;
                        } else if (TaskType.equals("3")) {
                            linear_view.removeView(dangqianView);
                            for (int i = 0; i < viewlist.size(); i++) {
                                String type = viewlist.get(i).typeString;
                                if (type.equals("科室")) {
                                    dangqianView = viewlist.get(i).currentView;
                                    break;
                                }
                            }
                            img1.setBackgroundResource(R.mipmap.daozhen_keshi_l);
                            name.setText("科室就诊");
                            deptname.setText(make_oppointment.getDEPT_NAME());
                            String weizhi = GetLocation(make_oppointment.getDEPT_CODE());
                            if (weizhi == null || weizhi.equals("null")
                                    || weizhi.equals("")) {
                                weizhi = "暂无";
                            }
                            deptweizhi.setText(weizhi);
                            Eweizhi.setText(weizhi);
                            linear_view.addView(dangqianView);

                            GetPaiNum();
                            return;
                        } else if (TaskType.equals("4")) {
                            name.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                                    R.color.Line_Color));
                            qu.setTextColor(PublicMethod.GetColor(DaoZhenActivity.this,
                                    R.color.White));
                            san1.setVisibility(View.INVISIBLE);
                            qu.setVisibility(View.VISIBLE);
                            san.setVisibility(View.VISIBLE);
                            qu.setText("取药");
                            linear_view.removeView(dangqianView);
                            for (int i = 0; i < viewlist.size(); i++) {
                                String type = viewlist.get(i).typeString;
                                if (type.equals("取药")) {
                                    dangqianView = viewlist.get(i).currentView;
                                    break;
                                }
                            }
                            img4.setBackgroundResource(R.mipmap.daozhen_quyao_l);
                            name.setText("检验检查");
                            linear_view.addView(dangqianView);
                            getData();
                            return;
                        } else if (TaskType.equals("5")) {
                            linear_view.removeView(dangqianView);
                            for (int i = 0; i < viewlist.size(); i++) {
                                String type = viewlist.get(i).typeString;
                                if (type.equals("结束")) {
                                    dangqianView = viewlist.get(i).currentView;
                                    break;
                                }
                            }
                            String weizhi = GetLocation(make_oppointment
                                    .getDEPT_CODE());
                            if (weizhi == null || weizhi.equals("null")
                                    || weizhi.equals("")) {
                                weizhi = "暂无";
                            }
                            Eweizhi.setText(weizhi);
                            deptweizhi.setText(weizhi);
                            Edeptname.setText(make_oppointment.getDEPT_NAME());
                            linear_view.addView(dangqianView);
                            name.setText("结束就诊");
                            return;
                        }
                    }
                    //检查、取药及缴费项目
                    else if (tag == 1) {
                        // All lists are cleared before parsing, so repeated getData calls replace
                        // items instead of appending duplicates.
                        All_ArrayList.clear();
                        JC_ArrayList.clear();
                        JF_ArrayListY.clear();
                        JF_ArrayListN.clear();
                        QY_ArrayList.clear();
                        // Each array entry becomes a YiZhu. A missing key or a non-numeric cost,
                        // price, quantity or dose field throws and ends parsing in the catch.
                        JSONArray jsonArray = new JSONArray(RstData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            YiZhu yiZhu = new YiZhu();
                            yiZhu.setCLINIC_CODE(jsonObject.getString("CLINIC_CODE"));
                            yiZhu.setITEM_CODE(jsonObject.getString("ITEM_CODE"));
                            yiZhu.setITEM_NAME(jsonObject.getString("ITEM_NAME"));
                            yiZhu.setCHARGE_FLAG(jsonObject.getString("CHARGE_FLAG"));
                            yiZhu.setCHARGE_DATE(jsonObject.getString("CHARGE_DATE"));
                            yiZhu.setRECIPE_NO(jsonObject.getString("RECIPE_NO"));
                            yiZhu.setRECIPE_SEQ(jsonObject.getString("RECIPE_SEQ"));
                            yiZhu.setSORT_ID(jsonObject.getString("SORT_ID"));
                            yiZhu.setDRUG_FLAG(jsonObject.getString("DRUG_FLAG"));
                            yiZhu.setPAY_COST(jsonObject.getDouble("PAY_COST"));
                            yiZhu.setEXEC_DPCD(jsonObject.getString("EXEC_DPCD"));
                            yiZhu.setEXEC_DPNM(jsonObject.getString("EXEC_DPNM"));
                            yiZhu.setDOCT_CODE(jsonObject.getString("DOCT_CODE"));
                            yiZhu.setDOCT_NAME(jsonObject.getString("DOCT_NAME"));
                            yiZhu.setDOCT_DPCD(jsonObject.getString("DOCT_DPCD"));
                            yiZhu.setOPER_DATE(jsonObject.getString("OPER_DATE"));
                            yiZhu.setSTATUS(jsonObject.getString("STATUS"));
                            yiZhu.setNEED_CONFIRM(jsonObject.getString("NEED_CONFIRM"));
                            yiZhu.setCONFIRM_DATE(jsonObject.getString("CONFIRM_DATE"));
                            yiZhu.setCONFIRM_DEPT(jsonObject.getString("CONFIRM_DEPT"));
                            yiZhu.setUNIT_PRICE(jsonObject.getDouble("UNIT_PRICE"));
                            yiZhu.setQTY(jsonObject.getDouble("QTY"));
                            yiZhu.setONCE_DOSE(jsonObject.getDouble("ONCE_DOSE"));
                            yiZhu.setONCE_UNIT(jsonObject.getString("ONCE_UNIT"));
                            yiZhu.setFREQUENCY_NAME(jsonObject.getString("FREQUENCY_NAME"));
                            yiZhu.setUSAGE_NAME(jsonObject.getString("USAGE_NAME"));
                            All_ArrayList.add(yiZhu);

                            // DRUG_FLAG puts an item in at most one of the medicine ("1") and
                            // examination ("2") lists, and other values go to neither. Separately,
                            // CHARGE_FLAG puts every item in exactly one payment list. For
                            // example, an examination with CHARGE_FLAG "0" lands in both
                            // JC_ArrayList and JF_ArrayListN.
                            if (yiZhu.getDRUG_FLAG().equals("1")) {
                                QY_ArrayList.add(yiZhu);
                            }
                            if (yiZhu.getDRUG_FLAG().equals("2")) {
                                JC_ArrayList.add(yiZhu);
                            }
                            if (yiZhu.getCHARGE_FLAG().equals("1")) {
                                JF_ArrayListY.add(yiZhu);
                            } else {
                                JF_ArrayListN.add(yiZhu);
                            }
                        }

                        // An empty medicine or examination list swaps its ListView for the
                        // placeholder text.
                        if (QY_ArrayList.size() < 1) {
                            QY_list.setVisibility(View.GONE);
                            quyaonull.setVisibility(View.VISIBLE);
                        } else {
                            QY_list.setVisibility(View.VISIBLE);
                            quyaonull.setVisibility(View.GONE);
                        }
                        if (JC_ArrayList.size() < 1) {
                            JC_list.setVisibility(View.GONE);
                            jianchanull.setVisibility(View.VISIBLE);
                        } else {
                            JC_list.setVisibility(View.VISIBLE);
                            jianchanull.setVisibility(View.GONE);
                        }
                        // Adapters are rebuilt only after every list is filled, so each page
                        // reflects the complete reply.
                        SetJF();
                        SetJC();
                        SetQY();

                    }
                    //候诊信息
                    else if (tag == 2) {
                        JSONTokener RstDataJsonTokener;
                        JSONObject RstDataJsonObject;
                        // For tag 2, RstData is itself a JSON object holding appointinfo and
                        // SortNo.
                        RstDataJsonTokener = new JSONTokener(RstData);
                        RstDataJsonObject = (JSONObject) RstDataJsonTokener.nextValue();
                        String appointinfo = RstDataJsonObject.getString("appointinfo");
                        String SortNo = RstDataJsonObject.getString("SortNo");
                        // A null, literal "null" or empty waiting text shows 暂无.
                        if (appointinfo == null || appointinfo.equals("null")
                                || appointinfo.equals("")) {
                            houzhen.setText("暂无");
                        } else {
                            houzhen.setText(appointinfo);
                        }
                        // A null or literal "null" count shows 0, while an empty string is shown
                        // as is.
                        if (SortNo == null || SortNo.equals("null")) {
                            peopleNo.setText("0");
                        } else {
                            peopleNo.setText(SortNo);
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(DaoZhenActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    };

    /**
     * Service callback: wraps the reply and its tag in a Message and hands it to handler1, so
     * parsing and view changes happen on the handler's thread instead of the caller's.
     */
    @Override
    public void onCallBack(String returnValue, int tag) {
        Message message = Message.obtain();
        message.obj = returnValue;
        message.what = tag;
        handler1.sendMessage(message);
    }

    // 初始化
    private void init() {
        // Both timers run 10 s with 1 s ticks, which gives the refresh throttle its ten-second
        // window.
        timeCountDown = new TimeCountDown(10000, 1000);
        reshuaCountDown = new TimeCountDowns(10000, 1000);

        // Restores the hospital, appointment and department-location objects saved under
        // PublicData keys; every request and the location lookup depend on them.
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        make_oppointment = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, this);
        location_Depts = (ArrayList<Location_Dept>) PublicMethod.getObject(PublicData.LOCATIONDEPT,
                this);

        // Resets the stage to "-1". No Next branch matches this value, and neither does the stage
        // 0/2/3 shortcut in handler1, so the first task-flow reply sets the stage.
        nob = "-1";
        back = (ImageView) findViewById(R.id.daozhen_back);
        name = (TextView) findViewById(R.id.daozhen_zhuangtai);
        next = (Button) findViewById(R.id.daozhen_xiayibu);
        linear_view = (LinearLayout) findViewById(R.id.daozhen_zhu);
        saoma = (LinearLayout) findViewById(R.id.daozhen_saoma);
        chongzhi = (LinearLayout) findViewById(R.id.daozhen_yuchongzhi);
        daohang = (LinearLayout) findViewById(R.id.daozhen_daohang);
        reshua = (LinearLayout) findViewById(R.id.daozhen_reshua);
        jc = (LinearLayout) findViewById(R.id.daozhen_zb);
        qx = (LinearLayout) findViewById(R.id.daozhen_zb1);
        qu = (TextView) findViewById(R.id.daozhen_qy);
        san = (ImageView) findViewById(R.id.daozhen_sanjiao);
        san1 = (ImageView) findViewById(R.id.daozhen_san1);

        layouts = LayoutInflater.from(this);
        // The five pages are inflated once with no parent and reused. Their child views are found
        // on each inflated root, because those views are not in the activity's hierarchy until
        // attached.
        zhunbei = layouts.inflate(R.layout.daozhen_zhunbei, null);
        jiancha = layouts.inflate(R.layout.daozhen_jiancha, null);
        jiaofei = layouts.inflate(R.layout.daozhen_jiaofei, null);
        quyao = layouts.inflate(R.layout.daozhen_quyao, null);
        jieshu = layouts.inflate(R.layout.daozhen_end, null);

        deptname = (TextView) zhunbei.findViewById(R.id.daozhen_zhunbei_deptname);
        houzhen = (TextView) zhunbei.findViewById(R.id.daozhen_zhunbei_houzhen);
        deptweizhi = (TextView) zhunbei.findViewById(R.id.daozhen_zhunbei_weizhi);
        peopleNo = (TextView) zhunbei.findViewById(R.id.daozhen_zhunbei_No);

        JC_list = (ListView) jiancha.findViewById(R.id.daozhen_jiancha_list);
        jianchanull = (TextView) jiancha.findViewById(R.id.jiancha_null);

        JF_listY = (ListView) jiaofei.findViewById(R.id.daozhen_jiaofei_yes);
        JF_listN = (ListView) jiaofei.findViewById(R.id.daozhen_jiaofei_no);
        JF_btn = (Button) jiaofei.findViewById(R.id.daozhen_jiaofei_btn);
        JF_wei = (LinearLayout) jiaofei.findViewById(R.id.daozhen_jiaofei_wei);
        JF_yi = (LinearLayout) jiaofei.findViewById(R.id.daozhen_jiaofei_yi);

        QY_list = (ListView) quyao.findViewById(R.id.daozhen_quyao_list);
        quyaonull = (TextView) quyao.findViewById(R.id.quyao_null);

        END_btn = (Button) jieshu.findViewById(R.id.daozhen_end_btn);
        Edeptname = (TextView) jieshu.findViewById(R.id.daozhen_end_deptname);
        Eweizhi = (TextView) jieshu.findViewById(R.id.daozhen_end_deptweizhi);

        img1 = (ImageView) findViewById(R.id.daozhen_img1);
        img2 = (ImageView) findViewById(R.id.daozhen_img2);
        img3 = (ImageView) findViewById(R.id.daozhen_img3);
        img4 = (ImageView) findViewById(R.id.daozhen_img4);

        // Clears the static list, then registers the pages under the labels the switching code
        // searches for: 科室, 缴费, 检查, 取药 and 结束.
        viewlist.clear();
        MyView keshiMyView = new MyView();
        keshiMyView.currentView = zhunbei;
        keshiMyView.typeString = "科室";
        viewlist.add(keshiMyView);

        MyView jiaofeiMyView = new MyView();
        jiaofeiMyView.currentView = jiaofei;
        jiaofeiMyView.typeString = "缴费";
        viewlist.add(jiaofeiMyView);

        MyView jianchaMyView = new MyView();
        jianchaMyView.currentView = jiancha;
        jianchaMyView.typeString = "检查";
        viewlist.add(jianchaMyView);

        MyView quyaoMyView = new MyView();
        quyaoMyView.currentView = quyao;
        quyaoMyView.typeString = "取药";
        viewlist.add(quyaoMyView);

        MyView jieshuMyView = new MyView();
        jieshuMyView.currentView = jieshu;
        jieshuMyView.typeString = "结束";
        viewlist.add(jieshuMyView);

        // Shows the department page first and records it as current, so the first switch removes
        // the right view.
        linear_view.addView(viewlist.get(0).currentView);
        dangqianView = viewlist.get(0).currentView;
    }


    /**
     * Refresh throttle, started by the refresh button: it updates times each second and re-enables
     * refresh when it ends.
     */
    class TimeCountDowns extends CountDownTimer {

        public TimeCountDowns(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The only place where refresh is re-enabled.
            reshuacount = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division. Values stay below 10000 ms, so e.g. 7400 gives
            // 7.
            times = (int) millisUntilFinished / 1000;
        }

    }

    /**
     * Same ten-second countdown, tracking time and setting timecount when it ends.
     */
    class TimeCountDown extends CountDownTimer {
        // 参数依次为总时长,和计时的时间间隔
        public TimeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            timecount = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            time = (int) millisUntilFinished / 1000;
        }
    }

}
