/*
 * Carries one test's abbreviation, description, id, name and nested SchoolScore, filled by Jackson
 * from JSON and sent between components as a Parcelable. The parcel constructor and writeToParcel
 * walk the same five fields in the same order, so any new field must be added at the same position
 * in both.
 */
package com.jalvivex.jalvivex.models.DSP;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolTests  implements Parcelable{
    public SchoolTests(){

    }

    public String abbreviation;
    public String description;
    public String id;
    public String name;
    public SchoolScore score;


    /**
     * Reads the four strings in the order writeToParcel wrote them, then the nested score;
     * reordering any line here shifts every later read.
     */
    public SchoolTests(Parcel in){
        abbreviation = in.readString();
        description = in.readString();
        id = in.readString();
        name = in.readString();
        // Uses SchoolScore's own class loader so the nested Parcelable written by writeParcelable
        // can be recreated.
        score = in.readParcelable(SchoolScore.class.getClassLoader());
    }

    public static final Creator<SchoolTests> CREATOR = new Creator<SchoolTests>() {
        @Override
        public SchoolTests createFromParcel(Parcel in) {
            return new SchoolTests(in);
        }

        @Override
        public SchoolTests[] newArray(int size) {
            return new SchoolTests[size];
        }
    };


    public String getAbbreviation() {
        return abbreviation;
    }

    public String getDescription() {
        return description;
    }

    public SchoolScore getScore() {
        return score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(abbreviation);
        dest.writeString(description);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(score, flags);
    }
}
