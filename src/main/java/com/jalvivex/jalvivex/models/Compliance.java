/*
 * Carries no data: the Parcel constructor reads nothing and writeToParcel writes nothing, so a
 * round trip yields an empty instance, and getJsonMember501 returns null every time.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Ignoring unknown properties lets Jackson map any JSON object onto this empty class without
 * error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Compliance implements Parcelable {

    public Compliance() {

    }

    public Compliance(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<Compliance> CREATOR = new Parcelable.Creator<Compliance>() {

        @Override
        public Compliance createFromParcel(Parcel source) {
            return new Compliance(source);
        }

        @Override
        public Compliance[] newArray(int size) {
            return new Compliance[size];
        }
    };

    public JsonMember501 getJsonMember501() {
        return null;
    }
}
