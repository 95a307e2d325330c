/*
 * Holds a single veteran flag, mapped to the JSON key is_veteran and carried through an Android
 * Parcel as one byte.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SubmissionAttrs implements Parcelable {

    @JsonProperty("is_veteran")
    public boolean isVeteran;

    /**
     * Jackson can bind is_veteran through this setter as well as through the annotated field, and
     * both set the same value.
     */
    @JsonProperty("is_veteran")
    public void setIsVeteran(boolean is_veteran) {
        this.isVeteran = is_veteran;
    }

    public SubmissionAttrs() {

    }

    public SubmissionAttrs(Parcel in) {
        // Any nonzero byte reads back as true. writeToParcel writes only 1 or 0.
        isVeteran = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isVeteran ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubmissionAttrs> CREATOR = new Creator<SubmissionAttrs>() {
        @Override
        public SubmissionAttrs createFromParcel(Parcel in) {
            return new SubmissionAttrs(in);
        }

        @Override
        public SubmissionAttrs[] newArray(int size) {
            return new SubmissionAttrs[size];
        }
    };
}
