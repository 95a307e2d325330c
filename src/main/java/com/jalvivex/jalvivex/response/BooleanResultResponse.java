/*
 * Wraps a result whose data is typed as Object, together with a response status, and parcels the
 * pair with data written before status. Any data it parcels must be Parcelable or null.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.SavedSearchUpdateResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BooleanResultResponse extends SimpleResponse<Object> implements Parcelable {

    public BooleanResultResponse() {
    }

    public BooleanResultResponse(Parcel in) {
        // Order here is data then status, unlike most sibling responses, and must stay matched to
        // writeToParcel or each value is read from the other's bytes.
        data = in.readParcelable(SavedSearchUpdateResult.class.getClassLoader());
        status = in.readParcelable(ResponseStatus.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The cast throws ClassCastException unless data is null or a Parcelable; null is written
        // as a null marker and read back as null.
        dest.writeParcelable((Parcelable) data, flags);
        dest.writeParcelable(status, flags);
    }

    public static final Creator<BooleanResultResponse> CREATOR = new Creator<BooleanResultResponse>() {
        @Override
        public BooleanResultResponse createFromParcel(Parcel in) {
            return new BooleanResultResponse(in);
        }

        @Override
        public BooleanResultResponse[] newArray(int size) {
            return new BooleanResultResponse[size];
        }
    };
}
