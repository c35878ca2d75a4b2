/*
 * Reuses the generic picker for booking periods and forwards the chosen index to RegingActivity.
 */
package com.ralbedor.hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralbedor.hospital.Activity.YuYue.RegingActivity;
import com.ralbedor.hospital.R;

import java.util.ArrayList;

/** The booking time picker: lists the periods; a tap hands its index to RegingActivity.chooseTime. */
public class Time_Dialog {

    public static Dialog showSheet(Context context, Activity activity, ArrayList<String> times) {
        // The picker is built with a listener bound to RegingActivity; its "切换分院" title is then
        // overwritten on the returned dialog.
        Dialog dialog = SpName_dialog.showSheet(context, activity, new SpName() {
            @Override
            public void onBack(int tag) {
                // tag is the row position, i.e. the index into times.
                RegingActivity.chooseTime(tag);
            }
        }, times);
        ((TextView) dialog.findViewById(R.id.choose_sheet_title)).setText("选择预约时间");
        return dialog;
    }
}
