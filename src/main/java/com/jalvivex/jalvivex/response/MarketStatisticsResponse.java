/*
 * Holds four lists of daily market statistics, for cities, neighborhoods, zip codes and counties,
 * each mapped from the JSON key of the same name with unknown keys ignored. The lists are
 * parcelled as typed lists in one fixed order, city, neighborhood, zip code, county, and the
 * Parcel constructor reads them back in that same order. Each element type supplies its own
 * CREATOR for this.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalvivex.jalvivex.models.DailyCityStatistics;
import com.jalvivex.jalvivex.models.DailyCountyStatistics;
import com.jalvivex.jalvivex.models.DailyNeighborhoodStatistics;
import com.jalvivex.jalvivex.models.DailyZipcodeStatistics;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarketStatisticsResponse implements Parcelable {

    @JsonProperty("dailyCityStatisticsList")
    public List<DailyCityStatistics> dailyCityStatisticsList;
    @JsonProperty("dailyNeighborhoodStatisticsList")
    public List<DailyNeighborhoodStatistics> dailyNeighborhoodStatisticsList;
    @JsonProperty("dailyZipcodeStatisticsList")
    public List<DailyZipcodeStatistics> dailyZipcodeStatisticsList;
    @JsonProperty("dailyCountyStatisticsList")
    public List<DailyCountyStatistics> dailyCountyStatisticsList;

    public MarketStatisticsResponse() {
    }

    /**
     * createTypedArrayList uses each element type's CREATOR and returns an ArrayList; a list
     * written as null comes back null, and an empty list comes back as an empty ArrayList.
     */
    public MarketStatisticsResponse(Parcel in) {
        this.dailyCityStatisticsList = in.createTypedArrayList(DailyCityStatistics.CREATOR);
        this.dailyNeighborhoodStatisticsList = in.createTypedArrayList(DailyNeighborhoodStatistics.CREATOR);
        this.dailyZipcodeStatisticsList = in.createTypedArrayList(DailyZipcodeStatistics.CREATOR);
        this.dailyCountyStatisticsList = in.createTypedArrayList(DailyCountyStatistics.CREATOR);
    }

    /**
     * Returns the field itself, not a copy, so a caller that edits the list edits this response.
     */
    public List<DailyCityStatistics> getDailyCityStatisticsList() {
        return dailyCityStatisticsList;
    }

    public List<DailyNeighborhoodStatistics> getDailyNeighborhoodStatisticsList() {
        return dailyNeighborhoodStatisticsList;
    }

    public List<DailyZipcodeStatistics> getDailyZipcodeStatisticsList() {
        return dailyZipcodeStatisticsList;
    }

    public List<DailyCountyStatistics> getDailyCountyStatisticsList() {
        return dailyCountyStatisticsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeTypedList writes the size, or -1 for a null list, then the elements; two city
     * entries and a null neighborhood list write 2, both entries, then -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(dailyCityStatisticsList);
        dest.writeTypedList(dailyNeighborhoodStatisticsList);
        dest.writeTypedList(dailyZipcodeStatisticsList);
        dest.writeTypedList(dailyCountyStatisticsList);
    }

    public static final Parcelable.Creator<MarketStatisticsResponse> CREATOR
            = new Parcelable.Creator<MarketStatisticsResponse>() {
        public MarketStatisticsResponse createFromParcel(Parcel in) {
            return new MarketStatisticsResponse(in);
        }

        public MarketStatisticsResponse[] newArray(int size) {
            return new MarketStatisticsResponse[size];
        }
    };
}
