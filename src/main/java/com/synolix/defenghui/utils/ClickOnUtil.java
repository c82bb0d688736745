/*
 * One app-wide debounce: lastClickTime is static, so every caller shares the same 500 ms window.
 */
package com.synolix.defenghui.utils;

/**
 * 防止快速重复点击
 */
public class ClickOnUtil {

    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime = 0;

    /**
     * 距上一次有效点击不足500毫秒时返回true（本次点击应被忽略）
     */
    public static boolean isDoubleClickQuickly() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            // A rejected tap leaves lastClickTime unchanged.
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
