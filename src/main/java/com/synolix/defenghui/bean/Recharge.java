/*
 * Holds two BigDecimal values, amount and giving, with plain getters and setters. It does not
 * implement Parcelable, so it cannot be written into a Parcel directly.
 */
package com.synolix.defenghui.bean;

import java.math.BigDecimal;

public class Recharge {
    private BigDecimal amount;
    private BigDecimal giving;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getGiving() {
        return giving;
    }

    public void setGiving(BigDecimal giving) {
        this.giving = giving;
    }
}
