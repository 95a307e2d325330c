/*
 * Describes a neighborhood: the shared nearby-place fields plus three neighborhood page URLs, read
 * from JSON with unknown keys ignored. When parceled, the base class writes its fields first and
 * this class appends the three URLs. The Parcel constructor reads them back in that same order
 * after super(in).
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NeighborhoodInfo extends NearByBasicInfo implements Parcelable, Serializable {

    public String sitemapNeighborhoodPageUrl;
    public String neighborhoodStatisticsPageUrl;
    public String sitemapNeighborhoodSummaryUrl;
    
    public NeighborhoodInfo() {
    }

    public NeighborhoodInfo(Parcel in) {
        super(in);
        sitemapNeighborhoodPageUrl = in.readString();
        neighborhoodStatisticsPageUrl = in.readString();
        sitemapNeighborhoodSummaryUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sitemapNeighborhoodPageUrl);
        dest.writeString(neighborhoodStatisticsPageUrl);
        dest.writeString(sitemapNeighborhoodSummaryUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This CREATOR builds NeighborhoodInfo rather than the abstract base, so unparceling yields
     * the concrete type along with its three URL fields.
     */
    public static final Creator<NeighborhoodInfo> CREATOR = new Creator<NeighborhoodInfo>() {
        @Override
        public NeighborhoodInfo createFromParcel(Parcel in) {
            return new NeighborhoodInfo(in);
        }

        @Override
        public NeighborhoodInfo[] newArray(int size) {
            return new NeighborhoodInfo[size];
        }
    };
}
