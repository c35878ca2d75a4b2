package com.ralbedor.service.WebActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.R;

/**
 * A web page with a back button. Extras: "url" (the page), "name" (the title), "is" (true: the
 * title follows the page's own title, for callers that have no name to give).
 */
public class WebActivity extends Activity {
    private WebView webView;
    private TextView title;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webactivity);
        BaseApplication.getIns().addActivity(this);
        ImageView back = (ImageView) findViewById(R.id.web_back);
        title = (TextView) findViewById(R.id.web_title);
        webView = (WebView) findViewById(R.id.web_view);
        // Read once here. The title listener uses this final copy.
        final boolean usePageTitle = getIntent().getBooleanExtra("is", false);
        title.setText(getIntent().getStringExtra("name"));
        webView.getSettings().setJavaScriptEnabled(true);
        // links open inside this page, not in a browser
        webView.setWebViewClient(new WebViewClient());
        // onReceivedTitle can fire more than once for a page, so the title follows the latest one.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (usePageTitle) {
                    // When "is" is false, the "name" set above stays.
                    title.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the screen at once without stepping back through the page
                // history, unlike the back key.
                BaseApplication.getIns().finishActivity();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back steps through the page's own history first
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no page history left, the default back key finishes the screen. BaseApplication
        // later drops that entry as destroyed.
        return super.onKeyDown(keyCode, event);
    }
}
