/*
 * Maps property IDs to commute details, a car commute string and a distance string per home, under
 * a response status. Callers fetch one home's entry through getCommuteDistanceForHome. When
 * parceled, only the status is written, so an instance rebuilt from a parcel has null data and
 * every lookup on it returns null. The nested CommuteDistance type parcels its own two strings
 * independently.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivex.jalvivex.models.SimpleHome;

import java.util.HashMap;

public class CommuteDistanceResponse extends SimpleResponse<HashMap<String, CommuteDistanceResponse.CommuteDistance>> implements Parcelable {

    public CommuteDistanceResponse() {}

    public CommuteDistanceResponse(Parcel p) {
        this.status = p.readParcelable(StatusResponse.class.getClassLoader());
    }

    /**
     * Keys the map by simpleHome.getPropertyId(); returns null when data is unset or holds no
     * entry for that ID, and throws NullPointerException if simpleHome is null.
     */
    public CommuteDistance getCommuteDistanceForHome(SimpleHome simpleHome) {
        return this.data != null ? data.get(simpleHome.getPropertyId()) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads back only this one value.
        dest.writeParcelable(this.status, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommuteDistanceResponse> CREATOR = new Creator<CommuteDistanceResponse>() {
        public CommuteDistanceResponse createFromParcel(Parcel source) {
            return new CommuteDistanceResponse(source);
        }

        public CommuteDistanceResponse[] newArray(int size) {
            return new CommuteDistanceResponse[size];
        }
    };

    /**
     * One home's commute entry as two strings; both may be null if the JSON or parcel carried
     * none.
     */
    public static final class CommuteDistance implements Parcelable {
        public String carCommute;
        public String distance;

        public CommuteDistance() {

        }

        /**
         * Reads carCommute then distance, matching the write order in writeToParcel below.
         */
        public CommuteDistance(Parcel p) {
            this.carCommute = p.readString();
            this.distance = p.readString();
        }

        public String getCarCommute() {
            return carCommute;
        }

        public String getDistance() {
            return distance;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.carCommute);
            dest.writeString(this.distance);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CommuteDistance> CREATOR = new Creator<CommuteDistance>() {
            public CommuteDistance createFromParcel(Parcel source) {
                return new CommuteDistance(source);
            }

            public CommuteDistance[] newArray(int size) {
                return new CommuteDistance[size];
            }
        };
    }
}
