/*
 * Describes one property for side-by-side comparison, extending SimpleHome and overriding its
 * accessors so that code holding a SimpleHome reads this class's fields. Jackson fills it from
 * JSON and drops unknown properties. The Parcel constructor and writeToParcel carry all 29 fields
 * in one fixed order, with CREATOR rebuilding instances. Price, sizes and year are kept as
 * strings, while the coordinates are doubles and isFavorite is a boolean.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CompareProperty extends SimpleHome implements Parcelable {

    public String address;
    /**
     * the count of bath
     */
    public String bath;
    /**
     * the count of bed
     */
    public String bed;
    public String city;
    public String dppUrl;
    public String propertyId;
    public String listingId;
    public String imgUrl;
    /**
     * Parceled as a single byte, 1 for true and 0 for false.
     */
    public boolean isFavorite;
    /**
     * day on market
     */
    public String dom;
    public String lotSize;
    public String lotSizeUnit;
    /**
     * Stored as a string and returned as is by getPrice; no formatting or parsing happens here.
     */
    public String price;
    public String pricePerSqft;
    public String sqft;
    public String sqftUnit;
    public String state;
    public String status;
    public String yearBuilt;
    public String zipCode;
    /**
     * Primitive doubles, so they read 0.0 rather than null when never set.
     */
    public double latitude;
    public double longitude;

    /**
     * No code in this class sets it; it is carried through the parcel as a long.
     */
    public long createTimeStamp;

    public String neighborhood;
    public String mlsNo;
    public String mlsId;

    /**
     * Backs an overridden SimpleHome accessor below and is carried as a string, like the size
     * fields.
     */
    public String distance;
    public String sqftTotal;
    public String sqftTotalUnit;

    /**
     * Leaves strings null, numbers zero and isFavorite false.
     */
    public CompareProperty() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them. The types matter too, since
     * readByte, readDouble and readLong each consume a different width, and a mismatch misaligns
     * everything after it.
     */
    public CompareProperty(Parcel in) {
        address = in.readString();
        bath = in.readString();
        bed = in.readString();
        city = in.readString();
        dppUrl = in.readString();
        propertyId = in.readString();
        listingId = in.readString();
        imgUrl = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
        isFavorite = in.readByte() != 0;
        dom = in.readString();
        lotSize = in.readString();
        lotSizeUnit = in.readString();
        price = in.readString();
        pricePerSqft = in.readString();
        sqft = in.readString();
        sqftUnit = in.readString();
        state = in.readString();
        status = in.readString();
        yearBuilt = in.readString();
        zipCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Read between longitude and neighborhood to match the write order.
        createTimeStamp = in.readLong();
        neighborhood = in.readString();
        mlsNo = in.readString();
        mlsId = in.readString();
        distance = in.readString();
        sqftTotal = in.readString();
        sqftTotalUnit = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getBath() {
        return bath;
    }

    @Override
    public void setBath(String bath) {
        this.bath = bath;
    }

    @Override
    public String getBed() {
        return bed;
    }

    @Override
    public void setBed(String bed) {
        this.bed = bed;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getPropertyId() {
        return propertyId;
    }

    @Override
    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * listingId, neighborhood, mlsNo and mlsId have getters here but no setters; dppUrl, imgUrl,
     * dom, sqft and sqftUnit have neither and are reached through the public fields.
     */
    public String getListingId() {
        return listingId;
    }

    @Override
    public boolean isFavorite() {
        return isFavorite;
    }

    @Override
    public String getLotSize() {
        return lotSize;
    }

    @Override
    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    @Override
    public String getLotSizeUnit() {
        return lotSizeUnit;
    }

    @Override
    public void setLotSizeUnit(String lotSizeUnit) {
        this.lotSizeUnit = lotSizeUnit;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String getPricePerSqft() {
        return pricePerSqft;
    }

    @Override
    public void setPricePerSqft(String pricePerSqft) {
        this.pricePerSqft = pricePerSqft;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getYearBuilt() {
        return yearBuilt;
    }

    @Override
    public void setYearBuilt(String yearBuilt) {
        this.yearBuilt = yearBuilt;
    }

    @Override
    public String getZipCode() {
        return zipCode;
    }

    @Override
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getMlsNo() {
        return mlsNo;
    }

    public String getMlsId() {
        return mlsId;
    }

    @Override
    public String getDistance() {
        return distance;
    }

    @Override
    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public String getSqftTotal() {
        return sqftTotal;
    }

    @Override
    public void setSqftTotal(String sqftTotal) {
        this.sqftTotal = sqftTotal;
    }

    @Override
    public String getSqftTotalUnit() {
        return sqftTotalUnit;
    }

    @Override
    public void setSqftTotalUnit(String sqftTotalUnit) {
        this.sqftTotalUnit = sqftTotalUnit;
    }

    /**
     * Defines the parcel layout: strings, one byte for isFavorite, more strings, two doubles, one
     * long, then more strings. A new field must be added at the same position here and in the
     * Parcel constructor, or values will be read into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(bath);
        dest.writeString(bed);
        dest.writeString(city);
        dest.writeString(dppUrl);
        dest.writeString(propertyId);
        dest.writeString(listingId);
        dest.writeString(imgUrl);
        // Encoded as 1 or 0 so that the constructor can test it with != 0.
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(dom);
        dest.writeString(lotSize);
        dest.writeString(lotSizeUnit);
        dest.writeString(price);
        dest.writeString(pricePerSqft);
        dest.writeString(sqft);
        dest.writeString(sqftUnit);
        dest.writeString(state);
        dest.writeString(status);
        dest.writeString(yearBuilt);
        dest.writeString(zipCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(createTimeStamp);
        dest.writeString(neighborhood);
        dest.writeString(mlsNo);
        dest.writeString(mlsId);
        dest.writeString(distance);
        dest.writeString(sqftTotal);
        dest.writeString(sqftTotalUnit);
    }

    /**
     * Called by Android when unparceling; it returns a CompareProperty rather than a SimpleHome,
     * so readers get the subclass back.
     */
    public static final Parcelable.Creator<CompareProperty> CREATOR = new Parcelable.Creator<CompareProperty>() {

        @Override
        public CompareProperty createFromParcel(Parcel source) {
            return new CompareProperty(source);
        }

        @Override
        public CompareProperty[] newArray(int size) {
            return new CompareProperty[size];
        }
    };

}
