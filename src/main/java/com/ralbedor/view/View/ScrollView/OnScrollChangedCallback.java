package com.ralbedor.view.View.ScrollView;

/** Told of every scroll of a MyScrollView: l and t are the new scroll offsets. */
public interface OnScrollChangedCallback {
    /**
     * Runs for every change, many times per fling; t is the vertical offset.
     */
    void onScroll(int l, int t);
}
