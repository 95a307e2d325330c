/*
 * Is itself a list of PoiTypesListInfo groups, which getPoiTypesList hands back as is. It also
 * holds a separate data list. Parcelling carries only data, with each group going through
 * PoiTypesListInfo.CREATOR.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PoiTypesListObject extends ArrayList<PoiTypesListInfo> implements Parcelable {

    public PoiTypesListObject()
    {

    }

    public List<PoiTypesListInfo> getPoiTypesList()
    {
        // Returns this object itself, so changes made through the returned list change this
        // instance.
        return this;
    }

    public ArrayList<PoiTypesListInfo> data;

    /**
     * Only data is restored here. The inherited list starts empty, because writeToParcel writes
     * data and not the list's own elements.
     */
    public PoiTypesListObject(Parcel in) {
        data = in.createTypedArrayList(PoiTypesListInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PoiTypesListObject> CREATOR = new Parcelable.Creator<PoiTypesListObject>() {
        @Override
        public PoiTypesListObject createFromParcel(Parcel in) {
            return new PoiTypesListObject(in);
        }

        @Override
        public PoiTypesListObject[] newArray(int size) {
            return new PoiTypesListObject[size];
        }
    };
}
