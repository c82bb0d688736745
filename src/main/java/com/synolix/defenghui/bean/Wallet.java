/*
 * Parcelable money account whose only field, a BigDecimal balance, is written and read as a
 * Serializable, because Parcel has no decimal type.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * The money account of a user. balance is null until set.
 */
public class Wallet implements Parcelable {
    private BigDecimal balance;

    public BigDecimal getBalance() {
        return balance;
    }

    public Wallet() {
    }

    protected Wallet(Parcel in) {
        // readSerializable returns null when null was written, so an unset balance stays null
        // after the round trip.
        this.balance = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.balance);
    }

    public static final Creator<Wallet> CREATOR = new Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel source) {
            return new Wallet(source);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };
}
