package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stock record of a Sku. No member of it is read by the app; it only travels inside the Sku parcel.
 */
public class InventorySku implements Parcelable {

    public InventorySku() {
    }

    protected InventorySku(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<InventorySku> CREATOR = new Creator<InventorySku>() {
        @Override
        public InventorySku createFromParcel(Parcel source) {
            return new InventorySku(source);
        }

        @Override
        public InventorySku[] newArray(int size) {
            return new InventorySku[size];
        }
    };
}
