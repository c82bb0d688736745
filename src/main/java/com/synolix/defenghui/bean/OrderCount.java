/*
 * Holds four int counters and moves them through an Android Parcel. writeToParcel writes BACKING,
 * PAID, SUBMITTED and SHIPPED in that order, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order. With the no-arg constructor, every counter starts at 0.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCount implements Parcelable {
    private int BACKING;
    private int PAID;
    private int SUBMITTED;
    private int SHIPPED;

    public int getBACKING() {
        return BACKING;
    }

    public void setBACKING(int BACKING) {
        this.BACKING = BACKING;
    }

    public int getPAID() {
        return PAID;
    }

    public void setPAID(int PAID) {
        this.PAID = PAID;
    }

    public int getSUBMITTED() {
        return SUBMITTED;
    }

    public void setSUBMITTED(int SUBMITTED) {
        this.SUBMITTED = SUBMITTED;
    }

    public int getSHIPPED() {
        return SHIPPED;
    }

    public void setSHIPPED(int SHIPPED) {
        this.SHIPPED = SHIPPED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. It must stay in step with the reads in the
        // Parcel constructor, or values land in the wrong fields.
        dest.writeInt(this.BACKING);
        dest.writeInt(this.PAID);
        dest.writeInt(this.SUBMITTED);
        dest.writeInt(this.SHIPPED);
    }

    public OrderCount() {
    }

    protected OrderCount(Parcel in) {
        this.BACKING = in.readInt();
        this.PAID = in.readInt();
        this.SUBMITTED = in.readInt();
        this.SHIPPED = in.readInt();
    }

    public static final Parcelable.Creator<OrderCount> CREATOR = new Parcelable.Creator<OrderCount>() {
        @Override
        public OrderCount createFromParcel(Parcel source) {
            return new OrderCount(source);
        }

        @Override
        public OrderCount[] newArray(int size) {
            return new OrderCount[size];
        }
    };
}
