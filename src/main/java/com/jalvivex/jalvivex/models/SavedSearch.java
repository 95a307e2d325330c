/*
 * Holds a saved search taken from JSON: ids, name, owner, several timestamps, an enabled flag, a
 * listing count and the SearchCondition criteria. It also carries displayText and timeStamp, which
 * Jackson skips, and an isShowUndo flag. The Parcel constructor and writeToParcel must keep one
 * field order. The criteria object does not go in as a Parcelable; it travels as a byte array
 * through Utils.Serialize and Utils.Deserialize, with a length count in front.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.request.SearchCondition;

import java.io.Serializable;

import will.android.library.Utils;

/**
 * Bean representing a client user's Saved Search
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SavedSearch implements Parcelable, Serializable {

    public String searchID;

    public String searchName;

    public String userId;

    /**
     * The dates and listingCount are boxed, so a missing JSON value stays null. writeValue and
     * readValue keep that null across a Parcel.
     */
    public Long createdDate;

    public Long lastViewDate;

    public SearchCondition savedSearchCriteria;

    public Long updateDate;

    public String id;

    @JsonIgnore
    public String displayText;
    public String url;

    /**
     * input is not parcelled, so after a Parcel round trip it is null.
     */
    public String input;

    /**
     * timeStamp is left out of JSON, starts at zero and is set through setTimeStamp. It is still
     * parcelled near the end.
     */
    @JsonIgnore
    public long timeStamp = 0;
    
    public boolean isShowUndo = false;
    
    public Long documentLastUpdateDate;

    public boolean enabled;

    public Integer listingCount;


    public String getUrl() {
        return url;
    }

    public String getSearchID() {
        return searchID;
    }

    public long getTimeStamp() { return timeStamp; }

    public void setTimeStamp(long timeStamp) {  this.timeStamp = timeStamp; }

    public boolean isShowUndo() {
        return isShowUndo;
    }

    public void setShowUndo(boolean isShowUndo) {
        this.isShowUndo = isShowUndo;
    }

    // Parcelable below
    public SavedSearch() {
    }

    public SavedSearch(Parcel in) {

        searchID = in.readString();
        searchName = in.readString();
        userId = in.readString();
        createdDate = (Long)in.readValue(Long.class.getClassLoader());
        documentLastUpdateDate = (Long)in.readValue(Long.class.getClassLoader());
        // enabled travels as an int: 1 reads back as true and any other value reads back as false.
        enabled = in.readInt() == 1;
        lastViewDate = (Long)in.readValue(Long.class.getClassLoader());
        listingCount = (Integer)in.readValue(Integer.class.getClassLoader());
        updateDate = (Long)in.readValue(Long.class.getClassLoader());
        displayText = in.readString();
        url = in.readString();
        id = in.readString();
        // search criteria are stored as a length-prefixed serialized byte array
        int noOfBytes = in.readInt();
        // A count of zero leaves savedSearchCriteria null. writeToParcel writes zero when there
        // are no criteria bytes.
        if (noOfBytes > 0) {
            byte[] bytes = new byte[noOfBytes];
            // readByteArray needs an array of exactly the written length, which is why the count
            // is written first and used to size it.
            in.readByteArray(bytes);
            savedSearchCriteria = (SearchCondition) Utils.Deserialize(bytes);
        }

        // These two reads must stay after the criteria block because writeToParcel writes these
        // two values last.
        timeStamp = in.readLong();
        isShowUndo = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(searchID);
        dest.writeString(searchName);
        dest.writeString(userId);
        dest.writeValue(createdDate);
        dest.writeValue(documentLastUpdateDate);
        dest.writeInt(enabled ? 1:0);
        dest.writeValue(lastViewDate);
        dest.writeValue(listingCount);
        dest.writeValue(updateDate);
        dest.writeString(displayText);
        dest.writeString(url);
        dest.writeString(id);
        // A null result and an empty array both produce the single 0 marker, and no byte array
        // follows it.
        byte[] bytes = Utils.Serialize(savedSearchCriteria);

        if (bytes != null && bytes.length > 0) {
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
        } else {
            dest.writeInt(0);
        }
        dest.writeLong(timeStamp);
        dest.writeInt(isShowUndo ? 1 : 0);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SavedSearch> CREATOR = new Parcelable.Creator<SavedSearch>() {
        @Override
        public SavedSearch createFromParcel(Parcel in) {
            return new SavedSearch(in);
        }

        @Override
        public SavedSearch[] newArray(int size) {
            return new SavedSearch[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    public Long getCreatedDate() {
        return createdDate;
    }

    public Long getLastViewDate() {
        return lastViewDate;
    }

    public SearchCondition getSavedSearchCriteria() {
        return savedSearchCriteria;
    }

    public String getSearchName() {
        return searchName;
    }

    public String getInput() {
        return input;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public String getId() {
        return id;
    }
}
