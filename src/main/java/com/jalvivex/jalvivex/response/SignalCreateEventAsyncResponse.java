/*
 * Holds a request id and a message as two public strings, with no status field, and does not
 * extend SimpleResponse. Its parcel layout is two strings, requestId then message, read back in
 * the same order. The message-only constructor leaves requestId null.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true )
public class SignalCreateEventAsyncResponse implements Parcelable {

    public static final Creator<SignalCreateEventAsyncResponse> CREATOR = new Creator<SignalCreateEventAsyncResponse>() {
        @Override
        public SignalCreateEventAsyncResponse createFromParcel( Parcel source ) {
            return new SignalCreateEventAsyncResponse( source );
        }

        @Override
        public SignalCreateEventAsyncResponse[] newArray( int size ) {
            return new SignalCreateEventAsyncResponse[size];
        }
    };
    public String requestId;
    public String message;

    public SignalCreateEventAsyncResponse() {

    }

    /**
     * requestId stays null here. writeToParcel still works because a Parcel string may be null.
     */
    public SignalCreateEventAsyncResponse( String message ) {
        this.message = message;
    }

    public SignalCreateEventAsyncResponse( Parcel source ) {
        // The order must match writeToParcel: requestId, then message.
        requestId = source.readString();
        message = source.readString();
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( requestId );
        dest.writeString( message );
    }
}
