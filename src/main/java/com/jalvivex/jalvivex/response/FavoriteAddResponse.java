/*
 * Carries the result of adding a favorite, a FavoriteAddResult, together with a response status,
 * and parcels the two in status-then-data order.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.FavoriteAddResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteAddResponse extends SimpleResponse<FavoriteAddResult> implements Parcelable {

    public FavoriteAddResponse() {
    }

    /**
     * Read order must match writeToParcel; either value comes back null when null was written.
     */
    public FavoriteAddResponse(Parcel in) {
        status = in.readParcelable(ResponseStatus.class.getClassLoader());
        data = in.readParcelable(FavoriteAddResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records each object's class name, which readParcelable uses with
        // the given class loader to find the CREATOR.
        dest.writeParcelable(status, flags);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<FavoriteAddResponse> CREATOR = new Creator<FavoriteAddResponse>() {
        public FavoriteAddResponse createFromParcel(Parcel source) {
            return new FavoriteAddResponse(source);
        }

        public FavoriteAddResponse[] newArray(int size) {
            return new FavoriteAddResponse[size];
        }
    };
}
