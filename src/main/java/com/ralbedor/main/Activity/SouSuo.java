/*
 * Filters the hospitals list stored under HOSPITALS into results on every text change, and shows
 * results through MainTuiJianAdapter. A tapped hospital is stored under HOSPITAL, and its SPCode
 * drives a detail request. Replies pass through onCallBack to a main-thread Handler. A successful
 * reply is parsed into Hospital_XQ and saved before the hospital route opens.
 */
package com.ralbedor.main.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.github.mzule.activityrouter.router.Routers;
import com.ralbedor.main.Adapter.MainTuiJianAdapter;
import com.ralbedor.main.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.Hospital;
import com.ralbedor.view.Bean.Hospital_XQ;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search of the hospitals the main screen stored under HOSPITALS, by name or keyword. A tap opens
 * the hospital as the main screen's list does: it is saved, its detail fetched and saved under
 * HOSPITAL_XQ, then the hospital screen opens.
 */
public class SouSuo extends Activity implements ServiceCallBack {
    private EditText edit;
    /**
     * Starts empty and is replaced only when a saved list exists, so search works but finds
     * nothing without one.
     */
    private ArrayList<Hospital> hospitals = new ArrayList<>();
    /**
     * The adapter holds this very list, so it is cleared and refilled in place; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private ArrayList<Hospital> results = new ArrayList<>();
    private MainTuiJianAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sousuo);
        BaseApplication.getIns().addActivity(this);
        ImageView back = (ImageView) findViewById(R.id.sousuo_back);
        edit = (EditText) findViewById(R.id.sousuo_edit);
        ListView list = (ListView) findViewById(R.id.sousuo_list);
        list.setEmptyView(findViewById(R.id.sousuo_empty));
        // The stored object is cast unchecked; a stored value of another type would fail here.
        ArrayList<Hospital> saved = (ArrayList<Hospital>) PublicMethod.getObject(PublicData.HOSPITALS, this);
        if (saved != null) {
            hospitals = saved;
        }
        adapter = new MainTuiJianAdapter(this, results);
        list.setAdapter(adapter);
        // Run once before typing: an empty query matches every hospital, so the whole list shows
        // at start.
        find();
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the filter over the full stored list, so deleting characters
                // widens the results again.
                find();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped hospital is taken from results as it stands at tap time and saved
                // before its detail is requested.
                PublicMethod.saveObject(PublicData.HOSPITAL, results.get(position), SouSuo.this);
                GetHosData(results.get(position).getSPCode());
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
    }

    /** The hospitals whose name or keywords hold the text typed (all of them for no text). */
    private void find() {
        // Surrounding spaces are ignored, so "  " behaves as an empty query that matches
        // everything.
        String text = edit.getText().toString().trim();
        results.clear();
        for (Hospital hospital : hospitals) {
            // contains is a case-sensitive substring test: a query of "儿童" matches a hospital
            // whose name or keywords hold it anywhere. Name or keywords being null would throw.
            if (hospital.getSPName().contains(text) || hospital.getKEYWORDS().contains(text)) {
                results.add(hospital);
            }
        }
        // The adapter redraws from results, which was just rebuilt.
        adapter.notifyDataSetChanged();
    }

    private void GetHosData(String spcode) {
        DaoZhenService publicLinkService = new DaoZhenService();
        // The SPCode goes straight into the query string.
        publicLinkService.methodNameString = "MobileAPIs/api/SPHosp/SPAppInfo?SPCode=" + spcode;
        publicLinkService.tag = 0;
        publicLinkService.LinkGetWebCenterService(this, this, this);
    }

    @Override
    public void onCallBack(String returnValue, int tag) {
        Message message = Message.obtain();
        message.obj = returnValue;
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
                Log.i(PublicData.TAG, tag + "; " + returnValue);
                // -1 marks a failed request; tag 0 is the detail request from GetHosData.
                if (tag == -1) {
                    Toast.makeText(SouSuo.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (tag == 0) {
                    JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
                    String isOK = dataJsonObject.getString("isOK");
                    String ErrorMsg = dataJsonObject.getString("ErrorMsg");
                    String RstData = dataJsonObject.getString("RstData");
                    // Only the exact string "false" counts as failure; any other isOK value is
                    // parsed as success.
                    if (isOK.equals("false")) {
                        Toast.makeText(SouSuo.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // RstData must hold a JSON object; every key read below must be present,
                        // or the catch reports a network error and nothing is saved.
                        JSONObject rstdata = (JSONObject) new JSONTokener(RstData).nextValue();
                        Hospital_XQ hospital_XQ = new Hospital_XQ();
                        hospital_XQ.setBaseUrl(rstdata.getString("BaseUrl"));
                        hospital_XQ.setSPAppMenuVer(rstdata.getString("SPAppMenuVer"));
                        hospital_XQ.setSPCode(rstdata.getString("SPCode"));
                        hospital_XQ.setSPNavPkgVer(rstdata.getString("SPNavPkgVer"));
                        hospital_XQ.setDataFilePath(rstdata.getString("DataFilePath"));
                        hospital_XQ.setDeptInfoFilePath(rstdata.getString("DeptInfoFilePath"));
                        hospital_XQ.setDeptInfoVer(rstdata.getString("DeptInfoVer"));
                        hospital_XQ.setDocInfoFilePath(rstdata.getString("DocInfoFilePath"));
                        hospital_XQ.setDocInfoVer(rstdata.getString("DocInfoVer"));
                        hospital_XQ.setMapFilePath(rstdata.getString("MapFilePath"));
                        hospital_XQ.setResType(rstdata.getString("ResType"));
                        hospital_XQ.setSP_PayType(rstdata.getString("SP_PayType"));
                        HashMap<String, String> map = new HashMap<>();
                        // configlist is an array of {k, v} objects turned into a map. With a
                        // repeated k the later v wins, e.g. [{k:a,v:1},{k:a,v:2}] gives a=2.
                        JSONArray jsonArray = new JSONArray(rstdata.getString("configlist"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            map.put(jsonArray.getJSONObject(i).getString("k"), jsonArray.getJSONObject(i).getString("v"));
                        }
                        hospital_XQ.setConfiglist(map);
                        // The detail is saved before the route opens, so the hospital screen
                        // starts with both HOSPITAL and HOSPITAL_XQ in storage.
                        PublicMethod.saveObject(PublicData.HOSPITAL_XQ, hospital_XQ, SouSuo.this);
                        Routers.open(SouSuo.this, "mandala://HospitalActivity");
                    }
                }
            } catch (Exception e) {
                // Any missing key or malformed JSON gives this message, the same as a network
                // failure.
                Toast.makeText(SouSuo.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
