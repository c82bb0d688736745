package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WeChat account of a user. No member of it is read by the app; it only travels inside the UserInfo parcel.
 */
public class WxEntity implements Parcelable {

    public WxEntity() {
    }

    protected WxEntity(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<WxEntity> CREATOR = new Creator<WxEntity>() {
        @Override
        public WxEntity createFromParcel(Parcel source) {
            return new WxEntity(source);
        }

        @Override
        public WxEntity[] newArray(int size) {
            return new WxEntity[size];
        }
    };
}
