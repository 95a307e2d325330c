/*
 * Extends NearByBasicInfo with three sitemap URL strings for a county. It can be mapped by
 * Jackson, serialized and parceled, and its parcel form is the parent's fields followed by these
 * three.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CountyInfo extends NearByBasicInfo implements Parcelable, Serializable {
	public String sitemapCountyPageUrl;
	public String sitemapCityListForCountyPageUrl;
	public String sitemapCityListForStatePageUrl;

	public CountyInfo() { }

	public CountyInfo(Parcel in) {
		// The parent reads its fields first, so writeToParcel must likewise call super before
		// writing the three URLs, in this same order.
		super(in);
		sitemapCountyPageUrl = in.readString();
		sitemapCityListForCountyPageUrl = in.readString();
		sitemapCityListForStatePageUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(sitemapCountyPageUrl);
		dest.writeString(sitemapCityListForCountyPageUrl);
		dest.writeString(sitemapCityListForStatePageUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns CountyInfo instances, so the subclass type survives unparceling.
	 */
	public static final Creator<CountyInfo> CREATOR = new Creator<CountyInfo>() {

		@Override
		public CountyInfo createFromParcel(Parcel source) {
			return new CountyInfo(source);
		}

		@Override
		public CountyInfo[] newArray(int size) {
			return new CountyInfo[size];
		}
	};

}
