/*
 * Describes one saved search feed: local and remote feed IDs, a search path, a saved-search ID, a
 * notification status, an update timestamp and a SearchCondition from the request package. The
 * setters change the fields in place, and the Parcelable methods copy the other six fields, so an
 * instance rebuilt from a Parcel starts with searchCondition null until a caller sets it again.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedDetails implements Parcelable {

    public String localFeedId;
    /**
     * Fully qualified because this package has its own SearchCondition type, used by
     * HeaderModelOptions, and the two are different classes.
     */
    public com.jalvivex.jalvivex.request.SearchCondition searchCondition;
    public String searchPath;
    public String remoteFeedId;
    public int notificationStatus;
    /**
     * Stored as a long and carried with writeLong and readLong; this class fixes no unit for it.
     */
    public long updatedTimeStamp;
    public String savedSearchId;

    public FeedDetails() {
    }

    // searchCondition is not parcelled
    public FeedDetails(Parcel in) {
        // Reads string, string, string, int, long, string in the same order as writeToParcel, so
        // swapping any two reads would shift every later field.
        localFeedId = in.readString();
        searchPath = in.readString();
        remoteFeedId = in.readString();
        notificationStatus = in.readInt();
        updatedTimeStamp = in.readLong();
        savedSearchId = in.readString();
    }

    public static final Creator<FeedDetails> CREATOR = new Creator<FeedDetails>() {
        @Override
        public FeedDetails createFromParcel(Parcel in) {
            return new FeedDetails(in);
        }

        @Override
        public FeedDetails[] newArray(int size) {
            return new FeedDetails[size];
        }
    };

    public String getLocalFeedId() {
        return localFeedId;
    }

    public void setLocalFeedId(String localFeedId) {
        this.localFeedId = localFeedId;
    }

    public com.jalvivex.jalvivex.request.SearchCondition getSearchCondition() {
        return searchCondition;
    }

    public void setSearchCondition(com.jalvivex.jalvivex.request.SearchCondition searchCondition) {
        this.searchCondition = searchCondition;
    }

    public String getSearchPath() {
        return searchPath;
    }

    public void setSearchPath(String searchPath) {
        this.searchPath = searchPath;
    }


    /**
     * The only setter without a matching getter, so remoteFeedId is otherwise read straight from
     * the public field.
     */
    public void setRemoteFeedId(String rid) {
        this.remoteFeedId = rid;

    }

    public int getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(int notificationStatus) {
        this.notificationStatus = notificationStatus;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localFeedId);
        dest.writeString(searchPath);
        dest.writeString(remoteFeedId);
        dest.writeInt(notificationStatus);
        dest.writeLong(updatedTimeStamp);
        dest.writeString(savedSearchId);
    }

    public long getUpdatedTimeStamp() {
        return updatedTimeStamp;
    }

    public void setUpdatedTimeStamp(long updatedTimeStamp) {
        this.updatedTimeStamp = updatedTimeStamp;
    }

    public String getSavedSearchId() {
        return savedSearchId;
    }

    public void setSavedSearchId(String savedSearchId) {
        this.savedSearchId = savedSearchId;
    }
}
