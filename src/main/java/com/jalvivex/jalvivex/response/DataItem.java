/*
 * Models one home record from JSON, with address, valuation, mortgage, equity and detail fields,
 * and lets it travel both as a Parcelable and through Java serialization. JSON keys bind to fields
 * by their @JsonProperty names, such as "zip_code" to zipCode. The Parcel constructor and
 * writeToParcel form a fixed sequence of eighteen values that must match in order and type, or
 * every later field is read from the wrong bytes. Latitude, longitude, estimatedHomeValue,
 * maxAvmValue and streetViewAvailable are outside that sequence, so after a parcel round trip they
 * hold null or false.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class DataItem implements Parcelable, Serializable {

    public DataItem() {
    }

    /**
     * Nested objects are read with their own class loaders so Parcel can locate their CREATOR
     * fields; each comes back null if null was written.
     */
    public DataItem(Parcel p) {
        this.streetAddress = p.readString();
        this.city = p.readString();
        this.valuations = p.readParcelable(Valuations.class.getClassLoader());
        this.createdAt = p.readString();
        this.type = p.readString();
        this.uuid = p.readString();
        this.equity = p.readInt();
        this.zipCode = p.readString();
        this.details = p.readParcelable(Details.class.getClassLoader());
        this.mortgage = p.readParcelable(Mortgage.class.getClassLoader());
        this.id = p.readInt();
        this.state = p.readString();
        this.ownerUniqueId = p.readString();
        this.loanBalance = p.readInt();
        // Booleans travel as one byte each: any nonzero byte reads as true, and writeToParcel
        // writes only 1 or 0.
        this.isMortgageLinked = p.readByte() != 0;
        this.aptOrUnit = p.readString();
        this.overwriteAvm = p.readInt();
        this.isDefault = p.readByte() != 0;
    }

    @JsonProperty("type")
    public String type;
    @JsonProperty("equity")
    public int equity;
    @JsonProperty("city")
    public String city;
    @JsonProperty("overwrite_avm")
    public int overwriteAvm;
    @JsonProperty("loan_balance")
    public int loanBalance;
    @JsonProperty("mortgage")
    public Mortgage mortgage;
    @JsonProperty("state")
    public String state;
    @JsonProperty("uuid")
    public String uuid;
    /**
     * Typed as Object so Jackson accepts whatever JSON type arrives, such as a number, string or
     * null, without failing; callers must check its runtime type.
     */
    @JsonProperty("estimated_home_value")
    public Object estimatedHomeValue;
    @JsonProperty("street_address")
    public String streetAddress;
    @JsonProperty("is_default")
    public boolean isDefault;
    @JsonProperty("valuations")
    public Valuations valuations;
    @JsonProperty("is_mortgage_linked")
    public boolean isMortgageLinked;
    @JsonProperty("id")
    public int id;
    @JsonProperty("zip_code")
    public String zipCode;
    @JsonProperty("owner_unique_id")
    public String ownerUniqueId;
    @JsonProperty("apt_or_unit")
    public String aptOrUnit;
    @JsonProperty("details")
    public Details details;
    @JsonProperty("created_at")
    public String createdAt;
    /**
     * Boxed Double so an absent coordinate stays null instead of defaulting to 0.0, which would
     * read as a real position.
     */
    @JsonProperty("latitude")
    public Double latitude;
    @JsonProperty("longitude")
    public Double longitude;
    public String maxAvmValue;

    public boolean streetViewAvailable = false;

    public void setStreetViewAvailable(boolean streetViewAvailable) {
        this.streetViewAvailable = streetViewAvailable;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getCity() {
        return city;
    }

    public Valuations getValuations() {
        return valuations;
    }

    public String getUuid() {
        return uuid;
    }

    public int getEquity() {
        return equity;
    }

    public void setEquity(int equity) {
        this.equity = equity;
    }

    public String getZipCode() {
        return zipCode;
    }

    public Details getDetails() {
        return details;
    }

    public Mortgage getMortgage() {
        return mortgage;
    }

    public void setMortgage(Mortgage mortgage) {
        this.mortgage = mortgage;
    }

    public int getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public Object getEstimatedHomeValue() {
        return estimatedHomeValue;
    }

    public String getAptOrUnit() {
        return aptOrUnit;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getMaxAvmValue() {
        return maxAvmValue;
    }

    public void setMaxAvmValue(String maxAvmValue) {
        this.maxAvmValue = maxAvmValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.streetAddress);
        dest.writeString(this.city);
        // Writes a null marker when valuations is null, which the constructor's readParcelable
        // turns back into null.
        dest.writeParcelable(this.valuations, flags);
        dest.writeString(this.createdAt);
        dest.writeString(this.type);
        dest.writeString(this.uuid);
        dest.writeInt(this.equity);
        dest.writeString(this.zipCode);
        dest.writeParcelable(this.details, flags);
        dest.writeParcelable(this.mortgage, flags);
        dest.writeInt(this.id);
        dest.writeString(this.state);
        dest.writeString(this.ownerUniqueId);
        dest.writeInt(this.loanBalance);
        // Mirrors the byte decoding in the Parcel constructor; isDefault at the end uses the same
        // encoding.
        dest.writeByte((byte) (this.isMortgageLinked ? 1 : 0));
        dest.writeString(this.aptOrUnit);
        dest.writeInt(this.overwriteAvm);
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
    }

    public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
        public DataItem createFromParcel(Parcel source) {
            return new DataItem(source);
        }

        public DataItem[] newArray(int size) {
            return new DataItem[size];
        }
    };

}
