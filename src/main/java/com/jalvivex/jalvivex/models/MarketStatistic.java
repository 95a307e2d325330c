/*
 * Holds market figures for one area: total inventory, median days, median price per square foot
 * and median list price as ints. Each figure is paired with a year-over-year percentage kept as a
 * string, and there is also a display name. JsonProperty pins every field to its JSON key, so
 * renaming a field does not change binding. Most values have getters, but the house-size
 * percentage and displayName are read through their public fields. Parcelling writes strings and
 * ints in one fixed order, and the Parcel constructor reads them in that same order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MarketStatistic implements Parcelable{

    /**
     * Percentages stay as strings, so a value such as "-3.2" passes through untouched and callers
     * parse it when needed.
     */
    @JsonProperty("allTypeTotalInventoryPercentageCompareWith1YearAgo")
    public String allTypeTotalInventoryPercentageCompareWith1YearAgo;

    public String getAllTypeTotalInventoryPercentageCompareWith1YearAgo() {
        return allTypeTotalInventoryPercentageCompareWith1YearAgo;
    }

    public String getAllTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo() {
        return allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo;
    }

    /**
     * The int figures are 0 when absent from the JSON, which a caller cannot tell apart from a
     * real zero.
     */
    public int getAllTypeTotalInventory() {
        return allTypeTotalInventory;
    }

    public String getAllTypeMedianDomPercentageCompareWith1YearAgo() {
        return allTypeMedianDomPercentageCompareWith1YearAgo;
    }

    public int getAllTypeMedianDom() {
        return allTypeMedianDom;
    }

    public int getAllTypeMedianPricePerSqftHouse() {
        return allTypeMedianPricePerSqftHouse;
    }

    public String getAllTypeMedianListPricePercentageCompareWith1YearAgo() {
        return allTypeMedianListPricePercentageCompareWith1YearAgo;
    }

    public int getAllTypeMedianListPrice() {
        return allTypeMedianListPrice;
    }

    @JsonProperty("allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo")
    public String allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo;
    @JsonProperty("allTypeTotalInventory")
    public int allTypeTotalInventory;
    @JsonProperty("allTypeMedianDomPercentageCompareWith1YearAgo")
    public String allTypeMedianDomPercentageCompareWith1YearAgo;
    @JsonProperty("allTypeMedianDom")
    public int allTypeMedianDom;
    @JsonProperty("allTypeMedianHouseSizePercentageCompareWith1YearAgo")
    public String allTypeMedianHouseSizePercentageCompareWith1YearAgo;
    @JsonProperty("allTypeMedianPricePerSqftHouse")
    public int allTypeMedianPricePerSqftHouse;
    @JsonProperty("allTypeMedianListPricePercentageCompareWith1YearAgo")
    public String allTypeMedianListPricePercentageCompareWith1YearAgo;
    @JsonProperty("allTypeMedianListPrice")
    public int allTypeMedianListPrice;

    @JsonProperty("displayName")
    public String displayName;

    /**
     * The JSON binder uses this empty constructor before it sets the annotated fields.
     */
    public MarketStatistic(){
        //left blank
    }

    /**
     * String and int reads alternate here. Reading an int where a string was written, or the other
     * way round, misreads every field that comes after it, so this order must track writeToParcel
     * line for line.
     */
    public MarketStatistic(Parcel in) {
        this.allTypeTotalInventoryPercentageCompareWith1YearAgo = in.readString();
        this.allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo = in.readString();
        this.allTypeTotalInventory = in.readInt();
        this.allTypeMedianDomPercentageCompareWith1YearAgo = in.readString();
        this.allTypeMedianDom = in.readInt();
        this.allTypeMedianHouseSizePercentageCompareWith1YearAgo = in.readString();
        this.allTypeMedianPricePerSqftHouse = in.readInt();
        this.allTypeMedianListPricePercentageCompareWith1YearAgo = in.readString();
        this.allTypeMedianListPrice = in.readInt();
        this.displayName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the one the Parcel constructor expects: ten values, with displayName last.
        dest.writeString(this.allTypeTotalInventoryPercentageCompareWith1YearAgo);
        dest.writeString(this.allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo);
        dest.writeInt(this.allTypeTotalInventory);
        dest.writeString(this.allTypeMedianDomPercentageCompareWith1YearAgo);
        dest.writeInt(this.allTypeMedianDom);
        dest.writeString(this.allTypeMedianHouseSizePercentageCompareWith1YearAgo);
        dest.writeInt(this.allTypeMedianPricePerSqftHouse);
        dest.writeString(this.allTypeMedianListPricePercentageCompareWith1YearAgo);
        dest.writeInt(this.allTypeMedianListPrice);
        dest.writeString(this.displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds CREATOR by name to rebuild instances. newArray only allocates an array of
     * nulls.
     */
    public static final Creator<MarketStatistic> CREATOR = new Creator<MarketStatistic>() {
        @Override
        public MarketStatistic createFromParcel(Parcel source) {
            return new MarketStatistic(source);
        }

        @Override
        public MarketStatistic[] newArray(int size) {
            return new MarketStatistic[size];
        }
    };
}
