package com.synolix.defenghui.bean;

/**
 * Status of an order: id 1 = waiting for payment, 3000 = shipped, 2000..7999 may be returned;
 * friendlyType is the text shown.
 */
public class OrderStatus {
    private Long id;
    private String friendlyType;

    public Long getId() {
        return id;
    }

    public String getFriendlyType() {
        return friendlyType;
    }
}
