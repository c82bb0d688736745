/*
 * Parcelable form of a price adjustment or coupon, optionally carrying the Offer it comes from.
 * The Parcel constructor mirrors writeToParcel field by field. A new field must be added at the
 * same position in both, or every later field is read wrongly.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A price adjustment of an order, or a customer's coupon. id is the customer offer id sent back
 * as customerOfferId. available: usable for this order; uses: already used.
 */
public class OrderAdjustment implements Parcelable {
    private Long id;
    private String name;
    private BigDecimal value;
    private boolean available;
    private boolean uses;
    private Offer offer;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getValue() {
        return value;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isUses() {
        return uses;
    }

    public Offer getOffer() {
        return offer;
    }

    public OrderAdjustment() {
    }

    protected OrderAdjustment(Parcel in) {
        // readValue keeps a null id, which readLong could not.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.value = (BigDecimal) in.readSerializable();
        // Each boolean is one byte, 1 for true and 0 for false, read back in the order available,
        // then uses.
        this.available = in.readByte() != 0;
        this.uses = in.readByte() != 0;
        // Offer's class loader is needed to rebuild the nested Offer; a null offer written by
        // writeParcelable reads back as null.
        this.offer = in.readParcelable(Offer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeSerializable(this.value);
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
        dest.writeByte(this.uses ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.offer, flags);
    }

    public static final Creator<OrderAdjustment> CREATOR = new Creator<OrderAdjustment>() {
        @Override
        public OrderAdjustment createFromParcel(Parcel source) {
            return new OrderAdjustment(source);
        }

        @Override
        public OrderAdjustment[] newArray(int size) {
            return new OrderAdjustment[size];
        }
    };
}
