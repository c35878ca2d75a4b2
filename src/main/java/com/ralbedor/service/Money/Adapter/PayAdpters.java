/*
 * Lists PayBean payment modes as rows of the pay_item layout, showing each mode's name and marking
 * the row at selectItem with a check and the Choice_True color while every other row gets
 * Choice_False. setSelectItem only stores the position and does not refresh the list, so the
 * caller must refresh it for the mark to move.
 */
package com.ralbedor.service.Money.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.R;
import com.ralbedor.view.Bean.PayBean;

import java.util.ArrayList;

/** The payment modes of PayActivity, one a row; the selected one is marked. */
public class PayAdpters extends BaseAdapter {
	private Context context;
	private ArrayList<PayBean> list;
	/**
	 * -1 matches no position, so no row is marked until setSelectItem is called.
	 */
	private int selectItem = -1;

	public PayAdpters(Context context, ArrayList<PayBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
		// A recycled row is reused as it is, and its name, check and color are all set again
		// below, so nothing from its previous position shows through.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.pay_item_name);
		TextView check = (TextView) convertView.findViewById(R.id.pay_item_check);
		name.setText(list.get(position).getPayModeName());
		boolean selected = position == selectItem;
		check.setText(selected ? "✔" : "");
		name.setTextColor(PublicMethod.GetColor(context, selected ? R.color.Choice_True : R.color.Choice_False));
		return convertView;
	}
}
