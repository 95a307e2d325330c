/*
 * Wraps an AttributeAutoCompleteListObject payload with a response status and makes the pair
 * Parcelable so it can be passed in a Bundle or Intent. JSON keys with no matching property are
 * skipped rather than failing the parse.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.AttributeAutoCompleteListObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttributeAutoCompleteResponse extends SimpleResponse<AttributeAutoCompleteListObject> implements Parcelable {

    public AttributeAutoCompleteResponse() {
    }

    /**
     * Must read status then data, the same order writeToParcel uses; each class loader lets Parcel
     * load the class named in the parcel and find its CREATOR.
     */
    public AttributeAutoCompleteResponse(Parcel p) {
        this.status = p.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = p.readParcelable(AttributeAutoCompleteListObject.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Parcel looks up this exact static field by name to rebuild single instances and arrays.
     */
    public static final Creator<AttributeAutoCompleteResponse> CREATOR = new Creator<AttributeAutoCompleteResponse>() {
        public AttributeAutoCompleteResponse createFromParcel(Parcel source) {
            return new AttributeAutoCompleteResponse(source);
        }

        public AttributeAutoCompleteResponse[] newArray(int size) {
            return new AttributeAutoCompleteResponse[size];
        }
    };
}
