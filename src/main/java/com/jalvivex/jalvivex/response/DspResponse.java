/*
 * Pairs a DspObject payload with a response status and parcels both, status first. Unknown JSON
 * keys are skipped during parsing.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.DSP.DspObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DspResponse extends SimpleResponse<DspObject> implements Parcelable {

    public DspResponse() {
    }

    /**
     * The class loaders let Parcel resolve each object's CREATOR; a null written on either side is
     * read back as null.
     */
    public DspResponse(Parcel p) {
        this.status = p.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = p.readParcelable(DspObject.class.getClassLoader());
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
     * Parcel finds this static field by name to rebuild single instances and arrays.
     */
    public static final Creator<DspResponse> CREATOR = new Creator<DspResponse>() {
        public DspResponse createFromParcel(Parcel source) {
            return new DspResponse(source);
        }

        public DspResponse[] newArray(int size) {
            return new DspResponse[size];
        }
    };
}
