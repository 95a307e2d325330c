/*
 * Abstract base for nearby place records read from JSON, with unknown keys ignored. It carries
 * naming, id, URL, state and pricing fields and parcels them in one fixed order. Subclasses extend
 * that order by calling super first and then appending their own fields. Coordinates are read from
 * the nested location object rather than from the latitude and longitude fields, and the median
 * price string is parsed on demand.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import will.android.library.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class NearByBasicInfo implements Parcelable, Serializable {

    public String abbreviation; 
    public String cityBaseUrl; 
    public String cityDisplayName; 
    public int cityId;
    public String cityName;
    public String cityNameForUrl;
    public String code;
    public String countyDisplayName;
    public int countyId;
    public String countyName;
    public String countyNameForUrl;
    public String displayName;
    public int hide;
    public int id;
    public double latitude;
    public double longitude;
    public String name;
    public String nameForUrl;
    public String sitemapCityPropertyPageUrl;
    public String sitemapCountyPageUrl;
    public String sitemapStatePageUrl;
    public String stateCode;
    public String stateDisplayName;
    public String stateName;
    public String stateNameForUrl;
    public String type;
    public String boundaryId;
    /**
     * getLatitude and getLongitude read location, but it is neither written to nor read from the
     * parcel. An instance rebuilt from a parcel therefore has no location, and both getters return
     * 0.
     */
    public CenterLocation location; 
    public int listingsCount; 
    public String medianListPrice; 
    public String medianListPriceStr;
    
    public NearByBasicInfo() {}

    /**
     * The field order here must match writeToParcel one for one. Subclasses read their extra
     * fields only after this constructor returns.
     */
    public NearByBasicInfo(Parcel in) {
        abbreviation = in.readString(); 
        cityBaseUrl = in.readString(); 
        cityDisplayName = in.readString(); 
        cityId = in.readInt();
        cityName = in.readString();
        cityNameForUrl = in.readString();
        code = in.readString();
        countyDisplayName = in.readString();
        countyId = in.readInt();
        countyName = in.readString();
        countyNameForUrl = in.readString();
        displayName = in.readString();
        hide = in.readInt();
        id = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        nameForUrl = in.readString();
        sitemapCityPropertyPageUrl = in.readString();
        sitemapCountyPageUrl = in.readString();
        sitemapStatePageUrl = in.readString();
        stateCode = in.readString();
        stateDisplayName = in.readString();
        stateName = in.readString();
        stateNameForUrl = in.readString();
        type = in.readString();
        boundaryId = in.readString();
        listingsCount = in.readInt(); 
        medianListPrice = in.readString(); 
        medianListPriceStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(abbreviation);
        dest.writeString(cityBaseUrl);
        dest.writeString(cityDisplayName);
        dest.writeInt(cityId);
        dest.writeString(cityName);
        dest.writeString(cityNameForUrl);
        dest.writeString(code);
        dest.writeString(countyDisplayName);
        dest.writeInt(countyId);
        dest.writeString(countyName);
        dest.writeString(countyNameForUrl);
        dest.writeString(displayName);
        dest.writeInt(hide);
        dest.writeInt(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(nameForUrl);
        dest.writeString(sitemapCityPropertyPageUrl);
        dest.writeString(sitemapCountyPageUrl);
        dest.writeString(sitemapStatePageUrl);
        dest.writeString(stateCode);
        dest.writeString(stateDisplayName);
        dest.writeString(stateName);
        dest.writeString(stateNameForUrl);
        dest.writeString(type);
        dest.writeString(boundaryId);
        dest.writeInt(listingsCount);
        dest.writeString(medianListPrice);
        dest.writeString(medianListPriceStr);
    }
    public String getCityDisplayName() {return cityDisplayName;}

    public String getCountyDisplayName() { return countyDisplayName; }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public int getId() { return id; }

    /**
     * Parses location.lat. A missing location, or a null or empty lat, yields 0, which the
     * JalvivexGeo factories treat as no coordinate. Text that is not a number makes Double.valueOf
     * throw NumberFormatException.
     */
    public double getLatitude() { return location != null && !Utils.isNullOrEmpty(location.lat) ? Double.valueOf(location.lat) : 0; }

    /**
     * Follows the same rules as getLatitude, but reads location.lon.
     */
    public double getLongitude() { return location != null && !Utils.isNullOrEmpty(location.lon) ? Double.valueOf(location.lon) : 0;}

    public String getStateCode() { return stateCode; }

    public String getStateDisplayName() { return stateDisplayName; }
    
    /**
     * Returns medianListPrice as an int. It returns 0 when the value is null, not a whole number,
     * or outside int range, because every exception from Integer.valueOf is swallowed. For
     * example, "425000" gives 425000 and "425,000" gives 0.
     */
    public int getMedianListPrice(){
        int medianPriceInt = 0;
        try {
            medianPriceInt = Integer.valueOf(medianListPrice);
        }
        catch (Exception e) {}
        return medianPriceInt;
    }
    public String getMedianListPriceStr(){
        return medianListPriceStr;
    }
}
