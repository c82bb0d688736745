package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Inventory type of a Sku. No member of it is read by the app; it only travels inside the Sku parcel.
 */
public class InventoryType implements Parcelable {

    public InventoryType() {
    }

    protected InventoryType(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<InventoryType> CREATOR = new Creator<InventoryType>() {
        @Override
        public InventoryType createFromParcel(Parcel source) {
            return new InventoryType(source);
        }

        @Override
        public InventoryType[] newArray(int size) {
            return new InventoryType[size];
        }
    };
}
