/*
 * Holds six monthly listing figures, decoded by Jackson through @JsonProperty keys and passed
 * between components as a Parcelable. The empty constructor serves Jackson. The Parcel constructor
 * restores what writeToParcel stored, in the fixed order int, string, then four ints, and CREATOR
 * ties that constructor into Android's unparceling.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DailyZipcodeStatistics implements Parcelable {

    @JsonProperty("allTypeTotalInventory")
    public int allTypeTotalInventory;

    @JsonProperty("monthYear")
    public String monthYear;

    @JsonProperty("allTypeMedianPricePerSqftHouse")
    public int allTypeMedianPricePerSqftHouse;

    @JsonProperty("allTypeMedianListPrice")
    public int allTypeMedianListPrice;

    /**
     * Carried through the parcel but exposed by no getter, only by the public field.
     */
    @JsonProperty("allTypeDistressedPercent")
    public int allTypeDistressedPercent;

    @JsonProperty("allTypeMedianDom")
    public int allTypeMedianDom;

    public DailyZipcodeStatistics(){
    }

    /**
     * Must stay in step with writeToParcel. Swapping two int reads would compile and run but
     * silently exchange their values.
     */
    public DailyZipcodeStatistics(Parcel parcel){
        allTypeTotalInventory = parcel.readInt();
        monthYear = parcel.readString();
        allTypeMedianPricePerSqftHouse = parcel.readInt();
        allTypeMedianListPrice = parcel.readInt();
        allTypeDistressedPercent = parcel.readInt();
        allTypeMedianDom = parcel.readInt();
    }

    public int getAllTypeTotalInventory() {
        return allTypeTotalInventory;
    }

    public int getAllTypeMedianPricePerSqftHouse() {
        return allTypeMedianPricePerSqftHouse;
    }

    public int getAllTypeMedianListPrice() {
        return allTypeMedianListPrice;
    }

    public int getAllTypeMedianDom() {
        return allTypeMedianDom;
    }

    /**
     * Android reads this static field to recreate instances; createFromParcel simply calls the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<DailyZipcodeStatistics> CREATOR = new Parcelable.Creator<DailyZipcodeStatistics>() {
        public DailyZipcodeStatistics createFromParcel(Parcel parcel) {
            return new DailyZipcodeStatistics(parcel);
        }

        public DailyZipcodeStatistics[] newArray(int size) {
            return new DailyZipcodeStatistics[size];
        }
    };

    @Override
    public int describeContents() {
        // Reports zero since no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allTypeTotalInventory);
        // monthYear may be null; writeString handles null, and readString returns null for it.
        dest.writeString(monthYear);
        dest.writeInt(allTypeMedianPricePerSqftHouse);
        dest.writeInt(allTypeMedianListPrice);
        dest.writeInt(allTypeDistressedPercent);
        dest.writeInt(allTypeMedianDom);
    }
}
