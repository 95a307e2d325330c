/*
 * Wraps a user's list of notification settings, which Jackson reads and Android parcels as a typed
 * list. The constructor rebuilds the list with Setting.CREATOR from the form writeTypedList wrote,
 * so both sides must use the same element type. A null list reads back as null.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A user's notification settings: {"settings":[Setting..]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Settings implements Parcelable {
    public List<Setting> settings;

    public Settings() {
    }

    public Settings(Parcel in) {
        settings = in.createTypedArrayList(Setting.CREATOR);
    }

    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    public List<Setting> getSettings() {
        return settings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(settings);
    }
}
