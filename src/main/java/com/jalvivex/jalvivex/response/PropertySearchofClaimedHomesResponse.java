/*
 * Holds the claimed-homes answer, a status and a list of DataItem. Jackson fills it through
 * SimpleResponse's fields, and Android parcels it between components.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The homes a user has claimed: {"data":[DataItem..]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertySearchofClaimedHomesResponse extends SimpleResponse<List<DataItem>> implements Parcelable {

    public PropertySearchofClaimedHomesResponse() {
    }

    public PropertySearchofClaimedHomesResponse(Parcel p) {
        // Reads the status and then the typed list, the same order that writeToParcel uses. The
        // list is rebuilt with DataItem.CREATOR, so its elements must be DataItem parcelables.
        this.status = p.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = p.createTypedArrayList(DataItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(status, flags);
        dest.writeTypedList(data);
    }

    /**
     * CREATOR lets Android rebuild the response from a Parcel, for example when it is passed in a
     * Bundle or an intent.
     */
    public static final Creator<PropertySearchofClaimedHomesResponse> CREATOR = new Creator<PropertySearchofClaimedHomesResponse>() {
        public PropertySearchofClaimedHomesResponse createFromParcel(Parcel source) {
            return new PropertySearchofClaimedHomesResponse(source);
        }

        public PropertySearchofClaimedHomesResponse[] newArray(int size) {
            return new PropertySearchofClaimedHomesResponse[size];
        }
    };
}
