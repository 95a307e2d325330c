/*
 * Holds one page of a property search response: home listings, school data, counts, location and
 * geography, header and SEO content, nearby-area lists, disclaimers and a market summary. Jackson
 * fills it from JSON and skips unknown fields, and the object also travels as a Parcel or by Java
 * serialization. The Parcel constructor and writeToParcel handle their fields in one fixed order,
 * so readers and writers must change together. getDisclaimersList converts the loosely typed
 * disclaimers map into Disclaimers1ForAPP entries under the same keys.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResult implements Parcelable, Serializable {

    public List<SimpleHome> listings;
    public SchoolInfo schoolData;
    public int totalCount;
    public String formattedAddress;
    public int pageIndex;
    public String searchResultType;
    public CenterLocation centerLocation;
    public Conditions searchCondition;
    public SeoGeoInfo geoInfo;
    public String boundaryIndexId;
    public Map<String, String> seotitle;
    public Schools searchSchoolInfo;
    public Map<String, Object> disclaimers;
    public SearchResultHeaderModel headerModel;
    /**
     * Starts at 0 until setSearchConditionId assigns one, and it is parcelled as a long.
     */
    public long searchConditionId = 0;
    public List<CountyInfo> topNearbyCountyList;
    public List<CityBaseInfo> topNearbyCityList;
    public List<NeighborhoodInfo> topNeighborhoodList;
    public List<ZipBaseInfo> topZipCodeList;
    public LiveUpDateInfo marketSummary;
    public String bottomSEO;
    public int schoolCount;
    public String viewUrl;

    public SearchResult() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with the typed
     * listings list.
     */
    public SearchResult(Parcel in) {
        listings = in.createTypedArrayList(SimpleHome.CREATOR);
        schoolData = in.readParcelable(SimpleSchool.class.getClassLoader());
        totalCount = in.readInt();
        formattedAddress = in.readString();
        pageIndex = in.readInt();
        centerLocation = in.readParcelable(CenterLocation.class.getClassLoader());
        searchCondition = in.readParcelable(SearchCondition.class.getClassLoader());
        geoInfo = in.readParcelable(SeoGeoInfo.class.getClassLoader());
        searchSchoolInfo = in.readParcelable(SearchSchoolInfo.class.getClassLoader());
        headerModel = in.readParcelable(SearchResultHeaderModel.class.getClassLoader());
        searchConditionId = in.readLong();
        marketSummary = in.readParcelable(LiveUpDateInfo.class.getClassLoader());
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    public int getPageIndex() {
        return pageIndex;
    }

    public List<CityBaseInfo> getCityNearyCities() {
        return topNearbyCityList;
    }

    public List<NeighborhoodInfo> getTopNeighborhoodList() {
        return topNeighborhoodList;
    }

    public List<ZipBaseInfo> getTopZipCodeList() {
        return topZipCodeList;
    }

    public List<CountyInfo> getTopNearbyCountyList() {
        return topNearbyCountyList;
    }


    public String getBottomSEO() {
        return bottomSEO;
    }

    public Schools getSearchSchoolInfo() {
        return searchSchoolInfo;
    }

    public void setSearchSchoolInfo(Schools searchSchoolInfo) {
        this.searchSchoolInfo = searchSchoolInfo;
    }

    public SchoolInfo getSchoolInfoObject() {
        return schoolData;
    }

    public SeoGeoInfo getGeoInfo() {
        return geoInfo;
    }

    public Conditions getSearchCondition() {
        return searchCondition;
    }

    public String getSearchResultType() {
        return searchResultType;
    }

    public String getBoundaryIndexId() {
        return boundaryIndexId;
    }

    public Map<String, String> getSeotitle() {
        return seotitle;
    }

    /**
     * Builds a new map from disclaimers. Each value is expected to be a LinkedHashMap of strings,
     * which is what Jackson produces for a nested JSON object when the declared type is Object.
     * Its description and disclaimer entries are copied into a Disclaimers1ForAPP under the same
     * key.
     */
    public Map<String, Disclaimers1ForAPP> getDisclaimersList(){
        Map<String, Disclaimers1ForAPP> disclaimer = new HashMap<>();
        // A null disclaimers map throws at keySet, so an empty map is returned. A value that is
        // not a LinkedHashMap fails the cast: with two keys where the second value processed is a
        // plain string, the result holds one entry.
        try {
            Iterator<String> itr = disclaimers.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                // For a key absent from the nested map, get returns null, and that null is passed
                // on to the setter rather than causing a failure.
                LinkedHashMap<String, String> obj = (LinkedHashMap<String, String>) disclaimers.get(key);
                Disclaimers1ForAPP newdisc = new Disclaimers1ForAPP();
                newdisc.setDescription(obj.get("description"));
                newdisc.setDisclaimer(obj.get("disclaimer"));
                disclaimer.put(key, newdisc);
            }
        } catch (Exception e) {
            // malformed or missing disclaimers yield the entries collected so far
        }
        return disclaimer;
    }

    public List<SimpleHome> getListings() {
        return listings;
    }

    public void setListings(List<SimpleHome> listings) {
        this.listings = listings;
    }

    public CenterLocation getCenterLocation() {
        return centerLocation;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public LiveUpDateInfo getMarketSummary() {
        return marketSummary;
    }

    public int getSchoolCount() {
        return schoolCount;
    }

    public SearchResultHeaderModel getHeaderModel() {
        return headerModel;
    }

    public long getSearchConditionId() {
        return searchConditionId;
    }

    public void setSearchConditionId(long searchConditionId) {
        this.searchConditionId = searchConditionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads. Nested objects go through writeParcelable,
     * which records each object's class so it can be recreated.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with writeTypedList to match createTypedArrayList(SimpleHome.CREATOR) on the
        // read side.
        dest.writeTypedList(listings);
        dest.writeParcelable(schoolData,flags);
        dest.writeInt(totalCount);
        dest.writeString(formattedAddress);
        dest.writeInt(pageIndex);
        dest.writeParcelable(centerLocation,flags);
        dest.writeParcelable(searchCondition,flags);
        dest.writeParcelable(geoInfo,flags);
        dest.writeParcelable(searchSchoolInfo,flags);
        dest.writeParcelable(headerModel,flags);
        dest.writeLong(searchConditionId);
        dest.writeParcelable(marketSummary,flags);
    }

}
