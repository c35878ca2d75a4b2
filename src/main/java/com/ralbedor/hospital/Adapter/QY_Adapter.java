/*
 * Lists YiZhu medicine rows: the name, a usage line built from route, frequency, single dose and
 * total quantity, the dispensing department, and a collected or not-collected label that follows
 * STATUS.
 */
package com.ralbedor.hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.hospital.R;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.YiZhu;

import java.util.ArrayList;

/**
 * The medicine page's rows: the medicine, how to take it, the pharmacy that dispenses it and
 * whether it has been collected (STATUS "2").
 */
public class QY_Adapter extends BaseAdapter {
    private ArrayList<YiZhu> list;
    private LayoutInflater mInflater;
    private Context mContext;

    public QY_Adapter(Context context, ArrayList<YiZhu> list) {
        this.list = list;
        this.mContext = context;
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
            convertView = mInflater.inflate(R.layout.qy_item, null);
        }
        // Usage "口服", frequency "每日三次", dose 1.0, unit "片" and quantity 21.0 give "口服 每日三次 每次1片
        // 共21", with two spaces before 共.
        YiZhu yiZhu = list.get(position);
        ((TextView) convertView.findViewById(R.id.qy_item_name)).setText(yiZhu.getITEM_NAME());
        ((TextView) convertView.findViewById(R.id.qy_item_usage)).setText(yiZhu.getUSAGE_NAME() + " "
                + yiZhu.getFREQUENCY_NAME() + " 每次" + trim(yiZhu.getONCE_DOSE()) + yiZhu.getONCE_UNIT()
                + "  共" + trim(yiZhu.getQTY()));
        ((TextView) convertView.findViewById(R.id.qy_item_dept)).setText(yiZhu.getEXEC_DPNM());
        TextView state = (TextView) convertView.findViewById(R.id.qy_item_zhuangtai);
        // Only "2" counts as collected. Any other value, including null, shows 未取药.
        boolean done = "2".equals(yiZhu.getSTATUS());
        state.setText(done ? "已取药" : "未取药");
        state.setTextColor(PublicMethod.GetColor(mContext, done ? R.color.Choice_True : R.color.Choice_False));
        return convertView;
    }

    /**
     * Whole numbers lose their ".0": 2.0 gives "2" while 2.5 stays "2.5".
     */
    private static String trim(Double value) {
        return value == Math.floor(value) ? String.valueOf(value.longValue()) : String.valueOf(value);
    }
}
