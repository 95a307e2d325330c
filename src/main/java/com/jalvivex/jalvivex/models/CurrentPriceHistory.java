/*
 * Holds one price-history row and copies it through an Android Parcel. The row includes separate
 * mobile and desktop forms of date and price, a tip, MLS logo URLs and a flag for showing the
 * logo. writeToParcel and the Parcel constructor use the same order, which differs from the field
 * declarations: desktop values come before mobile ones.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CurrentPriceHistory implements Parcelable {
	public String change;
	public String dataSource;
	public String date;
	public String historyId;
	public String mlsId;
	public String mlsNumber;
	public String price;
	public String status;
	public String dateMobile;
	public String dateDesktop;
	public String priceMobile;
	public String priceDesktop;
	public String tip;
	public List<String> logoUrls;
	public boolean isNeedShowMlsLogo;

	public CurrentPriceHistory() {

	}

	/**
	 * Each read must line up with the write at the same position in writeToParcel. Since every
	 * value up to tip is a string, a swap would not fail but would cross the mobile and desktop
	 * values.
	 */
	public CurrentPriceHistory(Parcel source){
		change = source.readString();
		dataSource = source.readString();
		date = source.readString();
		historyId = source.readString();


		mlsId = source.readString();
		mlsNumber = source.readString();
		price = source.readString();
		status = source.readString();
		dateDesktop = source.readString();
		dateMobile = source.readString();
		priceDesktop = source.readString();
		priceMobile = source.readString();
		tip = source.readString();
		// A fresh list is created before filling, so logoUrls is never null after this constructor
		// finishes.
		logoUrls = new ArrayList<String>();
		source.readStringList(logoUrls);
		// Only exactly 1 reads as true; writeToParcel writes 1 or 0.
		isNeedShowMlsLogo = source.readInt() == 1;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(change);
		dest.writeString(dataSource);
		dest.writeString(date);
		dest.writeString(historyId);

		dest.writeString(mlsId);
		dest.writeString(mlsNumber);
		dest.writeString(price);
		dest.writeString(status);
		dest.writeString(dateDesktop);
		dest.writeString(dateMobile);
		dest.writeString(priceDesktop);
		dest.writeString(priceMobile);
		dest.writeString(tip);
		// Written after tip and before the flag to match the constructor.
		dest.writeStringList(logoUrls);
		dest.writeInt(isNeedShowMlsLogo ? 1 : 0);
	}

	public static final Creator<CurrentPriceHistory> CREATOR = new Creator<CurrentPriceHistory>() {

		@Override
		public CurrentPriceHistory createFromParcel(Parcel source) {
			return new CurrentPriceHistory(source);
		}

		@Override
		public CurrentPriceHistory[] newArray(int size) {
			return new CurrentPriceHistory[size];
		}
	};


	public String getChange() {
		return change;
	}

	public String getMlsId() {
		return mlsId;
	}

	public String getMlsNumber() {
		return mlsNumber;
	}

	public String getStatus() {
		return status;
	}

	public String getDateDesktop() {
		return dateDesktop;
	}

	public String getPriceDesktop() {
		return priceDesktop;
	}

	public String getTip() {
		return tip;
	}

	public boolean isNeedShowMlsLogo() {
		return isNeedShowMlsLogo;
	}

	public void setIsNeedShowMlsLogo(boolean isNeedShowMlsLogo ) {
		this.isNeedShowMlsLogo = isNeedShowMlsLogo;
	}

	public List<String> getLogoUrls() {
		return logoUrls;
	}

}
