/*
 * Holds one open-house entry as plain strings and turns its date into a short weekday label.
 * Values arrive through the public fields or from a Parcel. The Parcel constructor and
 * writeToParcel move fifteen strings in the same order, so a change to one must be made in the
 * other. dateRaw is not among the parcelled fields, so after a Parcel round trip it is null and
 * getDisplayDate can only use date.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import will.android.library.Logs;

public class OpenHouses implements Parcelable, Serializable {
    public OpenHouses() {
    }

    public String date;
    public String endTimeRaw;
    public String startTimeRaw;
    public String dayOfWeekShort;
    public String displayDate;
    public String startTime;
    public String endTime;
    public String day;
    public String startDate;
    public String endDate;
    public String locations;
    public String name;
    public String duration;
    public String url;
    public String remarks;
    public String dateRaw;

    public String getDate() {
        return date;
    }

    public String getEndTimeRaw() {
        return endTimeRaw;
    }

    public String getStartTimeRaw() {
        return startTimeRaw;
    }

    public String getDisplayDate() {
        // A new formatter pair is built on each call because SimpleDateFormat keeps mutable state
        // while it parses. Locale.US keeps the weekday names in English whatever the device locale
        // is.
        DateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DateFormat formatter = new SimpleDateFormat("EE M/dd", Locale.US);
        try {
            // parse reads from the start of the string and ignores trailing text, so a yyyy-MM-dd
            // value followed by a time still parses. The result is a short weekday, the month with
            // no leading zero, a slash and a two-digit day. A null date throws, and that is caught
            // the same way as a parse failure.
            return formatter.format(parserSDF.parse(date));
        } catch (Exception ex) {
            Logs.E("OpenHouses", " failed to parse at first date = " + date);
        }
        try {
            // Second attempt, using the same two patterns on dateRaw.
            return formatter.format(parserSDF.parse(dateRaw));
        } catch (Exception ex) {
            Logs.E("OpenHouses", " failed to parse at first dateRaw = " + dateRaw);
        }

        // When neither field parses, the unformatted date comes back, and it may be null.
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLocations() {
        return locations;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel strings carry no names,
     * so reordering either method shifts every later value.
     */
    public OpenHouses(Parcel in) {
        date = in.readString();
        endTimeRaw = in.readString();
        startTimeRaw = in.readString();
        dayOfWeekShort = in.readString();
        displayDate = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        day = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        locations = in.readString();
        name = in.readString();
        duration = in.readString();
        url = in.readString();
        remarks = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(endTimeRaw);
        dest.writeString(startTimeRaw);
        dest.writeString(dayOfWeekShort);
        dest.writeString(displayDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(day);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(locations);
        dest.writeString(name);
        dest.writeString(duration);
        dest.writeString(url);
        dest.writeString(remarks);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OpenHouses> CREATOR = new Parcelable.Creator<OpenHouses>() {
        @Override
        public OpenHouses createFromParcel(Parcel in) {
            return new OpenHouses(in);
        }

        @Override
        public OpenHouses[] newArray(int size) {
            return new OpenHouses[size];
        }
    };
}
