/*
 * Wraps a NewListingObject with its status and parcels them as two entries, status then data.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivex.jalvivex.models.DSP.NewListingObject;

public class NewListingResponse extends SimpleResponse<NewListingObject> implements Parcelable {

    public NewListingResponse() {

    }

    /**
     * Reads status then data, mirroring writeToParcel; any new field must be added at the same
     * spot in both.
     */
    public NewListingResponse(Parcel in) {
        this.status = in.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = in.readParcelable(NewListingObject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.status, flags);
        out.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NewListingResponse> CREATOR
            = new Parcelable.Creator<NewListingResponse>() {
        public NewListingResponse createFromParcel(Parcel in) {
            return new NewListingResponse(in);
        }

        public NewListingResponse[] newArray(int size) {
            return new NewListingResponse[size];
        }
    };
}
