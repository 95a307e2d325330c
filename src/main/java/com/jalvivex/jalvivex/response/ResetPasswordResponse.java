/*
 * Holds a reply status and an untyped Object payload, parcelling status first and data second.
 * Because data is declared as Object, writeToParcel casts it to Parcelable. Whatever data holds
 * must therefore be a Parcelable or null when the object is parceled.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.RegisterObject;

@JsonIgnoreProperties ( ignoreUnknown = true )
public class ResetPasswordResponse extends SimpleResponse<Object> implements Parcelable {

    public final static Parcelable.Creator<ResetPasswordResponse> CREATOR = new Parcelable.Creator<ResetPasswordResponse>() {
        public ResetPasswordResponse createFromParcel( Parcel source ) {
            return new ResetPasswordResponse( source );
        }

        public ResetPasswordResponse[] newArray( int size ) {
            return new ResetPasswordResponse[size];
        }
    };

    public ResetPasswordResponse( Parcel source ) {
        status = source.readParcelable( StatusResponse.class.getClassLoader() );
        // Reads back whichever Parcelable was written, status first and then data.
        data = source.readParcelable( RegisterObject.class.getClassLoader() );
    }

    public ResetPasswordResponse() {
        super();
    }

    public void writeToParcel( Parcel parcel, int flags ) {
        parcel.writeParcelable( status, flags );
        // A data value that is not Parcelable makes this cast throw ClassCastException. Null
        // passes the cast and is written as null.
        parcel.writeParcelable( ( Parcelable ) data, flags );
    }

    public int describeContents() {
        return 0;
    }
}
