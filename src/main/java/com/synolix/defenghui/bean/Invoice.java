/*
 * Read-only holder of a saved company invoice header: an id, the company name and its tax number,
 * exposed through getters only.
 */
package com.synolix.defenghui.bean;

/**
 * A saved company invoice header.
 */
public class Invoice {
    private Long id;
    private String companyName;
    private String taxNumber;

    public Long getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTaxNumber() {
        return taxNumber;
    }
}
