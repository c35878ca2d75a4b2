/*
 * Lays out one child per adapter item side by side and scrolls the row sideways by shifting every
 * child left by a pixel offset. Adapter changes reach reset() through the data-set observer;
 * reset() discards all children and adds new ones. onMeasure then sizes each child, and onLayout
 * clamps the offset and places the row. Taps reach the children until a press moves sideways past
 * the touch slop. After that this view takes the gesture and turns finger movement into offset
 * changes.
 */
package com.ralbedor.view.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out from left to right that scrolls sideways by dragging. It holds a view for every
 * item (meant for short lists such as the hot news row); taps go to the item views themselves.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Horizontal scroll in pixels. Touch moves can push it out of range, so onLayout clamps it
     * into 0..maxOffset() before placing children.
     */
    private int offset = 0;
    /**
     * lastX is the x of the last applied move; downX is the x of the press, and only downX is
     * compared against the slop.
     */
    private float lastX;
    private float downX;
    /**
     * Set once a press moves sideways past touchSlop, and cleared again on the next press.
     */
    private boolean dragging = false;
    private final int touchSlop;

    /**
     * Data changes rebuild every child but keep the offset, so the row stays scrolled as far as
     * the new content allows.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at its left edge.
        offset = 0;
        reset();
    }

    private void reset() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // No view is passed for reuse, so every item gets a new view on each reset and all
                // of them stay attached.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without params default to their natural width and the full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Adding in layout skips a layout request per child; the single requestLayout
                // below covers them all.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
    }

    /**
     * No selection is kept: getSelectedView returns null and setSelection ignores its argument.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child's height spec comes from this view's height spec less vertical padding, as
        // wrap content, whatever height the child's own params ask for.
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width in params is measured exactly. A wrap or match width is measured
            // unconstrained, so the child takes its natural width.
            int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height, the row is as tall as its tallest child plus padding, capped by
        // an AT_MOST limit. For example, children 80 and 120 high with 10 px padding top and
        // bottom under AT_MOST 130 give 140, which is cut to 130.
        if (heightMode != MeasureSpec.EXACTLY) {
            height += getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        } else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: three children 100 px wide in 250 px of inner width give maxOffset 50. An
        // offset of 70 then becomes 50, and the first child starts 50 px left of the padding.
        offset = Math.max(0, Math.min(offset, maxOffset()));
        int x = getPaddingLeft() - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int maxOffset() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Floored at 0 so a row narrower than the view cannot scroll.
        return Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Not intercepting on the press lets a tap still reach the child under the finger.
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the press counts. Once past the slop, the parent
                // is told not to intercept, so an enclosing scroller cannot take the gesture back.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moving the finger left scrolls the content left: lastX 200 and x 180 add 20 to the
            // offset. The first move handled here still measures from the press, so the distance
            // covered before interception is applied too.
            offset += (int) (lastX - ev.getX());
            lastX = ev.getX();
            requestLayout();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
