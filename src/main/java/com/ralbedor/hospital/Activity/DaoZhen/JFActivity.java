/*
 * Payment screen for one clinic visit: it shows the account balance, the total fee and the
 * itemised fee list, and lets the user recharge, pay from the balance, or pay through a
 * pre-settlement order. init loads the saved hospital and appointment and uses SP_PayType to
 * decide which of the three buttons act. Each request goes through DaoZhenService with a tag (0
 * balance, 1 fee list, 2 pre-settlement, 3 balance payment), and onCallBack forwards the response
 * to handler1, which branches on that tag. fyue and fzonge, filled by tags 0 and 1, feed the
 * balance check. The fee list is reloaded in onRestart and after PayActivity returns
 * RESULT_CODE_1.
 */
package com.ralbedor.hospital.Activity.DaoZhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.hospital.Adapter.JFing_Adapter;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Money.PayActivity;
import com.ralbedor.service.Money.ReChargeActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.FeeItem;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.Make_Oppointment;
import com.ralbedor.view.Bean.Recharge;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/* 缴费 */

public class JFActivity extends Activity implements ServiceCallBack {
	private Hospital_XQ hospital_xq;
	private Make_Oppointment make_oppointment;
	/**
	 * Rebuilt from each tag 1 response and shown through a new JFing_Adapter.
	 */
	private ArrayList<FeeItem> feeItems = new ArrayList<FeeItem>();

	private ImageView back;
	private TextView monry_yue;
	private TextView monry_zonge;
	private ListView qingdan;
	private Button Reshua;
	private Button Fufei;
	private Button Yue;

	private TimeCountDown timeCountDown;
	private boolean timeCountDown_flag = true;
	
	/**
	 * The buttons stay clickable and are only restyled; these flags, set in init from SP_PayType,
	 * decide whether a click does anything.
	 */
	private boolean reshuaEnabled = false;
	private boolean fufeiEnabled = false;
	private boolean yueEnabled = false;
	
	/**
	 * Balance parsed from the tag 0 response; like fzonge (the total from tag 1), it is 0 until
	 * its response has been handled.
	 */
	private float fyue;
	private float fzonge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jfing);
		BaseApplication.getIns().addActivity(this);

		init();

		GetFeeList();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});

		Yue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(yueEnabled){
					// The comparison is strict: a balance of 50.00 against a total of 50.00 is
					// refused as insufficient, and so is the case where both are still 0.
					if(fyue >fzonge){
						SubmitPayFreeze();
					}else{
						Toast.makeText(JFActivity.this, "您的余额不足",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		Fufei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fufeiEnabled){
					SubmitPreSettlement();
				}
			}
		});

		Reshua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(reshuaEnabled){
					// Stores "1" under MUB before opening ReChargeActivity.
					PublicMethod.saveObject(PublicData.MUB, "1",
							JFActivity.this);
					Intent intent = new Intent(JFActivity.this,
							ReChargeActivity.class);// 创建Intent对象来描述要启动的Activity
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, for example from the recharge screen, reloads both the balance
		// and the fee list.
		GetFeeList();
	}

	// 支付返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PublicData.REQUEST_CODE_1) {
			if (resultCode == PublicData.RESULT_CODE_1) {
				// The list is emptied and a fresh empty adapter set first, so old items are
				// cleared while the reload is pending.
				feeItems.clear();
				JFing_Adapter jfing_adapter= new JFing_Adapter(this, feeItems);
				qingdan.setAdapter(jfing_adapter);
				GetFeeList();
			}
		}
	}

	/* 设置列表适配器 */
	private void getdate() {
		JFing_Adapter jfing_adapter = new JFing_Adapter(this, feeItems);
		qingdan.setAdapter(jfing_adapter);
	}

	private void init() {
		// The timer runs 10000 ms in total and ticks every 1000 ms.
		timeCountDown = new TimeCountDown(10000,1000);

		back = (ImageView) findViewById(R.id.jfing_back);
		monry_yue = (TextView) findViewById(R.id.jfing_money);
		qingdan = (ListView) findViewById(R.id.jfing_list);
		monry_zonge = (TextView) findViewById(R.id.jfing_zonge);
		Reshua = (Button) findViewById(R.id.jfing_reshua);
		Fufei = (Button) findViewById(R.id.jfing_fufei_jiesuan);
		Yue = (Button) findViewById(R.id.jfing_yue_jiesuan);

		hospital_xq = (Hospital_XQ) PublicMethod.getObject(
				PublicData.HOSPITAL_XQ,this);
		make_oppointment = (Make_Oppointment) PublicMethod.getObject(
				PublicData.MAKE_OPPOINTMENT,this);
		
		//PayType 1 余额   2 自动评账   3 都支持  0都不支持
		if(hospital_xq.getSP_PayType().equals("0")){
			Reshua.setBackgroundResource(R.drawable.bt_huise);
			Fufei.setBackgroundResource(R.drawable.bt_huise);
			Yue.setBackgroundResource(R.drawable.bt_huise);
			
			reshuaEnabled = false;
			fufeiEnabled = false;
			yueEnabled = false;
		}else if(hospital_xq.getSP_PayType().equals("1")){
			Reshua.setBackgroundResource(R.drawable.bt_l);
			Yue.setBackgroundResource(R.drawable.bt_l);
			Fufei.setBackgroundResource(R.drawable.bt_huise);
			
			reshuaEnabled = true;
			yueEnabled = true;
			fufeiEnabled = false;
		}else if(hospital_xq.getSP_PayType().equals("2")){
			Reshua.setBackgroundResource(R.drawable.bt_huise);
			Yue.setBackgroundResource(R.drawable.bt_huise);
			Fufei.setBackgroundResource(R.drawable.bt_l);
			
			reshuaEnabled = false;
			yueEnabled = false;
			fufeiEnabled = true;
		}else if(hospital_xq.getSP_PayType().equals("3")){
			Reshua.setBackgroundResource(R.drawable.bt_l);
			Fufei.setBackgroundResource(R.drawable.bt_l);
			Yue.setBackgroundResource(R.drawable.bt_l);
			
			reshuaEnabled = true;
			fufeiEnabled = true;
			yueEnabled = true;
		}
	}

	/**
	 * 查询余额接口
	 * 
	 * 请求参数：spcode 医院代码，BizCode 就诊记录代码
	 */
	private void GetBalance() {
		DaoZhenService publicLinkService = new DaoZhenService();
		// A GET request whose query takes the hospital code and the appointment's CLINIC_CODE; the
		// result comes back as tag 0.
		publicLinkService.methodNameString = "api/PayUnit/GetBalance"+"?spcode="+ hospital_xq.getSPCode()+"&BizCode="+make_oppointment.getCLINIC_CODE();
		publicLinkService.tag = 0;
		publicLinkService.url = hospital_xq.getBaseUrl();
		publicLinkService.LinkGetHosService(this,this, this);
	}

	/**
	 * 获取清单费用接口
	 * 
	 * 请求参数：spcode 医院代码，BizCode 就诊记录代码，CardNo 就诊卡号
	 */
	private void GetFeeList() {
		// Every fee-list refresh also sends the balance request, so fyue is refreshed alongside
		// fzonge.
		GetBalance();
		DaoZhenService publicLinkService = new DaoZhenService();
		
		publicLinkService.methodNameString = "api/PayUnit/GetFeeList"+"?spcode="+ hospital_xq.getSPCode()+"&BizCode="+make_oppointment.getCLINIC_CODE()+"&CardNo="+make_oppointment.getCARDNO();
		publicLinkService.tag = 1;
		publicLinkService.url = hospital_xq.getBaseUrl();
		publicLinkService.LinkGetHosService(this,this, this);
	}

	/**
	 * 预结算服务接口
	 * 
	 * 请求参数：spcode 医院代码，BizCode 就诊记录代码，CardNo 就诊卡号
	 */
	// api/PayUnit/SubmitPreSettlement
	private void SubmitPreSettlement() {
		// Sent as POST fields; a successful tag 2 response describes an order and opens
		// PayActivity.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("spcode", hospital_xq.getSPCode());
		map.put("BizCode", make_oppointment.getCLINIC_CODE());
		map.put("CardNo", make_oppointment.getCARDNO());
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "api/PayUnit/SubmitPreSettlement";
		publicLinkService.map = map;
		publicLinkService.tag = 2;
		publicLinkService.url = hospital_xq.getBaseUrl();
		publicLinkService.LinkPostHosService(this,this, this);
 
	}

	/**
	 * 提交余额支付接口
	 * 
	 * 请求参数：spcode 医院代码，BizCode 就诊记录代码
	 */
	private void SubmitPayFreeze() {
		// Unlike pre-settlement, no CardNo is sent; a successful tag 3 response closes the screen.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("spcode", hospital_xq.getSPCode());
		map.put("BizCode", make_oppointment.getCLINIC_CODE());
		DaoZhenService publicLinkService = new DaoZhenService();
		publicLinkService.methodNameString = "api/PayUnit/SubmitPayFreeze";
									
		publicLinkService.map = map;
		publicLinkService.tag = 3;
		publicLinkService.url = hospital_xq.getBaseUrl();
		publicLinkService.LinkPostHosService(this,this, this);

	}

	@Override
	public void onCallBack(String returnValue, int tag) {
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
				String returnString = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "  " + returnString);
				// Tag -1 is the service's signal for a failed request.
				if (tag == -1) {
					Toast.makeText(JFActivity.this, "网络异常", Toast.LENGTH_SHORT)
							.show();
				} else {
					JSONTokener returnJsonTokener = new JSONTokener(
							returnString);
					JSONObject dataJsonObject = (JSONObject) returnJsonTokener
							.nextValue();
					// 返回值
					String isOK = dataJsonObject.getString("isOK");
					String ErrorMsg = dataJsonObject.getString("ErrorMsg");
					String RstData = dataJsonObject.getString("RstData");
					if (isOK.equals("false")) {
						Toast.makeText(JFActivity.this, ErrorMsg,
								Toast.LENGTH_SHORT).show();
					} else {
						// An empty RstData, or a JSON null (which getString returns as the text
						// null), shows a notice and skips the per-tag handling below for every
						// tag.
						if (RstData.equals("") || RstData.equals("null")) {
							Toast.makeText(JFActivity.this, "暂无信息",
									Toast.LENGTH_SHORT).show();
						} else {
							if (tag == 0) {
								monry_yue.setText(RstData);
								// RstData is a plain number here, so "120.5" becomes 120.5f;
								// non-numeric text throws into the catch.
								fyue = Float.parseFloat(RstData);
							}
							if (tag == 1) {
								// RstData is itself JSON object text whose FeeItems field holds
								// array text that is parsed again below.
								JSONTokener RstDataReturn = new JSONTokener(
										RstData);
								JSONObject RstDataObject = (JSONObject) RstDataReturn
										.nextValue();
								String TotalFee = RstDataObject
										.getString("TotalFee");
								String FeeItems = RstDataObject
										.getString("FeeItems");
								monry_zonge.setText(TotalFee);
								fzonge = Float.parseFloat(TotalFee);
								// Cleared before refilling; an item missing any of the five keys
								// throws, and getdate is then skipped.
								feeItems.clear();
								JSONArray jsonArray = new JSONArray(FeeItems);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									FeeItem feeItem = new FeeItem();
									feeItem.setI_Count(jsonObject
											.getString("I_Count"));
									feeItem.setI_Name(jsonObject
											.getString("I_Name"));
									feeItem.setI_PerFee(jsonObject
											.getString("I_PerFee"));
									feeItem.setI_TotalFee(jsonObject
											.getString("I_TotalFee"));
									feeItem.setI_Unit(jsonObject
											.getString("I_Unit"));
									feeItems.add(feeItem);
								}
								getdate();
							}
							if (tag == 2) {
								// Copies the returned order fields into a Recharge, sent as the
								// Serializable extra "Recharge"; the result returns to
								// onActivityResult under REQUEST_CODE_1.
								JSONObject ordermessageJsonObject = (JSONObject) new JSONTokener(
										RstData).nextValue();
								Recharge recharge = new Recharge();
								
								recharge.setOrderguid(ordermessageJsonObject.getString("orderguid"));
								recharge.setOut_ser_no(ordermessageJsonObject.getString("out_ser_no"));
								recharge.setOut_trade_name(ordermessageJsonObject.getString("out_trade_name"));
								recharge.setTotal_fee(ordermessageJsonObject.getString("total_fee"));
								ordermessageJsonObject.getString("body");
								recharge.setStatus(ordermessageJsonObject.getString("status"));
								recharge.setUguid(ordermessageJsonObject.getString("uguid"));
								recharge.setCreatetime(ordermessageJsonObject.getString("createtime"));
								recharge.setExpireTime(ordermessageJsonObject.getString("ExpireTime"));
								recharge.setSpcode(ordermessageJsonObject.getString("spcode"));
								recharge.setCLINIC_CODE(ordermessageJsonObject.getString("CLINIC_CODE"));
								recharge.setCard_NO(ordermessageJsonObject.getString("Card_NO"));
								recharge.setIDCARD(ordermessageJsonObject.getString("IDCARD"));
								recharge.setOrderType(ordermessageJsonObject.getString("OrderType"));

								Intent intent = new Intent(JFActivity.this,
										PayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("Recharge", recharge);
								intent.putExtras(bundle);
								startActivityForResult(intent, PublicData.REQUEST_CODE_1);
							}

							if (tag == 3) {
								Toast.makeText(
										JFActivity.this,
										"您已缴费成功，若您需取药请先打印纸质发票，然后凭发票到药房窗口取药！",
										Toast.LENGTH_SHORT).show();
								BaseApplication.getIns().finishActivity();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any JSON or number parse error shows the same toast as a network failure.
				Toast.makeText(JFActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};
	
	/**
	 * Countdown that rewrites the Reshua label each tick and resets it to its refresh text and
	 * timeCountDown_flag to true when done.
	 */
	class TimeCountDown extends CountDownTimer {
        public TimeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            //参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
        	timeCountDown_flag = true;
        	Reshua.setText("刷新");
     	   	
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
        	// Integer division drops the fraction, so 9400 ms remaining shows 9.
        	Reshua.setText(millisUntilFinished/1000+"s后刷新");
		  
        }
	}
}
