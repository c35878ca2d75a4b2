/*
 * Lists HospReport entries, showing each report's display name, type and time as plain text from
 * the bean.
 */
package com.ralbedor.hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.hospital.R;
import com.ralbedor.view.Bean.HospReport;

import java.util.ArrayList;

/** Today's record, reports tab: each report's name, kind and time. */
public class Bg_Adapter extends BaseAdapter {
    private ArrayList<HospReport> list;
    private LayoutInflater mInflater;

    public Bg_Adapter(Context context, ArrayList<HospReport> list) {
        // The caller's list is kept by reference, so entries added to it appear once the adapter
        // is notified.
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is none to recycle. All three texts are
        // overwritten below either way.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bg_item, null);
        }
        HospReport report = list.get(position);
        ((TextView) convertView.findViewById(R.id.bg_item_name)).setText(report.getReportShowName());
        ((TextView) convertView.findViewById(R.id.bg_item_type)).setText(report.getReportType());
        ((TextView) convertView.findViewById(R.id.bg_item_time)).setText(report.getReportTime());
        return convertView;
    }
}
