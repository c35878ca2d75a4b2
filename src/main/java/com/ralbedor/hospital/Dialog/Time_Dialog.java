package com.ralbedor.hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.hospital.Activity.YuYue.RegingActivity;
import com.ralbedor.hospital.R;

import java.util.ArrayList;

/** The booking time picker: lists the periods; a tap hands its index to RegingActivity.chooseTime. */
public class Time_Dialog {

    public static Dialog showSheet(Context context, Activity activity, ArrayList<String> times) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.choose_sheet);
        ((TextView) dialog.findViewById(R.id.choose_sheet_title)).setText("选择预约时间");
        ListView list = (ListView) dialog.findViewById(R.id.choose_sheet_list);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, times));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                RegingActivity.chooseTime(position);
            }
        });
        return dialog;
    }
}
