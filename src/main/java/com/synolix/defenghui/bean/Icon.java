/*
 * Parcelable holder of one image URL: writeToParcel writes the url as the only string and the
 * Parcel constructor reads it back, so a null url comes back as null.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image reference. Parcelable because Sku carries its primary image inside its own parcel.
 */
public class Icon implements Parcelable {
    private String url;

    public String getUrl() {
        return url;
    }

    public Icon() {
    }

    protected Icon(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    /**
     * Android finds this static CREATOR field by name when a parent parcel, such as Sku's, reads
     * an Icon.
     */
    public static final Creator<Icon> CREATOR = new Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel source) {
            return new Icon(source);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };
}
