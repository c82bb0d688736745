/*
 * Counts down once per second through a self-reposting Runnable on the main-thread Handler.
 * startTimeCount disables the button and shows the remaining seconds; when none remain, the saved
 * text returns and the button is enabled again.
 */
package com.synolix.defenghui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 倒计时按钮（获取验证码）：计时中显示剩余秒数并不可点击，结束后恢复原文字
 */
public class TimerCountButton extends AppCompatButton {

    private long timer = 60;
    private long remaining;
    private CharSequence originalText;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining <= 0) {
                setText(originalText);
                setEnabled(true);
                return;
            }
            setText(remaining + "s");
            remaining--;
            handler.postDelayed(this, 1000);
        }
    };

    public TimerCountButton(Context context) {
        super(context);
    }

    public TimerCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置倒计时总秒数
     */
    public void setTimer(long seconds) {
        this.timer = seconds;
    }

    /**
     * 开始倒计时
     */
    public void startTimeCount() {
        handler.removeCallbacks(tick);
        // If the button is already disabled, as it is mid-countdown, the text saved earlier is
        // kept, because getText would now return the seconds display.
        if (isEnabled()) {
            originalText = getText();
        }
        remaining = timer;
        setEnabled(false);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
