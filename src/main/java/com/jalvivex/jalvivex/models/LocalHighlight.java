/*
 * Carries a subheader and a list of sections, both bound from the JSON keys "sections" and
 * "subHeader" through Gson annotations, and can be passed as a Parcel.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocalHighlight implements Parcelable{


    public List<SectionsItem> getSections() {
        return sections;
    }

    /**
     * SerializedName ties the field to its JSON key, so renaming the Java field does not change
     * which key fills it.
     */
    @SerializedName("sections")
    public List<SectionsItem> sections;

    @SerializedName("subHeader")
    public String subHeader;

    /**
     * Gson can build the object through this empty constructor and then set fields by reflection.
     */
    public LocalHighlight(){
        //left blank
    }

    public String getSubHeader() {
        return subHeader;
    }

    /**
     * Reads subHeader from the same position where writeToParcel writes it.
     */
    public LocalHighlight(Parcel in) {
        this.subHeader = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subHeader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalHighlight> CREATOR = new Creator<LocalHighlight>() {
        @Override
        public LocalHighlight createFromParcel(Parcel source) {
            return new LocalHighlight(source);
        }

        @Override
        public LocalHighlight[] newArray(int size) {
            return new LocalHighlight[size];
        }
    };
}
