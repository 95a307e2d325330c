/*
 * Carries a list of SavedSearch entries and a totalCount, mapped from JSON with unknown keys
 * ignored. The parcel holds the typed list first and the count second, and each element goes
 * through SavedSearch.CREATOR.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SavedSearchList implements Parcelable {

    public List<SavedSearch> savedSearches;

    public SavedSearchList(Parcel in) {
        // writeTypedList marks a null list as null, and it comes back null here, so
        // getSavedSearches may return null.
        savedSearches = in.createTypedArrayList(SavedSearch.CREATOR);
        totalCount = in.readInt();
    }

    public static final Creator<SavedSearchList> CREATOR = new Creator<SavedSearchList>() {
        @Override
        public SavedSearchList createFromParcel(Parcel in) {
            return new SavedSearchList(in);
        }

        @Override
        public SavedSearchList[] newArray(int size) {
            return new SavedSearchList[size];
        }
    };

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * totalCount is a field of its own, apart from the size of savedSearches. It is read after the
     * list.
     */
    public int totalCount;

    public SavedSearchList() {

    }

    public List<SavedSearch> getSavedSearches() {
        return savedSearches;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(savedSearches);
        dest.writeInt(totalCount);
    }
}
