/*
 * Wraps one message string that Jackson fills from JSON and that can be passed between Android
 * components through a Parcel.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Lets Jackson skip any JSON property other than message instead of failing the whole decode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedEnableDisableResult implements Parcelable {
    public String message;

    /**
     * No-argument constructor that Jackson needs to create the object before it sets message.
     */
    public FeedEnableDisableResult(){}

    public FeedEnableDisableResult(Parcel in) {
        message = in.readString();
    }

    public static final Creator<FeedEnableDisableResult> CREATOR = new Creator<FeedEnableDisableResult>() {
        @Override
        public FeedEnableDisableResult createFromParcel(Parcel in) {
            return new FeedEnableDisableResult(in);
        }

        @Override
        public FeedEnableDisableResult[] newArray(int size) {
            return new FeedEnableDisableResult[size];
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
