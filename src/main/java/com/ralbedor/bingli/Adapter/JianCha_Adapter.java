/*
 * Each entry of the caller's JianCha list becomes one jiancha_item row. getCount, getItem and
 * getItemId all read that same list by position. The list is held by reference and not copied, so
 * changes to it appear once the ListView is refreshed.
 */
package com.ralbedor.bingli.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.bingli.R;
import com.ralbedor.view.Bean.BingLi_List;
import com.ralbedor.view.Bean.JianCha;

import java.util.ArrayList;

/** The check reports of one record (BL_XQ_Activity): name, title and time, one 60 dp row each. */
public class JianCha_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<JianCha> list;

	// The activity and the record are what the caller passes; the rows need neither.
	public JianCha_Adapter(Context context, Activity activity, ArrayList<JianCha> list, BingLi_List bingLi_list) {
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
		// The id is the position itself, so an id follows the slot, not the entry, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. All three texts are set again below on every call, so
		// no text from the row's previous entry is left.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jiancha_item, parent, false);
		}
		JianCha item = list.get(position);
		((TextView) convertView.findViewById(R.id.jiancha_item_name)).setText(item.getLis_Name());
		((TextView) convertView.findViewById(R.id.jiancha_item_title)).setText(item.getLis_Src_Title());
		((TextView) convertView.findViewById(R.id.jiancha_item_time)).setText(item.getRecordDateTime());
		return convertView;
	}
}
