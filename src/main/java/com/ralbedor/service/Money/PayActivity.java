/*
 * Lets the user choose a payment mode for an order passed in through the launching intent, then
 * runs the payment and shows its outcome. At creation it reads the hospital settings and the
 * Recharge order, then requests the list of payment modes. Every server reply comes back through
 * onCallBack into handler1, which branches on the request tag: 0 fills the mode grid, 1 starts the
 * Alipay or WeChat payment, and 2 reports the order status. Web-type WeChat payments open
 * WeiXinPay instead, and a matching result from it triggers the status query. Alipay results come
 * back through payCallBack into mHandler, and pay_lei always indexes into payBeens.
 */
package com.ralbedor.service.Money;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Money.Adapter.PayAdpters;
import com.ralbedor.service.Money.Alipay.PayResult;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.R;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.AlipayBean;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.PayBean;
import com.ralbedor.view.Bean.Recharge;
import com.ralbedor.view.View.MyDialog;
import com.ralbedor.view.View.MyGridView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 支付页面
 */
public class PayActivity extends Activity implements ServiceCallBack, AliPay.AliPayCallBack, IWXAPIEventHandler{

	private ImageView back;
	private TextView money;
	private MyGridView gridView;
	private Button sub;
	private Hospital_XQ hospital_xq;
	/**
	 * Filled from the tag 0 reply in server order, so its positions match the grid positions that
	 * pay_lei takes from clicks.
	 */
	private ArrayList<PayBean> payBeens=new ArrayList<PayBean>();
	private PayAdpters adpters;
	/**
	 * Index into payBeens; its start value of 0 matches the item PaySetList highlights. The submit
	 * button checks it against the list size before use.
	 */
	private  int pay_lei=0;//选择什么支付方式
	private Recharge recharge;
	/**
	 * Created with no Looper argument during construction, so it posts to the activity's main
	 * thread. msg.what carries the request tag and msg.obj the raw reply text.
	 */
	Handler handler1=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag=msg.what;
				String returnString=(String) msg.obj;
				
				Log.i(PublicData.TAG, tag+"  "+returnString);
				// A tag of -1 marks a failed request; any other tag carries a JSON envelope with
				// isOK, ErrorMsg and RstData.
				if(tag==-1){
					Toast.makeText(PayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}else {
					JSONTokener returnJsonTokener=new JSONTokener(returnString);
					JSONObject dataJsonObject=(JSONObject) returnJsonTokener.nextValue();

					// getString throws when a key is missing, and the catch at the end turns that
					// into the network-error toast.
					String isOK=dataJsonObject.getString("isOK");
					String ErrorMsg=dataJsonObject.getString("ErrorMsg");
					String RstData=dataJsonObject.getString("RstData");
					// Only the exact string "false" counts as failure, so "False" or any other
					// value goes on to the tag handling.
					if(isOK.equals("false")){
						Toast.makeText(PayActivity.this,ErrorMsg, Toast.LENGTH_SHORT).show();
					}else {
						if(tag==0){
							// Cleared first so a repeated mode-list reply replaces the entries
							// instead of appending duplicates.
							payBeens.clear();
							JSONArray jsonArray=new JSONArray(RstData);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject resultJsonObject=jsonArray.getJSONObject(i);

								PayBean payBean=new PayBean();
								payBean.setPayModeguid(resultJsonObject.getString("PayModeguid"));
								payBean.setPayModeCode(resultJsonObject.getString("PayModeCode"));
								payBean.setPayModeIcon(resultJsonObject.getString("PayModeIcon"));
								payBean.setPayModeName(resultJsonObject.getString("PayModeName"));
								payBean.setIsEnable(resultJsonObject.getString("IsEnable"));
								payBean.setPayModeCode2(resultJsonObject.getString("PayModeCode2"));
								payBeens.add(payBean);
							}
							PaySetList();
						}

						// The branch is picked by the mode at pay_lei when the reply arrives, not
						// by anything in the reply itself.
						if(tag==1){
							JSONObject RstDataJsonObject = (JSONObject) new JSONTokener(RstData).nextValue();

							// Lower-cased before comparing, so "AliPay" and "ALIPAY" both take the
							// Alipay path.
							if(payBeens.get(pay_lei).getPayModeCode().toLowerCase().equals("alipay")){ //支付宝
								AlipayBean pay_zfb=new AlipayBean();
								pay_zfb.setProcess_no(RstDataJsonObject.getString("process_no"));
								pay_zfb.setOrderguid(RstDataJsonObject.getString("orderguid"));
								pay_zfb.setPayModeCode(RstDataJsonObject.getString("PayModeCode"));
								pay_zfb.setTotal_fee(RstDataJsonObject.getString("total_fee"));
								pay_zfb.setCreateTime(RstDataJsonObject.getString("CreateTime"));
								pay_zfb.setExpireTime(RstDataJsonObject.getString("ExpireTime"));
								pay_zfb.setSpcode(RstDataJsonObject.getString("spcode"));
								pay_zfb.setOut_trade_no(RstDataJsonObject.getString("out_trade_no"));
								pay_zfb.setRequestparas(RstDataJsonObject.getString("requestparas"));
								pay_zfb.setUrlparasstr(RstDataJsonObject.getString("urlparasstr"));

								AliPay aliPay=new AliPay(PayActivity.this, pay_zfb, PayActivity.this);
								aliPay.RunPay();  //支付宝支付
							}
							else if(payBeens.get(pay_lei).getPayModeCode().toLowerCase().equals("wexin")){ ///微信支付
								// PayModeCode2 is compared case-sensitively, so only "APP" and
								// "MWEB" match; any other value does nothing.
								if(payBeens.get(pay_lei).getPayModeCode2().equals("APP")){ //微信APP支付
									// Each PayReq field is copied from the prepay reply, and
									// sendReq hands the request to the WeChat app through the Open
									// SDK.
									IWXAPI msgApi = WXAPIFactory.createWXAPI(PayActivity.this,"YOUR_WECHAT_APP_ID",false);
									PayReq request = new PayReq();
									request.appId =RstDataJsonObject.getString("appid");   //应用唯一标识
									request.partnerId = RstDataJsonObject.getString("MchId");  //商户号
									request.prepayId = RstDataJsonObject.getString("prepayid");  //预支付订单Id
									request.packageValue = RstDataJsonObject.getString("package");  //扩展字段
									request.nonceStr = RstDataJsonObject.getString("nonceStr");   //随机字符串
									request.timeStamp =RstDataJsonObject.getString("timeStamp");  //时间戳
									request.sign = RstDataJsonObject.getString("paySign"); //签名
									msgApi.sendReq(request);
								}
								else if(payBeens.get(pay_lei).getPayModeCode2().equals("MWEB")){  //微信WEB支付
									// Opens the web payment page with mweb_url under request code
									// 1; onActivityResult handles the return.
									Intent intent = new Intent(PayActivity.this, WeiXinPay.class);
									intent.putExtra("url", RstDataJsonObject.getString("mweb_url"));   //微信WEB支付跳转地址
									intent.putExtra("name", "微信WEB支付");
									intent.putExtra("is", false);
									startActivityForResult(intent, 1);
								}
							}
						}

						// Order status reply: "0" unpaid, "1" paid, "2" revoked, "3" paid offline.
						// With status "1", RefundStatus "0" shows success and "1" shows the refund
						// reason. Any other value shows nothing.
						if(tag==2){
							JSONObject RstDataJsonObject = (JSONObject) new JSONTokener(RstData).nextValue();
							String orderguid=RstDataJsonObject.getString("orderguid");
							String out_ser_no=RstDataJsonObject.getString("out_ser_no");
							String out_trade_name=RstDataJsonObject.getString("out_trade_name");
							String total_fee=RstDataJsonObject.getString("total_fee");
							String body=RstDataJsonObject.getString("body");
							String status=RstDataJsonObject.getString("status");
							String uguid=RstDataJsonObject.getString("uguid");
							String createtime=RstDataJsonObject.getString("createtime");
							String ExpireTime=RstDataJsonObject.getString("ExpireTime");
							String spcode=RstDataJsonObject.getString("spcode");
							String CLINIC_CODE=RstDataJsonObject.getString("CLINIC_CODE");
							String Card_NO=RstDataJsonObject.getString("Card_NO");
							String IDCARD=RstDataJsonObject.getString("IDCARD");
							String OrderType=RstDataJsonObject.getString("OrderType");
							String RefundStatus=RstDataJsonObject.getString("RefundStatus");
							String RefundReason=RstDataJsonObject.getString("RefundReason");
							if(status.equals("0")){
								Toast.makeText(PayActivity.this, "未支付", Toast.LENGTH_SHORT).show();
							}else if(status.equals("1")){

								if (RefundStatus.equals("0")){
									MyDialog dialog = new MyDialog(PayActivity.this);
									final  MyDialog finalDialog = dialog;
									// Returning false leaves the key unconsumed, so Back keeps the
									// dialog's default handling.
									dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
										@Override
										public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
											if (i == keyEvent.KEYCODE_BACK && finalDialog.isShowing()) {
											}
											return false;
										}
									});
									dialog.setMessage("支付成功！");
									// Closing sets RESULT_CODE_1 on the original intent so the
									// caller sees the payment as done, then closes through
									// BaseApplication.
									dialog.setYesOnclickListener("关闭", new MyDialog.onYesOnclickListener() {
										@Override
										public void onYesClick() {
											finalDialog.dismiss();
											Intent intent = getIntent();
											setResult(PublicData.RESULT_CODE_1,intent);
											BaseApplication.getIns().finishActivity();
										}
									});
									dialog.show();
								}else if(RefundStatus.equals("1")){
									MyDialog dialog1 = new MyDialog(PayActivity.this);
									final  MyDialog finalDialog = dialog1;
									dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
										@Override
										public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
											if (i == keyEvent.KEYCODE_BACK && finalDialog.isShowing()) {

											}
											return false;
										}
									});
									// The refund case returns the same RESULT_CODE_1 as success,
									// so the caller cannot tell the two apart from the result
									// code.
									dialog1.setMessage(RefundReason+","+"支付失败，系统将自动退款");
									dialog1.setYesOnclickListener("关闭", new MyDialog.onYesOnclickListener() {
										@Override
										public void onYesClick() {
											finalDialog.dismiss();
											Intent intent = getIntent();
											setResult(PublicData.RESULT_CODE_1,intent);
											BaseApplication.getIns().finishActivity();
										}
									});
									dialog1.show();
								}
							}else if(status.equals("2")){
								Toast.makeText(PayActivity.this, "已撤销", Toast.LENGTH_SHORT).show();
							}
							else if(status.equals("3")){
								Toast.makeText(PayActivity.this, "线下已支付", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			} catch (Exception e) {
				// Catches JSON parse errors, missing keys and casts of a non-object reply alike,
				// and reports every one as a network error.
				Toast.makeText(PayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

		};
	};
	/**
	 * init must run before PayType, because PayType reads hospital_xq, which init loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		BaseApplication.getIns().addActivity(this);
		init();
		PayType();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseApplication.getIns().finishActivity();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// notifyDataSetInvalidated redraws the grid so the new selection's highlight
				// shows.
				adpters.setSelectItem(position);
				adpters.notifyDataSetInvalidated();
				pay_lei=position; //当前选择的是哪个

			}
		});
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Before the mode list arrives, payBeens is empty, so pay_lei 0 >= size 0 and the
				// toast asks the user to choose a mode.
				if(pay_lei==-1 || pay_lei>=payBeens.size()){
					Toast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				}else {
					// Web-type modes skip the server submit and open a page whose query string
					// carries the order, mode, amount, spcode and the stored token.
					if(payBeens.get(pay_lei).getPayModeCode2().equals("MWEB")){

						String url = "http://pay-host.example:8098/SC_BizWeb/Areas/WeXinPay/WeXin/Pay?orderguid="+recharge.getOrderguid()+"&PayModeCode="+payBeens.get(pay_lei).getPayModeCode()+"&total_fee="+recharge.getTotal_fee()+"&spcode="+hospital_xq.getSPCode()+"&PayModeCode2="+payBeens.get(pay_lei).getPayModeCode2()+"&Content1=&Content2=&Content3=&Content4=&token="+(String) PublicMethod.getObject(PublicData.HEADSTRING, PayActivity.this);

						Intent intent = new Intent(PayActivity.this, WeiXinPay.class);
						intent.putExtra("url", url);
						intent.putExtra("name", "微信WEB支付");
						intent.putExtra("is", false);
						startActivityForResult(intent, 1);

					}else {
						// All other modes post the order to the server; the reply returns as tag
						// 1.
						SubmitOrderProcessMessage(recharge.getOrderguid(), payBeens.get(pay_lei).getPayModeCode(), payBeens.get(pay_lei).getPayModeCode2(), recharge.getTotal_fee(), hospital_xq.getSPCode());
					}
				}
			}
		});

	}

	private void PaySetList(){
		// The grid height is 45dp per mode, converted to pixels; for example, 3 modes give 135dp.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicMethod.Dp2Px(this,payBeens.size()*45));
		gridView.setLayoutParams(params);
		adpters=new PayAdpters(PayActivity.this, payBeens);
		gridView.setAdapter(adpters);
		// Highlights the first item but does not change pay_lei.
		adpters.setSelectItem(0);
		adpters.notifyDataSetInvalidated();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The status query runs only when both the request code and the result code match; any
		// other return is ignored.
		if(requestCode == PublicData.REQUEST_CODE_1 &&  resultCode == PublicData.RESULT_CODE_1){
			GetPayZT();
		}
	}
	private void init(){
		back=(ImageView) findViewById(R.id.pay_back);
		money=(TextView) findViewById(R.id.pay_money);
		gridView=(MyGridView) findViewById(R.id.pay_list);
		sub=(Button) findViewById(R.id.pay_sub);
		hospital_xq=(Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, PayActivity.this);
		// The launching intent must carry a Recharge under "Recharge"; otherwise the getTotal_fee
		// call on the next line throws.
		recharge=(Recharge) getIntent().getSerializableExtra("Recharge");
		money.setText(recharge.getTotal_fee());
	}
	private void GetPayZT(){

		DaoZhenService publicLinkService = new DaoZhenService();
		// GET query for one order's state, keyed by spcode and orderguid; the reply is handled
		// under tag 2.
		publicLinkService.methodNameString = "api/PayUnit/GetOrderMessage?spcode="+hospital_xq.getSPCode()+"&orderguid="+recharge.getOrderguid();
		publicLinkService.tag = 2;
		publicLinkService.url = hospital_xq.getBaseUrl();
		publicLinkService.LinkGetHosService(this, this, this);

	}
	private void PayType(){
		DaoZhenService publicLinkService = new DaoZhenService();
		// Asks only for modes with PayModeCode2=APP; the reply is handled under tag 0.
		publicLinkService.methodNameString = "api/PayUnit/GetPaymentModeList?spcode="+hospital_xq.getSPCode()+"&PayModeCode2=APP";
		publicLinkService.tag = 0;
		publicLinkService.url = hospital_xq.getBaseUrl();
		publicLinkService.LinkGetHosService(this, this, this);
	}

	private void SubmitOrderProcessMessage(String orderguid,String PayModeCode,String PayModeCode2,String total_fee,String spcode){

		// Content1 to Content3 are sent as empty strings alongside the order fields.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderguid", orderguid);
		map.put("PayModeCode", PayModeCode);
		map.put("total_fee", total_fee);
		map.put("spcode", spcode);
		map.put("PayModeCode2", PayModeCode2);
		map.put("Content1","");
		map.put("Content2","");
		map.put("Content3","");
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString ="api/PayUnit/SubmitOrderProcessMessage";
		publicLinkService.map =map;
		publicLinkService.tag = 1;
		publicLinkService.url = hospital_xq.getBaseUrl();
		// POST with the map as its body; the reply is handled under tag 1.
		publicLinkService.LinkPostHosService(this, this, this);
	}
	@Override
	public void onCallBack(String returnValue, int tag) {
		Message message=Message.obtain();
		message.obj=returnValue;
		message.what=tag;
		handler1.sendMessage(message);
	}

	//支付宝支付功能
	private final int SDK_PAY_FLAG = 0;
	/**
	 * No shown call puts this value in what, so case SDK_CHECK_FLAG is reached only if other code
	 * posts it.
	 */
	private final int SDK_CHECK_FLAG = 2;
	@Override
	public void payCallBack(String returnValue) {
		Message message=Message.obtain();
		message.obj=returnValue;
		mHandler.sendMessage(message);
	}

	/**
	 * Reads the Alipay status: "9000" means paid, "8000" means the result is still being
	 * confirmed, and anything else means failure.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						MyDialog dialog = new MyDialog(PayActivity.this);
						final  MyDialog finalDialog = dialog;
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
								if (i == keyEvent.KEYCODE_BACK && finalDialog.isShowing()) {
								}
								return false;
							}
						});
						dialog.setMessage("支付成功！");
						dialog.setYesOnclickListener("关闭", new MyDialog.onYesOnclickListener() {
							@Override
							public void onYesClick() {
								finalDialog.dismiss();
								Intent intent = getIntent();
								// Same close path as a server-confirmed payment, so the caller
								// gets RESULT_CODE_1 either way.
								setResult(PublicData.RESULT_CODE_1,intent);
								BaseApplication.getIns().finishActivity();
							}
						});
						dialog.show();

					} else {
						// 8000表示支付结果确认中
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							// 其他值视为支付失败
							Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		};
	};


	@Override
	public void onBackPressed() {
		// Runs the default Back handling first, then BaseApplication's finishActivity.
		super.onBackPressed();

		BaseApplication.getIns().finishActivity();
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		if(baseResp.getType() ==5){
		}
	}
}
