/*
 * Holds a list of logo strings plus description and disclaimer text, decoded by Jackson and passed
 * around as a Parcelable. Jackson uses the empty constructor and the public fields, skipping
 * unknown keys. writeToParcel writes the list, then description, then disclaimer, and the Parcel
 * constructor reads them back in that order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Disclaimers1ForAPP implements Parcelable{

    public List<String> logos;

    public String description;
    public String disclaimer;

    public Disclaimers1ForAPP(){
        super();
    }

    public Disclaimers1ForAPP(Parcel parcel){
        // readStringList fills a list it is handed rather than returning one, so an empty list is
        // created first.
        logos = new ArrayList<String>();
        parcel.readStringList(logos);
        description = parcel.readString();
        disclaimer = parcel.readString();
    }

    /**
     * Returns the live list, so a caller's changes appear in this object and in whatever
     * writeToParcel later writes.
     */
    public List<String> getLogos() {
        return logos;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    /**
     * Static field Android uses to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator <Disclaimers1ForAPP> CREATOR = new Parcelable.Creator <Disclaimers1ForAPP>() {
        public Disclaimers1ForAPP createFromParcel(Parcel parcel) {
            return new Disclaimers1ForAPP(parcel);
        }

        public Disclaimers1ForAPP[] newArray(int size) {
            return new Disclaimers1ForAPP[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first, so the Parcel constructor must read it before the two strings.
        dest.writeStringList(logos);
        dest.writeString(description);
        dest.writeString(disclaimer);
    }
}
