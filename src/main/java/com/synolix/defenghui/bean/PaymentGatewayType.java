package com.synolix.defenghui.bean;

/**
 * A payment gateway usable for an order; type is one of the PayType values.
 */
public class PaymentGatewayType {
    private String type;

    public String getType() {
        return type;
    }
}
