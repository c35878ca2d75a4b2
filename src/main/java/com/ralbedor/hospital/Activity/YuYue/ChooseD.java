/*
 * Shows one hospital branch's hot departments and hot doctors in two grids, and lets the user
 * switch branch, search doctors or open a doctor's schedule. At startup, init either reuses a
 * stored branch detail object and requests both lists at once, or takes the first stored branch
 * and fetches its detail first. Each network reply reaches handler1 through onCallBack, and its
 * tag picks the parser. A tag 2 reply stores the detail and starts requests 0 and 1, whose replies
 * refill the lists and rebind the grids. onBack repeats the tag 2 path for a branch picked in the
 * dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.ralbedor.hospital.Adapter.DeptApater;
import com.ralbedor.hospital.Adapter.DocAdapter;
import com.ralbedor.hospital.Dialog.SpName;
import com.ralbedor.hospital.Dialog.SpName_dialog;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.DeptBean;
import com.ralbedor.view.Bean.DocBean;
import com.ralbedor.view.Bean.Hospital;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.View.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@Router("ChooseD")
public class ChooseD extends Activity implements ServiceCallBack, SpName {
    private TextView spname, qiehuan;
    private ImageView back;
    private LinearLayout sousuo;
    private DeptApater deptApater;
    private DocAdapter docAdapter;
    private MyGridView dept, doct;
    /**
     * Backing list for the department grid; after any tag 0 reply it ends with a synthetic entry
     * that has the more-departments name and empty codes.
     */
    private ArrayList<DeptBean> deptBeans = new ArrayList<>();
    /**
     * Backing list for the doctor grid; its positions match grid positions, which the item click
     * relies on.
     */
    private ArrayList<DocBean> docBeans = new ArrayList<>();
    /**
     * Branch detail whose code and base URL both list requests read; it is null until init loads
     * it or a tag 2 reply sets it.
     */
    private Hospital_XQ hospital_xq;
    /**
     * Static, so it is shared by every instance of this screen; onBack uses the dialog's choice as
     * an index into it.
     */
    private static ArrayList<Hospital> Hospitals = new ArrayList<>();
    /**
     * Holds names in the same order as Hospitals and is filled only when there is more than one
     * branch, so a dialog position is also a Hospitals index.
     */
    private ArrayList<String> spnames = new ArrayList<>();
    /**
     * Branch codes that GetHosps joins into its query.
     */
    private String[] code = {"WXEY"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosed);
        // Registers with the application's activity list so the back button can close this screen
        // through finishActivity.
        BaseApplication.getIns().addActivity(this);
        init();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes through the application object rather than finish(), which keeps its
                // activity list in step.
                BaseApplication.getIns().finishActivity();
            }
        });
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseD.this, SouSuo_Doc.class);
                Bundle bundle = new Bundle();
                // Passes the whole current doctor list, so the search screen only sees doctors
                // already loaded here; if no reply has arrived yet, the list is empty.
                bundle.putSerializable("doc", docBeans);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        doct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ChooseD.this, DocPaiBan.class);
                Bundle bundle = new Bundle();
                // i indexes docBeans directly because the adapter was built from this same list.
                bundle.putSerializable("doc", docBeans.get(i));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        qiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label doubles as a mode flag: init sets it to one of two texts and the click
                // compares against them, so any other text does nothing.
                if (qiehuan.getText().toString().trim().equals("我的预约")) {
                    Routers.open(ChooseD.this, "mandala://MyRegActivity");
                } else if (qiehuan.getText().toString().trim().equals("切换分院")) {
                    // The dialog reports the chosen position back through onBack.
                    SpName_dialog.showSheet(ChooseD.this, ChooseD.this, ChooseD.this, spnames).show();
                }
            }
        });
    }

    /**
     * Each call builds a new adapter instead of notifying the old one, so a rebind picks up the
     * list's current contents and the current hospital_xq.
     */
    private void BandHotKeShi() {
        deptApater = new DeptApater(this, this, deptBeans, hospital_xq);
        dept.setAdapter(deptApater);
    }

    private void BandHotDoc() {
        docAdapter = new DocAdapter(this, this, docBeans, hospital_xq);
        doct.setAdapter(docAdapter);
    }

    /**
     * Looks up the views, then picks the startup path from the "spname" extra; only whether the
     * extra is present matters, not its value.
     */
    private void init() {
        spname = (TextView) findViewById(R.id.ch_doc_spname);
        back = (ImageView) findViewById(R.id.ch_doc_back);
        sousuo = (LinearLayout) findViewById(R.id.ch_doc_sousuo);
        dept = (MyGridView) findViewById(R.id.ch_doc_dept);
        doct = (MyGridView) findViewById(R.id.ch_doc_doct);
        qiehuan = (TextView) findViewById(R.id.ch_doc_sp);
        String s = getIntent().getStringExtra("spname");
        if (s != null) {
            qiehuan.setText("我的预约");
            // This path assumes the stored detail and branch exist, since hospital_xq must be
            // non-null before the two load calls below read its code and base URL.
            hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
            Hospital hospital = (Hospital) PublicMethod.getObject(PublicData.HOSPITAL, this);
            spname.setText(hospital.getSPName());
            PublicMethod.saveObject(PublicData.SPNAME, hospital.getSPName(), this);
            LoadHospHotDepts();
            LoadHotDoc();
        } else {
            // Needs at least one stored branch, because entry 0 is read right away.
            Hospitals = (ArrayList) PublicMethod.getObject(PublicData.HOSPITALS, this);
            spname.setText(Hospitals.get(0).getSPName());
            PublicMethod.saveObject(PublicData.SPNAME, Hospitals.get(0).getSPName(), this);
            spnames.clear();
            // With one branch there is nothing to switch to, so the button opens the appointment
            // list and spnames stays empty.
            if (Hospitals.size() == 1) {
                qiehuan.setText("我的预约");
            } else {
                qiehuan.setText("切换分院");
                for (int i = 0; i < Hospitals.size(); i++) {
                    spnames.add(Hospitals.get(i).getSPName());
                }
            }
            // The lists are not loaded here; they follow once the tag 2 reply has set hospital_xq.
            GetHosData(Hospitals.get(0).getSPCode());
        }

    }

    /**
     * Builds indexed array parameters from code: for code {"A","B"} the path ends in
     * spcodelist[0]=A&spcodelist[1]=B, with & only between entries. Replies carry tag 3, which
     * matches none of the handler's tag checks, so such a reply is only logged and checked for
     * isOK.
     */
    private void GetHosps() {
        StringBuffer sb = new StringBuffer();
        sb.append("API/SPHosp/SPAppInfoList?");
        for (int i = 0; i < code.length; i++) {
            sb.append("spcodelist[" + i + "]=" + code[i]);
            if (i != code.length - 1) {
                sb.append("&");
            }
        }
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = sb.toString();
        publicLinkService.tag = 3;
        publicLinkService.LinkGetWebCenterService(this, this, this);
    }

    /**
     * Asks the web center for one branch's detail by code; the reply, tagged 2, drives the rest of
     * the loading.
     */
    private void GetHosData(String spcode) {
        DaoZhenService publicLinkService = new DaoZhenService();
        publicLinkService.methodNameString = "MobileAPIs/api/SPHosp/SPAppInfo?SPCode=" + spcode;
        publicLinkService.tag = 2;
        publicLinkService.LinkGetWebCenterService(this, this, this);
    }

    /**
     * 加载热门科室信息(用网址做的，返回数据以及封装)
     */
    private void LoadHospHotDepts() {
        DaoZhenService publicLinkService = new DaoZhenService();
        // Reads hospital_xq without a null check, so it may only run after init or a tag 2 reply
        // has set it.
        publicLinkService.methodNameString = "api/BizHospNew/LoadHospHotDepts?HospCode=" + hospital_xq.getSPCode();
        publicLinkService.tag = 0;
        // Unlike the web center calls, these requests go to the branch's own BaseUrl.
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);
    }

    /**
     * 加载热门专家信息
     */
    private void LoadHotDoc() {
        DaoZhenService publicLinkService = new DaoZhenService();
        // Requests page 0 with pagenum 100 in a single call; no further pages are fetched.
        publicLinkService.methodNameString = "api/BizHospNew/LoadHotDoc?HospCode=" + hospital_xq.getSPCode() + "&page=0&pagenum=100";
        publicLinkService.tag = 1;
        publicLinkService.url = hospital_xq.getBaseUrl();
        publicLinkService.LinkGetHosService(this, this, this);
    }

    /**
     * The tag identifies which request answered; the handler treats -1 as a network failure.
     */
    @Override
    public void onCallBack(String returnValue, int tag) {
        Message message = Message.obtain();
        message.obj = returnValue;
        message.what = tag;
        // Routing through handler1 moves parsing and view updates onto the thread that created the
        // handler, which is the main thread for this activity.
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
                if (tag == -1) {
                    Toast.makeText(ChooseD.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    JSONTokener returnJsonTokener = new JSONTokener(returnValue);
                    // Expects a JSON object at the top level; a reply that is an array or plain
                    // text fails the cast and lands in the catch.
                    JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
                    // getString throws when any of the three keys is missing, so all three are
                    // required even when unused; it also turns a JSON null into the text null,
                    // which is why RstData is compared against that text.
                    String isOK = dataJsonObject.getString("isOK");
                    String ErrorMsg = dataJsonObject.getString("ErrorMsg");
                    String RstData = dataJsonObject.getString("RstData");
                    if (isOK.equals("false")) {
                        Toast.makeText(ChooseD.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty RstData or the literal null both go to the no-data branch.
                        if (!RstData.equals("null") && !RstData.equals("")) {
                            if (tag == 0) {
                                // Clearing before parsing means a failure midway leaves a partial
                                // list that is not rebound.
                                deptBeans.clear();
                                JSONArray jsonArray = new JSONArray(RstData);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    DeptBean deptBean = new DeptBean();
                                    deptBean.setDEPT_CODE(jsonObject.getString("DEPT_CODE"));
                                    deptBean.setDEPT_ENAME(jsonObject.getString("DEPT_ENAME"));
                                    deptBean.setDEPT_NAME(jsonObject.getString("DEPT_NAME"));
                                    deptBean.setDEPT_PY(jsonObject.getString("DEPT_PY"));
                                    deptBean.setChildDeptList(jsonObject.getString("ChildDeptList"));
                                    deptBean.setSDEPT_CODE(jsonObject.getString("SDEPT_CODE"));
                                    deptBean.setIcon(jsonObject.getString("Icon"));
                                    // isNull is true both for a missing key and for JSON null, and
                                    // either case gives Type "1".
                                    if (jsonObject.isNull("Type")) {
                                        deptBean.setType("1");
                                    } else {
                                        deptBean.setType(jsonObject.getString("Type"));
                                    }
                                    // ChildDeptList is a JSON array carried inside a string; the
                                    // literal null or an empty string means no children and leaves
                                    // the child list unset.
                                    if (jsonObject.getString("ChildDeptList").equals("null") || jsonObject.getString("ChildDeptList").equals("")) {

                                    } else {
                                        JSONArray childDeptListArray = new JSONArray(jsonObject.getString("ChildDeptList"));
                                        ArrayList<DeptBean> childDeptBeans = new ArrayList<>();
                                        // Only one level is parsed, and each child's own
                                        // ChildDeptList is kept as raw text.
                                        for (int k = 0; k < childDeptListArray.length(); k++) {
                                            JSONObject childDeptListJsonObject = childDeptListArray.getJSONObject(k);
                                            DeptBean childDeptBean = new DeptBean();
                                            childDeptBean.setDEPT_CODE(childDeptListJsonObject.getString("DEPT_CODE"));
                                            childDeptBean.setDEPT_ENAME(childDeptListJsonObject.getString("DEPT_ENAME"));
                                            childDeptBean.setDEPT_NAME(childDeptListJsonObject.getString("DEPT_NAME"));
                                            childDeptBean.setDEPT_PY(childDeptListJsonObject.getString("DEPT_PY"));
                                            childDeptBean.setChildDeptList(childDeptListJsonObject.getString("ChildDeptList"));
                                            childDeptBean.setSDEPT_CODE(childDeptListJsonObject.getString("SDEPT_CODE"));
                                            childDeptBean.setIcon(childDeptListJsonObject.getString("Icon"));
                                            if (childDeptListJsonObject.isNull("Type")) {
                                                childDeptBean.setType("1");
                                            } else {
                                                childDeptBean.setType(childDeptListJsonObject.getString("Type"));
                                            }
                                            childDeptBeans.add(childDeptBean);
                                        }
                                        deptBean.setDeptBeans(childDeptBeans);
                                    }
                                    deptBeans.add(deptBean);
                                }
                                // The trailing entry is appended after every successful parse, so
                                // the grid always ends with it; it sets no Type or Icon.
                                DeptBean deptBean = new DeptBean();
                                deptBean.setDEPT_CODE("");
                                deptBean.setDEPT_ENAME("");
                                deptBean.setDEPT_NAME("更多科室");
                                deptBean.setDEPT_PY("");
                                deptBean.setChildDeptList("");
                                deptBean.setSDEPT_CODE("");
                                deptBean.setDeptBeans(null);
                                deptBeans.add(deptBean);
                                BandHotKeShi();
                            }
                            if (tag == 1) {
                                docBeans.clear();
                                JSONArray jsonArray = new JSONArray(RstData);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject resultJsonObject = jsonArray.getJSONObject(i);
                                    DocBean docBean = new DocBean();
                                    docBean.setDOCT_CODE(resultJsonObject.getString("DOCT_CODE"));
                                    docBean.setDOCT_NAME(resultJsonObject.getString("DOCT_NAME"));
                                    docBean.setDEPT_CODE(resultJsonObject.getString("DEPT_CODE"));
                                    docBean.setDEPT_NAME(resultJsonObject.getString("DEPT_NAME"));
                                    docBean.setREGLEVL_CODE(resultJsonObject.getString("REGLEVL_CODE"));
                                    docBean.setREG_LEVEL_NAME(resultJsonObject.getString("REG_LEVEL_NAME"));
                                    docBean.setPhotoAddr(resultJsonObject.getString("PhotoAddr"));
                                    docBean.setIsPre(resultJsonObject.getString("IsPre"));
                                    docBean.setSPECIALITY(resultJsonObject.getString("SPECIALITY"));
                                    docBean.setIsCanAppoint(resultJsonObject.getString("IsCanAppoint"));
                                    docBean.setMessage(resultJsonObject.getString("Message"));
                                    docBeans.add(docBean);
                                }
                                BandHotDoc();
                            }
                            if (tag == 2) {
                                Hospital_XQ hospital_XQ = new Hospital_XQ();
                                // RstData is an object here, not an array as it is for tags 0 and
                                // 1.
                                JSONObject rstdataJsonObject = (JSONObject) new JSONTokener(RstData).nextValue();
                                hospital_XQ.setBaseUrl(rstdataJsonObject.getString("BaseUrl"));
                                hospital_XQ.setSPAppMenuVer(rstdataJsonObject.getString("SPAppMenuVer"));
                                hospital_XQ.setSPCode(rstdataJsonObject.getString("SPCode"));
                                hospital_XQ.setSPNavPkgVer(rstdataJsonObject.getString("SPNavPkgVer"));
                                hospital_XQ.setDataFilePath(rstdataJsonObject.getString("DataFilePath"));
                                hospital_XQ.setDeptInfoFilePath(rstdataJsonObject.getString("DeptInfoFilePath"));
                                hospital_XQ.setDeptInfoVer(rstdataJsonObject.getString("DeptInfoVer"));
                                hospital_XQ.setDocInfoFilePath(rstdataJsonObject.getString("DocInfoFilePath"));
                                hospital_XQ.setDocInfoVer(rstdataJsonObject.getString("DocInfoVer"));
                                hospital_XQ.setMapFilePath(rstdataJsonObject.getString("MapFilePath"));
                                hospital_XQ.setResType(rstdataJsonObject.getString("ResType"));
                                hospital_XQ.setSP_PayType(rstdataJsonObject.getString("SP_PayType"));
                                String guize = rstdataJsonObject.getString("configlist");
                                HashMap<String, String> map = new HashMap<String, String>();
                                // configlist is an array of k/v pairs flattened into a map: for
                                // [{"k":"a","v":"1"},{"k":"a","v":"2"}] the map holds a to 2,
                                // because a later duplicate key overwrites an earlier one.
                                JSONArray jsonArray = new JSONArray(guize);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject configJsonObject = jsonArray.getJSONObject(i);
                                    map.put(configJsonObject.getString("k"), configJsonObject.getString("v"));
                                }
                                hospital_XQ.setConfiglist(map);
                                // Saved before the loads so that init's stored-detail path sees
                                // this branch on a later visit.
                                PublicMethod.saveObject(PublicData.HOSPITAL_XQ, hospital_XQ, ChooseD.this);
                                hospital_xq = hospital_XQ;
                                // Both requests are issued together, so replies 0 and 1 can arrive
                                // in either order; each one touches only its own list and grid.
                                LoadHospHotDepts();
                                LoadHotDoc();
                            }
                        } else {
                            Toast.makeText(ChooseD.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            // Even with no data, the department grid keeps the single
                            // more-departments entry.
                            if (tag == 0) {
                                deptBeans.clear();
                                DeptBean deptBean = new DeptBean();
                                deptBean.setDEPT_CODE("");
                                deptBean.setDEPT_ENAME("");
                                deptBean.setDEPT_NAME("更多科室");
                                deptBean.setDEPT_PY("");
                                deptBean.setChildDeptList("");
                                deptBean.setSDEPT_CODE("");
                                deptBean.setDeptBeans(null);
                                deptBeans.add(deptBean);
                                BandHotKeShi();
                            }
                            if (tag == 1) {
                                docBeans.clear();
                                BandHotDoc();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or cast error, including a missing key, shows the same message as a
                // tag -1 failure.
                Toast.makeText(ChooseD.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * tag is the dialog position, used as a Hospitals index because spnames was built from
     * Hospitals in the same order.
     */
    @Override
    public void onBack(int tag) {
        // Clearing here empties the backing lists before the new branch's data arrives, and the
        // grids are bound to them again so they show no rows of the branch before.
        deptBeans.clear();
        docBeans.clear();
        BandHotKeShi();
        BandHotDoc();
        // Saves the chosen branch now, but the saved detail object is replaced only when the tag 2
        // reply from GetHosData arrives.
        PublicMethod.saveObject(PublicData.HOSPITAL, Hospitals.get(tag), this);
        spname.setText(Hospitals.get(tag).getSPName());
        PublicMethod.saveObject(PublicData.SPNAME, Hospitals.get(tag).getSPName(), this);
        GetHosData(Hospitals.get(tag).getSPCode());
    }
}
