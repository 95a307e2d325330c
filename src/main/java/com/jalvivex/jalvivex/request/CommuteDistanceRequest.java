/*
 * Describes a commute lookup as one source point and a map of destination points, and can travel
 * between Android components as a Parcelable. getRequestForHome builds the usual shape: the home's
 * coordinates as source and one destination keyed by the home's property id. The outer type and
 * the nested CommuteLocation each write and read their fields in one fixed order, so each reader
 * must change together with its writer.
 */
package com.jalvivex.jalvivex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jalvivex.jalvivex.models.SimpleHome;

import java.util.HashMap;
import java.util.Map;

public class CommuteDistanceRequest implements Parcelable {

    /**
     * Keyed by a string; getRequestForHome puts in exactly one entry, keyed by the home's property
     * id.
     */
    public Map<String,CommuteDistanceRequest.CommuteLocation> destination;
    public CommuteDistanceRequest.CommuteLocation source;

    public CommuteDistanceRequest() {
    }

    /**
     * The given name, lat and lng become the destination, not the source. For example, a home at
     * 40.0,-74.0 with name Work at 40.7,-74.0 gives source (40.0,-74.0, no name) and destination
     * {propertyId: Work at 40.7,-74.0}.
     */
    public static CommuteDistanceRequest getRequestForHome(SimpleHome home, String name, double lat, double lng)
    {
        CommuteDistanceRequest cdr = new CommuteDistanceRequest();
        // The source gets no name, so its name stays null and Jackson leaves it out of the JSON.
        cdr.source = new CommuteDistanceRequest.CommuteLocation(home.getLatitude(), home.getLongitude());
        cdr.destination = new HashMap<String,CommuteDistanceRequest.CommuteLocation>();
        cdr.destination.put(home.getPropertyId(), new CommuteDistanceRequest.CommuteLocation(name, lat, lng));
        return cdr;
    }

    public static final Creator<CommuteDistanceRequest> CREATOR = new Creator<CommuteDistanceRequest>() {
        @Override
        public CommuteDistanceRequest createFromParcel(Parcel in) {
            return new CommuteDistanceRequest(in);
        }

        @Override
        public CommuteDistanceRequest[] newArray(int size) {
            return new CommuteDistanceRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public CommuteDistanceRequest(Parcel in) {
        // Reads follow writeToParcel's order, source first and then the map; the CommuteLocation
        // class loader lets the map values be rebuilt as CommuteLocation.
        source = in.readParcelable(CommuteLocation.class.getClassLoader());
        // readMap fills an existing map, so one is created first.
        destination = new HashMap<String,CommuteDistanceRequest.CommuteLocation>();
        in.readMap(destination, CommuteLocation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        parcel.writeParcelable(source, i);
        // writeMap writes each value according to its type, so the CommuteLocation values go out
        // as Parcelables.
        parcel.writeMap(destination);
    }

    public Map<String,CommuteDistanceRequest.CommuteLocation> getDestination()
    {
        return destination;
    }


    public static final class CommuteLocation implements Parcelable {

        public double lat;
        public double lng;
        /**
         * Null names are left out of JSON output, so a point built from coordinates alone
         * serializes as just lat and lng.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public String name;


        public CommuteLocation()
        {
        }

        public CommuteLocation(double lat, double lng)
        {
            this.lat = lat;
            this.lng = lng;
        }

        public CommuteLocation(String name, double lat, double lng)
        {
            this.lat = lat;
            this.lng = lng;
            this.name = name;
        }

        public double getLat()
        {
            return lat;
        }

        public double getLng()
        {
            return lng;
        }

        public String getName()
        {
            return name;
        }


        public static final Creator<CommuteLocation> CREATOR = new Creator<CommuteLocation>() {
            @Override
            public CommuteLocation createFromParcel(Parcel in) {
                return new CommuteLocation(in);
            }

            @Override
            public CommuteLocation[] newArray(int size) {
                return new CommuteLocation[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match writeToParcel below: lat, lng, then name.
         */
        public CommuteLocation(Parcel in) {
            lat = in.readDouble();
            lng = in.readDouble();
            name = in.readString();
        }

        @Override
        public void writeToParcel(android.os.Parcel parcel, int i)
        {
            parcel.writeDouble(lat);
            parcel.writeDouble(lng);
            // writeString accepts null, so a nameless location round-trips with name still null.
            parcel.writeString(name);
        }
    }
}
