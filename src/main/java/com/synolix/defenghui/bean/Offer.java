/*
 * Parcelable coupon offer with its discount type, amount, minimum subtotal, active window and
 * active flag. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order, because a Parcel is read back by position. CREATOR is what rebuilds it, including when it
 * is nested inside OrderAdjustment.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A coupon offer. The active dates are epoch milliseconds and may be null (long-term offer).
 * orderMinSubTotal is null when there is no minimum.
 */
public class Offer implements Parcelable {
    private String name;
    private DiscountType discountType;
    private BigDecimal value;
    private BigDecimal orderMinSubTotal;
    private Long activeStartDate;
    private Long activeEndDate;
    private boolean active;

    public String getName() {
        return name;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public BigDecimal getValue() {
        return value;
    }

    public BigDecimal getOrderMinSubTotal() {
        return orderMinSubTotal;
    }

    public Long getActiveStartDate() {
        return activeStartDate;
    }

    public Long getActiveEndDate() {
        return activeEndDate;
    }

    public boolean isActive() {
        return active;
    }

    public Offer() {
    }

    protected Offer(Parcel in) {
        this.name = in.readString();
        this.discountType = in.readParcelable(DiscountType.class.getClassLoader());
        // BigDecimal goes through Serializable because Parcel has no decimal type; a null written
        // value reads back as null.
        this.value = (BigDecimal) in.readSerializable();
        this.orderMinSubTotal = (BigDecimal) in.readSerializable();
        // readValue, unlike readLong, keeps the null of a long-term offer's missing date.
        this.activeStartDate = (Long) in.readValue(Long.class.getClassLoader());
        this.activeEndDate = (Long) in.readValue(Long.class.getClassLoader());
        // The boolean is stored as one byte, 1 for true and 0 for false.
        this.active = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Nested parcelable; a null discountType is written as null and readParcelable then
        // returns null.
        dest.writeParcelable(this.discountType, flags);
        dest.writeSerializable(this.value);
        dest.writeSerializable(this.orderMinSubTotal);
        dest.writeValue(this.activeStartDate);
        dest.writeValue(this.activeEndDate);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel source) {
            return new Offer(source);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
