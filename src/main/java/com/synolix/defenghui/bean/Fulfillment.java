/*
 * Parcelled as carrier name, tracking number, then the step list, and the constructor reads them
 * back in that order. Each step is written and rebuilt through FulFillmentDetail's own
 * writeToParcel and CREATOR.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Shipping of an order: the carrier, the tracking number and the logistics steps, oldest first.
 * Parcelable because the order detail hands it to the logistics screen.
 */
public class Fulfillment implements Parcelable {
    private String companyName;
    private String companyNumber;
    private ArrayList<FulFillmentDetail> result;

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNumber() {
        return companyNumber;
    }

    public ArrayList<FulFillmentDetail> getResult() {
        return result;
    }

    public Fulfillment() {
    }

    protected Fulfillment(Parcel in) {
        this.companyName = in.readString();
        this.companyNumber = in.readString();
        // createTypedArrayList pairs with writeTypedList: the list length goes first, and a null
        // list is written as length -1 and read back as null rather than as an empty list.
        this.result = in.createTypedArrayList(FulFillmentDetail.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.companyName);
        dest.writeString(this.companyNumber);
        dest.writeTypedList(this.result);
    }

    public static final Creator<Fulfillment> CREATOR = new Creator<Fulfillment>() {
        @Override
        public Fulfillment createFromParcel(Parcel source) {
            return new Fulfillment(source);
        }

        @Override
        public Fulfillment[] newArray(int size) {
            return new Fulfillment[size];
        }
    };
}
