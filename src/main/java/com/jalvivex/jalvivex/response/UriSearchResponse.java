/*
 * Carries a total, a count and a reply status, parcelled in that order. A static uri is built once
 * from Table.factoryCreate when the class loads and is shared by every instance. It is neither
 * parcelled nor part of any instance's state.
 */
package com.jalvivex.jalvivex.response;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import will.android.library.content.Table;

@JsonIgnoreProperties ( ignoreUnknown = true )
public class UriSearchResponse implements Parcelable {

    public int total;
    // Count and total are separate values; nothing here ties one to the other.
    public int count;
    public ResponseStatus status;

    public final static Creator< UriSearchResponse > CREATOR = new Creator< UriSearchResponse >() {
        public UriSearchResponse createFromParcel( Parcel source ) {
            return new UriSearchResponse( source );
        }

        public UriSearchResponse[] newArray( int size ) {
            return new UriSearchResponse[size];
        }
    };
    // Static, so the Parcel constructor and writeToParcel leave it untouched.
    public static Uri uri = Table.factoryCreate( "com.jalvivex.jalvivex", "SEARCH" );

    public UriSearchResponse() {
        super();
    }

    public UriSearchResponse( Parcel source ) {
        // The two ints come first and status last, the order writeToParcel uses.
        total = source.readInt();
        count = source.readInt();
        status = source.readParcelable( ResponseStatus.class.getClassLoader() );
    }


    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeInt( total );
        dest.writeInt( count );
        dest.writeParcelable( status, flags );
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
