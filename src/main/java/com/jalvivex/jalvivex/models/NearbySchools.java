/*
 * Holds one nearby school as received from JSON, with unknown keys ignored. Every field is kept as
 * a string, including the coordinates, rating and review count, so callers have to parse numbers
 * themselves. The object is passed between Android components as a Parcel. writeToParcel writes
 * the thirteen strings in declaration order, and the Parcel constructor reads them back in that
 * same order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NearbySchools implements Parcelable {

    public String distance;
    public String dspUrl;
    public String id;
    public String latitude;
    public String level;
    public String levelCode;
    public String longitude;
    public String ncesId;
    public String rating;
    public String reviewCount;
    public String name;
    public String type;
    public String schoolDistrictId;

    public NearbySchools() {
    }

    /**
     * Reads in the same order writeToParcel writes. A null field is written and read back as null
     * by Parcel's string methods.
     */
    public NearbySchools(Parcel in) {
        distance = in.readString();
        dspUrl = in.readString();
        id = in.readString();
        latitude = in.readString();
        level = in.readString();
        levelCode = in.readString();
        longitude = in.readString();
        ncesId = in.readString();
        rating = in.readString();
        reviewCount = in.readString();
        name = in.readString();
        type = in.readString();
        schoolDistrictId = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild schools and school arrays from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<NearbySchools> CREATOR = new Creator<NearbySchools>() {
        @Override
        public NearbySchools createFromParcel(Parcel in) {
            return new NearbySchools(in);
        }

        @Override
        public NearbySchools[] newArray(int size) {
            return new NearbySchools[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(distance);
        dest.writeString(dspUrl);
        dest.writeString(id);
        dest.writeString(latitude);
        dest.writeString(level);
        dest.writeString(levelCode);
        dest.writeString(longitude);
        dest.writeString(ncesId);
        dest.writeString(rating);
        dest.writeString(reviewCount);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(schoolDistrictId);
    }

    /**
     * The getters return the raw strings with no parsing, so a key missing from the JSON comes
     * back as null.
     */
    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getRating() {
        return rating;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
