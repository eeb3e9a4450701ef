package com.brinedor.mobiledev.commonlibrary.selfads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that, once startAutoScroll is called, turns to the next page every interval
 * milliseconds; after the last page it goes back to the first.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long DEFAULT_INTERVAL = 5000;

    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            scheduleNext();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Milliseconds between two page turns; it applies from the next turn.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        scheduleNext();
    }

    private void scheduleNext() {
        handler.removeCallbacks(scrollTask);
        if (autoScroll) {
            handler.postDelayed(scrollTask, interval);
        }
    }

    /**
     * With fewer than two pages there is nothing to turn to.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int next = getCurrentItem() + 1;
            if (next < count) {
                setCurrentItem(next, true);
            } else {
                setCurrentItem(0, false);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    /**
     * A detached pager stops turning, so the pending task does not keep its activity alive; it
     * starts again when attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
