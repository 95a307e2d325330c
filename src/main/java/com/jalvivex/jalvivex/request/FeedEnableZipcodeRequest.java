/*
 * Has the same shape as the disable form, but the push flag starts true. It holds a zipcode, gaId
 * and token, parceled in that order after the flag, and ignores unknown JSON properties on read.
 */
package com.jalvivex.jalvivex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedEnableZipcodeRequest implements Parcelable {

    public boolean isAllowPushNotification = true;
    public String zipcode;
    public String gaId;
    public String token;

    /**
     * The gcmToken argument is stored in token.
     */
    public FeedEnableZipcodeRequest(String gcmToken, String gaId, String zipcode) {
        this.gaId = gaId;
        this.zipcode = zipcode;
        this.token = gcmToken;
    }

    public static final Creator<FeedEnableZipcodeRequest> CREATOR = new Creator<FeedEnableZipcodeRequest>() {
        public FeedEnableZipcodeRequest createFromParcel(Parcel in) {
            return new FeedEnableZipcodeRequest(in);
        }

        public FeedEnableZipcodeRequest[] newArray(int size) {
            return new FeedEnableZipcodeRequest[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public FeedEnableZipcodeRequest(Parcel in) {
        // Only an int of 1 reads back as true. The order flag, zipcode, gaId, token must stay in
        // step with writeToParcel.
        isAllowPushNotification = in.readInt() == 1;
        zipcode = in.readString();
        gaId = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        parcel.writeInt(isAllowPushNotification ? 1 : 0);
        parcel.writeString(zipcode);
        parcel.writeString(gaId);
        parcel.writeString(token);
    }
}
