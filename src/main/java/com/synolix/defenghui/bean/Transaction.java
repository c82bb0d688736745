package com.synolix.defenghui.bean;

import java.math.BigDecimal;

/**
 * One change of the wallet balance. amount is negative for money spent. createdAt is in milliseconds.
 */
public class Transaction {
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
