package com.ralbedor.service.Money;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.R;

/**
 * 微信WEB支付: loads the pay page it is given ("url", title "name"). The page hands the payment to
 * the WeChat app through a weixin:// link. Closing the page returns RESULT_CODE_1, so the caller
 * asks the server how the order stands.
 */
public class WeiXinPay extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixinpay);
		BaseApplication.getIns().addActivity(this);

		ImageView back = (ImageView) findViewById(R.id.weixinpay_back);
		TextView title = (TextView) findViewById(R.id.weixinpay_title);
		webView = (WebView) findViewById(R.id.weixinpay_web);
		title.setText(getIntent().getStringExtra("name"));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https pages load in this WebView. Returning false lets it load them
				// itself.
				if (url.startsWith("http")) {
					return false;
				}
				// weixin:// and other app links go to the app that handles them, if any.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
				}
				// true stops the WebView from trying to load the non-http link itself. When no app
				// handles the link, the exception is ignored and the page stays.
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * The back key takes the same path as the back button, so the caller always gets
	 * RESULT_CODE_1.
	 */
	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		// The result is set before the screen finishes, so it reaches the caller.
		setResult(PublicData.RESULT_CODE_1, getIntent());
		// This closes the newest live screen in the application's list, which is this one while it
		// is on top.
		BaseApplication.getIns().finishActivity();
	}
}
