/*
 * Holds a school search filter: seven level and type flags, an include-unrated flag and a rating
 * string. It can travel between Android components as a Parcel or through Java serialization. The
 * Parcel constructor reads the eight flags as ints and then the rating in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SchoolConditions implements Parcelable, Serializable {

    public boolean high;
    public boolean middle;
    public boolean elementary;
    public boolean pre;
    public boolean publicSchool;
    public boolean privateSchool;
    public boolean charterSchool;
    public boolean includeUnrated;

    public String rating;

    public SchoolConditions(){}
    /**
     * Each flag comes back true only for the int 1, which matches the 1/0 encoding in
     * writeToParcel.
     */
    public SchoolConditions(Parcel in) {
        high = in.readInt() == 1 ? true : false;
        middle = in.readInt() == 1 ? true : false;
        elementary = in.readInt() == 1 ? true : false;
        pre = in.readInt() == 1 ? true : false;
        publicSchool = in.readInt() == 1 ? true : false;
        privateSchool = in.readInt() == 1 ? true : false;
        charterSchool = in.readInt() == 1 ? true : false;
        includeUnrated = in.readInt() == 1 ? true : false;
        rating = in.readString();
    }

    public static final Creator<SchoolConditions> CREATOR = new Creator<SchoolConditions>() {
        @Override
        public SchoolConditions createFromParcel(Parcel in) {
            return new SchoolConditions(in);
        }

        @Override
        public SchoolConditions[] newArray(int size) {
            return new SchoolConditions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.high ? 1 : 0);
        dest.writeInt(this.middle ? 1 : 0);
        dest.writeInt(this.elementary ? 1 : 0);
        dest.writeInt(this.pre ? 1 : 0);
        dest.writeInt(this.publicSchool ? 1 : 0);
        dest.writeInt(this.privateSchool ? 1 : 0);
        dest.writeInt(this.charterSchool ? 1 : 0);
        dest.writeInt(this.includeUnrated ? 1 : 0);
        dest.writeString(this.rating);
    }
    /**
     * True when any of the seven level or type flags is set. includeUnrated and rating are not
     * consulted, so a filter with only those set returns false.
     */
    public boolean isAnySchoolFilterActive(){
        return charterSchool || elementary || high || pre || privateSchool || middle || publicSchool;
    }

}
