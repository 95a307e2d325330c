/*
 * Models a geo reply holding the input text and a nested Contexts with a geo type string. Both
 * levels are Parcelable and Serializable, and Jackson omits null or empty values when it writes
 * them to JSON. The outer object parcels input then contexts, and Contexts parcels its single
 * string.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

public class JalvivexGeoResponse implements Parcelable, Serializable {

    /**
     * NON_EMPTY drops the property from written JSON when it is null or an empty string.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String input;
    /**
     * Starts null and stays null unless JSON or a Parcel supplies a value.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public Contexts contexts = null;

    public JalvivexGeoResponse() {
    }

    /**
     * Reads input then contexts, matching writeToParcel; a contexts written as null is read back
     * as null.
     */
    public JalvivexGeoResponse(Parcel in) {
        this.input = in.readString();
        this.contexts = in.readParcelable(Contexts.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.input);
        dest.writeParcelable(this.contexts, flags);
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<JalvivexGeoResponse> CREATOR
            = new Parcelable.Creator<JalvivexGeoResponse>() {
        public JalvivexGeoResponse createFromParcel(Parcel in) {
            return new JalvivexGeoResponse(in);
        }

        public JalvivexGeoResponse[] newArray(int size) {
            return new JalvivexGeoResponse[size];
        }
    };

    /**
     * Static nested class, so Jackson and the CREATOR can build it without an outer instance; it
     * parcels only geo_type.
     */
    public static class Contexts implements Parcelable, Serializable {

        public Contexts(Parcel in) {
            this.geo_type = in.readString();
        }

        public Contexts() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.geo_type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Contexts> CREATOR
                = new Parcelable.Creator<Contexts>() {
            public Contexts createFromParcel(Parcel in) {
                return new Contexts(in);
            }

            public Contexts[] newArray(int size) {
                return new Contexts[size];
            }
        };

        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        public String geo_type;
    }

}
