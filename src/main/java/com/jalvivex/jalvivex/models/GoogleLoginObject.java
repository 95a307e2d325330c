/*
 * Holds the outcome of a Google sign-in as public fields Jackson can fill: four flags, a user ID,
 * an ojoId and a nested TokensObject. It passes all of them through a Parcel.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleLoginObject implements Parcelable {
    public boolean ifConnected;
    public boolean ifEmailExists;
    public boolean ifUserHasPassword;
    public boolean result;
    public String userId;
    public String ojoId;
    public TokensObject tokens;

    public String getUserId() {
        return userId;
    }

    public TokensObject getTokens() {
        return tokens;
    }

    public String getOjoId() {
        return ojoId;
    }

    public GoogleLoginObject() {

    }

    /**
     * Each flag is read as an int, and only 1 counts as true. The order is four flags, userId,
     * tokens, then ojoId, which matches writeToParcel even though ojoId is declared before tokens.
     */
    public GoogleLoginObject(Parcel in) {
        ifConnected = in.readInt() == 1;
        ifEmailExists = in.readInt() == 1;
        ifUserHasPassword = in.readInt() == 1;
        result = in.readInt() == 1;
        userId = in.readString();
        // Uses the TokensObject class loader so the nested Parcelable's CREATOR can be found, and
        // a tokens value written as null comes back as null.
        tokens = in.readParcelable(TokensObject.class.getClassLoader());
        ojoId = in.readString();

    }

    public static final Creator<GoogleLoginObject> CREATOR = new Creator<GoogleLoginObject>() {
        @Override
        public GoogleLoginObject createFromParcel(Parcel in) {
            return new GoogleLoginObject(in);
        }

        @Override
        public GoogleLoginObject[] newArray(int size) {
            return new GoogleLoginObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ifConnected ? 1 : 0);
        dest.writeInt(ifEmailExists ? 1 : 0);
        dest.writeInt(ifUserHasPassword ? 1 : 0);
        dest.writeInt(result ? 1 : 0);
        dest.writeString(userId);
        dest.writeParcelable(tokens, flags);
        dest.writeString(ojoId);

    }
}
