/*
 * Carries an action parameter string, a UTM URL string and an int action type across Android
 * Parcels, and exposes them through public fields and getters. writeToParcel writes actionParam,
 * utmUrl, then actionType, and the Parcel constructor reads them back in that same order; swapping
 * either side would give each field another field's value. CREATOR is the hook Android calls to
 * rebuild single instances and arrays.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionLinkDetails implements Parcelable {
    public String actionParam, utmUrl;
    public int actionType;

    public ActionLinkDetails(String actionParam, String utmUrl, int actionType) {
        this.actionParam = actionParam;
        this.utmUrl = utmUrl;
        this.actionType = actionType;
    }

    public ActionLinkDetails(Parcel parcel) {
        this.actionParam = parcel.readString();
        this.utmUrl = parcel.readString();
        this.actionType = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionParam);
        dest.writeString(utmUrl);
        dest.writeInt(actionType);
    }

    public static final Creator<ActionLinkDetails> CREATOR = new Creator<ActionLinkDetails>() {
        public ActionLinkDetails createFromParcel(Parcel in) {
            return new ActionLinkDetails(in);
        }

        public ActionLinkDetails[] newArray(int size) {
            return new ActionLinkDetails[size];
        }
    };

    public String getActionParam() {
        return actionParam;
    }

    public int getActionType() {
        return actionType;
    }

    public String getUtmUrl() {
        return utmUrl;
    }
}
