/*
 * Carries a string payload and a reply status. Unlike most classes here, it parcels data first and
 * status second. The constructor and writeToParcel agree on that order, so any change has to be
 * made on both sides.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true )
public class RemoveSavedSearchResponse extends SimpleResponse<String> implements Parcelable {

    public static final Creator<RemoveSavedSearchResponse> CREATOR = new Creator<RemoveSavedSearchResponse>() {
        @Override
        public RemoveSavedSearchResponse createFromParcel( Parcel source ) {
            return new RemoveSavedSearchResponse( source );
        }

        @Override
        public RemoveSavedSearchResponse[] newArray( int size ) {
            return new RemoveSavedSearchResponse[size];
        }
    };

    public RemoveSavedSearchResponse() {
    }

    public RemoveSavedSearchResponse( Parcel source ) {
        // Data is read first here because writeToParcel writes it first.
        data = source.readString();
        status = source.readParcelable( ResponseStatus.class.getClassLoader() );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // A null data string is written, and later read back, as null.
        dest.writeString( data );
        dest.writeParcelable( status, flags );
    }
}
