/*
 * Holds one mortgage offer as eleven strings, including rate, APR, fees, points, estimated
 * payment, lock days, phone, product name and logo. A JSON binder fills it with unknown keys
 * ignored, and it is parcelled in declaration order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MortgagesRate implements Parcelable{

    public String getApr() {
        return apr;
    }

    public String getEstpayment() {
        return estpayment;
    }

    public String getFees() {
        return fees;
    }

    public String getRate() {
        return rate;
    }

    public String getDiscpoints() {
        return discpoints;
    }

    public String getCpc() {
        return cpc;
    }

    public String getLogo() {
        return logo;
    }

    public String getNMLS() {
        return NMLS;
    }

    /**
     * All eleven values are strings, so numeric ones such as rate keep whatever format the source
     * sent. lockdays, phone and productName have no getter and are read through the public fields.
     */
    public String apr,estpayment,fees,lockdays,rate,discpoints,phone,productName,cpc,logo,NMLS;
    /**
     * The JSON binder needs this empty constructor to create the object before setting fields.
     */
    public MortgagesRate(){
        //left blank
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the eleven strings in the same order writeToParcel writes them. Inserting a field on
     * only one side shifts every later value.
     */
    public MortgagesRate(Parcel in) {
        this.apr = in.readString();
        this.estpayment = in.readString();
        this.fees = in.readString();
        this.lockdays = in.readString();
        this.rate = in.readString();
        this.discpoints = in.readString();
        this.phone = in.readString();
        this.productName = in.readString();
        this.cpc = in.readString();
        this.logo = in.readString();
        this.NMLS = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apr);
        dest.writeString(this.estpayment);
        dest.writeString(this.fees);
        dest.writeString(this.lockdays);
        dest.writeString(this.rate);
        dest.writeString(this.discpoints);
        dest.writeString(this.phone);
        dest.writeString(this.productName);
        dest.writeString(this.cpc);
        dest.writeString(this.logo);
        dest.writeString(this.NMLS);
    }


    /**
     * Android finds CREATOR by name when it unparcels. newArray only allocates an array of nulls.
     */
    public static final Creator<MortgagesRate> CREATOR = new Creator<MortgagesRate>() {
        @Override
        public MortgagesRate createFromParcel(Parcel source) {
            return new MortgagesRate(source);
        }

        @Override
        public MortgagesRate[] newArray(int size) {
            return new MortgagesRate[size];
        }
    };
}
