/*
 * Holds numeric measures, a label, a data array and a map of string keys to integer counts for one
 * location highlight. Jackson ignores unknown keys, and LocationHighlightsMap builds instances
 * with Gson from nested map entries. An instance parcels as seven doubles, then the array, then
 * the label. toString prints every field for logging.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationHighlightInfo implements Parcelable,Serializable{

    /**
     * Numeric fields stay 0.0 when the JSON leaves them out, so a real zero cannot be told apart
     * from a missing value.
     */
    public double impact;
    public double restaurants;
    public double rating;
    public double area;
    public double total;
    public double density;
    public double avg;
    /**
     * data may be null. writeDoubleArray writes a null marker, and createDoubleArray returns null
     * for it, so null survives the round trip.
     */
    public double data[];
    public Map<String, Integer> cuisines;
    public String label;

    public LocationHighlightInfo(){
        //left blank
    }

    public String getLabel() {
        return label;
    }

    /**
     * Reads follow the write order in writeToParcel exactly: seven doubles in declaration order,
     * then the array, then the label.
     */
    public LocationHighlightInfo(Parcel in) {
        this.impact = in.readDouble();
        this.restaurants = in.readDouble();
        this.rating = in.readDouble();
        this.area = in.readDouble();
        this.total = in.readDouble();
        this.density = in.readDouble();
        this.avg = in.readDouble();
        this.data = in.createDoubleArray();
        this.label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.impact);
        dest.writeDouble(this.restaurants);
        dest.writeDouble(this.rating);
        dest.writeDouble(this.area);
        dest.writeDouble(this.total);
        dest.writeDouble(this.density);
        dest.writeDouble(this.avg);
        dest.writeDoubleArray(this.data);
        dest.writeString(this.label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this CREATOR by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<LocationHighlightInfo> CREATOR = new Creator<LocationHighlightInfo>() {
        @Override
        public LocationHighlightInfo createFromParcel(Parcel source) {
            return new LocationHighlightInfo(source);
        }

        @Override
        public LocationHighlightInfo[] newArray(int size) {
            return new LocationHighlightInfo[size];
        }
    };

    public double getImpact() {
        return impact;
    }

    public double getRestaurants() {
        return restaurants;
    }

    public double getTotal() {
        return total;
    }

    public double getDensity() {
        return density;
    }

    /**
     * Arrays.toString prints the array's elements instead of an identity hash, and prints "null"
     * for a null array.
     */
    @Override
    public String toString() {
        return "LocationHighlightInfo{" +
                "impact=" + impact +
                ", restaurants=" + restaurants +
                ", rating=" + rating +
                ", area=" + area +
                ", total=" + total +
                ", density=" + density +
                ", avg=" + avg +
                ", data=" + Arrays.toString(data) +
                ", cuisines=" + cuisines +
                ",label=" + label + '}';
    }
}
