/*
 * Groups a page of school search results, the list of Schools plus a result type and two counts,
 * for Jackson deserialization, Parcel transfer and Java serialization. Jackson skips JSON fields
 * that have no matching member. The Parcel form writes the list first, then the type string and
 * the two ints.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolInfo implements Parcelable, Serializable {
    public int schoolCount = 0;
    public String searchResultType;
    public int totalCount;
    public List<Schools> list;

    public SchoolInfo(){}

    public SchoolInfo(Parcel in) {
        // Reads the list with Schools.CREATOR, so the order of the fields below must match
        // writeToParcel.
        list = in.createTypedArrayList(Schools.CREATOR);
        searchResultType = in.readString();
        totalCount = in.readInt();
        schoolCount = in.readInt();

    }

    public static final Creator<SchoolInfo> CREATOR = new Creator<SchoolInfo>() {
        @Override
        public SchoolInfo createFromParcel(Parcel in) {
            return new SchoolInfo(in);
        }

        @Override
        public SchoolInfo[] newArray(int size) {
            return new SchoolInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Schools> getList() {
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeString(searchResultType);
        dest.writeInt(totalCount);
        dest.writeInt(schoolCount);
    }


}
