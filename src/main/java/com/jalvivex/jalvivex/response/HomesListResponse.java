/*
 * Wraps a SimpleHomesListObject and its status for a homes list reply, filled by Jackson with
 * unknown keys ignored, and parcelled as two entries, status first.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.DSP.OpenHouseObject;
import com.jalvivex.jalvivex.models.SimpleHomesListObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomesListResponse extends SimpleResponse<SimpleHomesListObject> implements Parcelable {

    public HomesListResponse() {

    }

    /**
     * Reads in the order writeToParcel writes, status then data; a null entry is read back as
     * null.
     */
    public HomesListResponse(Parcel in) {
        this.status = in.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = in.readParcelable(OpenHouseObject.class.getClassLoader());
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

    /**
     * Android needs this public static CREATOR to unparcel the class; both methods defer to the
     * constructors above.
     */
    public static final Parcelable.Creator<HomesListResponse> CREATOR
            = new Parcelable.Creator<HomesListResponse>() {
        public HomesListResponse createFromParcel(Parcel in) {
            return new HomesListResponse(in);
        }

        public HomesListResponse[] newArray(int size) {
            return new HomesListResponse[size];
        }
    };
}
