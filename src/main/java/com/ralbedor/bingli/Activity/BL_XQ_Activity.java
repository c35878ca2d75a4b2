/*
 * Shows one medical record entry: its date and name come from the BingLi_List passed in the
 * Intent. Two hospital requests then fill in the department and HTML record text (tag 0) and the
 * list of inspection reports (tag 1). Both replies come back through onCallBack into handler1,
 * which updates only the views for its own tag, so they may arrive in either order. The hospital's
 * base URL and code come from a stored Hospital_XQ object.
 */
package com.ralbedor.bingli.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.bingli.Adapter.JianCha_Adapter;
import com.ralbedor.bingli.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.BingLi_List;
import com.ralbedor.view.Bean.BingLi_XQ;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.JianCha;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BL_XQ_Activity extends Activity implements ServiceCallBack {

	private ImageView back;
	private TextView spname, time, ksname, bgText, bg_button;
	private TextView content;
	private ListView listView;
	private WebView webView;
	private BingLi_List bingLi_list;
	private BingLi_XQ bingLiXq;
	private JianCha_Adapter jianCha_adapter;
	private Hospital_XQ hosp_xq;
	private ScrollView scrollView;
	private ArrayList<JianCha> jianChas = new ArrayList<JianCha>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl_xq);
		BaseApplication.getIns().addActivity(this);
		// init must run before the requests because getBLXQ and getBG read bingLi_list and
		// hosp_xq, which init loads.
		init();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});
		bg_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		getBLXQ();
		getBG();
	}// 电子病历

	private void init() {
		back = (ImageView) findViewById(R.id.bl_xq_back);
		spname = (TextView) findViewById(R.id.bl_xq_spname);
		ksname = (TextView) findViewById(R.id.bl_xq_ksname);
		time = (TextView) findViewById(R.id.bl_xq_time);
		content = (TextView) findViewById(R.id.bl_xq_content);
		listView = (ListView) findViewById(R.id.bl_xq_bglist);
		bgText = (TextView) findViewById(R.id.bl_xq_bgtext);
		webView = (WebView) findViewById(R.id.bl_xq_web);
		bg_button = (TextView) findViewById(R.id.bl_xq_bg_bom);
		scrollView = (ScrollView) findViewById(R.id.bl_xq_scroll);

		// If either object comes back null, the lines below and both requests throw.
		bingLi_list = (BingLi_List) getIntent().getSerializableExtra("bingli");
		hosp_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ,
				this);

		// Only the text before the first space is shown, which drops any time of day.
		time.setText(bingLi_list.getBIZDATE().split(" ")[0]);
		spname.setText(bingLi_list.getSPNAME());
	}

	private void SetJianCha() {
		// The height is set to 60 per report, passed to PublicMethod.Dp2Px, so the whole list is
		// laid out inside the ScrollView at once; 3 reports pass 180.
		LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, PublicMethod.Dp2Px(this,
						jianChas.size() * 60));
		listView.setLayoutParams(listLayoutParams);
		// The adapter is handed the same jianChas list that handler1 fills.
		jianCha_adapter = new JianCha_Adapter(this, this, jianChas, bingLi_list);
		listView.setAdapter(jianCha_adapter);

	}

	/**
	 * 查询病历详情
	 */
	public void getBLXQ() {
		DaoZhenService publicLinkService = new DaoZhenService();
		// UHID and SPNAME are URL-encoded, and date_validated keeps only its text before the first
		// space. DATESPAN and the hospital code are appended as they are.
		publicLinkService.methodNameString = "api/UHID/GetNavBizResult"
				+ "?UHID="
				+ PublicMethod.URLEnCoder(bingLi_list.getUHID())
				+ "&date_validated="
				+ bingLi_list.getDate_validated().split(" ")[0]
				+ "&DATESPAN="
				+ bingLi_list.getDATESPAN()
				+ "&SPNAME="
				+ PublicMethod.URLEnCoder(bingLi_list.getSPNAME())
				+ "&HospCode=" + hosp_xq.getSPCode();
		// Tag 0 sends the reply to the record-detail branch of handler1.
		publicLinkService.tag = 0;
		publicLinkService.url = hosp_xq.getBaseUrl();
		publicLinkService.LinkGetHosService(this, this, this);
	}

	/**
	 * 检查报告
	 */
	public void getBG() {
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "api/UHID/GetNavRecord_Lis"
				+ "?UHID="
				+ PublicMethod.URLEnCoder(bingLi_list.getUHID())
				+ "&date_validated="
				+ bingLi_list.getDate_validated().split(" ")[0] + "&SPNAME="
				+ PublicMethod.URLEnCoder(bingLi_list.getSPNAME()) + "&HospCode=" + hosp_xq.getSPCode();
		// Tag 1 sends the reply to the report-list branch; unlike getBLXQ, this request sends no
		// DATESPAN.
		publicLinkService.tag = 1;
		publicLinkService.url = hosp_xq.getBaseUrl();
		publicLinkService.LinkGetHosService(this, this, this);
	}

	@Override
	public void onCallBack(String returnValue, int tag) {
		// Passing the reply as a Message makes handler1 do the parsing and view updates on the
		// main thread, where the handler was created along with the Activity.
		Message message = Message.obtain();
		message.obj = returnValue;
		message.what = tag;
		handler1.sendMessage(message);

	}

	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String returnValue = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "; " + returnValue);
				if (tag == -1) {
					Toast.makeText(BL_XQ_Activity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONTokener returnJsonTokener = new JSONTokener(
							returnValue);
					JSONObject dataJsonObject = (JSONObject) returnJsonTokener
							.nextValue();
					String isOK = dataJsonObject.getString("isOK");
					String ErrorMsg = dataJsonObject.getString("ErrorMsg");
					String RstData = dataJsonObject.getString("RstData");
					// endsWith matches any isOK value ending in "false"; the server's ErrorMsg is
					// then shown as it is.
					if (isOK.endsWith("false")) {
						Toast.makeText(BL_XQ_Activity.this, ErrorMsg,
								Toast.LENGTH_SHORT).show();
					} else {
						if (tag == 0) {
							bingLiXq = new BingLi_XQ();
							bingLiXq.setSPNAME(bingLi_list.getSPNAME());
							bingLiXq.setBIZDATE(bingLi_list.getBIZDATE());
							bingLiXq.setDate_validated(bingLi_list
									.getDate_validated());
							bingLiXq.setBingLi_list(bingLi_list);

							// getString yields the text "null" when RstData is JSON null, which
							// here means there is no detail, so placeholder text is shown instead.
							if (!RstData.equals("null")) {
								JSONTokener RstDataJsonTokener = new JSONTokener(
										RstData);
								JSONObject RstDataJsonObject = (JSONObject) RstDataJsonTokener
										.nextValue();
								bingLiXq.setDEPTNAME(RstDataJsonObject
										.getString("DEPTNAME"));
								bingLiXq.setCONTENT(RstDataJsonObject
										.getString("CONTENT"));
							} else {
								bingLiXq.setDEPTNAME("暂无");
								bingLiXq.setCONTENT("暂无");
							}
							ksname.setText(bingLiXq.getDEPTNAME());
							// CONTENT is rendered as HTML with no base URL.
							webView.loadDataWithBaseURL(null,bingLiXq.getCONTENT(), "text/html", "utf-8", null);
						} else if (tag == 1) {
							JSONArray jsonArray = new JSONArray(RstData);
							if(jsonArray.length()<1){
								bgText.setText("暂无报告");
								listView.setVisibility(View.GONE);
							}else{
								// Clearing first keeps a repeated reply from duplicating rows.
								jianChas.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									bgText.setText("检查报告：");
									listView.setVisibility(View.VISIBLE);
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									JianCha jiancha = new JianCha();
									jiancha.setHospitalName(jsonObject.getString("HospitalName"));
									jiancha.setHospitalInTime(jsonObject.getString("HospitalInTime"));
									jiancha.setLis_Name(jsonObject.getString("Lis_Name"));
									jiancha.setLis_Src_Title(jsonObject.getString("Lis_Src_Title"));
									jiancha.setRecord_Guid(jsonObject.getString("Record_Guid"));
									jiancha.setRecordDateTime(jsonObject.getString("RecordDateTime"));
									jiancha.setSourceIdentity(jsonObject.getString("SourceIdentity"));
									jiancha.setUMID_Validate(jsonObject.getString("UMID_Validate"));
									jiancha.setRecordCode(jsonObject.getString("RecordCode"));
									jiancha.setUser_Guid(jsonObject.getString("User_Guid"));
									jianChas.add(jiancha);
								}
								// Runs after the loop so the list height and the adapter match the
								// final count.
								SetJianCha();
							}
							
						}

					}
				}

			} catch (Exception e) {
				// Any parse failure, including a missing field in a single report, is reported
				// with the same generic network error toast.
				Toast.makeText(BL_XQ_Activity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
