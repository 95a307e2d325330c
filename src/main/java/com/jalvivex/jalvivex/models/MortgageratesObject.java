/*
 * A list of MortgagesRate that also serves as the target type for a JSON array of rates.
 * getMortgageRates hands back the list itself.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MortgageratesObject extends ArrayList<MortgagesRate> implements Parcelable {

    public MortgageratesObject(){
        //left blank
    }

    public MortgageratesObject(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MortgageratesObject> CREATOR = new Creator<MortgageratesObject>() {
        @Override
        public MortgageratesObject createFromParcel(Parcel source) {
            return new MortgageratesObject(source);
        }

        @Override
        public MortgageratesObject[] newArray(int size) {
            return new MortgageratesObject[size];
        }
    };

    /**
     * Returns this rather than a copy, so adding to or removing from the result changes this
     * object.
     */
    public ArrayList<MortgagesRate> getMortgageRates(){
        return  this;
    }
}
