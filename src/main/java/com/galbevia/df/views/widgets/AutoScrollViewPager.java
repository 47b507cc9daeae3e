/*
 * ViewPager that, after startAutoScroll, moves one page forward with animation every interval
 * milliseconds on the main thread, until stopAutoScroll removes the pending task.
 */
package com.galbevia.df.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔 interval 毫秒翻到下一页
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 3000;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Reposts itself even with one page or none, so the timer keeps running until it is
            // stopped.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        // Takes effect at the next repost; a tick that is already pending keeps its old delay.
        this.interval = interval;
    }

    public void startAutoScroll() {
        // The flag stops a second call from posting a second, parallel timer.
        if (!autoScroll) {
            autoScroll = true;
            handler.postDelayed(scrollTask, interval);
        }
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }
}
