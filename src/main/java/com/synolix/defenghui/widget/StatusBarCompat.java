/*
 * Adds the status bar's height to a view's top padding, and also to its height when that height is
 * a fixed pixel value. This happens only when the hosting activity's window draws under the status
 * bar, either through the translucent-status flag or the layout-fullscreen system UI flag.
 */
package com.synolix.defenghui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏适配：窗口内容延伸到状态栏下面时，给顶部的标题栏留出状态栏的高度
 */
public class StatusBarCompat {

    /**
     * 窗口为透明状态栏时，在view顶部加上状态栏高度的内边距（固定高度的view同时加高）；
     * view为null或状态栏不透明（标题栏本来就在状态栏下方）时不处理
     */
    public static void fitsSystemWindows(View view) {
        if (view == null || !isDrawnUnderStatusBar(view.getContext())) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(view);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a positive fixed height is grown. MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so they are left as they are.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
    }

    private static boolean isDrawnUnderStatusBar(Context context) {
        // Unwraps ContextWrapper layers until an Activity is reached; a context that is not an
        // Activity, such as the Application, ends the walk and yields false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Window window = ((Activity) context).getWindow();
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    private static int getStatusBarHeight(View view) {
        int resId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? view.getResources().getDimensionPixelSize(resId) : 0;
    }
}
