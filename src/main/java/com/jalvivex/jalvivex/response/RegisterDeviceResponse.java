/*
 * Carries a reply status and a plain string payload. The status goes into the parcel as a
 * Parcelable and data as a string, and the Parcel constructor reads them back in that same order.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true )
public class RegisterDeviceResponse extends SimpleResponse<String> implements Parcelable {

    public static final Creator<RegisterDeviceResponse> CREATOR = new Creator<RegisterDeviceResponse>() {
        @Override
        public RegisterDeviceResponse createFromParcel( Parcel source ) {
            return new RegisterDeviceResponse( source );
        }

        @Override
        public RegisterDeviceResponse[] newArray( int size ) {
            return new RegisterDeviceResponse[size];
        }
    };

    public RegisterDeviceResponse() {
    }


    public RegisterDeviceResponse( Parcel source ) {
        // Status is read before data, matching writeToParcel. Swapping either side would shift
        // every later read.
        status = source.readParcelable( ResponseStatus.class.getClassLoader() );
        data = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeParcelable( status, flags );
        // writeString accepts null, so an absent payload round-trips as null.
        dest.writeString( data );
    }
}
