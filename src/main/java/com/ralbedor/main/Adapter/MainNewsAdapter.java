/*
 * Adapts a list of NewsBean into grid cells, each showing a title and a cover loaded by Universal
 * Image Loader. Each cell's click opens WebActivity with the item's url and title. The constructor
 * initialises the shared image loader if nothing has yet, so getView can always call displayImage.
 */
package com.ralbedor.main.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralbedor.main.R;
import com.ralbedor.service.WebActivity.WebActivity;
import com.ralbedor.view.Bean.NewsBean;

import java.util.ArrayList;

/** News cards (cover and title); a tap opens the article in WebActivity. */
public class MainNewsAdapter extends BaseAdapter {
    /**
     * Used for inflating cells and for starting WebActivity.
     */
    private final Context context;
    /**
     * The caller's list itself, so items read here are the caller's current ones.
     */
    private final ArrayList<NewsBean> news;

    public MainNewsAdapter(Context context, ArrayList<NewsBean> news) {
        this.context = context;
        this.news = news;
        // the news may arrive before the carousel has set up the image loader
        if (!ImageLoader.getInstance().isInited()) {
            // The isInited check makes this run at most once per process. The application context
            // keeps the loader's configuration from holding this screen.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    @Override
    public int getCount() {
        // Reads the live list, so its size at draw time decides how many cells exist.
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and its title, image and click listener are all replaced
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_news_item, parent, false);
        }
        // Final so the click listener captures this position's item, not whatever the cell shows
        // later.
        final NewsBean item = news.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.news_cover);
        TextView title = (TextView) convertView.findViewById(R.id.news_title);
        title.setText(item.getN_Title());
        // The loader fetches the cover asynchronously, so the image may appear after the cell is
        // shown.
        ImageLoader.getInstance().displayImage(item.getN_CoverImg(), cover);
        // The listener is set on every bind, so a recycled cell opens its current article.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", item.getN_url());
                intent.putExtra("name", item.getN_Title());
                // The article's url and title go as the "url" and "name" extras, with "is" set to
                // false.
                intent.putExtra("is", false);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
