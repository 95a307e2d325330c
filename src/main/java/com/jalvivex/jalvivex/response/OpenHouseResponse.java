/*
 * Wraps an OpenHouseObject and its status for an open-house reply, filled by Jackson with unknown
 * keys ignored and parcelled as status then data.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.DSP.OpenHouseObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenHouseResponse extends SimpleResponse<OpenHouseObject> implements Parcelable {

    public OpenHouseResponse() {

    }

    /**
     * Reads status then data, the order writeToParcel uses; keep both methods in step.
     */
    public OpenHouseResponse(Parcel in) {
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
     * Android finds this public static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<OpenHouseResponse> CREATOR
            = new Parcelable.Creator<OpenHouseResponse>() {
        public OpenHouseResponse createFromParcel(Parcel in) {
            return new OpenHouseResponse(in);
        }

        public OpenHouseResponse[] newArray(int size) {
            return new OpenHouseResponse[size];
        }
    };
}
