/*
 * Groups an average-climate string with a list of ClimateInfo entries; the list is parceled as a
 * typed list, so each element goes through ClimateInfo's own writeToParcel and CREATOR.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClimateListInfo implements Parcelable, Serializable {
    public String avgClimate;
    public List<ClimateInfo> list;

    public ClimateListInfo() { }


    public ClimateListInfo(Parcel source) {
        avgClimate = source.readString();
        // Uses ClimateInfo.CREATOR to rebuild each element; a list written as null comes back
        // null, and an empty list comes back empty.
        list = source.createTypedArrayList(ClimateInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avgClimate);
        // Must stay after avgClimate to match the read order.
        dest.writeTypedList(list);
    }

    public static final Creator<ClimateListInfo> CREATOR = new Creator<ClimateListInfo>() {

        @Override
        public ClimateListInfo createFromParcel(Parcel source) {
            return new ClimateListInfo(source);
        }

        @Override
        public ClimateListInfo[] newArray(int size) {
            return new ClimateListInfo[size];
        }
    };


    public String getAvgClimate() {
        return avgClimate;
    }

    public List<ClimateInfo> getList() {
        return list;
    }
}
