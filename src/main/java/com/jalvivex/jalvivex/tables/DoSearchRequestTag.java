/*
 * Carries the settings of one search request, such as timestamp, page index, flags and reason,
 * between Android components as a Parcelable. The SearchRequest is kept as a Gson JSON string.
 * Each constructor and setSearchRequest write that string through getSearchRequestString, and
 * getSearchRequest rebuilds a fresh object from it on each call. The Parcel constructor and
 * writeToParcel are a matched pair: they move the same fields in the same order and types, with
 * booleans sent as ints 1 or 0. The search condition id, its force flag and responseTag are set
 * after construction through setters.
 */
package com.jalvivex.jalvivex.tables;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.jalvivex.jalvivex.request.SearchRequest;

import will.android.library.Logs;
import will.android.library.Utils;

public class DoSearchRequestTag implements Parcelable {
    public long timeStamp = 0;// time stamp
    public int pageIndex = 0;
    public boolean clearDB;
    public String responseTag = "";
    public boolean isHomesNearBySchool = false;
    public boolean isHomesForHotLead = false;
    public String reasonSearchRequest = "";
    /**
     * Gson JSON of the SearchRequest; it stays empty when no request was given or when
     * serialization threw.
     */
    public String searchRequestString = "";
    public boolean isForFeed=false;
    public long searchConditionId =0;
    public boolean isForceCreateSearchConditionId = false;//no matter what should create condition

    //whether to insert the result whose type equal to this value
    public int dbInsertTypeSearch = 1;
    public boolean skipLocalCache=false;

    /**
     * Builds a tag for a paged search; dbInsertTypeSearch keeps its default of 1 and isForFeed
     * stays false.
     */
    public DoSearchRequestTag(long time, int mPageIndex,
                              boolean clearDB, boolean bSkipLocalCache, boolean bFromHomesNearBy, String reasonSearchRequest, SearchRequest searchRequest) {
        timeStamp = time;
        pageIndex = mPageIndex;
        this.clearDB = clearDB;
        this.skipLocalCache = bSkipLocalCache;
        this.isHomesNearBySchool = bFromHomesNearBy;
        this.reasonSearchRequest = reasonSearchRequest;
        if (searchRequest != null) {
            // A serialization failure is swallowed, so the tag is still built, with an empty
            // request string.
            try {
                this.searchRequestString = getSearchRequestString(searchRequest);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Variant for feed or typed inserts: skipLocalCache is forced to false and isHomesNearBySchool
     * is left false.
     */
    public DoSearchRequestTag(long time, int mPageIndex, boolean clearDB
            , String reasonSearchRequest, SearchRequest searchRequest, int dbInsertTypeSearch, boolean isForFeed) {
        this.timeStamp = time;
        this.clearDB = clearDB;
        this.skipLocalCache = false;
        this.pageIndex = mPageIndex;
        this.reasonSearchRequest = reasonSearchRequest;
        this.dbInsertTypeSearch = dbInsertTypeSearch;
        this.isForFeed = isForFeed;

        if (searchRequest != null) {
            try {
                this.searchRequestString = getSearchRequestString(searchRequest);
            } catch (Exception e) {

            }
        }
    }

    public DoSearchRequestTag(long time, String reasonSearchRequest, SearchRequest searchRequest) {
        Logs.I("check once ", "create DoSearchRequestTag tag = " + time);
        this.timeStamp = time;
        this.isHomesNearBySchool = isHomesNearBySchool;
        this.reasonSearchRequest = reasonSearchRequest;
        if (searchRequest != null) {
            try {
                this.searchRequestString = getSearchRequestString(searchRequest);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only the hot-lead flag and the request are set, so timeStamp and pageIndex remain 0.
     */
    public DoSearchRequestTag(boolean isHomesForHotLead, SearchRequest searchRequest) {
        this.isHomesForHotLead = isHomesForHotLead;
        if (searchRequest != null) {
            try {
                this.searchRequestString = getSearchRequestString(searchRequest);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns an empty string for null; otherwise a new Gson instance serializes the request's
     * fields to JSON.
     */
    public final String getSearchRequestString(SearchRequest searchRequest) {
        if (searchRequest == null) {
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(searchRequest);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later field is read from the wrong offset.
     */
    public DoSearchRequestTag(Parcel in) {
        timeStamp = in.readLong();
        pageIndex = in.readInt();
        // Booleans travel as ints, so any non-zero value reads back as true.
        clearDB = in.readInt() != 0 ? true : false;
        isHomesNearBySchool = in.readInt() != 0 ? true : false;
        isHomesForHotLead = in.readInt() != 0 ? true : false;
        responseTag = in.readString();
        reasonSearchRequest = in.readString();
        searchRequestString = in.readString();
        dbInsertTypeSearch = in.readInt();
        isForFeed = in.readInt() != 0? true :false;
        searchConditionId = in.readLong();
        isForceCreateSearchConditionId = in.readInt() != 0 ? true :false;
        skipLocalCache=in.readInt()!=0?true:false;
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeStamp);
        dest.writeInt(pageIndex);
        dest.writeInt(clearDB ? 1 : 0);
        dest.writeInt(isHomesNearBySchool ? 1 : 0);
        dest.writeInt(isHomesForHotLead ? 1 : 0);
        dest.writeString(responseTag);
        dest.writeString(reasonSearchRequest);
        dest.writeString(searchRequestString);
        dest.writeInt(dbInsertTypeSearch);
        dest.writeInt(isForFeed? 1 : 0);
        dest.writeLong(searchConditionId);
        dest.writeInt(isForceCreateSearchConditionId? 1 : 0);
        dest.writeInt(skipLocalCache? 1 : 0);
    }

    /**
     * Required by the Parcelable contract: Android looks up this static field by name to rebuild
     * tags from a Parcel.
     */
    public static final Parcelable.Creator<DoSearchRequestTag> CREATOR = new Parcelable.Creator<DoSearchRequestTag>() {
        @Override
        public DoSearchRequestTag createFromParcel(Parcel source) {
            return new DoSearchRequestTag(source);
        }

        @Override
        public DoSearchRequestTag[] newArray(int size) {
            return new DoSearchRequestTag[size];
        }
    };

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isClearDB() {
        return clearDB;
    }

    public boolean isSkipLocalCache() {
        return skipLocalCache;
    }

    public String getResponseTag() {
        return responseTag;
    }

    public void setResponseTag(String mtag) {
        this.responseTag = mtag;
    }

    public String getSearchRequestString() {
        return searchRequestString;
    }

    /**
     * Deserializes on every call, so each caller gets a separate object, and edits to it do not
     * change the stored string. Returns null when the stored string is null or empty, or when Gson
     * cannot parse it.
     */
    public SearchRequest getSearchRequest() {
        if (Utils.isNullOrEmpty(searchRequestString)) {
            return null;
        }
        SearchRequest searchRequest = null;
        try {
            Gson gson = new Gson();
            searchRequest = gson.fromJson(searchRequestString, SearchRequest.class);
        } catch (Exception e) {

        }
        return searchRequest;
    }

    /**
     * Passing null stores an empty string, after which getSearchRequest returns null.
     */
    public void setSearchRequest(SearchRequest searchRequest) {
        this.searchRequestString = getSearchRequestString(searchRequest);
    }

    public boolean isHomesForHotLead() {
        return isHomesForHotLead;
    }

    public String getReasonSearchRequest() {
        return reasonSearchRequest;
    }

    public int getDbInsertTypeSearch() {
        return dbInsertTypeSearch;
    }

    public boolean isForFeed() {
        return isForFeed;
    }

    public long getSearchConditionId() {
        return searchConditionId;
    }

    public void setSearchConditionId(long searchConditionId) {
        this.searchConditionId = searchConditionId;
    }

    public boolean isForceCreateSearchConditionId() {
        return isForceCreateSearchConditionId;
    }

    public void setForceCreateSearchConditionId(boolean forceCreateSearchConditionId) {
        isForceCreateSearchConditionId = forceCreateSearchConditionId;
    }
}
