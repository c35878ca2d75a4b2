/*
 * Shows a hospital's departments so one can be picked for registration: the list is fetched for
 * the hospital held in shared data, parsed into a tree of DeptBean objects and shown in one or two
 * lists. The request leaves from onCreate through DaoZhenService, and its reply comes back in
 * onCallBack, which passes it to handler1 so parsing and view changes run on the main thread. When
 * any department has children, listView1 shows the top level and listView2 the children of the
 * selected one; otherwise only listView2 shows the flat list. The dept field holds the list behind
 * listView2, and a tap there opens GuaHaoING with the chosen department.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralbedor.hospital.Adapter.Dept_item;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.DeptBean;
import com.ralbedor.view.Bean.Hospital_XQ;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HuaHaoActivity extends Activity implements ServiceCallBack {
    private ImageView back;
    private ListView listView1, listView2;
    private Dept_item deptItem1, deptItem2;
    /**
     * Top-level departments from the latest reply, each carrying its own child list; rebuilt from
     * scratch on every tag-1 reply.
     */
    private ArrayList<DeptBean> deptBeans1 = new ArrayList<DeptBean>();
    private Hospital_XQ hospital_xq;
    // true when the departments have sub-departments and the two-level list is shown
    private boolean hasChildDepts = true;
    /**
     * The list listView2 currently shows; its click handler indexes into it, so it is replaced
     * together with listView2's adapter.
     */
    private ArrayList<DeptBean> dept = new ArrayList<DeptBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mostdept);
        BaseApplication.getIns().addActivity(this);
        // init must run before GetAllDepts, which reads hospital_xq for the request path and base
        // URL.
        init();
        GetAllDepts();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Swaps dept to the tapped parent's children so that later taps on listView2 index
                // into the list it now shows.
                dept = deptBeans1.get(position).getDeptBeans();
                deptItem1.setSelectedPosition(position);
                // Makes listView1 redraw its rows so the newly selected position is shown.
                deptItem1.notifyDataSetInvalidated();
                deptItem2 = new Dept_item(HuaHaoActivity.this, HuaHaoActivity.this, dept);
                listView2.setAdapter(deptItem2);
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from listView2, whose adapter was built from this same dept list.
                DeptBean deptBean = dept.get(position);
                Intent intent = new Intent(HuaHaoActivity.this, GuaHaoING.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dept", deptBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the parsed tree to the two lists; called only after a tag-1 reply has rebuilt
     * deptBeans1. Example: top level A with children a1, a2 and B with none gives listView1 = [A,
     * B] with A selected and listView2 = [a1, a2]; tapping B then shows [B].
     */
    private void SetList() {
        // hasChildDepts is true only when some department has children, so index 0 exists then; an
        // empty department array gives the flat layout with no rows.
        if (hasChildDepts) {
            listView1.setVisibility(View.VISIBLE);
            dept = deptBeans1.get(0).getDeptBeans();
            deptItem1 = new Dept_item(HuaHaoActivity.this, HuaHaoActivity.this, deptBeans1);
            listView1.setAdapter(deptItem1);
            deptItem1.setSelectedPosition(0);
            deptItem1.notifyDataSetInvalidated();
            deptItem2 = new Dept_item(HuaHaoActivity.this, HuaHaoActivity.this, dept);
            listView2.setAdapter(deptItem2);
        } else {
            // Every entry is a leaf here, so listView2 and dept both use deptBeans1 directly.
            dept = deptBeans1;
            deptItem2 = new Dept_item(HuaHaoActivity.this, HuaHaoActivity.this, deptBeans1);
            listView2.setAdapter(deptItem2);
        }
    }

    private void init() {
        back = (ImageView) findViewById(R.id.mostdept_back);
        listView1 = (ListView) findViewById(R.id.mostdept_list1);
        listView2 = (ListView) findViewById(R.id.mostdept_list2);
        // Reads the stored hospital details; a null result would fail in GetAllDepts before any
        // list is shown.
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, HuaHaoActivity.this);
    }

    private void GetAllDepts() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/GetAllDeptsToday?HospCode=" + hospital_xq.getSPCode();
        // Tag 1 is the only tag handler1 parses; the service reports failure with tag -1 instead.
        publicLinkService.tag = 1;
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, HuaHaoActivity.this);
    }

    @Override
    public void onCallBack(String msg, int tag) {
        // Wraps the raw reply and its tag in a Message so handler1, created with the activity on
        // the main thread, can touch the views.
        Message message = Message.obtain();
        message.obj = msg;
        message.what = tag;
        handler1.sendMessage(message);
    }

    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String returnValue = (String) msg.obj;
                Log.i(PublicData.TAG, tag + "  " + returnValue);
                // Tag -1 means the request itself failed, so there is no body to parse.
                if (tag == -1) {
                    Toast.makeText(HuaHaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                    // A reply that is not a JSON object fails this cast and ends in the catch
                    // below.
                    JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
                    String isOK = dataJsonObject.getString("isOK");
                    String ErrorMsg = dataJsonObject.getString("ErrorMsg");
                    String RstData = dataJsonObject.getString("RstData");
                    // Android's org.json returns a JSON null as the text "null", so a missing
                    // result is caught by the string compare; either case shows the server's
                    // ErrorMsg.
                    if (isOK.equals("false") || (RstData == null || RstData.equals("null"))) {
                        Toast.makeText(HuaHaoActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        if (tag == 1) {
                            // Clearing and resetting first means a repeated reply replaces the
                            // lists instead of appending, and hasChildDepts turns true only if
                            // this reply has children.
                            deptBeans1.clear();
                            hasChildDepts = false;
                            JSONArray jsonArray = new JSONArray(RstData);
                            DeptBean deptBean;
                            JSONObject jsonObject;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                deptBean = new DeptBean();
                                deptBean.setDEPT_CODE(jsonObject.getString("DEPT_CODE"));
                                deptBean.setDEPT_ENAME(jsonObject.getString("DEPT_ENAME"));
                                deptBean.setDEPT_NAME(jsonObject.getString("DEPT_NAME"));
                                deptBean.setDEPT_PY(jsonObject.getString("DEPT_PY"));
                                deptBean.setChildDeptList(jsonObject.getString("ChildDeptList"));
                                deptBean.setSDEPT_CODE(jsonObject.getString("SDEPT_CODE"));
                                // A department without a Type is given "1".
                                if (jsonObject.isNull("Type")) {
                                    deptBean.setType("1");
                                } else {
                                    deptBean.setType(jsonObject.getString("Type"));
                                }
                                // ChildDeptList arrives as JSON text; it is kept on the bean as
                                // text and parsed again here to build the child beans.
                                JSONArray jsonArray1 = new JSONArray(jsonObject.getString("ChildDeptList"));
                                ArrayList<DeptBean> deptBeans = new ArrayList<DeptBean>();
                                if (jsonArray1.length() > 0) {
                                    hasChildDepts = true;
                                    JSONObject jsonObject1;
                                    DeptBean deptBean1;
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        jsonObject1 = jsonArray1.getJSONObject(j);
                                        deptBean1 = new DeptBean();
                                        deptBean1.setDEPT_CODE(jsonObject1.getString("DEPT_CODE"));
                                        deptBean1.setDEPT_ENAME(jsonObject1.getString("DEPT_ENAME"));
                                        deptBean1.setDEPT_NAME(jsonObject1.getString("DEPT_NAME"));
                                        deptBean1.setDEPT_PY(jsonObject1.getString("DEPT_PY"));
                                        deptBean1.setChildDeptList(jsonObject1.getString("ChildDeptList"));
                                        deptBean1.setSDEPT_CODE(jsonObject1.getString("SDEPT_CODE"));
                                        if (jsonObject1.isNull("Type")) {
                                            deptBean1.setType("1");
                                        } else {
                                            deptBean1.setType(jsonObject1.getString("Type"));
                                        }
                                        deptBeans.add(deptBean1);
                                        // Only writes a log line with this child's Type; the list
                                        // is unaffected.
                                        if (deptBean1.getDEPT_NAME().equals("心理咨询")) {
                                            Log.i(PublicData.TAG, "心理咨询:Type=" + deptBean1.getType());
                                        }
                                    }
                                    deptBean.setDeptBeans(deptBeans);
                                    deptBeans1.add(deptBean);
                                } else {
                                    // Any department with children gives the two-level layout
                                    // (SetList shows listView1 again); one without children is
                                    // its own sub-list there.
                                    deptBeans.add(deptBean);
                                    deptBean.setDeptBeans(deptBeans);
                                    deptBeans1.add(deptBean);
                                    // Hiding listView1 here is undone by SetList whenever another
                                    // department had children.
                                    listView1.setVisibility(View.GONE);
                                }
                            }
                            // Runs once, after the whole array is parsed, so SetList sees the
                            // final hasChildDepts.
                            SetList();
                        }
                    }
                }
            } catch (Exception ex) {
                // Any missing key or malformed JSON during parsing lands here and shows the same
                // toast as a failed request.
                Toast.makeText(HuaHaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
