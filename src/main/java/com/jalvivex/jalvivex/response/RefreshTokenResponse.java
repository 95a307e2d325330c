/*
 * Wraps a reply status and a RefreshTokenResult payload. Jackson builds it from JSON and a Parcel
 * carries it between components. The no-arg constructor gives data a starting value, while the
 * Parcel constructor takes whatever writeToParcel stored.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.RegisterObject;

@JsonIgnoreProperties ( ignoreUnknown = true )
public class RefreshTokenResponse extends SimpleResponse<RefreshTokenResult> implements Parcelable {

    // Android finds this CREATOR by name when the object is read back with readParcelable.
    public final static Parcelable.Creator<RefreshTokenResponse> CREATOR = new Parcelable.Creator<RefreshTokenResponse>() {
        public RefreshTokenResponse createFromParcel( Parcel source ) {
            return new RefreshTokenResponse( source );
        }

        public RefreshTokenResponse[] newArray( int size ) {
            return new RefreshTokenResponse[size];
        }
    };

    public RefreshTokenResponse( Parcel source ) {
        // Status must be read before data because writeToParcel writes status first.
        status = source.readParcelable( StatusResponse.class.getClassLoader() );
        data = source.readParcelable( RegisterObject.class.getClassLoader() );
    }

    public RefreshTokenResponse() {
        super();
        // Gives data an empty RefreshTokenResult, whose token is null, as its starting value.
        data = new RefreshTokenResult();
    }

    public void writeToParcel( Parcel parcel, int flags ) {
        parcel.writeParcelable( status, flags );
        parcel.writeParcelable( data, flags );
    }

    public int describeContents() {
        return 0;
    }
}
