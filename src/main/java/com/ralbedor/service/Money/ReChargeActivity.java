/*
 * Top-up screen for a balance. On opening, init reads the stored hospital details, appointment and
 * a flag string, and if the flag is "1" it requests the balance with a GET call tagged 1. The
 * submit button checks the amount and then posts a pre-charge request tagged 0 to one of two
 * endpoints. Every reply comes back through onCallBack and is reposted to handler1, which chooses
 * what to do by tag: tag 1 shows the balance, and tag 0 builds a Recharge and opens PayActivity
 * for a result. When PayActivity returns RESULT_CODE_1, this screen closes as well.
 */
package com.ralbedor.service.Money;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.R;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.Make_Oppointment;
import com.ralbedor.view.Bean.Recharge;
import com.ralbedor.view.View.MyDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ReChargeActivity extends Activity implements ServiceCallBack {
	private ImageView back;
	/**
	 * Shows the raw RstData text returned by the tag-1 balance request.
	 */
	private TextView monry_yue;
	private EditText editText;
	private Button btn;

	/**
	 * Loaded from stored data in init; it supplies the base URL and SPCode for every request this
	 * screen makes.
	 */
	private Hospital_XQ hospital_xq;
	/**
	 * Its CLINIC_CODE is sent as CardNo in the card-number pre-charge and as BizCode in the
	 * balance query.
	 */
	private Make_Oppointment make_oppointment;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		BaseApplication.getIns().addActivity(this);
		// init must run before the listeners below, because it assigns back and btn; it may also
		// start the balance request.
		init();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});

		// The amount is validated before any request. A stored appointment selects the card-number
		// endpoint, otherwise the ID-card endpoint is used (with none selected, the hospital screen
		// leaves an empty one stored).
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkAmount()) {
					if (make_oppointment != null && make_oppointment.getCLINIC_CODE() != null) {
						SubmitPreChargemessage();
					} else {
						SubmitPreChargemessages();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PayActivity is started with REQUEST_CODE_1 in the tag-0 branch. When it reports
		// RESULT_CODE_1, this screen closes too, and any other result leaves it open for another
		// attempt.
		if (requestCode == PublicData.REQUEST_CODE_1 && resultCode == PublicData.RESULT_CODE_1) {
			BaseApplication.getIns().finishActivity();
		}
	}

	private boolean checkAmount() {
		boolean isTrue = false;
		String num = editText.getText().toString().trim();
		// Positive amount with at most two decimal places
		Pattern p = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,2})?$");
		Matcher m = p.matcher(num);
		boolean validFormat = m.matches();

		// Parsing happens only after the pattern matched, so Double.valueOf never sees malformed
		// text. For example, "12.5" gives 12.5, and "012" or "1.234" leave amount at 0.
		double amount = 0;
		if (!num.equals("") && validFormat) {
			amount = Double.valueOf(num);
		}

		// Zero written as 0, 0.0 or 0.00 passes the pattern, so it is refused here by its text,
		// while 0.01 still passes. The limit test is strictly greater: "100000" passes and
		// "100000.01" is refused.
		if (num.equals("0") || num.equals("0.0") || num.equals("0.00")) {
			Toast.makeText(ReChargeActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
		} else if (num.equals("")) {
			Toast.makeText(ReChargeActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
		} else if (!validFormat) {
			Toast.makeText(ReChargeActivity.this, "请输入有效金额", Toast.LENGTH_SHORT).show();
		}
		else if (amount > 100000) {
			Toast.makeText(ReChargeActivity.this, "一次充值不能超过100000", Toast.LENGTH_SHORT).show();
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	/**
	 * Posts the amount and spcode without a card number. Tag 0 sends the reply to the branch that
	 * builds the order and opens PayActivity.
	 */
	private void SubmitPreChargemessages() {
		HashMap<String, String> parm = new HashMap<String, String>();
		// The trimmed text is sent, as checkAmount validated it.
		parm.put("total_fee", editText.getText().toString().trim());
		parm.put("spcode", hospital_xq.getSPCode());

		DaoZhenService daoZhenService = new DaoZhenService();
		daoZhenService.methodNameString = "api/PayUnit/SubmitPreChargemessageForIDCard";
		daoZhenService.map = parm;
		daoZhenService.tag = 0;
		daoZhenService.url = hospital_xq.getBaseUrl();
		daoZhenService.LinkPostHosService(ReChargeActivity.this, this, ReChargeActivity.this);
	}

	/**
	 * Sends the same request as the ID-card version, plus CardNo from the stored appointment, to
	 * the card-number endpoint.
	 */
	private void SubmitPreChargemessage() {
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("CardNo", make_oppointment.getCLINIC_CODE());
		parm.put("total_fee", editText.getText().toString().trim());
		parm.put("spcode", hospital_xq.getSPCode());

		DaoZhenService daoZhenService = new DaoZhenService();
		daoZhenService.methodNameString = "api/PayUnit/SubmitPreChargemessage";
		daoZhenService.map = parm;
		daoZhenService.tag = 0;
		daoZhenService.url = hospital_xq.getBaseUrl();
		daoZhenService.LinkPostHosService(ReChargeActivity.this, this, ReChargeActivity.this);
	}

	/**
	 * Uses GET, with spcode and BizCode added to the method path as a query string. Tag 1 makes
	 * the reply's RstData appear as the balance.
	 */
	private void GetBalance() {
		DaoZhenService daoZhenService = new DaoZhenService();
		daoZhenService.methodNameString = "api/PayUnit/GetBalance?spcode=" + hospital_xq.getSPCode() + "&BizCode="
				+ make_oppointment.getCLINIC_CODE() + "";
		daoZhenService.tag = 1;
		daoZhenService.url = hospital_xq.getBaseUrl();
		daoZhenService.LinkGetHosService(ReChargeActivity.this, this, ReChargeActivity.this);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.recharge_back);
		editText = (EditText) findViewById(R.id.recharge_Edit);
		btn = (Button) findViewById(R.id.recharge_btn);
		monry_yue = (TextView) findViewById(R.id.recharge_money);
		// hospital_xq is read before the balance request below, which needs its SPCode and base
		// URL.
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, ReChargeActivity.this);

		String num = (String) PublicMethod.getObject(PublicData.MUB, ReChargeActivity.this);
		make_oppointment = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT,
				ReChargeActivity.this);

		// Only the stored text "1" starts a balance query when the screen opens; otherwise the
		// balance view keeps its layout text.
		if (num.equals("1")) {
			GetBalance();
		}
	}

	@Override
	public void onCallBack(String json, int tag) {
		// Packs the reply into a pooled Message, with the tag in what and the body in obj, and
		// posts it to handler1. That handler was created with the activity, so the reply is
		// handled on the thread that created this activity, where the Toasts and view updates run.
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

				// Tag -1 is treated as a failed call, and its payload is not parsed.
				if (tag == -1) {
					Toast.makeText(ReChargeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				} else {
					JSONTokener returnJsonTokener = new JSONTokener(returnValue);
					// Each other reply must be a JSON object with isOK, ErrorMsg and RstData. A
					// value that is not an object, or a missing key, throws and ends in the catch
					// below.
					JSONObject dataJsonObject = (JSONObject) returnJsonTokener.nextValue();
					String isOK = dataJsonObject.getString("isOK");
					String ErrorMsg = dataJsonObject.getString("ErrorMsg");
					String RstData = dataJsonObject.getString("RstData");
					if (isOK.equals("false")) {
						final MyDialog dialog = new MyDialog(ReChargeActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage(ErrorMsg);
						// Back dismisses the dialog. Returning false still lets the key event go
						// on to default handling.
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK && dialog.isShowing()) {
									dialog.dismiss();
								}
								return false;
							}
						});
						dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
							@Override
							public void onYesClick() {
								dialog.dismiss();
							}
						});
						dialog.show();
					} else {

						// An empty RstData or the literal text "null" counts as no data, even when
						// isOK is not "false".
						if (RstData.equals("") || RstData.equals("null")) {
							Toast.makeText(ReChargeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						} else {
							if (tag == 0) {
								Recharge recharge = new Recharge();
								// RstData is itself JSON text holding the order, so it is parsed a
								// second time. Any missing field throws before PayActivity starts.
								JSONTokener recharge_Object = new JSONTokener(RstData);
								JSONObject json_Object = (JSONObject) recharge_Object.nextValue();
								recharge.setOrderguid(json_Object.getString("orderguid"));
								recharge.setOut_ser_no(json_Object.getString("out_ser_no"));
								recharge.setOut_trade_name(json_Object.getString("out_trade_name"));
								recharge.setTotal_fee(json_Object.getString("total_fee"));
								json_Object.getString("body");
								recharge.setStatus(json_Object.getString("status"));
								recharge.setUguid(json_Object.getString("uguid"));
								recharge.setCreatetime(json_Object.getString("createtime"));
								recharge.setExpireTime(json_Object.getString("ExpireTime"));
								recharge.setSpcode(json_Object.getString("spcode"));
								recharge.setCLINIC_CODE(json_Object.getString("CLINIC_CODE"));
								recharge.setCard_NO(json_Object.getString("Card_NO"));
								recharge.setIDCARD(json_Object.getString("IDCARD"));

								Intent intent = new Intent(ReChargeActivity.this, PayActivity.class);
								Bundle bundle = new Bundle();
								// The order goes to PayActivity as a Serializable extra under the
								// key "Recharge".
								bundle.putSerializable("Recharge", recharge);
								intent.putExtras(bundle);
								startActivityForResult(intent, PublicData.REQUEST_CODE_1);
							}
							if (tag == 1) {
								monry_yue.setText(RstData);
							}
						}
					}
				}

			} catch (Exception e) {
				// Parsing errors and failures in the tag branches end here, with the same message
				// as a network failure.
				Toast.makeText(ReChargeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
