package com.synolix.defenghui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A delivery address. Serializable (not Parcelable) because screens pass it with putExtra and
 * read it with getSerializableExtra. addressDetail is the full text shown in lists.
 */
public class Address implements Serializable {
    private Long addressId;
    private String name;
    private String phoneNumber;
    private String provinceRegion;
    private String city;
    private String county;
    private String addressLine;
    private String addressDetail;
    // "default" is a Java keyword, so the field is named isDefault; JSON may use either key.
    @SerializedName(value = "default", alternate = {"isDefault"})
    private boolean isDefault;

    public Long getAddressId() {
        return addressId;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProvinceRegion() {
        return provinceRegion;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
