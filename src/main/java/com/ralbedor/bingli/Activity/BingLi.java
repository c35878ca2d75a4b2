/*
 * Lists the past visit records on file for the hospital the user last selected. onCreate loads the
 * saved hospital details and closes the screen if there are none; otherwise GetBingLi sends a GET
 * request tagged 0 through DaoZhenService. The service answers through onCallBack, which hands the
 * raw string and tag to handler1, so parsing and view changes happen inside handleMessage.
 * handler1 reads the isOK/ErrorMsg/RstData envelope, refills bingLi_lists and rebuilds the
 * adapter. After a response, either the list or the Dnull placeholder image is shown.
 */
package com.ralbedor.bingli.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.github.mzule.activityrouter.annotation.Router;
import com.ralbedor.bingli.Adapter.LiShiBingLi_Adapter;
import com.ralbedor.bingli.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.BingLi_List;
import com.ralbedor.view.Bean.Hospital_XQ;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@Router({"BingLi", "LiShi_BL", "LiShi_BLS"})
public class BingLi extends Activity implements ServiceCallBack {
	private Hospital_XQ hospital_XQ;
	// Filled by handler1 and read by the adapter; it is cleared before each refill so a repeated
	// response does not duplicate rows.
	private ArrayList<BingLi_List> bingLi_lists = new ArrayList<BingLi_List>();

	private ImageView back;
	// Placeholder shown instead of the list on network failure, on a server-reported failure, or
	// when the result array is empty.
	private ImageView Dnull;
	private ListView bl_list;
	private LiShiBingLi_Adapter liShiBingLi_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bingli);
		BaseApplication.getIns().addActivity(this);

		back = (ImageView) findViewById(R.id.bingli_back);
		Dnull = (ImageView) findViewById(R.id.bingli_null);
		bl_list = (ListView) findViewById(R.id.bingli_list);

		hospital_XQ = (Hospital_XQ) PublicMethod
				.getObject(PublicData.HOSPITAL_XQ,this);
		// The early return after finishing keeps GetBingLi from reading a null hospital_XQ.
		if (hospital_XQ == null) {
			Toast.makeText(this, "请先选择医院", Toast.LENGTH_SHORT).show();
			BaseApplication.getIns().finishActivity();
			return;
		}

		GetBingLi();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});
	}

	/* 设置病历列表适配器 */
	private void SetBingLi() {
		// A new adapter is built on every successful load rather than notifying an existing one;
		// the activity is passed both as context and as a second argument the adapter takes.
		liShiBingLi_adapter = new LiShiBingLi_Adapter(this, this, bingLi_lists);
		bl_list.setAdapter(liShiBingLi_adapter);
	}

	/* 服务接口-历史病例 */
	private void GetBingLi() {
		DaoZhenService publicLinkService = new DaoZhenService();
		// The path is relative to the base URL set on the next lines, and HospCode carries the
		// hospital's SPCode.
		publicLinkService.methodNameString="api/UHID/GetNavUMIDS"+"?HospCode="+ hospital_XQ.getSPCode();
		// Tag 0 is the only success tag handler1 turns into list rows; the response comes back
		// carrying this tag.
		publicLinkService.tag=0;
		publicLinkService.url=hospital_XQ.getBaseUrl();
		publicLinkService.LinkGetHosService(this, this, this);
	}


	@Override
	public void onCallBack(String returnValue, int tag) {
		// Only packs the result into a Message, so all view work runs in handler1.handleMessage
		// rather than in whatever context the service calls back from.
		Message message = Message.obtain();
		message.obj = returnValue;
		message.what = tag;
		handler1.sendMessage(message);
	}

	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String returnValue = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "; " + returnValue);
				// The service reports a failed request with tag -1.
				if (tag == -1) {
					Toast.makeText(BingLi.this, "网络异常", Toast.LENGTH_SHORT)
							.show();
					bl_list.setVisibility(View.GONE);
					Dnull.setVisibility(View.VISIBLE);
				} else {
					// The response must be a JSON object with isOK, ErrorMsg and RstData; a
					// non-object or a missing key throws and lands in the catch below.
					JSONTokener returnJsonTokener = new JSONTokener(returnValue);
					JSONObject dataJsonObject = (JSONObject) returnJsonTokener
							.nextValue();
					// 返回值
					String isOK = dataJsonObject.getString("isOK");
					String ErrorMsg = dataJsonObject.getString("ErrorMsg");
					String RstData = dataJsonObject.getString("RstData");
					// Only the exact text "false" counts as failure; any other isOK value is
					// treated as success.
					if (isOK.equals("false")) {
						bl_list.setVisibility(View.GONE);
						Dnull.setVisibility(View.VISIBLE);
						Toast.makeText(BingLi.this, ErrorMsg,
								Toast.LENGTH_SHORT).show();
					} else {
						if (tag == 0) {
							// The list is hidden first, so an empty array such as "[]" leaves only
							// the placeholder visible.
							bl_list.setVisibility(View.GONE);
							JSONArray jsonArray = new JSONArray(RstData);
							if (jsonArray.length() < 1) {
								Dnull.setVisibility(View.VISIBLE);
							} else {
								bl_list.setVisibility(View.VISIBLE);
								Dnull.setVisibility(View.GONE);
								bingLi_lists.clear();
								// Every element must carry all eight keys; if one is missing,
								// getString throws and SetBingLi is not reached for that response.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									BingLi_List bingLi_list = new BingLi_List();
									bingLi_list.setBIZDATE(jsonObject
											.getString("BIZDATE"));
									bingLi_list.setDATESPAN(jsonObject
											.getString("DATESPAN"));
									bingLi_list.setSPNAME(jsonObject
											.getString("SPNAME"));
									bingLi_list.setType(jsonObject
											.getString("Type"));
									bingLi_list.setUHID(jsonObject
											.getString("UHID"));
									bingLi_list.setUNAME(jsonObject
											.getString("UNAME"));
									bingLi_list.setDate_validated(jsonObject
											.getString("date_validated"));
									bingLi_list.setDeptname(jsonObject
											.getString("deptname"));
									bingLi_lists.add(bingLi_list);
								}
								SetBingLi();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any parse error ends here with the same toast as a network failure, and the
				// views keep whatever visibility they had.
				Toast.makeText(BingLi.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
