/*
 * Two string checks: a blank test and an 11-digit mobile number pattern.
 */
package com.synolix.defenghui.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * null、空串或只含空白字符时返回true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为手机号码：1开头的11位数字
     */
    public static boolean isMobile(String str) {
        // The pattern must match the whole string: a 10-digit "1381234567" fails.
        return str != null && str.matches("^1\\d{10}$");
    }
}
