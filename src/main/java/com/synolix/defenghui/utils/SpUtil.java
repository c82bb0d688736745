package com.synolix.defenghui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in the SharedPreferences file "defenghui_config".
 */
public class SpUtil {
    private static final String KEY_FIRST_IN = "isFirstIn";

    private SharedPreferences sp;

    public SpUtil(Context context) {
        sp = context.getSharedPreferences("defenghui_config", Context.MODE_PRIVATE);
    }

    /**
     * True until saveFirstInFlag(false) is called, i.e. until the guide has been shown.
     */
    public boolean isFirstIn() {
        return sp.getBoolean(KEY_FIRST_IN, true);
    }

    public void saveFirstInFlag(boolean isFirstIn) {
        sp.edit().putBoolean(KEY_FIRST_IN, isFirstIn).apply();
    }
}
