package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status of a user. No member of it is read by the app; it only travels inside the UserInfo parcel.
 */
public class UserStatus implements Parcelable {

    public UserStatus() {
    }

    protected UserStatus(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<UserStatus> CREATOR = new Creator<UserStatus>() {
        @Override
        public UserStatus createFromParcel(Parcel source) {
            return new UserStatus(source);
        }

        @Override
        public UserStatus[] newArray(int size) {
            return new UserStatus[size];
        }
    };
}
