/*
 * Holds mortgage details mapped from snake_case JSON keys; the loan values are typed as Object so
 * they keep whatever JSON type the reply uses. Only updatedAt and source go through the Parcel, as
 * two strings in that order, so the loan fields are null on an instance rebuilt from a Parcel.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Mortgage implements Parcelable {

    /**
     * Jackson fills an Object field with whatever suits the JSON value, such as a String, a
     * Number, a Map, a List or null.
     */
    @JsonProperty("loan_origination_date")
    public Object loanOriginationDate;
    @JsonProperty("loan_interest_rate")
    public Object loanInterestRate;
    @JsonProperty("loan_amount")
    public Object loanAmount;
    @JsonProperty("updated_at")
    public String updatedAt;
    @JsonProperty("loan_term_length")
    public Object loanTermLength;
    @JsonProperty("source")
    public String source;
    @JsonProperty("loan_balance")
    public Object loanBalance;

    public Mortgage() {
    }

    /**
     * Reads updatedAt before source to match writeToParcel; a new parcelled field must go at the
     * same position on both sides.
     */
    public Mortgage(Parcel parcel) {
        this.updatedAt = parcel.readString();
        this.source = parcel.readString();
    }

    public Object getLoanOriginationDate() {
        return loanOriginationDate;
    }

    public void setLoanOriginationDate(Object loanOriginationDate) {
        this.loanOriginationDate = loanOriginationDate;
    }

    public Object getLoanInterestRate() {
        return loanInterestRate;
    }

    public void setLoanInterestRate(Object loanInterestRate) {
        this.loanInterestRate = loanInterestRate;
    }

    public Object getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(Object loanAmount) {
        this.loanAmount = loanAmount;
    }

    public Object getLoanTermLength() {
        return loanTermLength;
    }

    public void setLoanTermLength(Object loanTermLength) {
        this.loanTermLength = loanTermLength;
    }

    public Object getLoanBalance() {
        return loanBalance;
    }

    public void setLoanBalance(Object loanBalance) {
        this.loanBalance = loanBalance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes just the two String fields; the Object loan fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(updatedAt);
        dest.writeString(source);
    }

    public static final Parcelable.Creator<Mortgage> CREATOR
            = new Parcelable.Creator<Mortgage>() {
        public Mortgage createFromParcel(Parcel in) {
            return new Mortgage(in);
        }

        public Mortgage[] newArray(int size) {
            return new Mortgage[size];
        }
    };
}
