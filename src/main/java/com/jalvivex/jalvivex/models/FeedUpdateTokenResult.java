/*
 * Wraps one message string that Jackson fills from JSON, ignoring extra properties, and that a
 * Parcel carries as a single string.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedUpdateTokenResult implements Parcelable {
    public String message;

    public FeedUpdateTokenResult(){

    }


    /**
     * Reads the one string that writeToParcel writes, so a null message is written and read back
     * as null.
     */
    public FeedUpdateTokenResult(Parcel in) {
        message = in.readString();
    }

    public static final Creator<FeedUpdateTokenResult> CREATOR = new Creator<FeedUpdateTokenResult>() {
        @Override
        public FeedUpdateTokenResult createFromParcel(Parcel in) {
            return new FeedUpdateTokenResult(in);
        }

        @Override
        public FeedUpdateTokenResult[] newArray(int size) {
            return new FeedUpdateTokenResult[size];
        }
    };

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }
}
