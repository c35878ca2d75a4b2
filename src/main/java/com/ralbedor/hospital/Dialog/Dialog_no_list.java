/*
 * Shows a bottom sheet of the patient's registrations, built over the caller's list and the
 * currently selected entry. An anonymous adapter draws each row from that list, and the selected
 * one gets a suffix and a highlight colour. The click listener persists the tapped entry, passes
 * it to HospitalActivity and closes the sheet. The caller receives the unshown dialog and must
 * call show() itself.
 */
package com.ralbedor.hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.R;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.Make_Oppointment;

import java.util.ArrayList;

/**
 * Picks one of the patient's several registrations: lists them (the selected one marked), and a tap
 * saves the choice under MAKE_OPPOINTMENT and makes it the hospital screen's selection.
 */
public class Dialog_no_list {

    /**
     * The list is read on every getCount and getView call, so changes the caller makes to it show
     * up the next time the list view redraws.
     */
    public static Dialog showSheet(final Context context, Activity activity, final ArrayList<Make_Oppointment> list,
            final Make_Oppointment selected) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(R.layout.dialog_no_list);
        ListView listView = (ListView) dialog.findViewById(R.id.dialog_no_list_list);
        // Item ids are simply the positions, and getItem returns the entry at that position.
        listView.setAdapter(new BaseAdapter() {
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
                // A recycled row still holds the previous row's text and colour, which is why both
                // are set again below on every call.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.dialog_no_list_item, null);
                }
                Make_Oppointment mo = list.get(position);
                // A row counts as current when its CLINIC_CODE equals the selected one's. A null
                // selected marks no row, and two entries sharing a code would both be marked.
                boolean chosen = selected != null && mo.getCLINIC_CODE().equals(selected.getCLINIC_CODE());
                TextView dept = (TextView) convertView.findViewById(R.id.dialog_no_item_dept);
                dept.setText(mo.getDEPT_NAME() + (chosen ? "（当前）" : ""));
                // The colour is set in both cases so that a reused row that was highlighted
                // returns to the title colour.
                dept.setTextColor(PublicMethod.GetColor(context, chosen ? R.color.Choice_True : R.color.Text_Title_Color));
                ((TextView) convertView.findViewById(R.id.dialog_no_item_info)).setText(mo.getDOCT_NAME() + "  "
                        + mo.getREG_DATE() + " " + mo.getNOON_CODE() + "  就诊号 " + mo.getCLINIC_CODE());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is persisted before HospitalActivity.getdata receives the same entry
                // with true. Only after both steps does the sheet close.
                PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT, list.get(position), context);
                HospitalActivity.getdata(true, list.get(position));
                dialog.dismiss();
            }
        });
        // The window is fetched after setContentView and anchored to the bottom at full screen
        // width with content height, so it appears as a bottom sheet.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
