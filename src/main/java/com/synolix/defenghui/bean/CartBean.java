/*
 * A cart line that screens pass as a Parcelable. The Parcel constructor reads id, quantity, sku
 * and selected in the same order writeToParcel writes them, and the nested Sku is parcelled
 * through its own writeToParcel.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cart line. id is the cart entry id, or the skuId when built for a direct purchase.
 * selected is a client-side flag for the cart screen.
 */
public class CartBean implements Parcelable {
    private Long id;
    private int quantity;
    private Sku sku;
    private boolean selected;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Sku getSku() {
        return sku;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public CartBean() {
    }

    protected CartBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.quantity = in.readInt();
        // Sku's class loader is passed so the nested Parcelable's class can be resolved when the
        // parcel is read.
        this.sku = in.readParcelable(Sku.class.getClassLoader());
        this.selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue allows a null id, and readValue in the constructor gives the null back.
        dest.writeValue(this.id);
        dest.writeInt(this.quantity);
        dest.writeParcelable(this.sku, flags);
        // The flag goes as one byte, 1 for true and 0 for false, and reading treats any non-zero
        // byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public static final Creator<CartBean> CREATOR = new Creator<CartBean>() {
        @Override
        public CartBean createFromParcel(Parcel source) {
            return new CartBean(source);
        }

        @Override
        public CartBean[] newArray(int size) {
            return new CartBean[size];
        }
    };
}
