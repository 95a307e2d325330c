/*
 * Bundles a token, the gaId value and a zipcode with a push flag that starts false, for passing as
 * a Parcelable and mapping to JSON. Unknown JSON properties are ignored when it is read.
 */
package com.jalvivex.jalvivex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedDisableZipcodeRequest  implements Parcelable {

    public boolean isAllowPushNotification = false;
    public String zipcode;
    public String gaId;
    public String token;

    /**
     * Arguments arrive as token, appId, zip; appId is stored in gaId.
     */
    public FeedDisableZipcodeRequest(String tokenString, String appId, String zip) {
        gaId = appId;
        zipcode = zip;
        token = tokenString;
    }

    public static final Creator<FeedDisableZipcodeRequest> CREATOR = new Creator<FeedDisableZipcodeRequest>() {
        @Override
        public FeedDisableZipcodeRequest createFromParcel(Parcel in) {
            return new FeedDisableZipcodeRequest(in);
        }

        @Override
        public FeedDisableZipcodeRequest[] newArray(int size) {
            return new FeedDisableZipcodeRequest[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public FeedDisableZipcodeRequest(Parcel in) {
        // The flag travels as an int, and only 1 reads back as true. Reads follow writeToParcel's
        // order of flag, zipcode, gaId, token.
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
