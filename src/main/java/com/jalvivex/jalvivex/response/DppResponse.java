/*
 * Wraps a DppObject payload and a version string with a response status, and parcels all three.
 * Unknown JSON keys are ignored during parsing.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.DppObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DppResponse extends SimpleResponse<DppObject> implements Parcelable {

    public DppResponse() {
    }

    /**
     * Reads status, data, then version, in the same order writeToParcel writes them; changing one
     * side alone misaligns every later value.
     */
    public DppResponse(Parcel p) {
        this.status = p.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = p.readParcelable(DppObject.class.getClassLoader());
        this.version = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.version);
    }

    /**
     * Parcel finds this static field by name to rebuild instances and arrays of this type.
     */
    public static final Creator<DppResponse> CREATOR = new Creator<DppResponse>() {
        public DppResponse createFromParcel(Parcel source) {
            return new DppResponse(source);
        }

        public DppResponse[] newArray(int size) {
            return new DppResponse[size];
        }
    };
}
