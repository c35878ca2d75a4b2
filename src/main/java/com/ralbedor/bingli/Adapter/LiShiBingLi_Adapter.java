/*
 * Shows each BingLi_List visit as one bingli_item row and makes the whole row clickable. The
 * adapter keeps the caller's list and activity. The activity is needed because a tap starts
 * BL_XQ_Activity from it, passing the tapped entry as the Intent extra.
 */
package com.ralbedor.bingli.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.bingli.Activity.BL_XQ_Activity;
import com.ralbedor.bingli.R;
import com.ralbedor.view.Bean.BingLi_List;

import java.util.ArrayList;

/**
 * The history-record list: date, hospital, department and patient of each visit. BingLi sets no
 * item listener, so a row's tap opens the record (BL_XQ_Activity, extra "bingli").
 */
public class LiShiBingLi_Adapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private ArrayList<BingLi_List> list;

	public LiShiBingLi_Adapter(Context context, Activity activity, ArrayList<BingLi_List> list) {
		this.context = context;
		this.activity = activity;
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
		// A recycled row keeps its views, and every text and the listener are set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bingli_item, parent, false);
		}
		// The entry is final so the click listener can capture it. BIZDATE is cut at the first
		// space and only the part before it is shown, so "D T" shows as "D". A value with no space
		// is shown whole.
		final BingLi_List item = list.get(position);
		((TextView) convertView.findViewById(R.id.bingli_item_time)).setText(item.getBIZDATE().split(" ")[0]);
		((TextView) convertView.findViewById(R.id.bingli_item_spname)).setText(item.getSPNAME());
		((TextView) convertView.findViewById(R.id.bingli_item_dept)).setText(item.getDeptname());
		((TextView) convertView.findViewById(R.id.bingli_item_name)).setText(item.getUNAME());
		// A new listener is set on every bind and replaces the one a recycled row carried. A tap
		// therefore always opens the entry the row shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BL_XQ_Activity.class);
				intent.putExtra("bingli", item);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
