/*
 * One review record with comment text, quality, posting time and author, all held as strings, plus
 * a SpannableStringBuilder slot that callers set for a styled form of the comment. Jackson fills
 * the strings after the no-argument constructor runs, and parceling writes them in the order
 * comments, quality, postedAt, who.
 */
package com.jalvivex.jalvivex.models.DSP;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * generate the school reviews info, include the who, quality, and the postedAt time
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class SchoolReviews implements Parcelable{
    public String comments;
    public String quality;
    public String postedAt;
    public String who;
    /**
     * Not written to the parcel, so a review rebuilt from a Parcel has null here until
     * setRealComments is called.
     */
    public SpannableStringBuilder realComments;

    public SchoolReviews() {

    }

    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    public SchoolReviews(Parcel in) {
        comments = in.readString();
        quality = in.readString();
        postedAt = in.readString();
        who = in.readString();
    }

    /**
     * DspObject reads its reviews list through this CREATOR with createTypedArrayList.
     */
    public static final Creator<SchoolReviews> CREATOR = new Creator<SchoolReviews>() {
        @Override
        public SchoolReviews createFromParcel(Parcel in) {
            return new SchoolReviews(in);
        }

        @Override
        public SchoolReviews[] newArray(int size) {
            return new SchoolReviews[size];
        }
    };

    public String getComments() {
        return comments;
    }

    public String getQuality() {
        return quality;
    }

    public String getPostedAt() {
        return postedAt;
    }

    public String getWho() {
        return who;
    }

    public SpannableStringBuilder getRealComments() {
        return realComments;
    }

    public void setRealComments(SpannableStringBuilder realComments) {
        this.realComments = realComments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(comments);
        parcel.writeString(quality);
        parcel.writeString(postedAt);
        parcel.writeString(who);
    }
}
