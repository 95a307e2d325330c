/*
 * Carries a reply status and a PoiTypesListObject payload that Jackson parses from JSON, and
 * passes both through an Android Parcel. writeToParcel writes status and then data, and the Parcel
 * constructor reads them back in that same order. Parcel values are positional, so the two methods
 * must stay in step.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.DSP.OpenHouseObject;
import com.jalvivex.jalvivex.models.PoiTypesListObject;

@JsonIgnoreProperties (ignoreUnknown = true)
public class PropertyPoiResponse extends SimpleResponse<PoiTypesListObject> implements Parcelable {
    // Android looks up this public static CREATOR field by name to rebuild instances from a
    // parcel. newArray supplies typed arrays.
    public static final Creator<PropertyPoiResponse> CREATOR = new Creator<PropertyPoiResponse>() {
        @Override
        public PropertyPoiResponse createFromParcel( Parcel source ) {
            return new PropertyPoiResponse( source );
        }

        @Override
        public PropertyPoiResponse[] newArray( int size ) {
            return new PropertyPoiResponse[size];
        }
    };

    public PropertyPoiResponse() {
    }

    public PropertyPoiResponse( Parcel source ) {
        // Reads status before data, in the order writeToParcel writes them.
        status = source.readParcelable( ResponseStatus.class.getClassLoader() );
        data = source.readParcelable( OpenHouseObject.class.getClassLoader() );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeParcelable( status, flags );
        dest.writeParcelable( data, flags );
    }
}
