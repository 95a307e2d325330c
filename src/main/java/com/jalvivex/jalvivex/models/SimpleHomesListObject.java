/*
 * A list of SimpleHome items that Jackson can fill from JSON, ignoring unknown properties, and
 * that can be passed between Android components as a Parcel. The object is itself the list that
 * getHomesList returns. Parceling writes and reads only the separate data field.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleHomesListObject extends ArrayList<SimpleHome> implements Parcelable {

    public ArrayList<SimpleHome> data;

    public SimpleHomesListObject() {

    }

    /**
     * Rebuilds data from the typed list that writeToParcel wrote. The implicit super() call leaves
     * the list's own elements empty.
     */
    public SimpleHomesListObject(Parcel in) {
        data = in.createTypedArrayList(SimpleHome.CREATOR);
    }

    public List<SimpleHome> getHomesList() {
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleHomesListObject> CREATOR
            = new Creator<SimpleHomesListObject>() {
        public SimpleHomesListObject createFromParcel(Parcel in) {
            return new SimpleHomesListObject(in);
        }

        public SimpleHomesListObject[] newArray(int size) {
            return new SimpleHomesListObject[size];
        }
    };


}
