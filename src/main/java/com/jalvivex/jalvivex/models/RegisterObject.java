/*
 * Holds an id, an email, a nested TokensObject and an ojoId. Jackson fills it from JSON and
 * ignores unknown keys. The Parcel code writes the tokens as a nested Parcelable inside the same
 * parcel, between the email and ojoId strings.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterObject implements Parcelable {

    public String id;

    /**
     * email has no getter and is read through the public field. It is still parcelled second.
     */
    public String email;

    public TokensObject tokens;

    public String ojoId;

    public String getId() {
        return id;
    }

    public TokensObject getTokens() {
        return tokens;
    }

    public RegisterObject() {

    }

    public String getOjoId() {
        return ojoId;
    }

    public RegisterObject(Parcel in) {
        id = in.readString();
        email = in.readString();
        // readParcelable uses TokensObject's class loader to resolve the class name that
        // writeParcelable stored. A null tokens value is written as null and read back as null.
        tokens = in.readParcelable(TokensObject.class.getClassLoader());
        ojoId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(email);
        dest.writeParcelable(tokens, flags);
        dest.writeString(ojoId);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RegisterObject> CREATOR = new Parcelable.Creator<RegisterObject>() {
        @Override
        public RegisterObject createFromParcel(Parcel in) {
            return new RegisterObject(in);
        }

        @Override
        public RegisterObject[] newArray(int size) {
            return new RegisterObject[size];
        }
    };
}
