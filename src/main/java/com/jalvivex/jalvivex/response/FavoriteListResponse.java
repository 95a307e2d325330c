/*
 * Carries a FavoriteListResult payload with a response status and makes the pair Parcelable,
 * status written first. Unknown JSON keys are ignored.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.FavoriteListResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteListResponse extends SimpleResponse<FavoriteListResult> implements Parcelable {

    public FavoriteListResponse() {
    }

    /**
     * Must read status then data in the order writeToParcel writes them; a null written on either
     * side comes back null.
     */
    public FavoriteListResponse(Parcel in) {
        status = in.readParcelable(ResponseStatus.class.getClassLoader());
        data = in.readParcelable(FavoriteListResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(status, flags);
        dest.writeParcelable(data, flags);
    }

    /**
     * Parcel looks up this exact static field by name to recreate instances and arrays.
     */
    public static final Creator<FavoriteListResponse> CREATOR = new Creator<FavoriteListResponse>() {
        public FavoriteListResponse createFromParcel(Parcel source) {
            return new FavoriteListResponse(source);
        }

        public FavoriteListResponse[] newArray(int size) {
            return new FavoriteListResponse[size];
        }
    };
}
