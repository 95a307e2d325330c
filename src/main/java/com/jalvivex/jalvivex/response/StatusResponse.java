/*
 * Wraps a single ResponseStatus so that a status-only reply can be parsed from JSON and passed
 * through a Parcel. The parcel holds just that one nested Parcelable. writeToParcel writes it, and
 * the Parcel constructor reads it back with ResponseStatus's class loader.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusResponse implements Parcelable {
    public ResponseStatus status;

    public static final Creator<StatusResponse> CREATOR = new Creator<StatusResponse>() {
        @Override
        public StatusResponse createFromParcel( Parcel source ) {
            return new StatusResponse( source );
        }

        @Override
        public StatusResponse[] newArray( int size ) {
            return new StatusResponse[size];
        }
    };

    public StatusResponse() {
        super();
    }

    public StatusResponse( Parcel source ) {
        // A null status is written as null by writeParcelable and read back as null.
        status = source.readParcelable( ResponseStatus.class.getClassLoader() );
    }

    public ResponseStatus getStatus() {
        return status;
    }


    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeParcelable( status, flags );
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
