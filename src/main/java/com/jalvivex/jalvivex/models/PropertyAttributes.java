/*
 * Describes one property attribute as an id, a display name and a rank. It is mapped from JSON
 * with unknown keys ignored, and it is parcelled as two strings followed by an int.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertyAttributes implements Parcelable {
    public String attribute_id;

    public String display_name;

    /**
     * rank has no getter and is reached through the public field. It is parcelled after the two
     * strings.
     */
    public int rank;

    public String getAttribute_id() {
        return attribute_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public PropertyAttributes() {
    }

    /**
     * Must read attribute_id, display_name and rank in the same order writeToParcel writes them.
     */
    public PropertyAttributes(Parcel in) {
        attribute_id = in.readString();
        display_name = in.readString();
        rank = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attribute_id);
        dest.writeString(display_name);
        dest.writeInt(rank);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PropertyAttributes> CREATOR = new Parcelable.Creator<PropertyAttributes>() {
        @Override
        public PropertyAttributes createFromParcel(Parcel in) {
            return new PropertyAttributes(in);
        }

        @Override
        public PropertyAttributes[] newArray(int size) {
            return new PropertyAttributes[size];
        }
    };
}
