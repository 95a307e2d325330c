/*
 * Wraps a version string and a DppListing for Jackson deserialization and Parcel transport;
 * version is written before listing, and the Parcel constructor reads them in that same order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppListing;

/**
 * Lets Jackson skip JSON properties that have no matching field instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientContext implements Parcelable {

    public DppListing listing;

    public String version;

    public ClientContext() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeParcelable(listing, flags);
    }

    public ClientContext(Parcel in) {
        version = in.readString();
        // DppListing's class loader is passed so the nested Parcelable's class can be found; a
        // null listing written by writeParcelable comes back as null.
        listing = in.readParcelable(DppListing.class.getClassLoader());
    }

    public static final Parcelable.Creator<ClientContext> CREATOR = new Parcelable.Creator<ClientContext>() {

        @Override
        public ClientContext createFromParcel(Parcel source) {
            return new ClientContext(source);
        }

        @Override
        public ClientContext[] newArray(int size) {
            return new ClientContext[size];
        }
    };

}
