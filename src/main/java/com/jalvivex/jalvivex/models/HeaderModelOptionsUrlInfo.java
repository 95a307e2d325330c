/*
 * Carries a path, a state string, a hasFilter flag and a nested SchoolConditions, passed either by
 * Parcel or by Java serialization.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HeaderModelOptionsUrlInfo implements Parcelable, Serializable  {

    public String _path;
    public String _state;
    public SchoolConditions _schoolCondition;
    public boolean hasFilter;

    public HeaderModelOptionsUrlInfo() {}

    /**
     * Reads the path, the state, the flag, then the nested SchoolConditions, matching
     * writeToParcel. hasFilter is true only when the stored int is 1.
     */
    public HeaderModelOptionsUrlInfo(Parcel in) {
        _path = in.readString();
        _state = in.readString();
        hasFilter = in.readInt() == 1;
        _schoolCondition = in.readParcelable(HeaderModelOptionsUrlInfo.class.getClassLoader());
    }

    public static final Creator<HeaderModelOptionsUrlInfo> CREATOR = new Creator<HeaderModelOptionsUrlInfo>() {
        @Override
        public HeaderModelOptionsUrlInfo createFromParcel(Parcel in) {
            return new HeaderModelOptionsUrlInfo(in);
        }

        @Override
        public HeaderModelOptionsUrlInfo[] newArray(int size) {
            return new HeaderModelOptionsUrlInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_path);
        dest.writeString(_state);
        // Writes 1 for true and 0 for false, which is the encoding the Parcel constructor checks
        // against 1.
        dest.writeInt(hasFilter == true ? 1 : 0);
        dest.writeParcelable(_schoolCondition, flags);
    }

    public SchoolConditions get_schoolCondition() {
        return _schoolCondition;
    }

}
