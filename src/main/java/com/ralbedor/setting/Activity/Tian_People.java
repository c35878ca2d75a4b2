/*
 * Form for adding a related person by name and ID number. checkEdit accepts an ID of 15 digits, 18
 * digits, or 17 digits plus a final digit, X or x, whose embedded month is at most 12 and day at
 * most 31, and then requires a non-empty name. AddRelateUser posts the data with tag 0. A reply
 * whose isOK is not "false" hands the launch intent back with RESULT_CODE_1 and closes the screen;
 * otherwise the server's ErrorMsg is shown.
 */
package com.ralbedor.setting.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.setting.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Tian_People extends Activity implements ServiceCallBack {
	private ImageView back;
	private EditText name;
	private EditText idcard;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tian_people);
		BaseApplication.getIns().addActivity(this);

		init();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkEdit()) {

					AddRelateUser();
				}
			}
		});
	}

	private void init() {
		back = (ImageView) findViewById(R.id.tian_back);
		name = (EditText) findViewById(R.id.tian_name);
		idcard = (EditText) findViewById(R.id.tian_idcard);
		submit = (Button) findViewById(R.id.tian_sub);
	}

	private boolean checkEdit() {
		boolean isTrue = false;

		Pattern p = Pattern.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$");
		String shenfenNum = idcard.getText().toString().trim();
		Matcher m = p.matcher(shenfenNum);
		boolean validFormat = m.matches();

		boolean validDate = false;

		if (validFormat) {
			// Check the month and day of the birth date embedded in the ID number
			Pattern sfzPattern = Pattern.compile(shenfenNum.length() == 15 ? "\\d{6}(\\d{2})(\\d{2})(\\d{2}).*" : "\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
			Matcher mat = sfzPattern.matcher(shenfenNum);
			// find always succeeds here, since the format match already guarantees the digits this
			// pattern needs.
			if (mat.find()) {
				String month = mat.group(2);
				String day = mat.group(3);
				if (Integer.parseInt(month) <= 12 && Integer.parseInt(day) <= 31) {
					validDate = true;
				} else {
					validDate = false;
				}
			}
		}

		// validDate is false whenever validFormat is false, so this first branch catches every format
		// failure. The later format, empty and length branches never run.
		if (!validDate) {
			Toast.makeText(Tian_People.this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
		} else if (!validFormat) {
			Toast.makeText(Tian_People.this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
		} else if (idcard.getText().toString().trim().equals("")) {
			Toast.makeText(Tian_People.this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
		} else if (idcard.getText().toString().trim().length() != 18
				&& idcard.getText().toString().trim().length() != 15) {
			Toast.makeText(Tian_People.this, "身份证号十八位或十五位", Toast.LENGTH_SHORT).show();
		} else if (name.getText().toString().trim().equals("")) {
			Toast.makeText(Tian_People.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	private void AddRelateUser() {
		HashMap<String, String> map = new HashMap<String, String>();
		// mobilePhone is sent as an empty string. Name and ID go out untrimmed, although checkEdit
		// judged their trimmed text.
		map.put("mobilePhone", "");
		map.put("realname", name.getText().toString());
		map.put("idcard", idcard.getText().toString());

		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/AddRelateUser";
		publicLinkService.map = map;
		publicLinkService.tag = 0;
		// After a successful reply, handleMessage acts only on tag 0, the tag set here.
		publicLinkService.LinkPostWebCenterService(Tian_People.this, this, Tian_People.this);
	}

	@Override
	public void onCallBack(String json, int tag) {
		Message message = Message.obtain();
		message.obj = json;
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
				Log.i(PublicData.TAG, tag + " " + returnValue);

				if (tag == -1) {
					Toast.makeText(Tian_People.this, "网络异常", Toast.LENGTH_SHORT).show();
				} else {

					JSONTokener returnJsonTokener = new JSONTokener(returnValue);
					JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
					String isOK = dataJsonObject.getString("isOK");
					String ErrorMsg = dataJsonObject.getString("ErrorMsg");
					// The value is not used, but a reply without RstData throws here and ends in
					// the catch.
					dataJsonObject.getString("RstData");
					if (isOK.equals("false")) {
						Toast.makeText(Tian_People.this, ErrorMsg, Toast.LENGTH_SHORT).show();
					} else {
						if (tag == 0) {
							// The screen's own launch intent is returned with RESULT_CODE_1, so
							// the caller's onActivityResult can react to the added person before
							// this screen closes.
							Intent intent = getIntent();
							setResult(PublicData.RESULT_CODE_1, intent);
							BaseApplication.getIns().finishActivity();
						}
					}
				}

			} catch (Exception e) {
				// JSON errors, including missing keys and replies that are not objects, land here
				// with the network message.
				Toast.makeText(Tian_People.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
