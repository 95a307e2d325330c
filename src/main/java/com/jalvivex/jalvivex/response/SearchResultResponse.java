/*
 * Wraps a SearchResult payload and a reply status. The class is both Parcelable and Serializable,
 * and it carries no JsonIgnoreProperties annotation. Parcelling writes data and then status, and
 * the Parcel constructor reads them in that same order.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivex.jalvivex.models.SearchResult;

import java.io.Serializable;

public class SearchResultResponse extends SimpleResponse<SearchResult> implements Parcelable, Serializable {


    public final static Parcelable.Creator<SearchResultResponse> CREATOR = new Parcelable.Creator<SearchResultResponse>() {
        public SearchResultResponse createFromParcel( Parcel source ) {
            return new SearchResultResponse( source );
        }

        public SearchResultResponse[] newArray( int size ) {
            return new SearchResultResponse[size];
        }
    };

    public SearchResultResponse() {
        super();
    }

    public SearchResultResponse( Parcel source ) {
        data = source.readParcelable( SearchResult.class.getClassLoader() );
        // Status is read last because writeToParcel writes it last.
        status = source.readParcelable( StatusResponse.class.getClassLoader() );
    }

    public void writeToParcel( Parcel parcel, int flags ) {
        parcel.writeParcelable( data, flags );
        parcel.writeParcelable( status, flags );
    }

    public int describeContents() {
        return 0;
    }

}
