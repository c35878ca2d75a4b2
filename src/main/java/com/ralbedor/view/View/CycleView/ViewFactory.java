package com.ralbedor.view.View.CycleView;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Makes the carousel's image views; the image itself loads through Universal Image Loader. */
public class ViewFactory {

    /**
     * Returns at once with an empty view; Universal Image Loader fills it in asynchronously.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole slide and trims overflow, whatever the image's ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
