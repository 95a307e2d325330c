/*
 * One test result with id, name and score strings plus a list of per-grade SchoolDetails. Jackson
 * fills it after the no-argument constructor runs, ignoring unknown keys, and it parcels as three
 * strings followed by a typed list, which the Parcel constructor reads back in the same order.
 */
package com.jalvivex.jalvivex.models.DSP;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SchoolScore implements Parcelable{
    public String testId;
    public String testName;
    public String testScore;
    public List<SchoolDetails> details;

    public SchoolScore() {

    }

    public SchoolScore(Parcel in) {
        testId = in.readString();
        testName = in.readString();
        testScore = in.readString();
        // Rebuilds each entry through SchoolDetails.CREATOR; a null details list written by
        // writeTypedList reads back as null.
        details = in.createTypedArrayList(SchoolDetails.CREATOR);
    }

    public static final Creator<SchoolScore> CREATOR = new Creator<SchoolScore>() {
        @Override
        public SchoolScore createFromParcel(Parcel in) {
            return new SchoolScore(in);
        }

        @Override
        public SchoolScore[] newArray(int size) {
            return new SchoolScore[size];
        }
    };

    public List<SchoolDetails> getDetails() {
        return details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(testId);
        parcel.writeString(testName);
        parcel.writeString(testScore);
        parcel.writeTypedList(details);
    }
}
