/*
 * Groups the points of interest that share one type, pairing a type name and id with the PoiInfo
 * entries of that type. Parcelling nests the list through PoiInfo.CREATOR, so the format of each
 * element is set by PoiInfo.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PoiTypesListInfo implements Parcelable, Serializable {
    public PoiTypesListInfo()
    {

    }

    public String poiTypeName;

    public int poiTypeId;

    public List<PoiInfo> list;

    public List<PoiInfo> getList() {
        return list;
    }

    public String getPoiTypeName() {
        return poiTypeName;
    }

    public int getPoiTypeId() {
        return poiTypeId;
    }

    public PoiTypesListInfo(Parcel in) {
        poiTypeName = in.readString();
        poiTypeId = in.readInt();
        // createTypedArrayList pairs with writeTypedList below. A list written as null comes back
        // null, and an empty list comes back as an empty ArrayList, so callers of getList must
        // handle null.
        list = in.createTypedArrayList(PoiInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiTypeName);
        dest.writeInt(poiTypeId);
        dest.writeTypedList(list);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PoiTypesListInfo> CREATOR = new Parcelable.Creator<PoiTypesListInfo>() {
        @Override
        public PoiTypesListInfo createFromParcel(Parcel in) {
            return new PoiTypesListInfo(in);
        }

        @Override
        public PoiTypesListInfo[] newArray(int size) {
            return new PoiTypesListInfo[size];
        }
    };
}
