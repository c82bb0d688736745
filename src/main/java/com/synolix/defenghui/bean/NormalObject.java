/*
 * Parcelable wrapper of a single display text, friendlyType, so it can travel inside other
 * parcels. The Parcel constructor and writeToParcel read and write that one string.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A typed value with a display text, e.g. the user's login type {"friendlyType":"手机号"}.
 */
public class NormalObject implements Parcelable {
    private String friendlyType;

    public String getFriendlyType() {
        return friendlyType;
    }

    public NormalObject() {
    }

    /**
     * Reads the string at the position writeToParcel wrote it; a null friendlyType comes back as
     * null.
     */
    protected NormalObject(Parcel in) {
        this.friendlyType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.friendlyType);
    }

    public static final Creator<NormalObject> CREATOR = new Creator<NormalObject>() {
        @Override
        public NormalObject createFromParcel(Parcel source) {
            return new NormalObject(source);
        }

        @Override
        public NormalObject[] newArray(int size) {
            return new NormalObject[size];
        }
    };
}
