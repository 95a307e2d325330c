/*
 * Holds a SearchResult with its status for filtered search replies and makes the pair Parcelable;
 * unlike its neighbours it stores data before status.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivex.jalvivex.models.SearchResult;

public class FilterSearchResultsResponse extends SimpleResponse<SearchResult> implements Parcelable {

    public FilterSearchResultsResponse() {
    }

    /**
     * Data is read first, then status; this must mirror writeToParcel below or each field is read
     * from the other's bytes.
     */
    public FilterSearchResultsResponse(Parcel in) {
        this.data = in.readParcelable(SearchResult.class.getClassLoader());
        this.status = in.readParcelable(StatusResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.data, flags);
        out.writeParcelable(this.status, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild this type from a Parcel; createFromParcel defers to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FilterSearchResultsResponse> CREATOR
            = new Parcelable.Creator<FilterSearchResultsResponse>() {
        public FilterSearchResultsResponse createFromParcel(Parcel in) {
            return new FilterSearchResultsResponse(in);
        }

        public FilterSearchResultsResponse[] newArray(int size) {
            return new FilterSearchResultsResponse[size];
        }
    };
}
