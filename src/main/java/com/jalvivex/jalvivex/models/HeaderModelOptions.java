/*
 * Bundles a paths string, search text, a SearchCondition and a HeaderModelOptionsUrlInfo so they
 * can travel together, either in a Parcel or by Java serialization.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HeaderModelOptions implements Parcelable, Serializable {

    public String paths;
    public SearchCondition searchCondition;
    public String searchText;
    public HeaderModelOptionsUrlInfo uriObject;

    public HeaderModelOptions(){}

    /**
     * Reads paths and searchText before the two nested Parcelables, the order writeToParcel uses,
     * which differs from the order the fields are declared.
     */
    public HeaderModelOptions(Parcel in) {
        paths = in.readString();
        searchText = in.readString();
        // Each nested object is read with its own class's loader, and either may come back null if
        // null was written.
        searchCondition = in.readParcelable(SearchCondition.class.getClassLoader());
        uriObject = in.readParcelable(HeaderModelOptionsUrlInfo.class.getClassLoader());
    }

    public static final Creator<HeaderModelOptions> CREATOR = new Creator<HeaderModelOptions>() {
        @Override
        public HeaderModelOptions createFromParcel(Parcel in) {
            return new HeaderModelOptions(in);
        }

        @Override
        public HeaderModelOptions[] newArray(int size) {
            return new HeaderModelOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paths);
        dest.writeString(searchText);
        dest.writeParcelable(searchCondition, flags);
        dest.writeParcelable(uriObject, flags);
    }

    public HeaderModelOptionsUrlInfo getUriObject() {
        return uriObject;
    }
}
