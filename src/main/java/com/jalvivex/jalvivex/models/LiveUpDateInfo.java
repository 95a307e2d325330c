/*
 * Holds one set of listing and area summary values, all as strings, so that a JSON binder can fill
 * it with unknown keys ignored. It can also be moved between Android components as a Parcel, in
 * one fixed field order. Counts and prices stay as text, so callers parse them when they need
 * numbers.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * ignoreUnknown drops JSON keys that have no matching field, so extra keys in a response do not
 * make binding fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveUpDateInfo implements Parcelable,Serializable {

    public String getHomeNewUrl() {
        return homeNewUrl;
    }

    public String getHomeOpenUrl() {
        return homeOpenUrl;
    }

    public String getHomeOpenCount() {
        return homeOpenCount;
    }

    public String getHomeNewCount() {
        return homeNewCount;
    }

    public String getHomeForSaleCount() {
        return homeForSaleCount;
    }

    /**
     * All nine fields are public, so the binder and other code can set them directly. Any of them
     * is null when the source leaves it out.
     */
    public String homeNewUrl,schoolCount,stateCode,homeOpenUrl,homeOpenCount,homeNewCount,homeForSaleUrl,homeForSaleCount,medianPricePerSqft;
    /**
     * The binder needs this no-argument constructor: it creates the object empty and then sets
     * fields.
     */
    public LiveUpDateInfo(){
        //left blank
    }

    public String getMedianPricePerSqft() {
        return medianPricePerSqft;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly. Moving or
        // adding a field on one side only shifts every later value. writeString accepts null, and
        // readString gives null back.
        dest.writeString(this.homeNewUrl);
        dest.writeString(this.schoolCount);
        dest.writeString(this.stateCode);
        dest.writeString(this.homeOpenUrl);
        dest.writeString(this.homeOpenCount);
        dest.writeString(this.homeNewCount);
        dest.writeString(this.homeForSaleUrl);
        dest.writeString(this.homeForSaleCount);
        dest.writeString(this.medianPricePerSqft);
    }

    /**
     * Rebuilds an instance by reading the nine strings in the same sequence that writeToParcel
     * wrote them.
     */
    public LiveUpDateInfo(Parcel in) {
        this.homeNewUrl = in.readString();
        this.schoolCount = in.readString();
        this.stateCode = in.readString();
        this.homeOpenUrl = in.readString();
        this.homeOpenCount = in.readString();
        this.homeNewCount = in.readString();
        this.homeForSaleUrl = in.readString();
        this.homeForSaleCount = in.readString();
        this.medianPricePerSqft = in.readString();
    }

    /**
     * Android looks up CREATOR by name to unparcel this type. newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<LiveUpDateInfo> CREATOR = new Parcelable.Creator<LiveUpDateInfo>() {
        @Override
        public LiveUpDateInfo createFromParcel(Parcel source) {
            return new LiveUpDateInfo(source);
        }

        @Override
        public LiveUpDateInfo[] newArray(int size) {
            return new LiveUpDateInfo[size];
        }
    };
}
