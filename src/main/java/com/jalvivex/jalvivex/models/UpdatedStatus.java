/*
 * Two timestamp strings, last update and last check, which Jackson fills from JSON. The object can
 * be passed between components either as a Parcel or by Java serialization.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatedStatus implements Parcelable, Serializable{

    public String lastChecked;
    public String lastUpdate;

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getLastChecked() {
        return lastChecked;
    }


    public UpdatedStatus(){}

    /**
     * Reads lastUpdate before lastChecked, the reverse of the order the fields are declared in, to
     * match writeToParcel. Changing one order without the other would swap the two values. Either
     * value may be null, since Parcel strings can carry null.
     */
    public UpdatedStatus(Parcel in) {
        lastUpdate = in.readString();
        lastChecked = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastUpdate);
        dest.writeString(lastChecked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdatedStatus> CREATOR = new Creator<UpdatedStatus>() {
        @Override
        public UpdatedStatus createFromParcel(Parcel in) {
            return new UpdatedStatus(in);
        }

        @Override
        public UpdatedStatus[] newArray(int size) {
            return new UpdatedStatus[size];
        }
    };
}
