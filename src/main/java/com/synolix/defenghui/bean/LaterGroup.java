package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Group of a user. No member of it is read by the app; it only travels inside the UserInfo parcel.
 */
public class LaterGroup implements Parcelable {

    public LaterGroup() {
    }

    protected LaterGroup(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LaterGroup> CREATOR = new Creator<LaterGroup>() {
        @Override
        public LaterGroup createFromParcel(Parcel source) {
            return new LaterGroup(source);
        }

        @Override
        public LaterGroup[] newArray(int size) {
            return new LaterGroup[size];
        }
    };
}
