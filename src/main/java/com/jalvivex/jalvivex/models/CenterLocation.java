/*
 * Point whose coordinates are stored as strings, with lng and lon as two names for one longitude:
 * setLng and setLon each write both. Fields start as empty strings, so NON_EMPTY keeps unset ones
 * out of JSON output. The Parcel constructor reads lat, lng, lon in writeToParcel's order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

public class CenterLocation implements Parcelable, Serializable {
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String lat = "";
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String lng = "";
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String lon = "";

    public CenterLocation() {
    }

    public static final Creator<CenterLocation> CREATOR = new Creator<CenterLocation>() {
        public CenterLocation createFromParcel(Parcel in) {
            return new CenterLocation(in);
        }

        public CenterLocation[] newArray(int size) {
            return new CenterLocation[size];
        }
    };


    public CenterLocation(Parcel in) {
        this.lat = in.readString();
        this.lng = in.readString();
        this.lon = in.readString();
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Writing the public fields directly skips this pairing, so code that assigns fields must set
     * lng and lon together, as BasicJalvivexGeo does.
     */
    public void setLng(String lng) {
        this.lng = lng;
        this.lon = lng;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
        this.lng = lon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeString(this.lon);
    }
}
