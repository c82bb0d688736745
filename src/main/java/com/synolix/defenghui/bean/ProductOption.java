/*
 * Carries one product option: an attribute name, an optional Long id and a list of AllowedValue
 * entries, with a readable toString and Android Parcel support. writeToParcel and the Parcel
 * constructor, reached via CREATOR, must handle the three fields in the same order: name, then id,
 * then values.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductOption implements Parcelable {
    private String attributeName;
    private Long productOptionId;
    private List<AllowedValue> allowedValues;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public Long getProductOptionId() {
        return productOptionId;
    }

    public void setProductOptionId(Long productOptionId) {
        this.productOptionId = productOptionId;
    }

    public List<AllowedValue> getAllowedValues() {
        return allowedValues;
    }

    public void setAllowedValues(List<AllowedValue> allowedValues) {
        this.allowedValues = allowedValues;
    }

    @Override
    public String toString() {
        return "ProductOption{" +
                "attributeName='" + attributeName + '\'' +
                ", productOptionId=" + productOptionId +
                ", allowedValues=" + allowedValues +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attributeName);
        // writeValue tags the value with its type, so a null id survives the round trip and reads
        // back as null.
        dest.writeValue(this.productOptionId);
        // writeTypedList writes the size and then each AllowedValue's own fields. A null list is
        // written as -1, and createTypedArrayList turns it back into null.
        dest.writeTypedList(this.allowedValues);
    }

    public ProductOption() {
    }

    protected ProductOption(Parcel in) {
        this.attributeName = in.readString();
        this.productOptionId = (Long) in.readValue(Long.class.getClassLoader());
        this.allowedValues = in.createTypedArrayList(AllowedValue.CREATOR);
    }

    public static final Creator<ProductOption> CREATOR = new Creator<ProductOption>() {
        @Override
        public ProductOption createFromParcel(Parcel source) {
            return new ProductOption(source);
        }

        @Override
        public ProductOption[] newArray(int size) {
            return new ProductOption[size];
        }
    };
}
