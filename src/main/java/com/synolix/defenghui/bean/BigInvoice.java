/*
 * Plain Gson target with getters only: each field is filled from the JSON key of the same name.
 * Every field is an object type, so any key the reply omits stays null.
 */
package com.synolix.defenghui.bean;

import java.math.BigDecimal;

/**
 * An issued invoice as listed in the invoice history. createdAt is in milliseconds; status is the
 * server's status code, turned into text and colour by Utils.
 */
public class BigInvoice {
    private Long id;
    private Long createdAt;
    private String status;
    private String invoiceTitle;
    private String companyName;
    private String taxNumber;
    private String invoiceType;
    private String phoneNumber;
    private String email;
    private String contentType;
    private String reason;
    /**
     * Filled by Gson as a nested Address, so that class's default or isDefault key applies here
     * too.
     */
    private Address address;
    /**
     * BigDecimal keeps the total exact, e.g. 19.90 stays 19.90, where a double could not hold it
     * exactly.
     */
    private BigDecimal orderTotal;

    public Long getId() {
        return id;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getContentType() {
        return contentType;
    }

    public String getReason() {
        return reason;
    }

    public Address getAddress() {
        return address;
    }

    public BigDecimal getOrderTotal() {
        return orderTotal;
    }
}
