/*
 * Holds a list of type strings and parcels it as a single string list. The type parameter T is
 * used by no member. createStringArrayList and writeStringList are the matching read and write
 * calls.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PropertyTypesResponse<T> implements Parcelable {
    /**
     * A null list is written as null and comes back from the parcel as null, not as an empty list.
     */
    public List<String> mTypes;

    public static final Creator<PropertyTypesResponse> CREATOR = new Creator<PropertyTypesResponse>() {
        @Override
        public PropertyTypesResponse createFromParcel( Parcel source ) {
            return new PropertyTypesResponse( source );
        }

        @Override
        public PropertyTypesResponse[] newArray( int size ) {
            return new PropertyTypesResponse[size];
        }
    };

    public PropertyTypesResponse() {
    }

    public PropertyTypesResponse( Parcel source ) {
        mTypes = source.createStringArrayList();
    }

    public List<String> getTypes() {
        return mTypes;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getTypes.
     */
    public void setTypes( List<String> types ) {
        mTypes = types;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeStringList( mTypes );
    }
}
