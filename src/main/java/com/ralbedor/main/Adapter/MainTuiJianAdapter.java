/*
 * Adapts a list of Hospital into rows showing a logo, loaded by Universal Image Loader, and the
 * hospital name. The constructor initialises the shared image loader if needed so that getView can
 * always display images.
 */
package com.ralbedor.main.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralbedor.main.R;
import com.ralbedor.view.Bean.Hospital;

import java.util.ArrayList;

/** The recommended hospitals: each one's logo and name. */
public class MainTuiJianAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list, not a copy: SouSuo refills it and calls notifyDataSetChanged to update
     * the rows.
     */
    private final ArrayList<Hospital> hospitals;

    public MainTuiJianAdapter(Context context, ArrayList<Hospital> hospitals) {
        this.context = context;
        this.hospitals = hospitals;
        // the list may arrive before the carousel has set up the image loader
        if (!ImageLoader.getInstance().isInited()) {
            // The isInited check prevents a second init. The application context keeps the
            // configuration independent of the calling screen.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    @Override
    public int getCount() {
        // Read live, so the row count follows changes the caller makes before notifying.
        return hospitals.size();
    }

    @Override
    public Object getItem(int position) {
        return hospitals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets its name and logo replaced below, so it never shows the previous
        // hospital.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_tuijian_item, parent, false);
        }
        ImageView logo = (ImageView) convertView.findViewById(R.id.tuijian_logo);
        TextView name = (TextView) convertView.findViewById(R.id.tuijian_name);
        name.setText(hospitals.get(position).getSPName());
        // The logo loads asynchronously from LOGOADDR and may appear after the row.
        ImageLoader.getInstance().displayImage(hospitals.get(position).getLOGOADDR(), logo);
        return convertView;
    }
}
