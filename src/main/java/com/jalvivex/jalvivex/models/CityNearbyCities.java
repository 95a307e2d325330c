/*
 * Holds one nearby-city record as public String fields and copies it to and from an Android
 * Parcel, so it can be passed wherever the platform expects a Parcelable. writeToParcel writes the
 * fields one after another in declaration order, and the Parcel constructor reads them back in
 * exactly the same order. CREATOR is the hook the platform calls to rebuild an instance through
 * that constructor. Nothing is parsed or checked, so counts and coordinates stay as strings and
 * any field may be null.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CityNearbyCities implements Parcelable {

	public String code;
	public String sitemapStatePageUrl;
	public String redirectedBaseUrl;
	/**
	 * Kept as text, like latitude and longitude below; any numeric use needs a parse by the
	 * caller, which must handle null or non-numeric values.
	 */
	public String listingCount;
	public String displayName;
	public String latitude;
	public String cityId;
	public String type;
	public String sitemapAgentCityPageUrl;
	public String sitemapCitySingleFamilyPageUrl;
	public String sitemapCitySchoolPageUrl;
	public String stateName;
	public String countyId;
	public String sitemapCitySchoolDistrictPageUrl;
	public String stateDisplayName;
	public String sitemapCityHomeValuesPageUrl;
	public String sitemapCityCondoPageUrl;
	public String sitemapCitySummaryUrl;
	public String countyName;
	public String longitude;
	public String sitemapAgentAllCitiesPageUrl;
	public String sitemapCityForeclosurePageUrl;
	public String sitemapCountyPageUrl;
	public String sitemapCityOffMarketPageUrl;
	public String sitemapCityNewListingPageUrl;
	public String sitemapCityOpenHousePageUrl;
	public String nameForUrl;
	public String sitemapCityListForStatePageUrl;
	public String sitemapCityHomeValuesPageUrl2;
	public String cityStatisticsPageUrl;
	public String abbreviation;
	public String countyDisplayName;
	public String countyNameForUrl;
	public String sitemapCityReducedPricePageUrl;
	public String baseUrl;
	public String boundaryId;
	public String stateNameForUrl;
	public String cityGuideUrl;
	public String name;
	public String sitemapCityPropertyPageUrl;
	public String stateCode;

	/**
	 * Leaves every field null until a caller assigns it.
	 */
	public CityNearbyCities() {}

	/**
	 * Reads the 41 strings in the same sequence that writeToParcel writes them. Because every
	 * field is a String, reordering a line or adding a field on only one side raises no error:
	 * values silently shift into neighbouring fields. For example, swapping the lines for latitude
	 * and cityId would put the city id into latitude.
	 */
	public CityNearbyCities(Parcel in) {
		code = in.readString();
		sitemapStatePageUrl = in.readString();
		redirectedBaseUrl = in.readString();
		listingCount = in.readString();
		displayName = in.readString();
		latitude = in.readString();
		cityId = in.readString();
		type = in.readString();
		sitemapAgentCityPageUrl = in.readString();
		sitemapCitySingleFamilyPageUrl = in.readString();
		sitemapCitySchoolPageUrl = in.readString();
		stateName = in.readString();
		countyId = in.readString();
		sitemapCitySchoolDistrictPageUrl = in.readString();
		stateDisplayName = in.readString();
		sitemapCityHomeValuesPageUrl = in.readString();
		sitemapCityCondoPageUrl = in.readString();
		sitemapCitySummaryUrl = in.readString();
		countyName = in.readString();
		longitude = in.readString();
		sitemapAgentAllCitiesPageUrl = in.readString();
		sitemapCityForeclosurePageUrl = in.readString();
		sitemapCountyPageUrl = in.readString();
		sitemapCityOffMarketPageUrl = in.readString();
		sitemapCityNewListingPageUrl = in.readString();
		sitemapCityOpenHousePageUrl = in.readString();
		nameForUrl = in.readString();
		sitemapCityListForStatePageUrl = in.readString();
		sitemapCityHomeValuesPageUrl2 = in.readString();
		cityStatisticsPageUrl = in.readString();
		abbreviation = in.readString();
		countyDisplayName = in.readString();
		countyNameForUrl = in.readString();
		sitemapCityReducedPricePageUrl = in.readString();
		baseUrl = in.readString();
		boundaryId = in.readString();
		stateNameForUrl = in.readString();
		cityGuideUrl = in.readString();
		name = in.readString();
		sitemapCityPropertyPageUrl = in.readString();
		stateCode = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the wire format: a new field must be appended here and read at the
		// matching spot in the Parcel constructor.
		dest.writeString(code);
		dest.writeString(sitemapStatePageUrl);
		dest.writeString(redirectedBaseUrl);
		dest.writeString(listingCount);
		dest.writeString(displayName);
		dest.writeString(latitude);
		dest.writeString(cityId);
		dest.writeString(type);
		dest.writeString(sitemapAgentCityPageUrl);
		dest.writeString(sitemapCitySingleFamilyPageUrl);
		dest.writeString(sitemapCitySchoolPageUrl);
		dest.writeString(stateName);
		dest.writeString(countyId);
		dest.writeString(sitemapCitySchoolDistrictPageUrl);
		dest.writeString(stateDisplayName);
		dest.writeString(sitemapCityHomeValuesPageUrl);
		dest.writeString(sitemapCityCondoPageUrl);
		dest.writeString(sitemapCitySummaryUrl);
		dest.writeString(countyName);
		dest.writeString(longitude);
		dest.writeString(sitemapAgentAllCitiesPageUrl);
		dest.writeString(sitemapCityForeclosurePageUrl);
		dest.writeString(sitemapCountyPageUrl);
		dest.writeString(sitemapCityOffMarketPageUrl);
		dest.writeString(sitemapCityNewListingPageUrl);
		dest.writeString(sitemapCityOpenHousePageUrl);
		dest.writeString(nameForUrl);
		dest.writeString(sitemapCityListForStatePageUrl);
		dest.writeString(sitemapCityHomeValuesPageUrl2);
		dest.writeString(cityStatisticsPageUrl);
		dest.writeString(abbreviation);
		dest.writeString(countyDisplayName);
		dest.writeString(countyNameForUrl);
		dest.writeString(sitemapCityReducedPricePageUrl);
		dest.writeString(baseUrl);
		dest.writeString(boundaryId);
		dest.writeString(stateNameForUrl);
		dest.writeString(cityGuideUrl);
		dest.writeString(name);
		dest.writeString(sitemapCityPropertyPageUrl);
		dest.writeString(stateCode);
	}

	/**
	 * Android looks up this static field by name when unparceling, so it must stay public, static
	 * and named CREATOR.
	 */
	public static final Parcelable.Creator<CityNearbyCities> CREATOR = new Parcelable.Creator<CityNearbyCities>() {

		@Override
		public CityNearbyCities createFromParcel(Parcel source) {
			return new CityNearbyCities(source);
		}

		@Override
		public CityNearbyCities[] newArray(int size) {
			// Only allocates the array; its slots start null.
			return new CityNearbyCities[size];
		}
	};

}
