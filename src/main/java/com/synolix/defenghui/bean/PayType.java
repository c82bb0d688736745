/*
 * Groups three string constants for payment gateways, and each constant's value is its own name.
 */
package com.synolix.defenghui.bean;

public interface PayType {
    public static final String WALLETPAY_GATEWAY = "WALLETPAY_GATEWAY";
    public static final String ALIPAY_GATEWAY = "ALIPAY_GATEWAY";
    public static final String WXPAY_GATEWAY = "WXPAY_GATEWAY";
}
