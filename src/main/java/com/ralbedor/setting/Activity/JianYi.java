/*
 * Feedback form. Submit requires non-empty feedback text and a contact that is either empty or 11
 * characters long after trimming. It then sends both values, URL-encoded, in a GET request tagged
 * 1. The reply comes back through onCallBack and is reposted to handler1. On isOK "true" the form
 * shows a success toast and closes; otherwise it shows the server's ErrorMsg.
 */
package com.ralbedor.setting.Activity;

import android.app.Activity;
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
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.setting.R;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JianYi extends Activity implements ServiceCallBack {
	private ImageView back;
	private EditText contentEditText;
	private EditText contactEditText;
	private Button commitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jianyi);
		BaseApplication.getIns().addActivity(this);
		back = (ImageView) findViewById(R.id.JY_back);
		contentEditText = (EditText) findViewById(R.id.JY_contentEditText);
		contactEditText = (EditText) findViewById(R.id.JY_contactEditText);
		commitButton = (Button) findViewById(R.id.JY_sub);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});

		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String contentStr = contentEditText.getText().toString().trim();
				// Uses the trimmed length, so a contact made only of spaces counts as absent. Only
				// the length is tested, so any 11 characters pass.
				int phoneLength = contactEditText.getText().toString().trim().length();

				// The phone number is optional; if given it must have 11 digits
				if (phoneLength == 0) {
					if (contentStr != null && !contentStr.equals("")) {
						AddNavAdvise();
					} else {
						Toast.makeText(JianYi.this, "请填写评价！", Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (phoneLength == 11) {
					if (contentStr != null && !contentStr.equals("")) {
						AddNavAdvise();
					} else {
						Toast.makeText(JianYi.this, "请填写评价！", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(JianYi.this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}

	/**
	 * Sends the untrimmed text of both fields, even though validation looked at the trimmed text.
	 * Tag 1 is the only tag other than -1 that handleMessage acts on.
	 */
	private void AddNavAdvise() {
		DaoZhenService daoZhenService = new DaoZhenService();
		// Both values are URL-encoded, so Chinese text, spaces and '&' reach the server intact.
		daoZhenService.methodNameString = "MobileAPIs/api/LifeTime/AddNavAdvise?advise="
				+ PublicMethod.URLEnCoder(contentEditText.getText().toString()) + "&telephone="
				+ PublicMethod.URLEnCoder(contactEditText.getText().toString()) + "";
		daoZhenService.tag = 1;
		daoZhenService.LinkGetWebCenterService(JianYi.this, this, JianYi.this);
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
				Log.i(PublicData.TAG, tag + "  " + returnValue);

				// The reply is parsed before the tag -1 test. A failure reply that is not a JSON
				// object with isOK therefore ends in the catch, which shows the same network
				// message.
				JSONTokener returnJsonTokener = new JSONTokener(returnValue);
				JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
				String isOK = dataJsonObject.getString("isOK");

				if (tag == -1) {
					Toast.makeText(JianYi.this, "网络异常", Toast.LENGTH_SHORT).show();
				} else {
					if (tag == 1) {
						// A false isOK shows the server's message, and the form stays open.
						if (isOK.equals("true")) {
							Toast.makeText(JianYi.this, "提交成功!", Toast.LENGTH_SHORT).show();
							BaseApplication.getIns().finishActivity();
						} else {
							Toast.makeText(JianYi.this, dataJsonObject.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
						}
					}
				}

			} catch (Exception e) {
				Toast.makeText(JianYi.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
