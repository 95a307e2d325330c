/*
 * Carries the status and FeedUpdateTokenResult of a token update reply, filled by Jackson from
 * JSON with unknown keys ignored, and passed between Android components as a Parcel.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.FeedUpdateTokenResult;
import com.jalvivex.jalvivex.models.RegisterObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedUpdateTokenResponse extends SimpleResponse<FeedUpdateTokenResult>
        implements Parcelable {
    /**
     * Reads status then data, the same order writeToParcel writes them; changing one side without
     * the other shifts every later read.
     */
    public FeedUpdateTokenResponse(Parcel in) {
        this.status = in.readParcelable(StatusResponse.class.getClassLoader());
        this.data = in.readParcelable(RegisterObject.class.getClassLoader());
    }

    public FeedUpdateTokenResponse() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.status, i);
        parcel.writeParcelable(this.data, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this public static CREATOR field to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<FeedUpdateTokenResponse> CREATOR
            = new Parcelable.Creator<FeedUpdateTokenResponse>() {
        public FeedUpdateTokenResponse createFromParcel(Parcel in) {
            return new FeedUpdateTokenResponse(in);
        }

        public FeedUpdateTokenResponse[] newArray(int size) {
            return new FeedUpdateTokenResponse[size];
        }
    };

}
