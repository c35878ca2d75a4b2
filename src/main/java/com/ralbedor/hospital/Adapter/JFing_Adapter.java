/*
 * Lists FeeItem rows showing name, count with its unit, unit price prefixed by "单价 ", and total,
 * all as the bean supplies them with no number formatting.
 */
package com.ralbedor.hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.hospital.R;
import com.ralbedor.view.Bean.FeeItem;

import java.util.ArrayList;

/** The unpaid items of a visit on JFActivity: name, count and unit, unit price, total. */
public class JFing_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<FeeItem> list;

	public JFing_Adapter(Context context, ArrayList<FeeItem> list) {
		this.context = context;
		this.list = list;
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
			// Passing parent without attaching lets the row use the list's layout params, while
			// the ListView itself adds the view.
			convertView = LayoutInflater.from(context).inflate(R.layout.jfing_item, parent, false);
		}
		// Count and unit are joined with no space, so count "2" and unit "盒" show as "2盒".
		FeeItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.jfing_item_name)).setText(item.getI_Name());
		((TextView) convertView.findViewById(R.id.jfing_item_count)).setText(item.getI_Count() + item.getI_Unit());
		((TextView) convertView.findViewById(R.id.jfing_item_perfee)).setText("单价 " + item.getI_PerFee());
		((TextView) convertView.findViewById(R.id.jfing_item_total)).setText(item.getI_TotalFee());
		return convertView;
	}
}
