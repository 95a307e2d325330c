/*
 * Holds the header strings for a search result page (base URL, school base URL and base name) plus
 * a HeaderModelOptions object. They are parcelled in that order, and the class is also
 * serializable.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SearchResultHeaderModel implements Parcelable, Serializable {
    /**
     * For objects made with the no-argument constructor, the three strings default to empty rather
     * than null. The Parcel constructor overwrites them with whatever was written, including null.
     */
    public String baseUrl = "", schoolBaseUrl = "", baseName = "";
    public HeaderModelOptions options;

    public SearchResultHeaderModel() {
    }

    public SearchResultHeaderModel(Parcel in) {
        baseUrl = in.readString();
        schoolBaseUrl = in.readString();
        baseName = in.readString();
        // Nested options are read with HeaderModelOptions' class loader and cast back from the
        // Parcelable that readParcelable returns.
        options = (HeaderModelOptions) in.readParcelable(HeaderModelOptions.class.getClassLoader());
    }

    public static final Creator<SearchResultHeaderModel> CREATOR = new Creator<SearchResultHeaderModel>() {
        @Override
        public SearchResultHeaderModel createFromParcel(Parcel in) {
            return new SearchResultHeaderModel(in);
        }

        @Override
        public SearchResultHeaderModel[] newArray(int size) {
            return new SearchResultHeaderModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
        dest.writeString(schoolBaseUrl);
        dest.writeString(baseName);
        dest.writeParcelable(options,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HeaderModelOptions getOptions() {
        return options;
    }
}
