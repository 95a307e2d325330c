/*
 * Carries one point of interest: name, postal address parts, category and type ids with their
 * display orders, coordinates and a distance. Jackson fills it from JSON and skips unknown
 * properties instead of failing the mapping. It can also be restored from a Parcel. Instances
 * travel inside PoiTypesListInfo, whose parcel code calls this class's CREATOR for each element.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PoiInfo implements Parcelable, Serializable {
    /**
     * Jackson needs this no-argument constructor to build the object before it sets the public
     * fields.
     */
    public PoiInfo()
    {

    }

    public String name;
    public String address;
    public String city;
    public String state;
    public String zipcode;
    public String categoryName;
    public int categoryId;
    public int displayOrder;
    public int poiTypeId;
    public int poiTypeDisplayOrder;
    /**
     * id is a long, so it is written and read with the long calls. Reading it as an int would
     * misalign the three doubles that follow.
     */
    public long id;
    public double latitude;
    public double longitude;
    public double distance;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getPoiTypeId() {
        return poiTypeId;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Reads six strings, four ints, one long and three doubles in the order writeToParcel writes
     * them. The two methods must change together, or every later field is read from the wrong
     * bytes.
     */
    public PoiInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zipcode = in.readString();
        categoryName = in.readString();
        categoryId = in.readInt();
        displayOrder = in.readInt();
        poiTypeId = in.readInt();
        poiTypeDisplayOrder = in.readInt();
        id = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distance = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipcode);
        dest.writeString(categoryName);
        dest.writeInt(categoryId);
        dest.writeInt(displayOrder);
        dest.writeInt(poiTypeId);
        dest.writeInt(poiTypeDisplayOrder);
        dest.writeLong(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(distance);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            return new PoiInfo(in);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
