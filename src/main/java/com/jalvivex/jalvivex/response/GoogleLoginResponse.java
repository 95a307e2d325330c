/*
 * Carries a GoogleLoginObject with its status for a Google sign-in reply, mapped from JSON with
 * unknown keys ignored and parcelled as status then data.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.GoogleLoginObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleLoginResponse extends SimpleResponse<GoogleLoginObject> implements Parcelable {

    public GoogleLoginResponse() {
    }

    /**
     * Reads status then data, matching writeToParcel; each value may be null if null was written.
     */
    public GoogleLoginResponse(Parcel in) {
        this.status = in.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = in.readParcelable(GoogleLoginObject.class.getClassLoader());
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.data, flags);
    }

    public static final Parcelable.Creator<GoogleLoginResponse> CREATOR
            = new Parcelable.Creator<GoogleLoginResponse>() {
        public GoogleLoginResponse createFromParcel(Parcel in) {
            return new GoogleLoginResponse(in);
        }

        public GoogleLoginResponse[] newArray(int size) {
            return new GoogleLoginResponse[size];
        }
    };
}
