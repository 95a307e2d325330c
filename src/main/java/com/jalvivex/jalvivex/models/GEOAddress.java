/*
 * Stores a geocoded address as public fields: text parts, latitude and longitude, county and city
 * IDs, and neighbourhood data. getFullAddress joins the text parts into one display line. The
 * class is both Parcelable and Serializable, and the Parcel path names each field explicitly,
 * while Java serialization covers all non-transient instance fields.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import will.android.library.Utils;

public class GEOAddress implements Parcelable, Serializable {

    public String state;

    public String city;

    public String zipcode;

    public String subPremise;

    public String address;

    public double lat;

    public double lng;

    /**
     * Has no getter or setter, so it is read and written through the field, and it is carried in
     * the Parcel.
     */
    public String neighborhoodName;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getSubPremise() {
        return subPremise;
    }

    public void setSubPremise(String subPremise) {
        this.subPremise = subPremise;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Appends address and city each followed by ", ", then state followed by a space, then
     * zipcode, skipping any part for which Utils.isNullOrEmpty returns true. For address "A", city
     * "B", state "C" and zipcode "D" the result is "A, B, C D". With no zipcode it is "A, B, C "
     * with the trailing space kept, and with every part missing it is the empty string.
     */
    public String getFullAddress() {
        StringBuffer buffer = new StringBuffer();
        if (!Utils.isNullOrEmpty(address)) {
            buffer.append(address + ", ");
        }
        if (!Utils.isNullOrEmpty(city)) {
            buffer.append(city + ", ");
        }
        if (!Utils.isNullOrEmpty(state)) {
            buffer.append(state + " ");
        }
        if (!Utils.isNullOrEmpty(zipcode)) {
            buffer.append(zipcode);
        }
        return buffer.toString();
    }

    public String neighborhoodNGeoId;

    public String neighborhoodSitemapUrl;

    public String county;

    public long cityId;

    public long countyId;

    public String getCounty() {
        return county;
    }

    public long getCityId() {
        return cityId;
    }

    public long getCountyId() {
        return countyId;
    }

    /**
     * Reads in the exact order writeToParcel writes: five strings, two doubles, two longs, then
     * four strings. A change on one side must be mirrored on the other, or every later field is
     * misread.
     */
    public GEOAddress(Parcel in) {
        state = in.readString();
        city = in.readString();
        zipcode = in.readString();
        subPremise = in.readString();
        address = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        cityId = in.readLong();
        countyId = in.readLong();
        county = in.readString();
        neighborhoodName = in.readString();
        neighborhoodNGeoId = in.readString();
        neighborhoodSitemapUrl = in.readString();
    }

    public static final Creator<GEOAddress> CREATOR = new Creator<GEOAddress>() {
        @Override
        public GEOAddress createFromParcel(Parcel in) {
            return new GEOAddress(in);
        }

        @Override
        public GEOAddress[] newArray(int size) {
            return new GEOAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(zipcode);
        dest.writeString(subPremise);
        dest.writeString(address);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeLong(cityId);
        dest.writeLong(countyId);
        dest.writeString(county);
        dest.writeString(neighborhoodName);
        dest.writeString(neighborhoodNGeoId);
        dest.writeString(neighborhoodSitemapUrl);
    }

    public GEOAddress() {

    }
}
