/*
 * Holds one page of favourite homes as a list of SimpleHome plus page and item totals, and carries
 * it between Android components through a Parcel. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListResult implements Parcelable {

    public List<SimpleHome> list;

    public int totalPage;

    public int totalCount;

    public FavoriteListResult() {
    }

    /**
     * The list read back is always a new ArrayList that readList fills, whatever List type the
     * sender held.
     */
    public FavoriteListResult(Parcel in) {
        list = new ArrayList<SimpleHome>();
        in.readList(list, SimpleHome.class.getClassLoader());
        totalPage = in.readInt();
        totalCount = in.readInt();
    }

    public static final Creator<FavoriteListResult> CREATOR = new Creator<FavoriteListResult>() {
        @Override
        public FavoriteListResult createFromParcel(Parcel in) {
            return new FavoriteListResult(in);
        }

        @Override
        public FavoriteListResult[] newArray(int size) {
            return new FavoriteListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
        dest.writeInt(totalPage);
        dest.writeInt(totalCount);
    }

    public List<SimpleHome> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
