/*
 * Read-only order as returned by the server, both for listing and as the checkout reply: identity,
 * status, item lines, totals, fulfilment, shipping address, adjustments and points. Example of the
 * deadline: createdAt 1,000,000 ms and payCutOff 900 s give 1,000,000 + 900 * 1000 = 1,900,000 ms.
 */
package com.synolix.defenghui.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * An order, also the reply of checkout. createdAt is in milliseconds and payCutOff in seconds, so
 * payment is due at createdAt + payCutOff * 1000.
 */
public class Order {
    private Long orderId;
    private String orderNumber;
    private OrderStatus status;
    private List<OrderItem> orderItems;
    private BigDecimal total;
    private BigDecimal subTotal;
    private Long createdAt;
    /**
     * Primitive long, so a missing value reads as 0 and the deadline then equals createdAt.
     */
    private long payCutOff;
    private Fulfillment orderFulfillment;
    private Address shippingAddress;
    /**
     * System adjustments come as a list, while the customer's chosen coupon is a single
     * OrderAdjustment.
     */
    private List<OrderAdjustment> systemOrderAdjustment;
    private OrderAdjustment customerOrderAdjustment;
    private Point point;
    private BigDecimal pointOffer;

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public long getPayCutOff() {
        return payCutOff;
    }

    public Fulfillment getOrderFulfillment() {
        return orderFulfillment;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public List<OrderAdjustment> getSystemOrderAdjustment() {
        return systemOrderAdjustment;
    }

    public OrderAdjustment getCustomerOrderAdjustment() {
        return customerOrderAdjustment;
    }

    public Point getPoint() {
        return point;
    }

    public BigDecimal getPointOffer() {
        return pointOffer;
    }
}
