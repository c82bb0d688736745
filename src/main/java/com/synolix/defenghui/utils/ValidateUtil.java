/*
 * Checks a mobile number and, when the check fails, shows a toast naming the reason before
 * returning false.
 */
package com.synolix.defenghui.utils;

import android.text.TextUtils;

/**
 * 输入校验，不通过时直接提示原因
 */
public class ValidateUtil {

    /**
     * 校验手机号码
     *
     * @return 是否通过
     */
    public static boolean validateMobile(String mobile) {
        // Empty input gets its own message, ahead of the format check.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("请输入手机号码");
            return false;
        }
        if (!StringUtil.isMobile(mobile)) {
            ToastUtil.showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }
}
