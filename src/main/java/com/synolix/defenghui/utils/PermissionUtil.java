/*
 * Wraps the support-library runtime permission calls: check one permission, request one, and read
 * the grant results that come back in onRequestPermissionsResult.
 */
package com.synolix.defenghui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限工具类
 */
public class PermissionUtil {

    /**
     * 是否已获得权限
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请单个权限，结果回调到activity的onRequestPermissionsResult
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * 申请结果全部为已授权时返回true
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array, which Android can deliver when the request is interrupted, counts
        // as not granted.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            // A single denial makes the whole set fail.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
