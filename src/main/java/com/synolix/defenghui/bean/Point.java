/*
 * Parcelable points account carrying only the whole-number balance, written and read as a single
 * int.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A points account. balance is a whole number of points.
 */
public class Point implements Parcelable {
    /**
     * Primitive int, so an absent balance is 0 rather than null.
     */
    private int balance;

    public int getBalance() {
        return balance;
    }

    public Point() {
    }

    protected Point(Parcel in) {
        this.balance = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.balance);
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
