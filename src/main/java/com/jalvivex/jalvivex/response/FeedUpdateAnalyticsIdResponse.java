/*
 * Wraps the status and an untyped data payload of a feed analytics-id reply so Jackson can fill it
 * from JSON, skipping unknown keys, and Android can move it as a Parcel. writeToParcel and the
 * Parcel constructor must handle the same two fields in the same order, status then data.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.RegisterObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedUpdateAnalyticsIdResponse extends SimpleResponse<Object>
        implements Parcelable {
    /**
     * Reads status then data, the order writeToParcel writes them; a null written there comes back
     * as null.
     */
    public FeedUpdateAnalyticsIdResponse(Parcel in) {
        this.status = in.readParcelable(StatusResponse.class.getClassLoader());
        this.data = in.readParcelable(RegisterObject.class.getClassLoader());
    }

    public FeedUpdateAnalyticsIdResponse() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.status, i);
        // The cast needs data to be Parcelable or null at write time, since the field is typed as
        // Object.
        parcel.writeParcelable((Parcelable) this.data, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FeedUpdateAnalyticsIdResponse> CREATOR
            = new Parcelable.Creator<FeedUpdateAnalyticsIdResponse>() {
        public FeedUpdateAnalyticsIdResponse createFromParcel(Parcel in) {
            return new FeedUpdateAnalyticsIdResponse(in);
        }

        public FeedUpdateAnalyticsIdResponse[] newArray(int size) {
            return new FeedUpdateAnalyticsIdResponse[size];
        }
    };

}
