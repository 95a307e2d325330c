/*
 * Holds a numeric code and a message that describe a server reply's outcome. The class can travel
 * as JSON, as a Parcel and as a Java Serializable. Its parcel layout is an int followed by a
 * string, written by writeToParcel and read back in that order by the Parcel constructor.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties ( ignoreUnknown = true )
public class ResponseStatus implements Parcelable, Serializable {

    // Stays 0 when neither JSON nor a parcel sets it.
    public int code;
    public String msg;

    public final static Creator<ResponseStatus> CREATOR = new Creator<ResponseStatus>() {
        public ResponseStatus createFromParcel( Parcel source ) {
            return new ResponseStatus( source );
        }

        public ResponseStatus[] newArray( int size ) {
            return new ResponseStatus[size];
        }
    };

    public ResponseStatus() {
        super();
    }

    public ResponseStatus( Parcel source ) {
        code = source.readInt();
        // Must come after readInt to match the write order of int then string.
        msg = source.readString();
    }

    public int getCode() {
        return code;
    }


    public String getMsg() {
        return msg;
    }


    public void writeToParcel( Parcel parcel, int flags ) {
        parcel.writeInt( code );
        parcel.writeString( msg );
    }


    public int describeContents() {
        return 0;
    }
}
