/*
 * Describes a district through its city, county, identifiers and location, plus a list of Schools,
 * decoded by Jackson with unknown keys skipped. The class is also Parcelable: writeToParcel
 * flattens the scalar fields and then the schools list, and the Parcel constructor, reached via
 * CREATOR, reads them back in the same sequence.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DistrictSchools implements Parcelable{

    public String cityName;
    public int cityId;

    public String countyName;
    public int countyId;

    public String id;
    public String name;
    public String ncesId;

    public String state;
    public String zipCode;

    /**
     * schoolCount is a separate field, parceled on its own; nothing here derives it from
     * schools.size().
     */
    public int schoolCount;
    public List<Schools> schools;

    public String districtUrl;

    public DistrictSchools() {
    }

    /**
     * Read order follows writeToParcel, not the field declarations: districtUrl comes before
     * schoolCount, and schools comes last.
     */
    public DistrictSchools(Parcel parcel) {
        cityName = parcel.readString();
        cityId = parcel.readInt();
        countyName = parcel.readString();
        countyId = parcel.readInt();
        id = parcel.readString();
        name = parcel.readString();
        ncesId = parcel.readString();
        state = parcel.readString();
        zipCode = parcel.readString();
        districtUrl = parcel.readString();
        schoolCount = parcel.readInt();
        // readList appends into a supplied list. It needs the Schools class loader to rebuild each
        // element, because writeList records each element's class.
        schools = new ArrayList<Schools>();
        parcel.readList(schools, Schools.class.getClassLoader());
    }

    public List<Schools> getSchools() {
        return schools;
    }

    public static final Parcelable.Creator <DistrictSchools> CREATOR = new Parcelable.Creator <DistrictSchools>() {
        public DistrictSchools createFromParcel(Parcel parcel) {
            return new DistrictSchools(parcel);
        }

        public DistrictSchools[] newArray(int size) {
            return new DistrictSchools[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeInt(cityId);
        dest.writeString(countyName);
        dest.writeInt(countyId);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(ncesId);
        dest.writeString(state);
        dest.writeString(zipCode);
        dest.writeString(districtUrl);
        dest.writeInt(schoolCount);
        // writeList stores each element with writeValue, so every Schools item must be a type
        // Parcel knows how to write.
        dest.writeList(schools);
    }
}
