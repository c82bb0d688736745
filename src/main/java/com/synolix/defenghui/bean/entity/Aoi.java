package com.synolix.defenghui.bean.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The place the user is located at (or picked), as AMap reports it. The table keeps at most one
 * row: callers delete all rows before saving.
 */
@Table(name = "aoi")
public class Aoi {
    /**
     * autoGen lets the database assign the key; a new object keeps id 0 in Java until saved, since
     * there is no setter.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "province")
    private String province;
    @Column(name = "city")
    private String city;
    @Column(name = "district")
    private String district;
    @Column(name = "street")
    private String street;
    @Column(name = "streetNum")
    private String streetNum;
    @Column(name = "aoiName")
    private String aoiName;

    /**
     * No-argument constructor that xUtils needs to build objects from rows it reads.
     */
    public Aoi() {
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }
}
