/*
 * Passes each scroll change of a ScrollView on to one optional callback.
 */
package com.ralbedor.view.View.ScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports its scroll offsets to a callback. */
public class MyScrollView extends ScrollView {
    private OnScrollChangedCallback callback;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new offsets are passed on, and the old ones are dropped. With no callback set,
        // the base class alone handles the change.
        if (callback != null) {
            callback.onScroll(l, t);
        }
    }
}
