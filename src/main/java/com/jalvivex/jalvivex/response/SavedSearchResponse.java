/*
 * Carries a SavedSearch payload and its reply status, parcelled with data first and status second.
 * The Parcel constructor reads the two fields in the order writeToParcel writes them. It passes
 * SavedSearch's class loader so the payload's class can be resolved when it is unparcelled.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.SavedSearch;

@JsonIgnoreProperties ( ignoreUnknown = true )
public class SavedSearchResponse extends SimpleResponse<SavedSearch> implements Parcelable {

    public final static Creator<SavedSearchResponse> CREATOR = new Creator<SavedSearchResponse>() {
        public SavedSearchResponse createFromParcel( Parcel source ) {
            return new SavedSearchResponse( source );
        }

        public SavedSearchResponse[] newArray( int size ) {
            return new SavedSearchResponse[size];
        }
    };

    public SavedSearchResponse() {
        super();
    }

    public SavedSearchResponse( Parcel source ) {
        // Data is read first, then status, mirroring writeToParcel.
        data = source.readParcelable( SavedSearch.class.getClassLoader() );
        status = source.readParcelable( ResponseStatus.class.getClassLoader() );
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Any reorder here must be copied into the Parcel constructor, or each field would read
        // the other's bytes.
        dest.writeParcelable( data, flags );
        dest.writeParcelable( status, flags );
    }

    public int describeContents() {
        return 0;
    }
}
