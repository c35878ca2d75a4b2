/*
 * Lists DeptBean names and can highlight one row. The highlight follows selectedPosition, where
 * any negative value means no row is selected.
 */
package com.ralbedor.hospital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.hospital.R;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.DeptBean;

import java.util.ArrayList;

/** A department list (either level of MostDept / HuaHaoActivity); the selected row, if any, is highlighted. */
public class Dept_item extends BaseAdapter {
    private Context context;
    private ArrayList<DeptBean> list;
    /**
     * -1 means nothing is selected, so every row is drawn plain white.
     */
    private int selectedPosition = -1;

    public Dept_item(Context context, Activity activity, ArrayList<DeptBean> list) {
        this.context = context;
        // A null list is replaced with an empty one, so getCount returns 0 instead of failing.
        this.list = list == null ? new ArrayList<DeptBean>() : list;
    }

    /**
     * Only the index is stored. The caller must call notifyDataSetChanged to redraw the rows.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.dept_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.dept_item_name);
        name.setText(list.get(position).getDEPT_NAME());
        // With selectedPosition 2, row 2 gets Choice_True text on White and every other row gets
        // Line_Color. With -1, all rows are White with Text_Title_Color text.
        boolean selected = position == selectedPosition;
        name.setTextColor(PublicMethod.GetColor(context, selected ? R.color.Choice_True : R.color.Text_Title_Color));
        // a list with a selection (the first level) greys the rows that are not selected
        convertView.setBackgroundColor(PublicMethod.GetColor(context, selectedPosition < 0 || selected ? R.color.White : R.color.Line_Color));
        return convertView;
    }
}
