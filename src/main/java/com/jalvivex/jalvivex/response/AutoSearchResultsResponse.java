/*
 * Holds geo search results as a plain list of JalvivexGeo and makes that list Parcelable, with no
 * status field. Parceling writes the element count followed by each element, and reading fills
 * this same list back in.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.JalvivexGeo;

import java.util.ArrayList;

/**
 * The JSON body is a bare array of JalvivexGeo, so this type is the list itself rather than a
 * status-and-data wrapper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AutoSearchResultsResponse extends ArrayList<JalvivexGeo> implements Parcelable {

    public AutoSearchResultsResponse() {}

    public AutoSearchResultsResponse(Parcel p) {
        // Fills this freshly empty list in place using each element's CREATOR; it pairs with
        // writeTypedList in writeToParcel.
        p.readTypedList(this, JalvivexGeo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this);
    }

    public static final Creator<AutoSearchResultsResponse> CREATOR = new Creator<AutoSearchResultsResponse>() {
        public AutoSearchResultsResponse createFromParcel(Parcel source) {
            return new AutoSearchResultsResponse(source);
        }

        public AutoSearchResultsResponse[] newArray(int size) {
            return new AutoSearchResultsResponse[size];
        }
    };

    /**
     * Returns this instance itself, not a copy, so changes made through the result change the
     * response.
     */
    public ArrayList<JalvivexGeo> getData() {
        return this;
    }
}
