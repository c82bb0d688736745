/*
 * Carries one option value between screens as a Parcelable: the Parcel constructor reads the five
 * fields in exactly the order writeToParcel writes them, so adding or moving a field means
 * changing both in step.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One value of a product option, e.g. attributeName "颜色" with attributeValue "红色". status is
 * client-side only (SKUDialog1): 0 disabled, 1 selectable, 2 chosen.
 */
public class AllowedValue implements Parcelable {
    private Long valueId;
    private Long productOptionId;
    private String attributeName;
    private String attributeValue;
    private int status;

    public Long getValueId() {
        return valueId;
    }

    public Long getProductOptionId() {
        return productOptionId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AllowedValue() {
    }

    protected AllowedValue(Parcel in) {
        this.valueId = (Long) in.readValue(Long.class.getClassLoader());
        this.productOptionId = (Long) in.readValue(Long.class.getClassLoader());
        this.attributeName = in.readString();
        this.attributeValue = in.readString();
        // status is parcelled too, so a chosen or disabled value keeps its state on the receiving
        // side.
        this.status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts a null Long, where writeLong would throw on unboxing; the constructor
        // gets the null back through readValue.
        dest.writeValue(this.valueId);
        dest.writeValue(this.productOptionId);
        dest.writeString(this.attributeName);
        dest.writeString(this.attributeValue);
        dest.writeInt(this.status);
    }

    /**
     * Android rebuilds instances through this static field named CREATOR.
     */
    public static final Creator<AllowedValue> CREATOR = new Creator<AllowedValue>() {
        @Override
        public AllowedValue createFromParcel(Parcel source) {
            return new AllowedValue(source);
        }

        @Override
        public AllowedValue[] newArray(int size) {
            return new AllowedValue[size];
        }
    };
}
