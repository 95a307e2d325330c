/*
 * Holds a home's descriptive attributes from JSON, such as room counts, square footage, year built
 * and source. Most attribute fields are typed Object, so Jackson stores whatever JSON type
 * arrives. Only updatedAt and source go into the parcel, so the other fields come back null after
 * a round trip.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Details implements Parcelable {

    public Details() {
    }

    /**
     * Reads updatedAt then source, the exact order writeToParcel writes them; swapping either side
     * swaps the two values.
     */
    public Details(Parcel p) {
        this.updatedAt = p.readString();
        this.source = p.readString();
    }

    @JsonProperty("source")
    public String source;
    /**
     * Object lets a value arrive as a number, a string or null without failing deserialization, so
     * callers must check its runtime type before use.
     */
    @JsonProperty("bathrooms")
    public Object bathrooms;
    @JsonProperty("home_sq_ft")
    public Object homeSqFt;
    @JsonProperty("lot_sq_ft")
    public Object lotSqFt;
    @JsonProperty("year_built")
    public Object yearBuilt;
    @JsonProperty("updated_at")
    public String updatedAt;
    @JsonProperty("bedrooms")
    public Object bedrooms;
    @JsonProperty("source_url")
    public Object sourceUrl;

    public Object getBedrooms() {
        return bedrooms;
    }

    public Object getHomeSqFt() {
        return homeSqFt;
    }

    public Object getLotSqFt() {
        return lotSqFt;
    }

    public Object getYearBuilt() {
        return yearBuilt;
    }

    public Object getBathrooms() {
        return bathrooms;
    }

    public Object getSourceUrl() {
        return sourceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.updatedAt);
        dest.writeString(this.source);
    }

    public static final Creator<Details> CREATOR = new Creator<Details>() {
        public Details createFromParcel(Parcel source) {
            return new Details(source);
        }

        public Details[] newArray(int size) {
            return new Details[size];
        }
    };
}
