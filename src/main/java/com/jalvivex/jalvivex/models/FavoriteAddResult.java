/*
 * Holds three strings (favId, note and propertyId) and passes them between components as a
 * Parcelable. writeToParcel writes them in that order, and the Parcel constructor reads them back
 * the same way.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteAddResult implements Parcelable {
    public String favId;
    public String note;
    public String propertyId;

    public String getFavId() {
        return favId;
    }

    public String getNote() {
        return note;
    }
    public String getPropertyId() {
        return propertyId;
    }

    /**
     * Leaves all three fields null until assigned.
     */
    public FavoriteAddResult(){

    }

    public FavoriteAddResult(Parcel parcel){
        favId = parcel.readString();
        note = parcel.readString();
        propertyId = parcel.readString();
    }

    /**
     * Static field Android uses to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator <FavoriteAddResult> CREATOR = new Parcelable.Creator <FavoriteAddResult>() {
        public FavoriteAddResult createFromParcel(Parcel parcel) {
            return new FavoriteAddResult(parcel);
        }

        public FavoriteAddResult[] newArray(int size) {
            return new FavoriteAddResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as null and read back as null.
        dest.writeString(favId);
        dest.writeString(note);
        dest.writeString(propertyId);
    }
}
