/*
 * Shows a titled list of names and reports the tapped row's position to an SpName listener after
 * closing. Time_Dialog reuses it with a different title, so it stays a generic one-choice picker.
 */
package com.ralbedor.hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.hospital.R;

import java.util.ArrayList;

/** The branch picker: lists the branch names; a tap tells spName the index and closes. */
public class SpName_dialog {

    /**
     * The activity is the dialog's own context, while context only feeds the adapter. The dialog
     * is returned unshown.
     */
    public static Dialog showSheet(Context context, Activity activity, final SpName spName, ArrayList<String> names) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.choose_sheet);
        ((TextView) dialog.findViewById(R.id.choose_sheet_title)).setText("切换分院");
        ListView list = (ListView) dialog.findViewById(R.id.choose_sheet_list);
        // Rows are the strings of names in order, so the position given to onBack indexes into
        // that same list.
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the listener runs, so the listener never works with
                // this sheet still on screen.
                dialog.dismiss();
                spName.onBack(position);
            }
        });
        // The caller is free to change the title or other views before showing it, as Time_Dialog
        // does.
        return dialog;
    }
}
