/*
 * Parcelable holder of two strings, so logistics steps can travel inside a Fulfillment parcel. The
 * Parcel constructor reads remark then datetime, the same order writeToParcel writes them.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One logistics step. datetime has the form "yyyy-MM-dd HH:mm:ss".
 */
public class FulFillmentDetail implements Parcelable {
    private String remark;
    private String datetime;

    public String getRemark() {
        return remark;
    }

    public String getDatetime() {
        return datetime;
    }

    public FulFillmentDetail() {
    }

    protected FulFillmentDetail(Parcel in) {
        this.remark = in.readString();
        // datetime stays the raw server text; nothing here parses it, so a malformed value passes
        // through unchanged.
        this.datetime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remark);
        dest.writeString(this.datetime);
    }

    public static final Creator<FulFillmentDetail> CREATOR = new Creator<FulFillmentDetail>() {
        @Override
        public FulFillmentDetail createFromParcel(Parcel source) {
            return new FulFillmentDetail(source);
        }

        @Override
        public FulFillmentDetail[] newArray(int size) {
            return new FulFillmentDetail[size];
        }
    };
}
