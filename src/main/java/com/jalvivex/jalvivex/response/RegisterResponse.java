/*
 * Pairs a reply status with a RegisterObject payload and parcels both as Parcelables, status
 * first. The Parcel constructor and writeToParcel must name the fields in the same order. The
 * no-arg constructor adds nothing beyond super().
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.RegisterObject;

@JsonIgnoreProperties ( ignoreUnknown = true )
public class RegisterResponse extends SimpleResponse<RegisterObject> implements Parcelable {

    // Android uses this CREATOR to rebuild instances and typed arrays from a parcel.
    public final static Parcelable.Creator<RegisterResponse> CREATOR = new Parcelable.Creator<RegisterResponse>() {
        public RegisterResponse createFromParcel( Parcel source ) {
            return new RegisterResponse( source );
        }

        public RegisterResponse[] newArray( int size ) {
            return new RegisterResponse[size];
        }
    };

    public RegisterResponse( Parcel source ) {
        // Reads status and then data, the order writeToParcel uses.
        status = source.readParcelable( StatusResponse.class.getClassLoader() );
        data = source.readParcelable( RegisterObject.class.getClassLoader() );
    }

    public RegisterResponse() {
        super();
    }

    public void writeToParcel( Parcel parcel, int flags ) {
        parcel.writeParcelable( status, flags );
        parcel.writeParcelable( data, flags );
    }

    public int describeContents() {
        return 0;
    }
}
