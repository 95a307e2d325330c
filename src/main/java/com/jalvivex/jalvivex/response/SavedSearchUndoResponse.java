/*
 * Pairs a SavedSearchUpdateResult payload with a reply status and drops unknown JSON fields.
 * Parcelling writes data and then status, and the Parcel constructor reads them back in that
 * order, each with its own class's loader.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.SavedSearchUpdateResult;

@JsonIgnoreProperties( ignoreUnknown = true )
public class SavedSearchUndoResponse extends SimpleResponse<SavedSearchUpdateResult> implements Parcelable {

    public final static Creator<SavedSearchUndoResponse> CREATOR = new Creator<SavedSearchUndoResponse>() {
        public SavedSearchUndoResponse createFromParcel( Parcel source ) {
            return new SavedSearchUndoResponse( source );
        }

        public SavedSearchUndoResponse[] newArray( int size ) {
            return new SavedSearchUndoResponse[size];
        }
    };

    public SavedSearchUndoResponse() {
        super();
    }

    public SavedSearchUndoResponse( Parcel source ) {
        // The read order must track writeToParcel. Reading status first would hand the data bytes
        // to the status reader.
        data = source.readParcelable( SavedSearchUpdateResult.class.getClassLoader() );
        status = source.readParcelable( ResponseStatus.class.getClassLoader() );
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // A null data or status is written as null and reads back as null.
        dest.writeParcelable( data, flags );
        dest.writeParcelable( status, flags );
    }

    public int describeContents() {
        return 0;
    }
}
