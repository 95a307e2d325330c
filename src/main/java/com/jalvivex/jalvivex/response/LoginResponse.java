/*
 * Carries the UserInfo and status of a login reply, filled by Jackson with unknown keys ignored,
 * and parcelled as status then data.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.UserInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse extends SimpleResponse<UserInfo> implements Parcelable {

    public LoginResponse() {
    }

    /**
     * Reads status then data in the order writeToParcel writes them; a null entry stays null.
     */
    public LoginResponse(Parcel in) {
        this.status = in.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = in.readParcelable(UserInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LoginResponse> CREATOR
            = new Parcelable.Creator<LoginResponse>() {
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

}
