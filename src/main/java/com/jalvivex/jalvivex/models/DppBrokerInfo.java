/*
 * Holds six strings (name, license, office, address, phone and email) decoded by Jackson with
 * unknown JSON keys skipped. With no @JsonProperty annotations, Jackson matches keys to the public
 * field names and getters. The six strings are parceled by writeToParcel and read back by the
 * Parcel constructor in one fixed order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DppBrokerInfo implements Parcelable {
    public String dppBrokerName;
    public String dppBrokerLicense;
    public String dppBrokerOffice;
    public String dppBrokerAddress;
    public String dppBrokerPhone;
    public String dppBrokerEmail;

    public String getDppBrokerName() {
        return dppBrokerName;
    }

    public String getDppBrokerLicense() {
        return dppBrokerLicense;
    }

    public String getDppBrokerOffice() {
        return dppBrokerOffice;
    }

    public String getDppBrokerAddress() {
        return dppBrokerAddress;
    }

    public String getDppBrokerPhone() {
        return dppBrokerPhone;
    }

    public String getDppBrokerEmail() {
        return dppBrokerEmail;
    }

    /**
     * Empty constructor for Jackson; every field stays null until a key sets it.
     */
    public DppBrokerInfo() {}

    /**
     * Reads the six strings in writeToParcel's order, and any null that was written comes back as
     * null.
     */
    public DppBrokerInfo(Parcel parcel) {
        dppBrokerName = parcel.readString();
        dppBrokerLicense = parcel.readString();
        dppBrokerOffice = parcel.readString();
        dppBrokerAddress = parcel.readString();
        dppBrokerPhone = parcel.readString();
        dppBrokerEmail = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dppBrokerName);
        dest.writeString(dppBrokerLicense);
        dest.writeString(dppBrokerOffice);
        dest.writeString(dppBrokerAddress);
        dest.writeString(dppBrokerPhone);
        dest.writeString(dppBrokerEmail);
    }

    /**
     * Static field Android reads to rebuild instances; newArray only allocates null slots.
     */
    public static final Parcelable.Creator<DppBrokerInfo> CREATOR = new Parcelable.Creator<DppBrokerInfo>() {
        public DppBrokerInfo createFromParcel(Parcel parcel) {
            return new DppBrokerInfo(parcel);
        }

        public DppBrokerInfo[] newArray(int size) {
            return new DppBrokerInfo[size];
        }
    };


}
