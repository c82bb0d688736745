package com.synolix.defenghui.bean;

import java.math.BigDecimal;

/**
 * One change of the points balance. amount is negative for points spent. createdAt is in milliseconds.
 */
public class PointHistory {
    private String description;
    private Long createdAt;
    private BigDecimal amount;

    public String getDescription() {
        return description;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
