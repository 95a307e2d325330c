/*
 * Wraps one boolean result, parcelled as an int: 1 for true and 0 for false, with any other int
 * read back as false.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedSearchUpdateResult implements Parcelable {

    public boolean result;

    public SavedSearchUpdateResult(Parcel in) {
        result = in.readInt() == 1;
    }

    public static final Creator<SavedSearchUpdateResult> CREATOR = new Creator<SavedSearchUpdateResult>() {
        @Override
        public SavedSearchUpdateResult createFromParcel(Parcel in) {
            return new SavedSearchUpdateResult(in);
        }

        @Override
        public SavedSearchUpdateResult[] newArray(int size) {
            return new SavedSearchUpdateResult[size];
        }
    };

    /**
     * Creates an instance with result false, to be set through the public field.
     */
    public SavedSearchUpdateResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result ? 1 : 0);
    }
}
