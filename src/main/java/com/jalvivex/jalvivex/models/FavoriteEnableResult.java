/*
 * Wraps one propertyId string so it can be passed between Android components as a Parcelable;
 * writeToParcel writes that string, and the Parcel constructor reads it back.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteEnableResult implements Parcelable {
    public String propertyId;

    public FavoriteEnableResult(Parcel parcel) {
        propertyId = parcel.readString();
    }

    public String getPropertyId() {
        return propertyId;
    }

    /**
     * Leaves propertyId null until it is assigned.
     */
    public FavoriteEnableResult(){

    }

    /**
     * CREATOR is the static field Android uses to rebuild instances, delegating to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator <FavoriteEnableResult> CREATOR = new Parcelable.Creator <FavoriteEnableResult>() {
        public FavoriteEnableResult createFromParcel(Parcel parcel) {
            return new FavoriteEnableResult(parcel);
        }

        public FavoriteEnableResult[] newArray(int size) {
            return new FavoriteEnableResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertyId);
    }
}
