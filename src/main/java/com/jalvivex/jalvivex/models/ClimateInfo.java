/*
 * Holds one climate entry (title, level, description and an integer score) that Jackson can fill
 * from JSON while ignoring unknown properties, and that can travel either as a Parcelable or
 * through Java serialization.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClimateInfo implements Parcelable, Serializable {
    public String title;
    public String level;
    public String description;
    /**
     * Stays 0 when the JSON has no score, since it is a primitive.
     */
    public int score;

    public ClimateInfo() { }

    /**
     * Reads the three strings and then the int, mirroring writeToParcel; keep both in step when
     * adding a field.
     */
    public ClimateInfo(Parcel in) {
        title = in.readString();
        level = in.readString();
        description = in.readString();
        score = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(level);
        dest.writeString(description);
        dest.writeInt(score);
    }

    /**
     * Also used by ClimateListInfo to rebuild the elements of its typed list.
     */
    public static final Creator<ClimateInfo> CREATOR = new Creator<ClimateInfo>() {

        @Override
        public ClimateInfo createFromParcel(Parcel source) {
            return new ClimateInfo(source);
        }

        @Override
        public ClimateInfo[] newArray(int size) {
            return new ClimateInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public int getScore() {
        return score;
    }
}
