/*
 * Carries a MortgageratesObject and its status, with a Parcel constructor that reads status then
 * data.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivex.jalvivex.models.MortgageratesObject;

public class MortgageRatesResponse extends SimpleResponse<MortgageratesObject> implements
        Parcelable {

    public MortgageRatesResponse() {
    }

    /**
     * Reads status first, then data; readParcelable yields null for an entry written as null.
     */
    public MortgageRatesResponse(Parcel in) {
        this.status = in.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = in.readParcelable(MortgageratesObject.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<MortgageRatesResponse> CREATOR
            = new Parcelable.Creator<MortgageRatesResponse>() {
        public MortgageRatesResponse createFromParcel(Parcel in) {
            return new MortgageRatesResponse(in);
        }

        public MortgageRatesResponse[] newArray(int size) {
            return new MortgageRatesResponse[size];
        }
    };
}
