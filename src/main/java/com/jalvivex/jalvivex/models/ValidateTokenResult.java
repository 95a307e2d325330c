/*
 * The result of validating a token: status, password status, user id, email and an activation
 * flag. It is passed between Android components as a Parcel whose write and read orders match
 * field for field.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ValidateTokenResult implements Parcelable {

    public String status;

    public String passwordStatus;

    public String id;

    public String email;

    public boolean activated;

    public String getPasswordStatus() {
        return passwordStatus;
    }

    public String getStatus() {
        return status;
    }

    public ValidateTokenResult(){}

    /**
     * Reads the four strings and then the flag, in the order writeToParcel writes them. The flag
     * is stored as an int, and only 1 restores true.
     */
    public ValidateTokenResult(Parcel in) {
        status = in.readString();
        passwordStatus = in.readString();
        id = in.readString();
        email = in.readString();
        activated = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(passwordStatus);
        dest.writeString(id);
        dest.writeString(email);
        dest.writeInt(activated ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ValidateTokenResult> CREATOR = new Creator<ValidateTokenResult>() {
        @Override
        public ValidateTokenResult createFromParcel(Parcel in) {
            return new ValidateTokenResult(in);
        }

        @Override
        public ValidateTokenResult[] newArray(int size) {
            return new ValidateTokenResult[size];
        }
    };
}
