package com.synolix.defenghui.bean.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One searched keyword. The auto-generated id grows with each save, so the newest row has the
 * largest id.
 */
@Table(name = "search_history")
public class SearchHistoryEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "keyword")
    private String keyword;

    public SearchHistoryEntity() {
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
