/*
 * Extends the FeedSubscribe filter with a token, a novaId and a gaId plus two fixed platform
 * fields, for passing as a Parcelable and mapping to JSON. The main constructor sets the three
 * identifiers and then hands the given filter to initWithFeedSubscribe. Parceling covers the
 * identifiers and the inherited propertyType, bed, price and zipcode fields in one fixed order,
 * which the Parcel constructor must mirror.
 */
package com.jalvivex.jalvivex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.FeedSubscribe;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedSubscribeRequest extends FeedSubscribe implements Parcelable {

    public String token;
    public String novaId;
    public String gaId;
    /**
     * These are final and set at declaration, so they are not parceled yet every instance still
     * carries "android".
     */
    public final String appType = "android";
    public final String browser = "android";

    public FeedSubscribeRequest() {
    }

    public FeedSubscribeRequest(String token, String gaId, String novaId, FeedSubscribe feedSubscribe) {
        this.token = token;
        this.novaId = novaId;
        this.gaId = gaId;
        initWithFeedSubscribe(feedSubscribe);
    }

    public FeedSubscribeRequest(Parcel in) {
        token = in.readString();
        novaId = in.readString();
        gaId = in.readString();
        // Reads follow writeToParcel exactly: three strings, the string list, four ints, then
        // zipcode. A mismatch would shift every later field.
        propertyType = in.createStringArrayList();
        minBed = in.readInt();
        maxBed = in.readInt();
        minPrice = in.readInt();
        maxPrice = in.readInt();
        zipcode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(novaId);
        dest.writeString(gaId);
        dest.writeStringList(propertyType);
        dest.writeInt(minBed);
        dest.writeInt(maxBed);
        dest.writeInt(minPrice);
        dest.writeInt(maxPrice);
        dest.writeString(zipcode);
    }

    public static final Parcelable.Creator<FeedSubscribeRequest> CREATOR = new Parcelable.Creator<FeedSubscribeRequest>() {
        @Override
        public FeedSubscribeRequest createFromParcel(Parcel in) {
            return new FeedSubscribeRequest(in);
        }

        @Override
        public FeedSubscribeRequest[] newArray(int size) {
            return new FeedSubscribeRequest[size];
        }
    };


    /**
     * The setters assign the inherited fields directly, and the list is stored as given rather
     * than copied.
     */
    public void setPropertyType(List<String> inputList) {
        this.propertyType = inputList;
    }

    public void setZipcode(String inputZipCode) {
        this.zipcode = inputZipCode;
    }

    public void setMinBed(int inputMinBed) {
        this.minBed = inputMinBed;
    }

    public void setMaxBed(int inputMaxBed) {
        this.maxBed = inputMaxBed;
    }

    public void setMinPrice(int inputMinPrice) {
        this.minPrice = inputMinPrice;
    }

    public void setMaxPrice(int inputMaxPrice) {
        this.maxPrice = inputMaxPrice;
    }

}
