/*
 * Adds nineteen URL strings for city pages on top of NearByBasicInfo and carries them through
 * Parcels and Java serialization. writeToParcel lets the superclass write its fields first and
 * then appends these strings. The Parcel constructor calls super(in) to consume that prefix and
 * reads the strings back in the same order. The superclass's write and read must therefore stay
 * matched, or every subclass field would be read from the wrong position.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CityBaseInfo extends NearByBasicInfo implements Parcelable, Serializable {

    public String cityStatisticsPageUrl;
    public String baseUrl;
    public String cityGuideUrl;
    public String sitemapAgentAllCitiesPageUrl;
    public String sitemapAgentCityPageUrl;
    public String sitemapCityHomeValuesPageUrl;
    public String sitemapCitySchoolPageUrl;
    public String sitemapCitySchoolDistrictPageUrl;
    public String sitemapCityListForStatePageUrl;
    public String sitemapCityOffMarketPageUrl;
    public String sitemapCityCondoPageUrl;
    public String sitemapCityForeclosurePageUrl;
    public String sitemapCityOpenHousePageUrl;
    public String sitemapCityReducedPricePageUrl;
    public String sitemapCitySingleFamilyPageUrl;
    public String sitemapCityHomeValuesPageUrl2;
    public String sitemapCitySummaryUrl;
    public String sitemapCityNewListingPageUrl;

    public String redirectedBaseUrl;

    public String getCityStatisticsPageUrl() {
        return cityStatisticsPageUrl;
    }

    /**
     * Zero tells Android that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run before the strings below, because the Parcel constructor reads the superclass
        // prefix with super(in) before its first readString.
        super.writeToParcel(dest, flags);

        dest.writeString(this.cityStatisticsPageUrl);

        dest.writeString(this.baseUrl);
        dest.writeString(this.cityGuideUrl);
        dest.writeString(this.sitemapAgentAllCitiesPageUrl);
        dest.writeString(this.sitemapAgentCityPageUrl);
        dest.writeString(this.sitemapCityHomeValuesPageUrl);
        dest.writeString(this.sitemapCitySchoolPageUrl);
        dest.writeString(this.sitemapCitySchoolDistrictPageUrl);
        dest.writeString(this.sitemapCityListForStatePageUrl);
        dest.writeString(this.sitemapCityOffMarketPageUrl);
        dest.writeString(this.sitemapCityCondoPageUrl);
        dest.writeString(this.sitemapCityForeclosurePageUrl);
        dest.writeString(this.sitemapCityOpenHousePageUrl);
        dest.writeString(this.sitemapCityReducedPricePageUrl);
        dest.writeString(this.sitemapCitySingleFamilyPageUrl);
        dest.writeString(this.sitemapCityHomeValuesPageUrl2);
        dest.writeString(this.sitemapCitySummaryUrl);
        dest.writeString(this.sitemapCityNewListingPageUrl);
        // This is the last value written; a new field appended after it must also be read last in
        // the Parcel constructor, after redirectedBaseUrl.
        dest.writeString(this.redirectedBaseUrl);
    }

    /**
     * Leaves every URL field null until it is assigned through the public fields.
     */
    public CityBaseInfo() {
    }

    public CityBaseInfo(Parcel in) {
        // super(in) has to stay first, both because Java requires it and because it consumes the
        // superclass values that were written first.
        super(in);

        this.cityStatisticsPageUrl = in.readString();
        this.baseUrl = in.readString();
        this.cityGuideUrl = in.readString();
        this.sitemapAgentAllCitiesPageUrl = in.readString();
        this.sitemapAgentCityPageUrl = in.readString();
        this.sitemapCityHomeValuesPageUrl = in.readString();
        this.sitemapCitySchoolPageUrl = in.readString();
        this.sitemapCitySchoolDistrictPageUrl = in.readString();
        this.sitemapCityListForStatePageUrl = in.readString();
        this.sitemapCityOffMarketPageUrl = in.readString();
        this.sitemapCityCondoPageUrl = in.readString();
        this.sitemapCityForeclosurePageUrl = in.readString();
        this.sitemapCityOpenHousePageUrl = in.readString();
        this.sitemapCityReducedPricePageUrl = in.readString();
        this.sitemapCitySingleFamilyPageUrl = in.readString();
        this.sitemapCityHomeValuesPageUrl2 = in.readString();
        this.sitemapCitySummaryUrl = in.readString();
        this.sitemapCityNewListingPageUrl = in.readString();
        this.redirectedBaseUrl = in.readString();
    }

    /**
     * Rebuilds the object as a CityBaseInfo, so unparcelling through this creator restores the URL
     * fields as well as the inherited ones.
     */
    public static final Creator<CityBaseInfo> CREATOR = new Creator<CityBaseInfo>() {
        public CityBaseInfo createFromParcel(Parcel in) {
            return new CityBaseInfo(in);
        }

        public CityBaseInfo[] newArray(int size) {
            return new CityBaseInfo[size];
        }
    };
}
