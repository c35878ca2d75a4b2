/*
 * Requests the hot-news list once from onCreate through DaoZhenService. onCallBack posts the reply
 * to a Handler on the main thread. On success the Handler rebuilds newsBeen from RstData and gives
 * the grid a fresh MainNewsAdapter. Failures and malformed replies only show a toast.
 */
package com.ralbedor.main.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralbedor.main.Adapter.MainNewsAdapter;
import com.ralbedor.main.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.service.Servier.ServiceCallBack;
import com.ralbedor.view.Bean.NewsBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/** The news list (新闻 on the main screen; MostActivity is the same screen): a tap opens the article. */
public class NewActivity extends Activity implements ServiceCallBack {
    private GridView list;
    /**
     * Refilled in place on every successful reply, and handed to the adapter, which reads it
     * directly.
     */
    private ArrayList<NewsBean> newsBeen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        BaseApplication.getIns().addActivity(this);
        ImageView back = (ImageView) findViewById(R.id.news_back);
        list = (GridView) findViewById(R.id.news_grid);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        // The fetch happens once per creation, not on resume, so returning to this screen does not
        // refresh it.
        GetNews();
    }

    private void GetNews() {
        DaoZhenService publicLinkService = new DaoZhenService();
        // The hospital code is fixed in the query string, so every user sees the same hospital's
        // news.
        publicLinkService.methodNameString = "api/News/GetHotNews?HospCode=WXEY";
        publicLinkService.tag = 0;
        publicLinkService.LinkGetGGService(this, this, this);
    }

    @Override
    public void onCallBack(String returnValue, int tag) {
        // The reply is wrapped with its tag so the Handler, bound to the main thread, can touch
        // views.
        Message message = Message.obtain();
        message.obj = returnValue;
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
                Log.i(PublicData.TAG, tag + "; " + returnValue);
                // -1 marks a failed request; tag 0 is the news request set in GetNews, and other
                // tags are ignored.
                if (tag == -1) {
                    Toast.makeText(NewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (tag == 0) {
                    JSONObject dataJsonObject = (JSONObject) new JSONTokener(returnValue).nextValue();
                    String isOK = dataJsonObject.getString("isOK");
                    // getString throws if any of the three keys is missing, which lands in the
                    // catch and shows the network toast.
                    String ErrorMsg = dataJsonObject.getString("ErrorMsg");
                    String RstData = dataJsonObject.getString("RstData");
                    // Only the exact string "false" counts as failure; any other isOK value is
                    // treated as success.
                    if (isOK.equals("false")) {
                        Toast.makeText(NewActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // The previous items are dropped first so that a repeated reply does not
                        // duplicate cards.
                        newsBeen.clear();
                        // RstData must be a JSON array string. An empty array leaves the grid
                        // empty, and an entry missing N_url, N_CoverImg or N_Title aborts the
                        // whole load.
                        JSONArray jsonArray = new JSONArray(RstData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject resultJsonObject = jsonArray.getJSONObject(i);
                            NewsBean newsBean = new NewsBean();
                            newsBean.setN_url(resultJsonObject.getString("N_url"));
                            newsBean.setN_CoverImg(resultJsonObject.getString("N_CoverImg"));
                            newsBean.setN_Title(resultJsonObject.getString("N_Title"));
                            newsBeen.add(newsBean);
                        }
                        // A new adapter is set each time rather than notifying the old one.
                        list.setAdapter(new MainNewsAdapter(NewActivity.this, newsBeen));
                    }
                }
            } catch (Exception e) {
                Toast.makeText(NewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
