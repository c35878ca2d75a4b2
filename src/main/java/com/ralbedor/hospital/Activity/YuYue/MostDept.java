/*
 * Shows a hospital's departments in two linked lists and opens the next booking page for the
 * department tapped. GetAllDepts requests the department tree for the hospital saved through
 * PublicMethod. The reply comes back through onCallBack, which passes it to handler1. handler1
 * parses it into parent DeptBeans, each holding a child list, and hands them to SetList. listView1
 * shows the parents and listView2 the children of the selected parent. Whenever listView2 gets an
 * adapter, the dept field is set to the same list, so listView2's click handler can index into it.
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

/**
 * 常用科室页面
 */
public class MostDept extends Activity implements ServiceCallBack {
    private ImageView back;
    private ListView listView1, listView2;
    private Hospital_XQ hospital_xq;
    /**
     * Top-level departments from the last reply. They are refilled from scratch on each successful
     * tag 1 reply and back listView1.
     */
    private ArrayList<DeptBean> deptBeans1 = new ArrayList<DeptBean>();
    private Dept_item deptItem1, deptItem2;
    /**
     * True when at least one top-level department has children. The parser resets it to false
     * before each parse, so when it is true deptBeans1 is non-empty and SetList can read index 0.
     */
    private boolean hasChildDepts = true;
    /**
     * The list behind listView2. Its click handler calls dept.get(position), so dept must stay the
     * same list deptItem2 was built from.
     */
    private ArrayList<DeptBean> dept = new ArrayList<DeptBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mostdept);

        BaseApplication.getIns().addActivity(this);

        // init must run before GetAllDepts, which reads the hospital_xq that init loads.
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Swaps in the tapped parent's children and gives listView2 a new adapter over
                // that same list, keeping dept and the visible rows in step.
                dept = deptBeans1.get(position).getDeptBeans();
                deptItem1.setSelectedPosition(position);
                // 通知listView刷新
                deptItem1.notifyDataSetInvalidated();
                deptItem2 = new Dept_item(MostDept.this, MostDept.this, dept);
                listView2.setAdapter(deptItem2);

            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DeptBean b = dept.get(position);
                // Type "2" opens DocPaiBan. Every other value opens DeptActivity, including the
                // "1" filled in when the reply's Type is null. Both pages get the DeptBean under
                // the "dept" extra.
                if (b.getType().equals("2")) {
                    Intent i = new Intent(MostDept.this, DocPaiBan.class);
                    Bundle bu = new Bundle();
                    bu.putSerializable("dept", b);
                    i.putExtras(bu);
                    startActivity(i);
                } else if (b.getType().equals("1")) {
                    Intent i = new Intent(MostDept.this, DeptActivity.class);
                    Bundle bu = new Bundle();
                    bu.putSerializable("dept", b);
                    i.putExtras(bu);
                    startActivity(i);
                } else {
                    Intent i = new Intent(MostDept.this, DeptActivity.class);
                    Bundle bu = new Bundle();
                    bu.putSerializable("dept", b);
                    i.putExtras(bu);
                    startActivity(i);
                }
            }
        });

    }

    /**
     * With children anywhere, the first parent is preselected and its children fill listView2.
     * Without any children, the flat list goes to listView2 and listView1 gets no adapter.
     */
    private void SetList() {
        if (hasChildDepts) {
            // This undoes the GONE the parser sets on meeting a childless department, so the
            // parent list shows whenever any department had children.
            listView1.setVisibility(View.VISIBLE);
            dept = deptBeans1.get(0).getDeptBeans();
            deptItem1 = new Dept_item(this, this, deptBeans1);
            listView1.setAdapter(deptItem1);
            deptItem1.setSelectedPosition(0);
            // 通知listView刷新
            deptItem1.notifyDataSetInvalidated();
            deptItem2 = new Dept_item(this, this, dept);
            listView2.setAdapter(deptItem2);
        } else {
            // Here every parent is its own only child, so the flat list is shown and tapping a row
            // passes that department itself.
            dept = deptBeans1;
            deptItem2 = new Dept_item(this, this, deptBeans1);
            listView2.setAdapter(deptItem2);
        }
    }

    private void init() {
        back = (ImageView) findViewById(R.id.mostdept_back);
        listView1 = (ListView) findViewById(R.id.mostdept_list1);
        listView2 = (ListView) findViewById(R.id.mostdept_list2);

        // The hospital object stored under PublicData.HOSPITAL_XQ supplies the SP code and base
        // URL for the request.
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
    }

    /**
     * 获取常用科室数据
     */
    private void GetAllDepts() {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "api/BizHospNew/GetAllDepts?HospCode=" + hospital_xq.getSPCode();
        // The tag comes back through onCallBack. 1 is the only tag the handler parses, and -1
        // there means a network failure.
        publicLinkService.tag = 1;
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);
    }

    @Override
    public void onCallBack(String result, int tag) {
        // handler1 is created with the Activity, so it is bound to the main looper. Parsing and
        // view updates therefore run on that thread, whichever thread delivers the callback.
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
                    Toast.makeText(MostDept.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else {

                    JSONTokener jsonParser = new JSONTokener(s);
                    JSONObject object = (JSONObject) jsonParser.nextValue();

                    String isOK = object.getString("isOK");
                    String ErrorMsg = object.getString("ErrorMsg");
                    String RstData = object.getString("RstData");

                    // A false isOK, or a RstData whose text is "null", shows the server's ErrorMsg
                    // and leaves the lists unchanged.
                    if (isOK.equals("false") || RstData.equals("null") || RstData == null) {
                        Toast.makeText(MostDept.this, ErrorMsg, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (tag == 1) {
                            // Clearing first means a repeated reply replaces the list instead of
                            // appending to it, and hasChildDepts is worked out from this reply
                            // alone.
                            deptBeans1.clear();
                            hasChildDepts = false;
                            JSONArray jsonArray = new JSONArray(RstData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                DeptBean bean = new DeptBean();
                                bean.setDEPT_CODE(jsonObject.getString("DEPT_CODE"));
                                bean.setDEPT_ENAME(jsonObject.getString("DEPT_ENAME"));
                                bean.setDEPT_NAME(jsonObject.getString("DEPT_NAME"));
                                bean.setDEPT_PY(jsonObject.getString("DEPT_PY"));
                                bean.setChildDeptList(jsonObject.getString("ChildDeptList"));
                                bean.setSDEPT_CODE(jsonObject.getString("SDEPT_CODE"));
                                // A null Type defaults to "1", so such departments open
                                // DeptActivity.
                                if (jsonObject.isNull("Type")) {
                                    bean.setType("1");
                                } else {
                                    bean.setType(jsonObject.getString("Type"));
                                }
                                // ChildDeptList is read as text and parsed again as an array. Only
                                // one level is expanded; each child's own ChildDeptList is kept
                                // only as text.
                                JSONArray jResults = new JSONArray(
                                        jsonObject.getString("ChildDeptList"));
                                ArrayList<DeptBean> deptBeans2 = new ArrayList<DeptBean>();
                                if (jResults.length() > 0) {
                                    hasChildDepts = true;
                                    for (int j = 0; j < jResults.length(); j++) {
                                        JSONObject jsonObject2 = jResults.getJSONObject(j);
                                        DeptBean bean2 = new DeptBean();
                                        bean2.setDEPT_CODE(jsonObject2.getString("DEPT_CODE"));
                                        bean2.setDEPT_ENAME(jsonObject2.getString("DEPT_ENAME"));
                                        bean2.setDEPT_NAME(jsonObject2.getString("DEPT_NAME"));
                                        bean2.setDEPT_PY(jsonObject2.getString("DEPT_PY"));
                                        bean2.setChildDeptList(jsonObject2.getString("ChildDeptList"));
                                        bean2.setSDEPT_CODE(jsonObject2.getString("SDEPT_CODE"));
                                        if (jsonObject2.isNull("Type")) {
                                            bean2.setType("1");
                                        } else {
                                            bean2.setType(jsonObject2.getString("Type"));
                                        }
                                        deptBeans2.add(bean2);
                                        if (bean2.getDEPT_NAME().equals("心理咨询")) {
                                            Log.i(PublicData.TAG, "心理咨询:Type="
                                                    + bean2.getType());
                                        }
                                    }
                                    bean.setDeptBeans(deptBeans2);
                                    deptBeans1.add(bean);
                                } else {
                                    // A childless department becomes its own single child, so
                                    // selecting it in listView1 still shows one row that opens it.
                                    deptBeans2.add(bean);
                                    bean.setDeptBeans(deptBeans2);
                                    deptBeans1.add(bean);
                                    listView1.setVisibility(View.GONE);
                                }
                            }

                            SetList();
                        }

                    }
                }
            } catch (Exception e) {
                // Any parse failure, such as a missing key or a reply that is not an object, shows
                // the same toast as tag -1. deptBeans1 may then be partly refilled, and SetList is
                // not called.
                Toast.makeText(MostDept.this, "网络异常", Toast.LENGTH_SHORT).show();
            }


        }
    };

}
