/*
 * Extends NearByBasicInfo with four page URL strings for a zip code. The parent's fields are
 * parceled first and this class's own fields after them.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ZipBaseInfo extends NearByBasicInfo implements Parcelable, Serializable {
    public String sitemapZipCodePageUrl;
    public String sitemapZipcodeHomeValuesPageUrl;
    public String sitemapZipcodeSummaryUrl;
    public String zipCodeStatisticsPageUrl;

    /**
     * super.writeToParcel must run first, because the Parcel constructor calls super(in) before it
     * reads these four strings. The parent's fields therefore fill the front of the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sitemapZipCodePageUrl);
        dest.writeString(sitemapZipcodeHomeValuesPageUrl);
        dest.writeString(sitemapZipcodeSummaryUrl);
        dest.writeString(zipCodeStatisticsPageUrl);
    }

    public ZipBaseInfo(){}


    /**
     * Java requires super(in) to run first, so the parent's fields are read before the four URLs.
     * This fixes the order that writeToParcel must follow.
     */
    public ZipBaseInfo(Parcel in) {
        super(in);
        sitemapZipCodePageUrl = in.readString();
        sitemapZipcodeHomeValuesPageUrl = in.readString();
        sitemapZipcodeSummaryUrl = in.readString();
        zipCodeStatisticsPageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds ZipBaseInfo instances through the Parcel constructor, so the URL fields are restored
     * together with the parent's fields.
     */
    public static final Creator<ZipBaseInfo> CREATOR = new Creator<ZipBaseInfo>() {
        public ZipBaseInfo createFromParcel(Parcel in) {
            return new ZipBaseInfo(in);
        }

        public ZipBaseInfo[] newArray(int size) {
            return new ZipBaseInfo[size];
        }
    };

}
