/*
 * Read-only product line of an order: image, name, option text, unit price and quantity. No line
 * total is stored; for example, buyPrice 12.50 and quantity 3 give 37.50 only when multiplied by
 * the reader.
 */
package com.synolix.defenghui.bean;

import java.math.BigDecimal;

/**
 * One product line of an order. productOptionValue is the ready-made option text.
 */
public class OrderItem {
    private Icon primaryImg;
    private String name;
    private String productOptionValue;
    private BigDecimal buyPrice;
    private int quantity;

    public Icon getPrimaryImg() {
        return primaryImg;
    }

    public String getName() {
        return name;
    }

    public String getProductOptionValue() {
        return productOptionValue;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public int getQuantity() {
        return quantity;
    }
}
