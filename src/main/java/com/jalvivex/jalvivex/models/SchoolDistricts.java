/*
 * Carries a school district's id, name, ncesId and URL as four strings that can be passed between
 * Android components in a Parcel. The Parcel constructor reads them in the same order
 * writeToParcel writes them, so any added field must go in both at the same position.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolDistricts implements Parcelable {

    public String id;
    public String name;
    public String ncesId;
    public String districtUrl;

    public SchoolDistricts() {
    }

    public SchoolDistricts(Parcel in) {
        id = in.readString();
        name = in.readString();
        ncesId = in.readString();
        districtUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public static final Creator<SchoolDistricts> CREATOR = new Creator<SchoolDistricts>() {
        @Override
        public SchoolDistricts createFromParcel(Parcel in) {
            return new SchoolDistricts(in);
        }

        @Override
        public SchoolDistricts[] newArray(int size) {
            return new SchoolDistricts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(ncesId);
        dest.writeString(districtUrl);
    }
}
