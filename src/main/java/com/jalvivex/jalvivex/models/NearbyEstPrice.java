/*
 * Holds an estimated price and the area's price range, mapped from JSON keys of the same names,
 * and passes them between components as a Parcel. The parcel carries five ints, then the range
 * text, then a one-byte flag, and the Parcel constructor reads them back in that exact order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NearbyEstPrice implements Parcelable {
    @JsonProperty("area")
    public int area;

    @JsonProperty("estPrice")
    public int estPrice;

    @JsonProperty("min")
    public int min;

    @JsonProperty("areaPriceAvg")
    public int areaPriceAvg;

    @JsonProperty("max")
    public int max;

    @JsonProperty("estPriceRangeText")
    public String estPriceRangeText;

    @JsonProperty("isAbove")
    public boolean isAbove;

    public NearbyEstPrice() {
    }

    public NearbyEstPrice(Parcel in) {
        area = in.readInt();
        estPrice = in.readInt();
        min = in.readInt();
        areaPriceAvg = in.readInt();
        max = in.readInt();
        estPriceRangeText = in.readString();
        // isAbove travels as a single byte: 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        isAbove = in.readByte() != 0;
    }

    public int getEstPrice() {
        return estPrice;
    }

    public int getAreaPriceAvg() {
        return areaPriceAvg;
    }

    /**
     * The order here and in the Parcel constructor must stay identical, so a new field has to be
     * added at the same position on both sides.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(area);
        dest.writeInt(estPrice);
        dest.writeInt(min);
        dest.writeInt(areaPriceAvg);
        dest.writeInt(max);
        dest.writeString(estPriceRangeText);
        dest.writeByte((byte) (isAbove ? 1 : 0));
    }

    public static final Creator<NearbyEstPrice> CREATOR = new Creator<NearbyEstPrice>() {
        @Override
        public NearbyEstPrice createFromParcel(Parcel in) {
            return new NearbyEstPrice(in);
        }

        @Override
        public NearbyEstPrice[] newArray(int size) {
            return new NearbyEstPrice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
