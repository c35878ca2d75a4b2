/*
 * Lists YiZhu items with their name and cost, the cost shown in yuan with two decimals.
 */
package com.ralbedor.hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.hospital.R;
import com.ralbedor.view.Bean.YiZhu;

import java.util.ArrayList;

/** The payment page's rows (one list for unpaid items, one for paid ones): item name and cost. */
public class JF_Adpater extends BaseAdapter {
    private ArrayList<YiZhu> list;
    private LayoutInflater mInflater;

    public JF_Adpater(Context context, ArrayList<YiZhu> list) {
        // The given list is used directly, with no copy, so the caller edits it and then notifies
        // the adapter.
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jf_item, null);
        }
        // The cost is formatted to two places: 35 shows as "￥35.00" and 8.5 as "￥8.50".
        YiZhu yiZhu = list.get(position);
        ((TextView) convertView.findViewById(R.id.jf_item_name)).setText(yiZhu.getITEM_NAME());
        ((TextView) convertView.findViewById(R.id.jf_item_money)).setText(
                String.format("￥%.2f", yiZhu.getPAY_COST()));
        return convertView;
    }
}
