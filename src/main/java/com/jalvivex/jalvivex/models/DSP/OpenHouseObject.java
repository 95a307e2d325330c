/*
 * Jackson can fill this list of SimpleHome entries from a JSON array since the class extends
 * ArrayList, and it implements Parcelable. getOpenHouse hands back the list itself, whereas
 * parceling moves the separate data field through SimpleHome.CREATOR.
 */
package com.jalvivex.jalvivex.models.DSP;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.SimpleHome;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenHouseObject extends ArrayList<SimpleHome> implements Parcelable {

    public static final Creator<OpenHouseObject> CREATOR = new Creator<OpenHouseObject>() {
        @Override
        public OpenHouseObject createFromParcel(Parcel in) {
            return new OpenHouseObject(in);
        }

        @Override
        public OpenHouseObject[] newArray(int size) {
            return new OpenHouseObject[size];
        }
    };

    public ArrayList<SimpleHome> data;

    public OpenHouseObject() {
    }

    public OpenHouseObject(Parcel in) {
        data = in.createTypedArrayList(SimpleHome.CREATOR);
    }

    /**
     * Returns this object, typed as List, not the data field.
     */
    public List<SimpleHome> getOpenHouse() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(data);
    }

}
