/*
 * Auto-advances a ViewPager through one self-reposting Runnable on the main-thread Handler, where
 * each run moves one page forward and wraps to the first. setLoop, attaching to a window and the
 * end of a touch all go through restartLoop, which removes any pending post before posting again,
 * so at most one callback is queued. A finger down and detaching from the window only remove it.
 */
package com.synolix.defenghui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播ViewPager：setLoop(true)后每隔3秒自动翻到下一页，触摸时暂停
 */
public class LooperViewPager extends ViewPager {

    private static final long LOOP_INTERVAL = 3000;

    private boolean loop = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 3 pages and page 2 shown, (2 + 1) % 3 gives 0, so the loop goes back to the
                // first page. With no adapter or fewer than two pages the move is skipped, but the
                // Runnable still reposts.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, LOOP_INTERVAL);
        }
    };

    public LooperViewPager(Context context) {
        super(context);
    }

    public LooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开启或关闭自动轮播
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        restartLoop();
    }

    private void restartLoop() {
        handler.removeCallbacks(nextPage);
        if (loop) {
            handler.postDelayed(nextPage, LOOP_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(nextPage);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restartLoop();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
