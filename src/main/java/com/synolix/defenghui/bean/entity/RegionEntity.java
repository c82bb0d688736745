package com.synolix.defenghui.bean.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A province, city or county of the local region table. parentid is the id of the enclosing
 * region, 0 for provinces. Also the element of RegionList, so JSON keys are id, parentid, name.
 */
@Table(name = "region")
public class RegionEntity {
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "parentid")
    private int parentid;
    @Column(name = "name")
    private String name;

    public RegionEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
