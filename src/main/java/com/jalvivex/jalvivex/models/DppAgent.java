/*
 * Holds one agent's profile as twelve String fields, filled by Jackson with unknown keys skipped
 * and passed between components as a Parcelable. Counts and ratings are among these strings.
 * writeToParcel and the Parcel constructor move all twelve fields in declaration order, from
 * firstName to reviewCount. CREATOR links the Parcel constructor to Android's unparceling.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DppAgent implements Parcelable {
    public String firstName;
    public String middleName;
    public String lastName;
    public String fullName;
    public String profileUrl;
    public String agentId;
    /**
     * Values that look numeric, such as transactionCount, averageRating and reviewCount, are kept
     * as text. A caller must parse them, and null or non-numeric text passes through parceling
     * unchanged.
     */
    public String transactionCount;
    public String experience;
    public String name;
    public String agentImage;
    public String averageRating;
    public String reviewCount;

    /**
     * Jackson builds instances through this constructor, leaving every field null until a key sets
     * it.
     */
    public DppAgent() {
    }

    /**
     * Twelve readString calls in the same order as the twelve writeString calls. Inserting a field
     * on one side only shifts every later value into the wrong field.
     */
    public DppAgent(Parcel parcel) {
        firstName = parcel.readString();
        middleName = parcel.readString();
        lastName = parcel.readString();
        fullName = parcel.readString();
        profileUrl = parcel.readString();
        agentId = parcel.readString();
        transactionCount = parcel.readString();
        experience = parcel.readString();
        name = parcel.readString();
        agentImage = parcel.readString();
        averageRating = parcel.readString();
        reviewCount = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeString(profileUrl);
        dest.writeString(agentId);
        dest.writeString(transactionCount);
        dest.writeString(experience);
        dest.writeString(name);
        dest.writeString(agentImage);
        dest.writeString(averageRating);
        dest.writeString(reviewCount);
    }

    /**
     * Getters exist for only some fields; the rest are read through the public fields.
     */
    public String getFirstName() {
        return firstName;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentImage() {
        return agentImage;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    /**
     * Android uses this static field to recreate agents from a parcel.
     */
    public static final Parcelable.Creator<DppAgent> CREATOR = new Parcelable.Creator<DppAgent>() {
        public DppAgent createFromParcel(Parcel parcel) {
            return new DppAgent(parcel);
        }

        public DppAgent[] newArray(int size) {
            return new DppAgent[size];
        }
    };
}
