/*
 * Holds a subject name and a map of score strings keyed by string, filled by Jackson from JSON
 * (unknown properties ignored) and passed between Android components as a Parcelable. The parcel
 * constructor reads the fields in the same order writeToParcel writes them: the name first, then
 * the map through the shared Utils helpers.
 */
package com.jalvivex.jalvivex.models.DSP;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.common.Utils;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolSubjects  implements Parcelable{
    public String name;

    public String getName() {
        return name;
    }

    public Map<String, String> getYearScore() {
        return yearScore;
    }

    public Map<String, String> yearScore;

    /**
     * The no-argument constructor lets Jackson create the object before it sets the public fields.
     */
    public SchoolSubjects(){

    }

    /**
     * The read order must match writeToParcel exactly, or the map would be read from the bytes of
     * the name.
     */
    public SchoolSubjects(Parcel in) {
           name = in.readString();
        yearScore = Utils.readStringMap(in, String.class);
    }

    public static final Creator<SchoolSubjects> CREATOR = new Creator<SchoolSubjects>() {
        @Override
        public SchoolSubjects createFromParcel(Parcel in) {
            return new SchoolSubjects(in);
        }

        @Override
        public SchoolSubjects[] newArray(int size) {
            return new SchoolSubjects[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            Utils.writeStringMap(dest, yearScore);
    }
}
