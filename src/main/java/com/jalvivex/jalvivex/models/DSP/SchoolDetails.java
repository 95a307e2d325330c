/*
 * One grade's entry within a test result, holding the grade label and its list of SchoolSubjects.
 * Jackson fills it after the no-argument constructor runs, skipping unknown keys, and it parcels
 * as the grade string followed by a typed subject list.
 */
package com.jalvivex.jalvivex.models.DSP;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Generate the details for school tests, include the grade and the details score for this grade
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class SchoolDetails implements Parcelable{
    public String grade;
    public List<SchoolSubjects> subjects;

    public SchoolDetails() {

    }

    /**
     * Reads grade then subjects, matching writeToParcel; subjects comes back null if a null list
     * was written, since createTypedArrayList returns null in that case.
     */
    public SchoolDetails(Parcel in) {
        grade = in.readString();
        subjects = in.createTypedArrayList(SchoolSubjects.CREATOR);
    }

    /**
     * SchoolScore rebuilds its details list through this CREATOR with createTypedArrayList.
     */
    public static final Creator<SchoolDetails> CREATOR = new Creator<SchoolDetails>() {
        @Override
        public SchoolDetails createFromParcel(Parcel in) {
            return new SchoolDetails(in);
        }

        @Override
        public SchoolDetails[] newArray(int size) {
            return new SchoolDetails[size];
        }
    };

    public String getGrade() {
        return grade;
    }

    public List<SchoolSubjects> getSubjects() {
        return subjects;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(grade);
        parcel.writeTypedList(subjects);
    }
}
