/*
 * Carries a push-notification flag, a token and the gaId value, moving between Android components
 * as a Parcelable and ignoring unknown JSON properties on read. The flag starts false and is
 * changed only by writing the public field, since the class has no setter.
 */
package com.jalvivex.jalvivex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedEnableDisableAllRequest  implements Parcelable {

    public boolean isAllowPushNotification = false;
    public String token;
    public String gaId;

    public FeedEnableDisableAllRequest() {
    }

    public static final Creator<FeedEnableDisableAllRequest> CREATOR = new Creator<FeedEnableDisableAllRequest>() {
        @Override
        public FeedEnableDisableAllRequest createFromParcel(Parcel in) {
            return new FeedEnableDisableAllRequest(in);
        }

        @Override
        public FeedEnableDisableAllRequest[] newArray(int size) {
            return new FeedEnableDisableAllRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public FeedEnableDisableAllRequest(Parcel in) {
        // The order here is flag, token, gaId; the zipcode requests instead put zipcode before
        // gaId and token.
        isAllowPushNotification = in.readInt() == 1;
        token = in.readString();
        gaId = in.readString();
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        parcel.writeInt(isAllowPushNotification ? 1 : 0);
        parcel.writeString(token);
        parcel.writeString(gaId);
    }

    /**
     * Named getIsAllowPushNotification to match the is-prefixed field.
     */
    public boolean getIsAllowPushNotification()
    {
        return isAllowPushNotification;
    }


}
