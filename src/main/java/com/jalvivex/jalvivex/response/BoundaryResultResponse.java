/*
 * Holds a boundary as a list of strings and parcels that list directly, with no status or data
 * wrapper.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BoundaryResultResponse<T> implements Parcelable {

    public BoundaryResultResponse() {
    }

    public BoundaryResultResponse(Parcel in) {
        // createStringArrayList pairs with writeStringList, returning null when a null list was
        // written and a new ArrayList otherwise.
        mBoundary = in.createStringArrayList();
    }

    /**
     * Public and also exposed through getBoundary and setBoundary; the setter stores the caller's
     * list as is, without copying.
     */
    public List<String> mBoundary;

    public List<String> getBoundary() {
        return mBoundary;
    }

    public void setBoundary(List<String> boundary) {
        mBoundary = boundary;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mBoundary);
    }

    public static final Creator<BoundaryResultResponse> CREATOR = new Creator<BoundaryResultResponse>() {
        @Override
        public BoundaryResultResponse createFromParcel(Parcel in) {
            return new BoundaryResultResponse(in);
        }

        @Override
        public BoundaryResultResponse[] newArray(int size) {
            return new BoundaryResultResponse[size];
        }
    };
}
