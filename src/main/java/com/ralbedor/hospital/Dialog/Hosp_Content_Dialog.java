/*
 * Fills a bottom sheet with three text fields of the given Hospital and wires a close button; a
 * tap outside also closes it.
 */
package com.ralbedor.hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralbedor.hospital.R;
import com.ralbedor.view.Bean.Hospital;

/** The hospital's description: its name, special features and introduction, with a close button. */
public class Hosp_Content_Dialog {

    /**
     * The hospital must be non-null, since its getters are called unconditionally. The dialog is
     * returned unshown.
     */
    public static Dialog showSheet(Context context, Activity activity, Hospital hospital) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOwnerActivity(activity);
        // Content must be set before findViewById can locate the three text views and the close
        // button.
        dialog.setContentView(R.layout.hosp_content_dialog);
        ((TextView) dialog.findViewById(R.id.hosp_content_name)).setText(hospital.getSPName());
        ((TextView) dialog.findViewById(R.id.hosp_content_features)).setText(hospital.getSPECIALFEATURES());
        ((TextView) dialog.findViewById(R.id.hosp_content_text)).setText(hospital.getINFOURL());
        // The close button and an outside touch (enabled below) are the two ways this sheet is
        // dismissed.
        dialog.findViewById(R.id.hosp_content_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Bottom gravity with full width and wrapped height makes the dialog appear as a sheet
        // along the bottom edge.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
