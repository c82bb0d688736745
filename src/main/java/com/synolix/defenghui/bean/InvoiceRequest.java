/*
 * Collects the invoice the user fills in for an order and turns it into request parameters. The
 * setters fill the fields, and addInvoiceData then writes each non-null one into the given
 * RequestParamsEx under a key with the "invoice." prefix. When no own address was set, it falls
 * back to the caller's address id. The order of the add calls only sets the order of the keys in
 * the query string.
 */
package com.synolix.defenghui.bean;

import com.synolix.defenghui.api.RequestParamsEx;

import java.io.Serializable;

/**
 * The invoice asked for with an order. Serializable because the invoice screen returns it in its
 * result intent. Empty values are not sent.
 */
public class InvoiceRequest implements Serializable {
    private String invoiceTitle;
    private String companyName;
    private String taxNumber;
    private String invoiceType;
    private String phoneNumber;
    private String email;
    /**
     * Null until an invoice address is chosen; addInvoiceData then uses the default address
     * instead.
     */
    private Long addressId;
    private String contentType;

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Adds the invoice as "invoice.xxx" query parameters. An invoice without its own address is
     * sent to the given (delivery) address.
     */
    public void addInvoiceData(RequestParamsEx params, Long defaultAddressId) {
        add(params, "invoice.invoiceTitle", invoiceTitle);
        add(params, "invoice.companyName", companyName);
        add(params, "invoice.taxNumber", taxNumber);
        add(params, "invoice.invoiceType", invoiceType);
        add(params, "invoice.phoneNumber", phoneNumber);
        add(params, "invoice.email", email);
        // Example: addressId null and defaultAddressId 42 sends invoice.addressId=42; if both are
        // null, the key is left out entirely.
        Long id = addressId != null ? addressId : defaultAddressId;
        add(params, "invoice.addressId", id != null ? String.valueOf(id) : null);
        add(params, "invoice.contentType", contentType);
    }

    /**
     * Adds the pair only when value is non-null, so unset fields leave no key in the query string.
     */
    private static void add(RequestParamsEx params, String key, String value) {
        if (value != null) {
            params.addQueryStringParameter(key, value);
        }
    }
}
