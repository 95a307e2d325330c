/*
 * Holds one set of monthly listing figures that Jackson decodes from JSON and that Android
 * components pass around as a Parcelable. Jackson creates the object with the empty constructor
 * and then fills the public fields by their @JsonProperty keys. writeToParcel flattens the six
 * fields, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON keys that have no matching field are skipped instead of failing the whole decode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DailyCityStatistics implements Parcelable {

    @JsonProperty("allTypeTotalInventory")
    public int allTypeTotalInventory;

    @JsonProperty("monthYear")
    public String monthYear;

    @JsonProperty("allTypeMedianPricePerSqftHouse")
    public int allTypeMedianPricePerSqftHouse;

    @JsonProperty("allTypeMedianListPrice")
    public int allTypeMedianListPrice;

    /**
     * No getter exposes this value, so callers read it through the public field.
     */
    @JsonProperty("allTypeDistressedPercent")
    public int allTypeDistressedPercent;

    @JsonProperty("allTypeMedianDom")
    public int allTypeMedianDom;

    /**
     * Jackson needs this constructor: it builds an empty object, then assigns each annotated
     * field.
     */
    public DailyCityStatistics(){
    }

    /**
     * Reads in exactly the order writeToParcel wrote: int, string, then four ints. Reordering one
     * side alone shifts every later value into the wrong field.
     */
    public DailyCityStatistics(Parcel parcel){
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

    public String getMonthYear() {
        return monthYear;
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
     * Android finds this static CREATOR field by name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<DailyCityStatistics> CREATOR = new Parcelable.Creator<DailyCityStatistics>() {
        public DailyCityStatistics createFromParcel(Parcel parcel) {
            return new DailyCityStatistics(parcel);
        }

        public DailyCityStatistics[] newArray(int size) {
            return new DailyCityStatistics[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // monthYear may be null; Parcel.writeString accepts null, and readString gives it back as
        // null.
        dest.writeInt(allTypeTotalInventory);
        dest.writeString(monthYear);
        dest.writeInt(allTypeMedianPricePerSqftHouse);
        dest.writeInt(allTypeMedianListPrice);
        dest.writeInt(allTypeDistressedPercent);
        dest.writeInt(allTypeMedianDom);
    }
}
