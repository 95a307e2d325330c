/*
 * Holds two strings and two ints and moves them between components as a Parcelable. The only
 * constructor reads from a Parcel, so the field initializers run first and are then overwritten by
 * the reads. writeToParcel and that constructor use the order stage, tag, type, days, not the
 * declaration order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DeepLinkDetails implements Parcelable{
    public int type = 0;
    public String tag = "";
    public String stage = "";
    public int days = 0;

    /**
     * Reads strings before ints, matching writeToParcel rather than the field order above.
     */
    public DeepLinkDetails(Parcel parcel){
        stage = parcel.readString();
        tag = parcel.readString();
        type = parcel.readInt();
        days = parcel.readInt();
    }

    public static final Parcelable.Creator <DeepLinkDetails> CREATOR = new Parcelable.Creator <DeepLinkDetails>() {
        public DeepLinkDetails createFromParcel(Parcel parcel) {
            return new DeepLinkDetails(parcel);
        }

        public DeepLinkDetails[] newArray(int size) {
            return new DeepLinkDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stage);
        dest.writeString(tag);
        dest.writeInt(type);
        dest.writeInt(days);
    }

    /**
     * Accepts null, which writeString then parcels as null in place of the empty-string default.
     */
    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
