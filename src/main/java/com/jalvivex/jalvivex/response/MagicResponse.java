/*
 * Wraps a SearchResult with its status, mapped from JSON with unknown keys ignored and parcelled
 * as status followed by data.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.SearchResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MagicResponse extends SimpleResponse<SearchResult> implements Parcelable {

    public MagicResponse() {
    }

    /**
     * The read order, status then data, must match writeToParcel or the fields swap bytes.
     */
    public MagicResponse(Parcel in) {
        this.status = in.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = in.readParcelable(SearchResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MagicResponse> CREATOR
            = new Parcelable.Creator<MagicResponse>() {
        public MagicResponse createFromParcel(Parcel in) {
            return new MagicResponse(in);
        }

        public MagicResponse[] newArray(int size) {
            return new MagicResponse[size];
        }
    };

}
