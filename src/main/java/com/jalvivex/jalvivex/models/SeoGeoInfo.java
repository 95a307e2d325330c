/*
 * Describes the geography a search resolved to: search term, state, county, city, neighborhood,
 * zip, area id and coordinates. It can be passed as a Parcel or serialized. The Parcel constructor
 * and writeToParcel share one field order, with searchTerm last even though it is declared first,
 * so both must be edited together.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SeoGeoInfo implements Parcelable, Serializable {
    public String searchTerm;
    public String state;
    public String county;
    public String city;
    public String neighborhoodName;
    public String neighborhoodNGeoId;
    public String zip;
    public long geoAreaId;
    public double lat;
    public double lng;

    public SeoGeoInfo() {
    }

    public String getState() {
        return state;
    }

    public String getCounty() {
        return county;
    }

    public String getCity() {
        return city;
    }

    public String getNeighborhoodName() {
        return neighborhoodName;
    }

    public String getZip() {
        return zip;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * The order is state, county, city, the two neighborhood strings and zip, then geoAreaId as a
     * long, lat and lng as doubles, and finally searchTerm. A mismatch in type or position
     * misreads every following value.
     */
    public SeoGeoInfo(Parcel in) {
        state = in.readString();
        county = in.readString();
        city = in.readString();
        neighborhoodName = in.readString();
        neighborhoodNGeoId = in.readString();
        zip = in.readString();
        geoAreaId = in.readLong();
        lat = in.readDouble();
        lng = in.readDouble();
        searchTerm = in.readString();
    }

    public static final Creator<SeoGeoInfo> CREATOR = new Creator<SeoGeoInfo>() {
        @Override
        public SeoGeoInfo createFromParcel(Parcel in) {
            return new SeoGeoInfo(in);
        }

        @Override
        public SeoGeoInfo[] newArray(int size) {
            return new SeoGeoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state);
        dest.writeString(county);
        dest.writeString(city);
        dest.writeString(neighborhoodName);
        dest.writeString(neighborhoodNGeoId);
        dest.writeString(zip);
        dest.writeLong(geoAreaId);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(searchTerm);
    }

}
