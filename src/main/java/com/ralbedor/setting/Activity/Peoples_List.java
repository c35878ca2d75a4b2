/*
 * Lists the patients linked to the account and lets the user switch to one. Both requests go
 * through DaoZhenService to the web center with this activity as callback, tag 0 for the list and
 * tag 1 for a switch, and onCallBack posts each reply to handler1 so parsing and UI work run on
 * the main thread. A successful switch puts the returned token in DaoZhenService.Head and under
 * HEADSTRING, stores the returned user under USER and closes the screen; returning from
 * Tian_People with RESULT_CODE_1 fetches the list again.
 */
package com.ralbedor.setting.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.github.mzule.activityrouter.annotation.Router;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.setting.R;
import com.ralbedor.view.Bean.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The patients of the account (route "Peoples_List"): a tap makes that patient the current one
 * (its token and user are saved as login saves them, so later calls speak for it); 添加就诊人 opens
 * Tian_People for result and reloads the list when it returns RESULT_CODE_1.
 */
@Router("Peoples_List")
public class Peoples_List extends Activity implements ServiceCallBack {
	private ListView listView;
	/**
	 * Kept in the same order as the rows SetPeoples builds, so a tapped position indexes straight
	 * into it.
	 */
	private ArrayList<User> users = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peoples_list);
		BaseApplication.getIns().addActivity(this);
		listView = (ListView) findViewById(R.id.peoples_list);

		findViewById(R.id.peoples_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});
		findViewById(R.id.peoples_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Peoples_List.this, Tian_People.class), PublicData.REQUEST_CODE_1);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Nothing changes locally on a tap; the switch takes effect only when the tag 1
				// reply succeeds.
				SwitchPeople(users.get(position).getUsercode());
			}
		});
		GetPeoples();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result from Tian_People, such as backing out, leaves the list as it is.
		if (requestCode == PublicData.REQUEST_CODE_1 && resultCode == PublicData.RESULT_CODE_1) {
			GetPeoples();
		}
	}

	private void GetPeoples() {
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/GetRelateUsers";
		// Tag 0 sends the reply to the list branch of handler1.
		publicLinkService.tag = 0;
		publicLinkService.LinkGetWebCenterService(this, this, this);
	}

	private void SwitchPeople(String usercode) {
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "MobileAPIs/api/AuthApi/SwitchRelateUser";
		publicLinkService.map.put("usercode", usercode);
		// Tag 1 sends the reply to the switch branch of handler1.
		publicLinkService.tag = 1;
		publicLinkService.LinkPostWebCenterService(this, this, this);
	}

	/**
	 * getString throws on a missing key, so one entry lacking a field sends the whole reply to the
	 * catch in handler1, which shows the network error toast.
	 */
	private static User toUser(JSONObject json) throws Exception {
		User user = new User();
		user.setName(json.getString("name"));
		user.setIdcard(json.getString("idcard"));
		user.setFace(json.getString("face"));
		user.setIphone(json.getString("telephone"));
		user.setUsercode(json.getString("usercode"));
		user.setStatus(json.getString("status"));
		user.setUguid(json.getString("uguid"));
		return user;
	}

	private void SetPeoples() {
		// The saved user decides which row gets the current-patient label; with nothing saved no
		// row is labelled.
		User current = (User) PublicMethod.getObject(PublicData.USER, this);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (User user : users) {
			HashMap<String, String> row = new HashMap<String, String>();
			// Rows are matched by usercode rather than by object, since the saved user is a
			// separately deserialized copy.
			boolean isCurrent = current != null && user.getUsercode().equals(current.getUsercode());
			row.put("name", user.getName() + (isCurrent ? "（当前就诊人）" : ""));
			row.put("idcard", user.getIdcard());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.peoples_item, new String[] { "name", "idcard" },
				new int[] { R.id.peoples_item_name, R.id.peoples_item_idcard }));
	}

	@Override
	public void onCallBack(String returnValue, int tag) {
		Message message = Message.obtain();
		message.obj = returnValue;
		message.what = tag;
		// what carries the tag, so -1 from a failed request reaches the handler as a failure.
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
				// A failed request carries a null body, so this check has to come before parsing.
				if (tag == -1) {
					Toast.makeText(Peoples_List.this, "网络异常", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject dataJsonObject = new JSONObject(returnValue);
				// An isOK of "false" shows the server's ErrorMsg whichever request it answers.
				if (dataJsonObject.getString("isOK").equals("false")) {
					Toast.makeText(Peoples_List.this, dataJsonObject.getString("ErrorMsg"), Toast.LENGTH_SHORT).show();
				} else if (tag == 0) {
					JSONArray jsonArray = dataJsonObject.getJSONArray("RstData");
					// Cleared first so a reload replaces the old entries instead of appending to
					// them.
					users.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						users.add(toUser(jsonArray.getJSONObject(i)));
					}
					SetPeoples();
				} else if (tag == 1) {
					JSONObject rst = dataJsonObject.getJSONObject("RstData");
					String token = rst.getString("Token");
					User user = toUser(rst.getJSONObject("User"));
					// Head is set in memory as well as saved, so requests sent after this carry
					// the new patient's token without rereading storage.
					DaoZhenService.Head = token;
					PublicMethod.saveObject(PublicData.HEADSTRING, token, Peoples_List.this);
					PublicMethod.saveObject(PublicData.USER, user, Peoples_List.this);
					Toast.makeText(Peoples_List.this, "已切换就诊人：" + user.getName(), Toast.LENGTH_SHORT).show();
					// finishActivity closes the most recent activity not yet destroyed, which is
					// this screen here.
					BaseApplication.getIns().finishActivity();
				}
			} catch (Exception e) {
				// Parse failures show the same message as network failures.
				Toast.makeText(Peoples_List.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
