/*
 * Wraps a FeedEnableDisableResult payload with a response status and parcels them status first.
 * JSON keys without a matching property are ignored.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.FeedEnableDisableResult;
import com.jalvivex.jalvivex.models.RegisterObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedEnableDisableResponse extends SimpleResponse<FeedEnableDisableResult> implements Parcelable {

    public FeedEnableDisableResponse() {}

    /**
     * readParcelable uses the given class loader only to load the class named in the parcel, whose
     * CREATOR then builds the object, so the read order, status then data, is what must match
     * writeToParcel.
     */
    public FeedEnableDisableResponse(Parcel p) {
        this.status = p.readParcelable(StatusResponse.class.getClassLoader());
        this.data = p.readParcelable(RegisterObject.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Parcel finds this static field by name to rebuild single instances and arrays.
     */
    public static final Creator<FeedEnableDisableResponse> CREATOR = new Creator<FeedEnableDisableResponse>() {
        public FeedEnableDisableResponse createFromParcel(Parcel source) {
            return new FeedEnableDisableResponse(source);
        }

        public FeedEnableDisableResponse[] newArray(int size) {
            return new FeedEnableDisableResponse[size];
        }
    };
}
