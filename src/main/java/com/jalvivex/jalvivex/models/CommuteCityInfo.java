/*
 * Adds distance and car-commute text plus a local markDummy flag to NearByBasicInfo, chaining
 * parcel reads and writes through the parent so that its fields come first.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CommuteCityInfo extends NearByBasicInfo implements Parcelable {
    public String distance;
    public String carCommute;

    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel always has false here.
     */
    public boolean markDummy = false;

    public CommuteCityInfo() { }

    public CommuteCityInfo(Parcel in) {
        // Runs first by language rule, so the parent's fields occupy the front of the parcel;
        // writeToParcel must therefore call super before writing distance.
        super(in);
        distance = in.readString();
        carCommute = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(distance);
        dest.writeString(carCommute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommuteCityInfo> CREATOR = new Creator<CommuteCityInfo>() {

        @Override
        public CommuteCityInfo createFromParcel(Parcel source) {
            return new CommuteCityInfo(source);
        }

        @Override
        public CommuteCityInfo[] newArray(int size) {
            return new CommuteCityInfo[size];
        }
    };

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCarCommute() {
        return carCommute;
    }

    public void setCarCommute(String carCommute) {
        this.carCommute = carCommute;
    }

    public boolean isMarkDummy() {
        return markDummy;
    }

    public void setMarkDummy(boolean markDummy) {
        this.markDummy = markDummy;
    }
}
