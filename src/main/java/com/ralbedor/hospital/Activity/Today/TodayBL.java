/*
 * Shows the record, reports and fees of one clinic visit in three tabs, loading each tab's data
 * from the hospital service when that tab is chosen. A tab click only restyles the tab titles and
 * sends a request with a tag (0 record, 1 reports, 2 fees). The raw reply comes back through
 * onCallBack, which passes it to handler1. handler1 parses the JSON, fills the shared lists and
 * decides which panel or the empty image is visible. init must run first, because every request
 * reads the hospital and appointment objects it loads.
 */
package com.ralbedor.hospital.Activity.Today;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.hospital.Adapter.BLjf;
import com.ralbedor.hospital.Adapter.Bg_Adapter;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.HospReport;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.Make_Oppointment;
import com.ralbedor.view.Bean.YiZhu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements ServiceCallBack so it can pass itself to LinkGetHosService as the receiver of each
 * reply.
 */
public class TodayBL extends Activity implements ServiceCallBack{

	private ImageView back;
	/**
	 * Placeholder image for "nothing to show"; it is visible at start and whenever a reports or
	 * fees reply is empty, failed or unparsable.
	 */
	private ImageView Dnull;
	private TextView bingli;
	private View bingli_img;
	private TextView baogao;
	private View baogao_img;
	private TextView feiyong;
	private View feiyong_img;
	private ScrollView bl_scroll;
	private LinearLayout fy_linear;
	private TextView spname;
	private TextView deptname;
	private TextView content;
	private TextView time;
	private WebView webView;
	private ListView bg_list;
	private ListView fy_list;
	/**
	 * Supplies SPCode for the HospCode parameter and the base URL of every request.
	 */
	private Hospital_XQ hospital_xq;
	/**
	 * Supplies the clinic code, card number, registration date and department name; it must be
	 * non-null before any Get method runs, since all of them dereference it.
	 */
	private Make_Oppointment make_oppointment;
	/**
	 * Rows of the fees tab, cleared and refilled on each successful tag 2 reply; FySet then binds
	 * them to a new adapter.
	 */
	private ArrayList<YiZhu> yiZhus = new ArrayList<YiZhu>();
	/**
	 * Rows of the reports tab; the item click reads this list by position, so its order must match
	 * what Bg_Adapter was given.
	 */
	private ArrayList<HospReport> hospReports = new ArrayList<HospReport>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today);
		BaseApplication.getIns().addActivity(this);
		// Must run before the listeners below and before GetBL, because it binds every view field
		// and loads the appointment data that the requests use.
		init();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				BaseApplication.getIns().finishActivity();
			}
		});		
		// Each tab listener only changes the highlight (chosen title color and underline visible,
		// the other two dimmed and hidden) and sends a request. The visible panel changes only
		// when handler1 gets the reply, so the previous panel stays on screen until then.
		bingli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				bingli.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Title_Color));
				baogao.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));
				feiyong.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));
				bingli_img.setVisibility(View.VISIBLE);
				baogao_img.setVisibility(View.INVISIBLE);
				feiyong_img.setVisibility(View.INVISIBLE);
				GetBL();
			}
		});		
		baogao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				bingli.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));
				baogao.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Title_Color));
				feiyong.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));
				bingli_img.setVisibility(View.INVISIBLE);
				baogao_img.setVisibility(View.VISIBLE);
				feiyong_img.setVisibility(View.INVISIBLE);
				GetBG();
			}
		});		
		feiyong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				bingli.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));
				baogao.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));
				feiyong.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Title_Color));
				bingli_img.setVisibility(View.INVISIBLE);
				baogao_img.setVisibility(View.INVISIBLE);
				feiyong_img.setVisibility(View.VISIBLE);
				GetYZ();
			}
		});
		bg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is an index into hospReports, which is valid because BgSet built the
				// adapter from this same list.
				Intent intent = new Intent(TodayBL.this, BGActivity.class);
				Bundle bundle = new Bundle();
				// The report is passed to BGActivity through the extras, so HospReport has to be
				// Serializable.
				bundle.putSerializable("bg", hospReports.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The first load is the record tab, matching the highlight that init sets.
		GetBL();
	}
	
	/**
	 * Creates a fresh adapter on every fees reply rather than updating an existing one.
	 */
	private void FySet() {
		BLjf fy_adapter = new BLjf(TodayBL.this, yiZhus);
		fy_list.setAdapter(fy_adapter);
	}
	
	private void BgSet() {
		Bg_Adapter bg_adapter = new Bg_Adapter(TodayBL.this, hospReports);
		bg_list.setAdapter(bg_adapter);
	}

	/**
	 * Looks up the views, loads the stored hospital and appointment objects, then sets the start
	 * state: only the placeholder shown and the record tab highlighted.
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.today_back);
		Dnull = (ImageView) findViewById(R.id.today_null);
		bingli = (TextView) findViewById(R.id.today_bingli);
		bingli_img = findViewById(R.id.today_bingli_img);
		baogao = (TextView) findViewById(R.id.today_baogao);
		baogao_img = findViewById(R.id.today_baogao_img);
		feiyong = (TextView) findViewById(R.id.today_feiyong);
		feiyong_img = findViewById(R.id.today_feiyong_img);
		bl_scroll = (ScrollView) findViewById(R.id.today_bl_scroll);
		spname = (TextView) findViewById(R.id.today_bl_spname);
		deptname = (TextView) findViewById(R.id.today_bl_deptname);
		content = (TextView) findViewById(R.id.today_bl_content);
		time = (TextView) findViewById(R.id.today_bl_time);
		bg_list = (ListView) findViewById(R.id.today_baogao_list);
		fy_list = (ListView) findViewById(R.id.today_feiyong_list);
		fy_linear = (LinearLayout) findViewById(R.id.today_feiyong_linear);
		webView = (WebView) findViewById(R.id.today_bl_web);
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, TodayBL.this);
		make_oppointment = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, TodayBL.this);
		// The date comes from the stored appointment; the patient name comes from the "spname"
		// extra of the launching Intent.
		time.setText(make_oppointment.getREG_DATE());
		String s = getIntent().getStringExtra("spname");
		spname.setText(s);
		Dnull.setVisibility(View.VISIBLE);
		bl_scroll.setVisibility(View.GONE);
		bg_list.setVisibility(View.GONE);
		fy_linear.setVisibility(View.GONE);
		bingli.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Title_Color));
		baogao.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));
		feiyong.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));
		bingli_img.setVisibility(View.VISIBLE);
		baogao_img.setVisibility(View.INVISIBLE);
		feiyong_img.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 费用
	 */
	private void GetYZ() {
		// Tag 2 is echoed back by the service to onCallBack, so handler1 knows this reply belongs
		// to the fees tab. The query values are concatenated as they are.
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "api/BizHospNew/LoadInspectionDrugTask?HospCode="
				+ hospital_xq.getSPCode()
				+ "&ischild=false&BizCode="
				+ make_oppointment.getCLINIC_CODE();
		publicLinkService.tag = 2;
		publicLinkService.url = hospital_xq.getBaseUrl();
		publicLinkService.LinkGetHosService(TodayBL.this, TodayBL.this, this);
	}
	
	/**
	 * 报告单
	 */
	private void GetBG() {
		// Unlike the other requests, the reports query also sends the card number and registration
		// date.
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "api/BizHospNew/LoadHospReport?HospCode="
				+ hospital_xq.getSPCode()
				+ "&bizcode="+ make_oppointment.getCLINIC_CODE()
				+ "&cardno=" + make_oppointment.getCARDNO()
				+ "&regdate=" +make_oppointment.getREG_DATE();
		publicLinkService.tag = 1;
		publicLinkService.url = hospital_xq.getBaseUrl();
		publicLinkService.LinkGetHosService(TodayBL.this, TodayBL.this, this);
	}

	/**
	 * 病历
	 */
	private void GetBL() {
		// Tag 0 marks the record reply, which handler1 treats as one HTML document rather than a
		// list.
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "api/BizHospNew/GetNavBizResultToday?HospCode="
				+ hospital_xq.getSPCode()
				+ "&bizcode="
				+ make_oppointment.getCLINIC_CODE()
				+ "&bizdate="
				+ make_oppointment.getREG_DATE();
		publicLinkService.tag = 0;
		publicLinkService.url = hospital_xq.getBaseUrl();
		publicLinkService.LinkGetHosService(TodayBL.this, TodayBL.this, this);
	}

	/**
	 * Packs the reply text and its tag into a Message, so all parsing and view updates happen in
	 * handler1 instead of in the callback.
	 */
	@Override
	public void onCallBack(String returnValue, int tag) {
		Message message = Message.obtain();
		message.obj = returnValue;
		message.what = tag;
		handler1.sendMessage(message);
	}

	/**
	 * Built as a field initializer while the activity is constructed, so it is bound to that
	 * thread's Looper and its handleMessage may touch views.
	 */
	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String returnValue = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "  " + returnValue);
				// Tag -1 means the request itself failed: only a toast is shown, and the panels
				// keep their current state.
				if (tag == -1) {
					Toast.makeText(TodayBL.this, "网络异常", Toast.LENGTH_SHORT)
							.show();
				} else {
					JSONTokener returnJsonTokener = new JSONTokener(
							returnValue);
					JSONObject dataJsonObject = (JSONObject) returnJsonTokener
							.nextValue();
					// getString throws if either key is missing; control then jumps to the catch,
					// which looks the same to the user as a network error.
					String isOK = dataJsonObject.getString("isOK");
					String RstData = dataJsonObject.getString("RstData");
					// Only the exact string "false" counts as failure. For the record tab a
					// failure still shows the record scroll view, keeping whatever it showed
					// before; other tabs fall back to the placeholder.
					if (isOK.equals("false")) {
						if(tag == 0){
							Dnull.setVisibility(View.GONE);
							bl_scroll.setVisibility(View.VISIBLE);
							bg_list.setVisibility(View.GONE);
							fy_linear.setVisibility(View.GONE);
						}else{
							Dnull.setVisibility(View.VISIBLE);
							bl_scroll.setVisibility(View.GONE);
							bg_list.setVisibility(View.GONE);
							fy_linear.setVisibility(View.GONE);
						}
					} else {
						// Example: a tag 1 reply {"isOK":"true","RstData":"[]"} lands here and
						// shows the placeholder with the reports list hidden. With tag 0 the
						// record view is shown instead.
						if(RstData.equals("")||RstData.equals("[]")){
							if(tag == 0){
								Dnull.setVisibility(View.GONE);
								bl_scroll.setVisibility(View.VISIBLE);
								bg_list.setVisibility(View.GONE);
								fy_linear.setVisibility(View.GONE);
							}else{
								Dnull.setVisibility(View.VISIBLE);
								bl_scroll.setVisibility(View.GONE);
								bg_list.setVisibility(View.GONE);
								fy_linear.setVisibility(View.GONE);
							}
						}else{
							Dnull.setVisibility(View.GONE);
							if (tag == 0) {
								bl_scroll.setVisibility(View.VISIBLE);
								bg_list.setVisibility(View.GONE);
								fy_linear.setVisibility(View.GONE);
								// RstData is parsed again from its text as a single object. If it
								// turns out to be an array, the cast throws and the catch shows
								// the placeholder.
								JSONTokener bltokener = new JSONTokener(RstData);
								JSONObject blJsonObject = (JSONObject) bltokener
										.nextValue();
								String CONTENT = blJsonObject
										.getString("CONTENT");
								deptname.setText(make_oppointment.getDEPT_NAME());
								// CONTENT is rendered as HTML with no base URL, so relative links
								// inside it have nothing to resolve against.
								webView.loadDataWithBaseURL(null, CONTENT,
									"text/html", "utf-8", null);
							} else if (tag == 1) {
								bl_scroll.setVisibility(View.GONE);
								bg_list.setVisibility(View.VISIBLE);
								fy_linear.setVisibility(View.GONE);
								// Cleared before filling so repeated clicks do not stack duplicate
								// rows.
								hospReports.clear();
								JSONArray bgarray = new JSONArray(RstData);
								for (int i = 0; i < bgarray.length(); i++) {
									JSONObject object = bgarray
											.getJSONObject(i);
									HospReport hospreportbean = new HospReport();
									// Every key is required: one missing key in any element
									// throws, abandons the loop before BgSet and ends in the
									// catch.
									hospreportbean.setBizCode(object.getString("BizCode"));
									hospreportbean.setReportShowName(object.getString("ReportShowName"));
									hospreportbean.setReportTime(object.getString("ReportTime"));
									hospreportbean.setReportType(object.getString("ReportType"));
									hospreportbean.setSearchKey1(object.getString("SearchKey1"));
									hospreportbean.setSearchKey2(object.getString("SearchKey2"));
									hospreportbean.setSearchKey3(object.getString("SearchKey3"));
									hospreportbean.setSearchKey4(object.getString("SearchKey4"));
									hospreportbean.setReportDB(object.getString("ReportDB"));
									hospReports.add(hospreportbean);
								}
								BgSet();
							} else if (tag == 2) {
								bl_scroll.setVisibility(View.GONE);
								bg_list.setVisibility(View.GONE);
								fy_linear.setVisibility(View.VISIBLE);
								// Cleared first for the same reason as hospReports.
								yiZhus.clear();
								JSONArray fyarray = new JSONArray(RstData);
								for (int i = 0; i < fyarray.length(); i++) {
									JSONObject object = fyarray
											.getJSONObject(i);
									YiZhu yiZhu = new YiZhu();
									yiZhu.setCLINIC_CODE(object.getString("CLINIC_CODE"));
									yiZhu.setITEM_CODE(object.getString("ITEM_CODE"));
									yiZhu.setITEM_NAME(object.getString("ITEM_NAME"));
									yiZhu.setCHARGE_FLAG(object.getString("CHARGE_FLAG"));
									yiZhu.setCHARGE_DATE(object.getString("CHARGE_DATE"));
									yiZhu.setRECIPE_NO(object.getString("RECIPE_NO"));
									yiZhu.setRECIPE_SEQ(object.getString("RECIPE_SEQ"));
									yiZhu.setSORT_ID(object.getString("SORT_ID"));
									yiZhu.setDRUG_FLAG(object.getString("DRUG_FLAG"));
									// PAY_COST, UNIT_PRICE, QTY and ONCE_DOSE are read with
									// getDouble and must be numeric or numeric strings, or the
									// whole fees list is abandoned.
									yiZhu.setPAY_COST(object.getDouble("PAY_COST"));
									yiZhu.setEXEC_DPCD(object.getString("EXEC_DPCD"));
									yiZhu.setEXEC_DPNM(object.getString("EXEC_DPNM"));
									yiZhu.setDOCT_CODE(object.getString("DOCT_CODE"));
									yiZhu.setDOCT_NAME(object.getString("DOCT_NAME"));
									yiZhu.setDOCT_DPCD(object.getString("DOCT_DPCD"));
									yiZhu.setOPER_DATE(object.getString("OPER_DATE"));
									yiZhu.setSTATUS(object.getString("STATUS"));
									yiZhu.setNEED_CONFIRM(object.getString("NEED_CONFIRM"));
									yiZhu.setCONFIRM_DATE(object.getString("CONFIRM_DATE"));
									yiZhu.setCONFIRM_DEPT(object.getString("CONFIRM_DEPT"));
									yiZhu.setUNIT_PRICE(object.getDouble("UNIT_PRICE"));
									yiZhu.setQTY(object.getDouble("QTY"));
									yiZhu.setONCE_DOSE(object.getDouble("ONCE_DOSE"));
									yiZhu.setONCE_UNIT(object.getString("ONCE_UNIT"));
									yiZhu.setFREQUENCY_NAME(object.getString("FREQUENCY_NAME"));
									yiZhu.setUSAGE_NAME(object.getString("USAGE_NAME"));
									yiZhus.add(yiZhu);
								}
								FySet();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any parse or cast error hides all three panels, shows the placeholder and the
				// same network toast. Malformed data therefore looks to the user like a connection
				// failure.
				Dnull.setVisibility(View.VISIBLE);
				bl_scroll.setVisibility(View.GONE);
				bg_list.setVisibility(View.GONE);
				fy_linear.setVisibility(View.GONE);
				Toast.makeText(TodayBL.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
