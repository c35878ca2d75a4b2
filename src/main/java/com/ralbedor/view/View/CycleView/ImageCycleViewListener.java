package com.ralbedor.view.View.CycleView;

import android.view.View;

import com.ralbedor.view.Bean.Cycle;

/** Told of a tap on a carousel image: its entry, its position in the padded list, the image. */
public interface ImageCycleViewListener {
    /**
     * position is the index in the padded list, not among the entries alone.
     */
    void onImageClick(Cycle cycle, int position, View imageView);
}
