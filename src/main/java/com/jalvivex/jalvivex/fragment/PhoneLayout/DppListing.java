/*
 * Parcelable holder for a list of DppPhoto objects. writeToParcel writes the list, and the Parcel
 * constructor reads it back using DppPhoto's class loader to resolve the elements.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DppListing implements Parcelable{
    public List<DppPhoto> photos;
    public DppListing() {
    	
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(photos);
    }
    
    public DppListing(Parcel in) {
        // A fresh list is needed because readList fills an existing list rather than creating one.
        photos = new ArrayList<DppPhoto>();
        in.readList(photos, DppPhoto.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<DppListing> CREATOR     = new Parcelable.Creator<DppListing>() {
        @Override
        public DppListing createFromParcel(Parcel in) {
            return new DppListing(in);
        }

        @Override
        public DppListing[] newArray(int size) {
            return new DppListing[size];
        }
    };
}
