/*
 * Displays a ready-made barcode bitmap in a title-less dialog, closed either by its button or by
 * touching outside it.
 */
package com.ralbedor.hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralbedor.hospital.R;

/** The visit's barcode (the clinic code) for the hospital's scanners, with a close button. */
public class TM_normal {

    /**
     * The bitmap is drawn as given; the dialog is returned unshown.
     */
    public static Dialog showSheet(Context context, Activity activity, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOwnerActivity(activity);
        // The layout is inflated without a parent, so the image and button can be wired before the
        // view becomes the dialog's content.
        View view = LayoutInflater.from(context).inflate(R.layout.tm_normal, null);
        ((ImageView) view.findViewById(R.id.tm_normal_img)).setImageBitmap(bitmap);
        view.findViewById(R.id.tm_normal_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Content is set only after the close listener is attached, so the view is complete when
        // handed over.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
