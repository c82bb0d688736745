/*
 * Formats millisecond timestamps as text in the device's default time zone, using the Chinese
 * locale.
 */
package com.synolix.defenghui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 毫秒时间戳 -> "yyyy-MM-dd HH:mm:ss"
     */
    public static String parse(long millis) {
        return parse(millis, DEFAULT_PATTERN);
    }

    /**
     * 毫秒时间戳按指定格式输出
     */
    public static String parse(long millis, String pattern) {
        // A new formatter is made on each call, because SimpleDateFormat keeps mutable state.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
