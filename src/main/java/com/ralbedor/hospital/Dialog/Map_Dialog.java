/*
 * Builds a bottom sheet that lists one row per map app named in mapName. A tap creates a view
 * intent for that app's route scheme, aimed at lat, lng and labelled with name. The sheet closes,
 * and the owning activity then starts the intent. A cancel button only closes the sheet.
 */
package com.ralbedor.hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralbedor.hospital.R;

/**
 * Offers the installed map apps that mapName names ("百度地图", "高德地图" or both joined by "|"); a tap
 * starts the chosen app's route to the destination (lat, lng) called name.
 */
public class Map_Dialog {

    /**
     * The activity parameter is kept final because the click listener starts the intent through
     * it, not through context.
     */
    public static Dialog showSheet(Context context, final Activity activity, String mapName, final Double lat,
            final Double lng, final String name) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(R.layout.map_dialog);
        // String.split takes a regular expression, in which a bare "|" means alternation, so it is
        // escaped. A name without "|" yields a single row.
        final String[] apps = mapName.split("\\|");
        ListView listView = (ListView) dialog.findViewById(R.id.map_dialog_list);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, apps));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Only an exact match takes this branch; every other entry, including any
                // unexpected one, falls through to the other app's route.
                if (apps[position].equals("百度地图")) {
                    // The label is passed through Uri.encode so that spaces or "&" in it cannot
                    // break the query string; the coordinates are appended as plain numbers.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
                            + lat + "," + lng + "|name:" + Uri.encode(name) + "&mode=driving"));
                    // With a package set, the intent resolves only to that app instead of offering
                    // a chooser.
                    intent.setPackage("com.baidu.BaiduMap");
                } else {
                    // The source name is percent-encoded before going into the query, as is the
                    // destination label. dlat/dlon carry the destination.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication="
                            + Uri.encode("医院导诊") + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(name)
                            + "&dev=0&t=0"));
                    intent.setPackage("com.autonavi.minimap");
                }
                // The sheet is dismissed before the map app is launched, so it is gone when the
                // user returns.
                dialog.dismiss();
                activity.startActivity(intent);
            }
        });
        // Cancel only closes the sheet and starts nothing.
        dialog.findViewById(R.id.map_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
