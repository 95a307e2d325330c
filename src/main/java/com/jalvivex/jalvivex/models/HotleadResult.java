/*
 * Holds a result made of four flags, a hotLeadId, a userId and a count, and passes it between
 * Android components through a Parcel.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HotleadResult implements Parcelable {
    /**
     * activated, hasPassword and hasQuestionnaire have no getters and are read through the public
     * fields.
     */
    public boolean activated;

    public boolean hasPassword;

    public boolean hasQuestionnaire;

    public String hotLeadId;

    public boolean newUser;

    public String userId;

    public int hotLeadCount;

    public boolean isNewUser() {
        return newUser;
    }

    public String getUserId() {
        return userId;
    }

    public String getHotLeadId() {
        return hotLeadId;
    }

    public int getHotLeadCount() {
        return hotLeadCount;
    }

    public HotleadResult() {
    }

    /**
     * Reads fields in writeToParcel's order: three flags, hotLeadId, newUser, userId, then
     * hotLeadCount. Each flag is an int where only 1 reads as true, so a mismatched order would
     * turn a string or the count into a flag.
     */
    public HotleadResult(Parcel in) {
        activated = in.readInt() == 1;
        hasPassword = in.readInt() == 1;
        hasQuestionnaire = in.readInt() == 1;
        hotLeadId = in.readString();
        newUser = in.readInt() == 1;
        userId = in.readString();
        hotLeadCount = in.readInt();
    }

    public static final Creator<HotleadResult> CREATOR = new Creator<HotleadResult>() {
        @Override
        public HotleadResult createFromParcel(Parcel in) {
            return new HotleadResult(in);
        }

        @Override
        public HotleadResult[] newArray(int size) {
            return new HotleadResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(activated ? 1 : 0);
        dest.writeInt(hasPassword ? 1 : 0);
        dest.writeInt(hasQuestionnaire ? 1 : 0);
        dest.writeString(hotLeadId);
        dest.writeInt(newUser ? 1 : 0);
        dest.writeString(userId);
        dest.writeInt(hotLeadCount);
    }
}
