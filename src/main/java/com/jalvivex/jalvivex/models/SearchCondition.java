/*
 * Wraps a single Conditions object so it can be passed between Android components as a Parcel.
 * writeToParcel stores it with writeParcelable, and the Parcel constructor reads it back using
 * Conditions' class loader and casts the result.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchCondition  implements Parcelable {

    public Conditions conditions;

    public SearchCondition(){}
    public SearchCondition(Parcel in) {
        conditions = (Conditions) in.readParcelable(Conditions.class.getClassLoader());
    }

    public static final Creator<SearchCondition> CREATOR = new Creator<SearchCondition>() {
        @Override
        public SearchCondition createFromParcel(Parcel in) {
            return new SearchCondition(in);
        }

        @Override
        public SearchCondition[] newArray(int size) {
            return new SearchCondition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(conditions,flags);
    }

}
