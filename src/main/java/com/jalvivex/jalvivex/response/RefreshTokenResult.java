/*
 * Holds one token string and moves it through a Parcel as a single string value. The default
 * constructor leaves the token null until setToken or direct assignment fills it.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

public class RefreshTokenResult implements Parcelable {

    public static final Creator< RefreshTokenResult > CREATOR = new Creator< RefreshTokenResult >() {
        @Override
        public RefreshTokenResult createFromParcel( Parcel source ) {
            return new RefreshTokenResult( source );
        }

        @Override
        public RefreshTokenResult[] newArray( int size ) {
            return new RefreshTokenResult[size];
        }
    };
    /**
     * Public as well as reachable through the getter and setter, so callers can set it either way.
     */
    public String token;

    public RefreshTokenResult() {

    }

    public RefreshTokenResult( Parcel parcel ) {
        // The token is the only value in this parcel, so no other read has to be kept in order
        // with it.
        token = parcel.readString();
    }

    public String getToken() {
        return token;
    }

    public void setToken( String token ) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( token );
    }

}
