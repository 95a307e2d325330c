/*
 * Holds the search conditions the server reports back. Jackson reads them with unknown keys
 * ignored, and Android passes them between components as a Parcelable. The nested Location carries
 * the centre as latitude and longitude strings and parcels itself the same way.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The conditions the server says it searched with: what was typed, how it was shown, the kind of
 * search and the location it centred on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Conditions implements Parcelable {
    public String inputDisplay;
    public String searchType;
    public Location location;

    public Conditions() {
    }

    /**
     * Reads in the same order that writeToParcel writes: inputDisplay, searchType, then location.
     * Changing one order without the other mixes up the fields.
     */
    public Conditions(Parcel in) {
        inputDisplay = in.readString();
        searchType = in.readString();
        // Location's class loader lets readParcelable find Location.CREATOR, and a null location
        // written by writeParcelable reads back as null.
        location = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Creator<Conditions> CREATOR = new Creator<Conditions>() {
        @Override
        public Conditions createFromParcel(Parcel in) {
            return new Conditions(in);
        }

        @Override
        public Conditions[] newArray(int size) {
            return new Conditions[size];
        }
    };

    public String getInputDisplay() {
        return inputDisplay;
    }

    public String getSearchType() {
        return searchType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inputDisplay);
        dest.writeString(searchType);
        // writeParcelable writes the class name before the fields, which is the form that
        // readParcelable in the constructor expects.
        dest.writeParcelable(location, flags);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Location implements Parcelable {
        public String lat;
        public String lng;

        public Location() {
        }

        /**
         * lat is read before lng, matching the order in writeToParcel below.
         */
        public Location(Parcel in) {
            lat = in.readString();
            lng = in.readString();
        }

        public static final Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel in) {
                return new Location(in);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lat);
            dest.writeString(lng);
        }
    }
}
