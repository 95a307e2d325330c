/*
 * Carries a FavoriteEnableResult together with a response status and parcels both, status first.
 * JSON keys with no matching property are ignored instead of failing the parse.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.FavoriteEnableResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteEnableResponse extends SimpleResponse<FavoriteEnableResult> implements Parcelable {

    public FavoriteEnableResponse() {
    }

    /**
     * Status is read before data, the same order writeToParcel writes them; a null on either side
     * is restored as null.
     */
    public FavoriteEnableResponse(Parcel in) {
        status = in.readParcelable(ResponseStatus.class.getClassLoader());
        data = in.readParcelable(FavoriteEnableResult.class.getClassLoader());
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
     * Parcel looks up this exact static field by name when unparceling single objects or arrays.
     */
    public static final Creator<FavoriteEnableResponse> CREATOR = new Creator<FavoriteEnableResponse>() {
        public FavoriteEnableResponse createFromParcel(Parcel source) {
            return new FavoriteEnableResponse(source);
        }

        public FavoriteEnableResponse[] newArray(int size) {
            return new FavoriteEnableResponse[size];
        }
    };
}
