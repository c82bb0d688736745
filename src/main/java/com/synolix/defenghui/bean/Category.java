package com.synolix.defenghui.bean;

import java.util.List;

/**
 * A category node. layout picks the home-screen tile of an activity category (1 = half-height
 * tile stacked in pairs, 2 = full-height tile, 4 = wide tile). longDescription also serves as the
 * text of notice pages.
 */
public class Category {
    private Long categoryId;
    private String categoryName;
    private Icon icon;
    private int layout;
    private String longDescription;
    private List<Category> allChildCategorys;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Icon getIcon() {
        return icon;
    }

    public int getLayout() {
        return layout;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public List<Category> getAllChildCategorys() {
        return allChildCategorys;
    }
}
