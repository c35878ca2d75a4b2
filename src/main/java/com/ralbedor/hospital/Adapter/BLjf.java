/*
 * Lists YiZhu fee items. Each row shows the item name, unit price times quantity, the cost, and a
 * paid or unpaid label whose colour follows CHARGE_FLAG.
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

/** Today's record, fees tab: each item with unit price times quantity, its cost and paid state. */
public class BLjf extends BaseAdapter {
    private ArrayList<YiZhu> list;
    private LayoutInflater mInflater;
    private Context mContext;

    public BLjf(Context context, ArrayList<YiZhu> list) {
        // The caller's list is kept itself, not copied, so changes to it appear after
        // notifyDataSetChanged.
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
        // A recycled row is reused as is. Every field is set again below, so nothing from the
        // previous item is left behind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bljf_item, null);
        }
        // Prices have two decimals and the quantity is cut to a whole number, so a unit price of
        // 12.5 and quantity 3.0 give "￥12.50 × 3", and a quantity of 2.5 would show as 2.
        YiZhu yiZhu = list.get(position);
        ((TextView) convertView.findViewById(R.id.bljf_item_name)).setText(yiZhu.getITEM_NAME());
        ((TextView) convertView.findViewById(R.id.bljf_item_price)).setText(
                String.format("￥%.2f × %s", yiZhu.getUNIT_PRICE(), yiZhu.getQTY().longValue()));
        ((TextView) convertView.findViewById(R.id.bljf_item_money)).setText(
                String.format("￥%.2f", yiZhu.getPAY_COST()));
        TextView state = (TextView) convertView.findViewById(R.id.bljf_item_zhuangtai);
        // Only "1" counts as paid. Any other value, including null, shows 未缴费.
        boolean paid = "1".equals(yiZhu.getCHARGE_FLAG());
        state.setText(paid ? "已缴费" : "未缴费");
        // The label colour is chosen on every bind, so a recycled row never keeps the previous
        // item's colour.
        state.setTextColor(PublicMethod.GetColor(mContext, paid ? R.color.Choice_True : R.color.Choice_False));
        return convertView;
    }
}
