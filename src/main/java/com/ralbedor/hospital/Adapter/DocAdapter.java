/*
 * Lists DocBean rows with name, registration level, department and a round photo. The photo is
 * fetched through a Volley ImageLoader from the hospital server's DownloadFile endpoint, using the
 * URL-encoded photo path. The default doctor image covers missing photos.
 */
package com.ralbedor.hospital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ralbedor.hospital.R;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.DocBean;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.View.BitmapLruCache;
import com.ralbedor.view.View.CircleNetworkImage;

import java.util.ArrayList;

/** Doctors (ChooseD's hot doctors, a department's doctors, the search): photo, name, level, department. */
public class DocAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DocBean> list;
    private Hospital_XQ hospital_xq;
    /**
     * This is created on the first row that has a photo, then shared by every later row. Its
     * BitmapLruCache gets a size argument of 4 * 1024 * 1024, that is 4194304.
     */
    private ImageLoader imageLoader;

    public DocAdapter(Context context, Activity activity, ArrayList<DocBean> list, Hospital_XQ hospital_xq) {
        this.context = context;
        this.list = list;
        this.hospital_xq = hospital_xq;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.doc_item, parent, false);
        }
        DocBean doc = list.get(position);
        ((TextView) convertView.findViewById(R.id.doc_item_name)).setText(doc.getDOCT_NAME());
        ((TextView) convertView.findViewById(R.id.doc_item_level)).setText(doc.getREG_LEVEL_NAME());
        ((TextView) convertView.findViewById(R.id.doc_item_dept)).setText(doc.getDEPT_NAME());
        CircleNetworkImage img = (CircleNetworkImage) convertView.findViewById(R.id.doc_item_img);
        // The default is set before the URL, so it shows while loading and whenever no URL is
        // given.
        img.setDefaultImageResId(R.mipmap.doctor);
        // With an empty photo path a null URL is set. This clears any photo left on a recycled row
        // and leaves the default image. It also works before imageLoader exists.
        if (doc.getPhotoAddr().equals("")) {
            img.setImageUrl(null, imageLoader);
        } else {
            if (imageLoader == null) {
                imageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapLruCache(4 * 1024 * 1024));
            }
            // The full URL is the BaseUrl, then "api/File/DownloadFile?filepath=", then the
            // encoded photo path.
            img.setImageUrl(hospital_xq.getBaseUrl() + "api/File/DownloadFile?filepath="
                    + PublicMethod.URLEnCoder(doc.getPhotoAddr()), imageLoader);
        }
        return convertView;
    }
}
