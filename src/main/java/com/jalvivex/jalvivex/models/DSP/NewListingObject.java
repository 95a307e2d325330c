/*
 * List of SimpleHome entries that Jackson can fill as a JSON array, because the class itself is an
 * ArrayList, and that also implements Parcelable. getNewListing returns the list itself, while
 * parceling writes and reads the separate data field through SimpleHome.CREATOR.
 */
package com.jalvivex.jalvivex.models.DSP;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.SimpleHome;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NewListingObject extends ArrayList<SimpleHome> implements Parcelable {

    public static final Creator<NewListingObject> CREATOR = new Creator<NewListingObject>() {
        @Override
        public NewListingObject createFromParcel(Parcel in) {
            return new NewListingObject(in);
        }

        @Override
        public NewListingObject[] newArray(int size) {
            return new NewListingObject[size];
        }
    };

    public  ArrayList<SimpleHome> data;

    public NewListingObject() {

    }

    /**
     * Fills only the data field; a null list written to the parcel reads back as null here.
     */
    public NewListingObject(Parcel in) {
        data = in.createTypedArrayList(SimpleHome.CREATOR);
    }

    public ArrayList<SimpleHome> getNewListing() {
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
