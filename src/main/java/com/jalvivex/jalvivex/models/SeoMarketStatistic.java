/*
 * Groups MarketStatistic values for a zip code, county, city and neighborhood, and Jackson maps
 * the JSON keys zipcode, county, city and neighborhood onto them via JsonProperty. As a Parcel it
 * writes zipData with writeParcelable, and the Parcel constructor reads it back with ZipData's
 * class loader.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SeoMarketStatistic implements Parcelable {
    /**
     * The field name differs from the JSON key, so this annotation is what binds zipcode to it.
     */
    @JsonProperty("zipcode")
    public MarketStatistic zipData;
    @JsonProperty("county")
    public MarketStatistic county;
    @JsonProperty("city")
    public MarketStatistic cityData;
    @JsonProperty("neighborhood")
    public MarketStatistic neighborhood;

    public SeoMarketStatistic(Parcel in) {
        zipData = in.readParcelable(ZipData.class.getClassLoader());
    }

    public SeoMarketStatistic() {
    }

    public static final Creator<SeoMarketStatistic> CREATOR = new Creator<SeoMarketStatistic>() {
        @Override
        public SeoMarketStatistic createFromParcel(Parcel in) {
            return new SeoMarketStatistic(in);
        }

        @Override
        public SeoMarketStatistic[] newArray(int size) {
            return new SeoMarketStatistic[size];
        }
    };

    public MarketStatistic getZipData() {
        return zipData;
    }

    public MarketStatistic getCounty() {
        return county;
    }

    public MarketStatistic getCityData() {
        return cityData;
    }

    public MarketStatistic getNeighborhood() {
        return neighborhood;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(zipData,flags);
    }
}
