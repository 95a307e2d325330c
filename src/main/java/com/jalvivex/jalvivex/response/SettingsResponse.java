/*
 * Pairs a Settings payload with a reply status and ignores unknown JSON fields. The parcel holds
 * data followed by status, and the Parcel constructor reads them in that order.
 */
package com.jalvivex.jalvivex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.Settings;

@JsonIgnoreProperties( ignoreUnknown = true )
public class SettingsResponse extends SimpleResponse<Settings> implements Parcelable {

    public final static Creator<SettingsResponse> CREATOR = new Creator<SettingsResponse>() {
        public SettingsResponse createFromParcel( Parcel source ) {
            return new SettingsResponse( source );
        }

        public SettingsResponse[] newArray( int size ) {
            return new SettingsResponse[size];
        }
    };

    public SettingsResponse() {
        super();
    }

    public SettingsResponse( Parcel source ) {
        // Settings' own class loader lets readParcelable resolve the payload class. Data precedes
        // status, as in writeToParcel.
        data = source.readParcelable( Settings.class.getClassLoader() );
        status = source.readParcelable( ResponseStatus.class.getClassLoader() );
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Keep this order in step with the Parcel constructor.
        dest.writeParcelable( data, flags );
        dest.writeParcelable( status, flags );
    }

    public int describeContents() {
        return 0;
    }
}
