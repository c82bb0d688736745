/*
 * Shows a short toast through the Application context, so callers need no Activity.
 */
package com.synolix.defenghui.utils;

import android.widget.Toast;

import com.synolix.defenghui.App;

/**
 * 全局Toast（使用Application上下文）
 */
public class ToastUtil {

    public static void showToast(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
