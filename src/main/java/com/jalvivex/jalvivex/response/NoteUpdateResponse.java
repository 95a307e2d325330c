/*
 * Carries a FavoriteAddResult with its status as the reply to a note update, parcelled as status
 * then data.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivex.jalvivex.models.FavoriteAddResult;

public class NoteUpdateResponse extends SimpleResponse<FavoriteAddResult> implements Parcelable {

    public NoteUpdateResponse() {
    }

    /**
     * Reads in the same order writeToParcel writes, status then data; null entries come back as
     * null.
     */
    public NoteUpdateResponse(Parcel in) {
        this.status = in.readParcelable(ResponseStatus.class.getClassLoader());
        this.data = in.readParcelable(FavoriteAddResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NoteUpdateResponse> CREATOR
            = new Parcelable.Creator<NoteUpdateResponse>() {
        public NoteUpdateResponse createFromParcel(Parcel in) {
            return new NoteUpdateResponse(in);
        }

        public NoteUpdateResponse[] newArray(int size) {
            return new NoteUpdateResponse[size];
        }
    };
}
