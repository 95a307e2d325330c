/*
 * Carries a HotleadResult and its status from a hot-lead reply, filled from JSON with unknown keys
 * skipped and parcelled as status then data.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.HotleadResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HotleadResponse extends SimpleResponse<HotleadResult> implements Parcelable {

    public HotleadResponse() {
    }

    /**
     * Reads status then data, the order writeToParcel uses; keep the two in step when adding
     * fields.
     */
    public HotleadResponse(Parcel in) {
        this.status = in.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = in.readParcelable(HotleadResult.class.getClassLoader());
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

    public static final Parcelable.Creator<HotleadResponse> CREATOR
            = new Parcelable.Creator<HotleadResponse>() {
        public HotleadResponse createFromParcel(Parcel in) {
            return new HotleadResponse(in);
        }

        public HotleadResponse[] newArray(int size) {
            return new HotleadResponse[size];
        }
    };
}
