package com.ralbedor.service.Money;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.ralbedor.view.Bean.AlipayBean;

/**
 * Alipay payment of an order: hands the order string that the hospital computed (urlparasstr)
 * to the Alipay SDK off the main thread and reports the SDK's raw result to the caller.
 */
public class AliPay {

	public interface AliPayCallBack {
		/** The SDK's result, "resultStatus={..};memo={..};result={..}" (see Alipay.PayResult). */
		void payCallBack(String returnValue);
	}

	private Activity activity;
	private AlipayBean alipayBean;
	private AliPayCallBack callBack;

	public AliPay(Activity activity, AlipayBean alipayBean, AliPayCallBack callBack) {
		this.activity = activity;
		this.alipayBean = alipayBean;
		this.callBack = callBack;
	}

	public void RunPay() {
		// The SDK's pay call blocks until the user leaves the Alipay screen, so it runs on its own
		// thread, never on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(alipayBean.getUrlparasstr(), true);
				// The callback runs on this worker thread. Callers must post to the main thread
				// before touching views.
				callBack.payCallBack(result);
			}
		}).start();
	}
}
