/*
 * Read-only product detail: identity, texts, unit, whether the user has collected it, images,
 * default category, the default SKU next to the full SKU list, and the product options. It exposes
 * getters only.
 */
package com.synolix.defenghui.bean;

import java.util.List;

/**
 * A product with its images, options and SKUs. longDescription is HTML.
 */
public class Product {
    private Long productId;
    private String name;
    private String description;
    /**
     * HTML text, unlike description, so it needs an HTML renderer rather than a plain text view.
     */
    private String longDescription;
    private String unit;
    /**
     * Primitive boolean, so a missing value reads as false.
     */
    private boolean collect;
    private List<Icon> productImgs;
    private Category defaultCategory;
    private Sku defaultSku;
    private List<Sku> skus;
    private List<ProductOption> productOptions;

    public Long getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isCollect() {
        return collect;
    }

    public List<Icon> getProductImgs() {
        return productImgs;
    }

    public Category getDefaultCategory() {
        return defaultCategory;
    }

    public Sku getDefaultSku() {
        return defaultSku;
    }

    public List<Sku> getSkus() {
        return skus;
    }

    public List<ProductOption> getProductOptions() {
        return productOptions;
    }
}
