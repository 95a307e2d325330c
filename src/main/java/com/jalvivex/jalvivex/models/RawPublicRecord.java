/*
 * Holds a property's public-record details as strings mapped from JSON, with unknown keys ignored:
 * systems and materials, room counts, lot, last sale and estimated value. Every field is a String,
 * so numbers and dates keep whatever text form the source sent, and nothing here parses them. The
 * getters return the fields unchanged. writeToParcel emits twenty-eight strings and the Parcel
 * constructor consumes twenty-eight, which keeps the parcel position right for any value written
 * after this object.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RawPublicRecord implements Parcelable {
    /**
     * Jackson builds instances through this constructor and then sets the public fields by name.
     */
    public RawPublicRecord() {
    }

    public String airConditioningDesc;
    public String basementDesc;
    /**
     * buildingArea and lotSize each keep their unit in a separate field, buildingAreaUnit and
     * lotSizeUnit.
     */
    public String buildingArea;
    public String buildingAreaUnit;
    public String elevatorDesc;
    /**
     * estValue and estValueRaw have no getters and are reached only through the public fields,
     * though both are parcelled.
     */
    public String estValue;
    public String estValueRaw;
    public String exteriorWallsDesc;
    public String fireplace;
    public String foundationDesc;
    public String garageTypeDesc;
    public String heatingDesc;
    public String landUseCodeDesc;
    /**
     * Both lastSaleDate and lastSaleDateRaw are kept and parcelled, but only lastSaleDate has a
     * getter.
     */
    public String lastSaleDate;
    public String lastSaleDateRaw;
    public String lastSalePrice;
    public String lotSize;
    public String lotSizeUnit;
    public String numBaths;
    public String numBeds;
    public String numGarages;
    public String numPartBathsDesc;
    public String numRooms;
    public String poolDesc;
    public String roofCoverDesc;
    public String styleDesc;
    public String typeConstructionDesc;
    public String yearBuilt;

    public String getAirConditioningDesc() {
        return airConditioningDesc;
    }

    public String getBasementDesc() {
        return basementDesc;
    }

    public String getBuildingArea() {
        return buildingArea;
    }

    public String getElevatorDesc() {
        return elevatorDesc;
    }

    public String getExteriorWallsDesc() {
        return exteriorWallsDesc;
    }

    public String getFireplace() {
        return fireplace;
    }

    public String getFoundationDesc() {
        return foundationDesc;
    }

    public String getGarageTypeDesc() {
        return garageTypeDesc;
    }

    public String getHeatingDesc() {
        return heatingDesc;
    }

    public String getLandUseCodeDesc() {
        return landUseCodeDesc;
    }

    public String getLastSaleDate() {
        return lastSaleDate;
    }

    public String getLastSalePrice() {
        return lastSalePrice;
    }

    public String getLotSize() {
        return lotSize;
    }

    public String getLotSizeUnit() {
        return lotSizeUnit;
    }

    public String getNumBaths() {
        return numBaths;
    }

    public String getNumBeds() {
        return numBeds;
    }

    public String getNumGarages() {
        return numGarages;
    }

    public String getNumPartBathsDesc() {
        return numPartBathsDesc;
    }

    public String getNumRooms() {
        return numRooms;
    }

    public String getPoolDesc() {
        return poolDesc;
    }

    public String getRoofCoverDesc() {
        return roofCoverDesc;
    }

    public String getStyleDesc() {
        return styleDesc;
    }

    public String getTypeConstructionDesc() {
        return typeConstructionDesc;
    }

    public String getYearBuilt() {
        return yearBuilt;
    }
    public String getBuildingAreaUnit() {
        return buildingAreaUnit;
    }

    // The parcelled values are read past but not kept.
    public RawPublicRecord(Parcel in) {
        // The number of reads must equal the number of writes in writeToParcel, twenty-eight. This
        // lets a containing object that reads further values after this record start at the right
        // offset. The instance built here has every field null.
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
        in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes matters only to readers that keep the values. The Parcel
        // constructor here skips them, so to it only the count of strings matters.
        dest.writeString(airConditioningDesc);
        dest.writeString(basementDesc);
        dest.writeString(buildingArea);
        dest.writeString(elevatorDesc);
        dest.writeString(estValue);
        dest.writeString(estValueRaw);
        dest.writeString(exteriorWallsDesc);
        dest.writeString(fireplace);
        dest.writeString(foundationDesc);
        dest.writeString(garageTypeDesc);
        dest.writeString(heatingDesc);
        dest.writeString(landUseCodeDesc);
        dest.writeString(lastSaleDate);
        dest.writeString(lastSaleDateRaw);
        dest.writeString(lastSalePrice);
        dest.writeString(lotSize);
        dest.writeString(lotSizeUnit);
        dest.writeString(numBaths);
        dest.writeString(numBeds);
        dest.writeString(numGarages);
        dest.writeString(numPartBathsDesc);
        dest.writeString(numRooms);
        dest.writeString(poolDesc);
        dest.writeString(roofCoverDesc);
        dest.writeString(styleDesc);
        dest.writeString(typeConstructionDesc);
        dest.writeString(yearBuilt);
        dest.writeString(buildingArea);
    }

    public static final Parcelable.Creator<RawPublicRecord> CREATOR = new Parcelable.Creator<RawPublicRecord>() {
        @Override
        public RawPublicRecord createFromParcel(Parcel in) {
            return new RawPublicRecord(in);
        }

        @Override
        public RawPublicRecord[] newArray(int size) {
            return new RawPublicRecord[size];
        }
    };
}
