/*
 * Describes one school as returned by a search: location, address, level flags, rating, review
 * count and identifiers. Jackson fills it and skips unknown JSON fields, and it is carried across
 * Android components as a Parcel or by Java serialization. The Parcel constructor and
 * writeToParcel walk the fields in one fixed order and encode each boolean as the int 1 or 0, so a
 * field added to one must be added at the same place in the other. getuId gives callers a single
 * identifier whichever of uId or id the data supplied.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import will.android.library.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Schools implements Parcelable, Serializable {

    public String city;
    public int cityId;
    public String county;
    public int countyId;
    public String uId;
    public String id;
    public String dspUrl;
    public boolean elementarySchoolInd;
    public boolean highSchoolInd;
    public String level;
    public String levelCode;
    public double lat;
    public double lon;
    public boolean middleSchoolInd;
    public String name;
    public String ncesId;
    public boolean preSchoolInd;
    public String state;
    public String street;
    public String subType;
    public String type;
    public String zip;
    public String rating;
    public String fullAddress;
    public String boundaryId;
    public String reviewCount;

    public Schools(){}

    /**
     * Reads fields strictly in the order writeToParcel writes them. Reading a value of the wrong
     * type or at the wrong position shifts every later field.
     */
    public Schools(Parcel in) {
        city = in.readString();
        cityId = in.readInt();
        county = in.readString();
        countyId = in.readInt();
        uId = in.readString();
        dspUrl = in.readString();
        // A boolean is true only when its stored int is exactly 1.
        elementarySchoolInd = in.readInt() == 1 ? true : false;
        highSchoolInd = in.readInt() == 1 ? true : false;
        level = in.readString();
        levelCode = in.readString();
        // Latitude and longitude come back as doubles, matching writeDouble below.
        lat = in.readDouble();
        lon = in.readDouble();
        middleSchoolInd = in.readInt() == 1 ? true : false;
        name = in.readString();
        ncesId = in.readString();
        preSchoolInd = in.readInt() == 1 ? true : false;
        state = in.readString();
        street = in.readString();
        subType = in.readString();
        type = in.readString();
        zip = in.readString();
        rating = in.readString();
        fullAddress = in.readString();
        boundaryId = in.readString();
        reviewCount = in.readString();
    }

    /**
     * Mirrors the constructor's read order field for field, and the four indicator flags become 1
     * or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeInt(cityId);
        dest.writeString(county);
        dest.writeInt(countyId);
        dest.writeString(uId);
        dest.writeString(dspUrl);
        dest.writeInt(elementarySchoolInd ? 1:0);
        dest.writeInt(highSchoolInd? 1:0);
        dest.writeString(level);
        dest.writeString(levelCode);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeInt(middleSchoolInd? 1:0);
        dest.writeString(name);
        dest.writeString(ncesId);
        dest.writeInt(preSchoolInd? 1:0);
        dest.writeString(state);
        dest.writeString(street);
        dest.writeString(subType);
        dest.writeString(type);
        dest.writeString(zip);
        dest.writeString(rating);
        dest.writeString(fullAddress);
        dest.writeString(boundaryId);
        dest.writeString(reviewCount);
    }
    /**
     * Rebuilds Schools from a Parcel; SchoolInfo uses it to read its typed list.
     */
    public static final Creator<Schools> CREATOR = new Creator<Schools>() {
        @Override
        public Schools createFromParcel(Parcel in) {
            return new Schools(in);
        }

        @Override
        public Schools[] newArray(int size) {
            return new Schools[size];
        }
    };

    public String getCity() {
        return city;
    }

    /**
     * Falls back to id when Utils.isNullOrEmpty reports uId as null or empty. For example, uId
     * null and id "42" yields "42", while a non-empty uId is returned as is.
     */
    public String getuId() {
        return Utils.isNullOrEmpty(uId)?id : uId;
    }

    public String getLevel() {
        return level;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getNcesId() {
        return ncesId;
    }
    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getZip() {
        return zip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRating() {
        return rating;
    }

    public String getBoundaryId() {
        return boundaryId;
    }

    public String getReviewCount() {
        return reviewCount;
    }
}
