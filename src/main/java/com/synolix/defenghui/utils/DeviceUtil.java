/*
 * Picks a device identifier in three steps: the IMEI when READ_PHONE_STATE is granted, then
 * ANDROID_ID, then a random id kept in the private "device" preferences so it stays the same
 * across launches. Each step runs only when the step before it gave a blank value.
 */
package com.synolix.defenghui.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备标识工具类
 */
public class DeviceUtil {

    private static final String PREFS_NAME = "device";
    private static final String KEY_UUID = "uuid";

    /**
     * 设备唯一标识：有电话权限时取IMEI，否则取ANDROID_ID，都取不到时使用本机保存的随机标识
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        if (PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    id = tm.getDeviceId();
                }
            } catch (Exception e) {
                // Any failure from the telephony service, such as a SecurityException, falls
                // through to the next source.
                id = null;
            }
        }
        if (StringUtil.isBlank(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (StringUtil.isBlank(id)) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = sp.getString(KEY_UUID, null);
            if (id == null) {
                // Generated only on the first call that reaches this step, and then reused: a UUID
                // with its dashes removed, which leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_UUID, id).apply();
            }
        }
        return id;
    }
}
