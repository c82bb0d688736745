/*
 * Parcelable wrapper of one string: the type is written and read back as the only value of the
 * parcel, so a null type survives as null.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How an offer discounts: type "PERCENT_OFF" (value is a fraction) or an amount type.
 */
public class DiscountType implements Parcelable {
    private String type;

    public String getType() {
        return type;
    }

    public DiscountType() {
    }

    protected DiscountType(Parcel in) {
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
    }

    /**
     * Android rebuilds instances through this static field named CREATOR, one at a time from
     * createFromParcel or as an array from newArray.
     */
    public static final Creator<DiscountType> CREATOR = new Creator<DiscountType>() {
        @Override
        public DiscountType createFromParcel(Parcel source) {
            return new DiscountType(source);
        }

        @Override
        public DiscountType[] newArray(int size) {
            return new DiscountType[size];
        }
    };
}
