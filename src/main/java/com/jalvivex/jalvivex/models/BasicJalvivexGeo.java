/*
 * Describes one place for search: string fields for names, areas, school ids and inventory, plus a
 * CenterLocation point and a JalvivexGeoResponse name. Jackson maps it, and it travels through
 * Parcels and Java serialization. Two update methods change an instance in place:
 * updateWithJalvivexGeo copies from another instance, while updateWithSearchResultCondition takes
 * a point and display text from Conditions and area fields from SeoGeoInfo. Either method may set
 * location and name to null, and toString shows the name's input text, or a dash placeholder when
 * there is none.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.jalvivex.jalvivex.response.JalvivexGeoResponse;

import java.io.Serializable;

import will.android.library.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicJalvivexGeo implements Parcelable, Serializable {
    /**
     * NON_EMPTY makes Jackson leave a field out when it is null or empty; the class annotation
     * makes Jackson ignore unknown incoming properties.
     */
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String alternate_names = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String zipcode = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String country = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String full_name = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String geotype = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String city = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String state = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String inventory = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String mcd = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String neighborhood = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String county = null;
    /**
     * location and name start non-null, but updateWithJalvivexGeo and
     * updateWithSearchResultCondition may set them to null.
     */
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) CenterLocation location = new CenterLocation();
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) JalvivexGeoResponse name = new JalvivexGeoResponse();
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String schoolid = null;
    public @JsonInclude(JsonInclude.Include.NON_EMPTY) String schoolboundaryid = null;

    public BasicJalvivexGeo() {
    }

    /**
     * Reads thirteen strings, then location and name, in exactly writeToParcel's order, so a new
     * field must sit at the same position in both methods. readParcelable returns null where null
     * was written, so a location or name that was set to null stays null after a round trip.
     */
    public BasicJalvivexGeo(Parcel in) {
        this.alternate_names = in.readString();
        this.zipcode = in.readString();
        this.country = in.readString();
        this.full_name = in.readString();
        this.geotype = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.inventory = in.readString();
        this.mcd = in.readString();
        this.neighborhood = in.readString();
        this.county = in.readString();
        this.schoolid = in.readString();
        this.schoolboundaryid = in.readString();
        this.location = in.readParcelable(CenterLocation.class.getClassLoader());
        this.name = in.readParcelable(JalvivexGeoResponse.class.getClassLoader());
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getGeotype() {
        return geotype;
    }

    public void setGeotype(String geotype) {
        this.geotype = geotype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alternate_names);
        dest.writeString(this.zipcode);
        dest.writeString(this.country);
        dest.writeString(this.full_name);
        dest.writeString(this.geotype);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.inventory);
        dest.writeString(this.mcd);
        dest.writeString(this.neighborhood);
        dest.writeString(this.county);
        dest.writeString(this.schoolid);
        dest.writeString(this.schoolboundaryid);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(name, flags);
    }

    public static final Creator<BasicJalvivexGeo> CREATOR = new Creator<BasicJalvivexGeo>() {
        public BasicJalvivexGeo createFromParcel(Parcel in) {
            return new BasicJalvivexGeo(in);
        }

        public BasicJalvivexGeo[] newArray(int size) {
            return new BasicJalvivexGeo[size];
        }
    };

    public String getAlternate_names() {
        return alternate_names;
    }

    public void setAlternate_names(String alternate_names) {
        this.alternate_names = alternate_names;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setCountry(String country) {
        this.country = country;
    }


    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMcd() {
        return mcd;
    }

    public CenterLocation getLocation() {
        return location;
    }

    public void setLocation(CenterLocation location) {
        this.location = location;
    }

    public JalvivexGeoResponse getName() {
        return name;
    }

    public void setName(JalvivexGeoResponse name) {
        this.name = name;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolboundaryid() {
        return schoolboundaryid;
    }

    public void setSchoolboundaryid(String schoolboundaryid) {
        this.schoolboundaryid = schoolboundaryid;
    }

    /**
     * A null argument leaves this object unchanged. Otherwise every string field is overwritten,
     * including with nulls. location and name are taken by reference, so this object and the
     * argument then share those instances, and a later edit through one shows in the other.
     */
    public void updateWithJalvivexGeo(BasicJalvivexGeo object) {
        if (object != null) {
            this.city = object.city;
            this.country = object.country;
            this.county = object.county;
            this.zipcode = object.zipcode;
            this.neighborhood = object.neighborhood;
            this.mcd = object.mcd;
            this.inventory = object.inventory;
            this.full_name = object.full_name;
            this.alternate_names = object.alternate_names;
            this.state = object.state;
            this.schoolid = object.schoolid;
            this.schoolboundaryid = object.schoolboundaryid;
            this.geotype = object.geotype;
            // A point of exactly "0","0" counts as no location: lat "0" with lon "0" sets location
            // to null, while lat "0" with lon "12.3" is kept. A null source location is copied as
            // null.
            if (object.location != null && object.location.lat.equals("0") && object.location.lon.equals("0")) {
                this.location = null;
            } else {
                this.location = object.location;
            }
            // name is kept only when its input text is non-empty; otherwise it becomes null, so
            // toString returns the placeholder.
            if (object.name != null && !Utils.isNullOrEmpty(object.name.getInput())) {
                this.name = object.name;
            } else {
                this.name = null;
            }
        }
    }

    /**
     * Writes into the existing location and name objects instead of replacing them, so both must
     * be non-null whenever conditions supplies a point or input text. conditions is applied first
     * and seoGeoInfo second, so SeoGeoInfo values win for every field both of them touch.
     */
    public void updateWithSearchResultCondition(Conditions conditions, SeoGeoInfo seoGeoInfo) {
        if (conditions != null) {

            // Stricter than updateWithJalvivexGeo: a "0" in either lat or lng rejects the point
            // and sets location to null. The single lng value fills both lon and lng.
            if (conditions.location != null && !conditions.location.getLat().equals("0") && !conditions.location.getLng().equals("0")) {
                this.location.lat = conditions.location.getLat();
                this.location.lon = conditions.location.getLng();
                this.location.lng = conditions.location.getLng();
            } else {
                this.location = null;
            }


            // Null or empty display text drops name entirely instead of storing an empty input.
            if (conditions.getInputDisplay() != null && !Utils.isNullOrEmpty(conditions.getInputDisplay())) {
                this.name.setInput(conditions.getInputDisplay());
            } else {
                this.name = null;
            }
        }

        // These five area fields are overwritten even when SeoGeoInfo returns null for them. Its
        // coordinates replace the point from conditions only when both are non-zero, and location
        // is recreated if conditions set it to null; name is never restored here.
        if (seoGeoInfo != null) {
            city = seoGeoInfo.getCity();
            county = seoGeoInfo.getCounty();
            state = seoGeoInfo.getState();
            neighborhood = seoGeoInfo.getNeighborhoodName();
            zipcode = seoGeoInfo.getZip();
            if (seoGeoInfo.getLat() != 0 && seoGeoInfo.getLng() != 0) {
                if (this.location == null) {
                    this.location = new CenterLocation();
                }
                this.location.lat = String.valueOf(seoGeoInfo.getLat());
                this.location.lon = String.valueOf(seoGeoInfo.getLng());
                this.location.lng = String.valueOf(seoGeoInfo.getLng());
            }
        }
    }

    /**
     * Returns the name's input text when present; a null name or empty input gives "- - - -".
     */
    @Override
    public String toString() {
        if (this.name != null) {
            if (!Utils.isNullOrEmpty(name.getInput())) {
                return this.name.getInput();
            }
        }
        return "- - - -";
    }
}
