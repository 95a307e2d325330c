/*
 * Holds a reply status, a total count and a list of SavedSearch items, and parcels them in the
 * fixed order status, total, list. It does not extend SimpleResponse and gives each field its own
 * getter and setter. The list travels as a typed list and is rebuilt through SavedSearch.CREATOR.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.SavedSearch;

import java.util.List;

@JsonIgnoreProperties ( ignoreUnknown = true )
public class UriSavedSearchResponse implements Parcelable {

    public static final Creator< UriSavedSearchResponse > CREATOR = new Creator< UriSavedSearchResponse >() {
        @Override
        public UriSavedSearchResponse createFromParcel( Parcel source ) {
            return new UriSavedSearchResponse( source );
        }

        @Override
        public UriSavedSearchResponse[] newArray( int size ) {
            return new UriSavedSearchResponse[size];
        }
    };
    public ResponseStatus status;
    // Not derived from the list's size; the two values are set independently.
    public int total;
    public List< SavedSearch > savedSearches;


    public UriSavedSearchResponse() {
        super();
    }

    public UriSavedSearchResponse( Parcel source ) {
        status = source.readParcelable( ResponseStatus.class.getClassLoader() );
        total = source.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a missing list
        // round-trips as null rather than as an empty list.
        savedSearches = source.createTypedArrayList( SavedSearch.CREATOR );
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus( ResponseStatus status ) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal( int total ) {
        this.total = total;
    }

    public List< SavedSearch > getSavedSearches() {
        return savedSearches;
    }

    // Stores the given list reference, not a copy.
    public void setSavedSearches( List< SavedSearch > savedSearches ) {
        this.savedSearches = savedSearches;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeParcelable( status, flags );
        dest.writeInt( total );
        // Pairs with createTypedArrayList in the Parcel constructor. Elements are written without
        // their class name, so the reader needs SavedSearch.CREATOR to rebuild them.
        dest.writeTypedList( savedSearches );
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
