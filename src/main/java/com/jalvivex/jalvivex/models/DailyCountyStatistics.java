/*
 * Carries a smaller set of monthly listing figures than the other statistics models, taken from
 * JSON by @JsonProperty key and moved between components as a Parcelable. writeToParcel and the
 * Parcel constructor must agree on the order int, string, int, string.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DailyCountyStatistics implements Parcelable {

    @JsonProperty("allTypeTotalInventory")
    public int allTypeTotalInventory;

    @JsonProperty("monthYear")
    public String monthYear;

    @JsonProperty("allTypeMedianListPrice")
    public int allTypeMedianListPrice;

    /**
     * Typed as String here, unlike the int distressed percent in the other statistics models, so
     * it is parceled with writeString/readString rather than writeInt/readInt.
     */
    @JsonProperty("allTypeDistressedPercent")
    public String allTypeDistressedPercent;

    public DailyCountyStatistics(){
    }

    /**
     * Mirrors writeToParcel step for step. Only the two int fields have getters, so monthYear and
     * the distressed percent are read through the public fields.
     */
    public DailyCountyStatistics(Parcel parcel){
        allTypeTotalInventory = parcel.readInt();
        monthYear = parcel.readString();
        allTypeMedianListPrice = parcel.readInt();
        allTypeDistressedPercent = parcel.readString();
    }

    public int getAllTypeTotalInventory() {
        return allTypeTotalInventory;
    }

    public int getAllTypeMedianListPrice() {
        return allTypeMedianListPrice;
    }

    /**
     * Static field Android uses to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<DailyCountyStatistics> CREATOR = new Parcelable.Creator<DailyCountyStatistics>() {
        public DailyCountyStatistics createFromParcel(Parcel parcel) {
            return new DailyCountyStatistics(parcel);
        }

        public DailyCountyStatistics[] newArray(int size) {
            return new DailyCountyStatistics[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this reports zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allTypeTotalInventory);
        dest.writeString(monthYear);
        dest.writeInt(allTypeMedianListPrice);
        dest.writeString(allTypeDistressedPercent);
    }
}
