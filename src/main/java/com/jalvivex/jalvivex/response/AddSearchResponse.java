/*
 * Carries the reply to adding a search, whose data is a string map read only through its "id"
 * entry, and makes it Parcelable so it can travel in an Intent or Bundle. Only the status and the
 * id go into the parcel, and the Parcel constructor rebuilds a one-entry map from them, so any
 * other keys the map held are lost on a round trip.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddSearchResponse extends SimpleResponse<Map<String, String>> implements Parcelable {

    public AddSearchResponse() {}

    /**
     * Reads status first, then the id string, the same order writeToParcel writes them; the map is
     * sized for its single entry.
     */
    public AddSearchResponse(Parcel p) {
        this.status = p.readParcelable(ResponseStatus.class.getClassLoader());
        String id = p.readString();
        this.data = new HashMap<>(1);
        this.data.put("id", id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(status, flags);
        dest.writeString(getId());
    }

    public static final Creator<AddSearchResponse> CREATOR = new Creator<AddSearchResponse>() {
        public AddSearchResponse createFromParcel(Parcel source) {
            return new AddSearchResponse(source);
        }

        public AddSearchResponse[] newArray(int size) {
            return new AddSearchResponse[size];
        }
    };

    @JsonIgnore
    public String getId() {
        return this.data != null ? data.get("id") : null;
    }
}
