/*
 * Binds Hospital_GN entries into grid cells, each with its name and an icon. The icons are loaded
 * through the Universal Image Loader singleton from the hospital server's DownloadFile endpoint.
 * All icons use one shared set of display options.
 */
package com.ralbedor.hospital.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralbedor.hospital.R;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.Hospital_GN;
import com.ralbedor.view.Bean.Hospital_XQ;

import java.util.ArrayList;

/** The hospital's feature grid: each entry's icon (a file on the hospital's server) and name. */
public class HospFunAdapter extends BaseAdapter {
    private final Context context;
    private final Hospital_XQ hospital_xq;
    private final ArrayList<Hospital_GN> list;
    /**
     * Shared by every row: icon_stub while loading, icon_empty for a null URL, icon_error when
     * loading fails. Icons are cached in memory and on disk.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_stub).showImageForEmptyUri(R.mipmap.icon_empty)
            .showImageOnFail(R.mipmap.icon_error).cacheInMemory(true).cacheOnDisk(true).build();

    public HospFunAdapter(Context context, Hospital_XQ hospital_xq, ArrayList<Hospital_GN> list) {
        this.context = context;
        this.hospital_xq = hospital_xq;
        this.list = list;
        // The loader is a process-wide singleton, so it is set up only if nothing has done so yet.
        // It uses the application context rather than the activity.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hospfun_item, null);
        }
        Hospital_GN gn = list.get(position);
        ((TextView) convertView.findViewById(R.id.hospfun_name)).setText(gn.getMDNAME());
        // An empty MDIMAGE becomes a null URL, which the options turn into icon_empty. Otherwise
        // the path is URL-encoded and appended to the BaseUrl and DownloadFile path.
        String image = gn.getMDIMAGE();
        String url = image.isEmpty() ? null
                : hospital_xq.getBaseUrl() + "api/File/DownloadFile?filepath=" + PublicMethod.URLEnCoder(image);
        // The loader is called again on every bind, so a recycled ImageView is given the current
        // row's icon.
        ImageLoader.getInstance().displayImage(url, (ImageView) convertView.findViewById(R.id.hospfun_img), options);
        return convertView;
    }
}
