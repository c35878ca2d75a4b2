/*
 * Runs a carousel over a list of image views and their Cycle entries, with one indicator dot per
 * entry. setData must follow onCreateView, since it fills the views inflated there. It installs
 * the adapter, picks the first page and, with wheel on, posts the auto-advance runnable. setCycle
 * and setWheel belong before setData, which reads them. realIndex maps a pager page to an entry
 * index for the dots and for taps, and onPageScrollStateChanged snaps from a padding page to its
 * twin once scrolling settles.
 */
package com.ralbedor.view.View.CycleView;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daozhen.wx_pryl.R;
import com.ralbedor.view.Bean.Cycle;
import com.ralbedor.view.View.BaseViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The image carousel (a fragment declared in the layout). setData takes the images padded for
 * looping: the last image first, then every image, then the first image last. With cycle on, the
 * pager runs over the whole padded list and jumps from a padding page to its twin; with cycle off
 * it shows only the real images. With wheel on it moves to the next image every setTime ms.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    private BaseViewPager viewPager;
    private LinearLayout indicatorLayout;
    private final List<ImageView> imageViews = new ArrayList<>();
    private ImageView[] indicators = new ImageView[0];
    private List<Cycle> infos = new ArrayList<>();
    private ImageCycleViewListener listener;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private boolean isScrolling = false;
    private int time;
    private final Handler handler = new Handler();

    /**
     * With cycle on and 5 entries the padded list has 7 pages. On page 6, the trailing copy of the
     * first image, it jumps without animation to page 1 and then animates to page 2, so the
     * auto-advance never runs past the end.
     */
    private final Runnable wheel = new Runnable() {
        @Override
        public void run() {
            if (!isScrolling) {
                int page = viewPager.getCurrentItem();
                if (isCycle && page == imageViews.size() - 1) {
                    page = 1;
                    viewPager.setCurrentItem(page, false);
                }
                viewPager.setCurrentItem(page + 1, true);
            }
            // Reposted on every run, even while dragging, so it stops only through removeCallbacks
            // in setData or onDestroy.
            handler.postDelayed(this, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cycle_viewpager, container, false);
        viewPager = (BaseViewPager) view.findViewById(R.id.cycle_viewPager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
        viewPager.addOnPageChangeListener(this);
        return view;
    }

    public void setScrollable(boolean scrollable) {
        viewPager.setScrollable(scrollable);
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setWheel(boolean wheel) {
        isWheel = wheel;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setData(List<ImageView> views, List<Cycle> list, ImageCycleViewListener listener) {
        this.listener = listener;
        infos = list;
        imageViews.clear();
        imageViews.addAll(views);
        indicatorLayout.removeAllViews();
        indicators = new ImageView[list.size()];
        int size = (int) (getResources().getDisplayMetrics().density * 8);
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicatorLayout.addView(indicators[i], params);
        }
        viewPager.setAdapter(new ViewPagerAdapter());
        // With cycle on, page 0 is the copy of the last image, so page 1 shows the first real
        // image. With cycle off, the adapter's page 0 is already the first real image.
        viewPager.setCurrentItem(isCycle ? 1 : 0, false);
        setIndicator(0);
        // Removed before reposting, so a second setData does not leave two runnables advancing the
        // pager.
        handler.removeCallbacks(wheel);
        if (isWheel) {
            handler.postDelayed(wheel, time);
        }
    }

    public void setIndicatorCenter() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        indicatorLayout.setLayoutParams(params);
    }

    /** The real index (into the entries) of a page. */
    private int realIndex(int page) {
        if (!isCycle) {
            return page;
        }
        int n = infos.size();
        // With 5 entries, page 0 gives ((-1 % 5) + 5) % 5 = 4, the last entry, and page 6 gives 0,
        // the first. The added n keeps Java's negative remainder from going below zero. With cycle
        // on, infos must not be empty, or the remainder by zero throws.
        return ((page - 1) % n + n) % n;
    }

    private void setIndicator(int selected) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(i == selected ? R.drawable.cycle_dot_on : R.drawable.cycle_dot_off);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Padding twins map to the same index, so the silent jump from page 6 to page 1 leaves the
        // same dot lit.
        setIndicator(realIndex(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
        if (state == ViewPager.SCROLL_STATE_IDLE && isCycle) {
            int page = viewPager.getCurrentItem();
            if (page == 0 || page == imageViews.size() - 1) {
                // With 5 entries, page 0 jumps to 4 + 1 = 5 and page 6 jumps to 0 + 1 = 1, both
                // without animation, so the picture does not change.
                viewPager.setCurrentItem(realIndex(page) + 1, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(wheel);
        super.onDestroy();
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Without cycle the two padding views are left out: 7 padded views give 5 pages, and
            // instantiateItem shifts each position by one to skip the leading copy.
            return isCycle ? imageViews.size() : imageViews.size() - 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages use the views in imageViews themselves, not new copies, so destroyItem must
            // remove a view before the pager asks for it again; adding a view that still has a
            // parent throws.
            ImageView view = imageViews.get(isCycle ? position : position + 1);
            // A tap reports the page shown, as a position in the padded list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int page = viewPager.getCurrentItem();
                    // The second argument is a position in the padded list: with cycle off, page 2
                    // is reported as 3, because the copy of the last image occupies position 0.
                    listener.onImageClick(infos.get(realIndex(page)), isCycle ? page : page + 1, v);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
