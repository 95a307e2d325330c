/*
 * Turns a location-search entry into a displayable, parcelable object by adding display and
 * search-mode fields on top of BasicJalvivexGeo. Most static factories build neighborhood, county,
 * zip and city entries through getJalvivexGeoBasicInfo, which fills in country, coordinates, state
 * and the title strings. Each factory then stamps its own geotype and localSearchType and clears
 * the place levels that don't apply. Instances are parceled with the base class writing first and
 * this class appending its fields in a fixed order. Equality, hashing and toString all go through
 * formattedDisplayText, so two entries with the same text count as the same.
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
public class JalvivexGeo extends BasicJalvivexGeo implements Parcelable, Serializable {

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String localSearchType = "";
    /**
     * formattedDisplayText is the identity of an entry, because equals, hashCode and toString read
     * only this field.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String formattedDisplayText = "";
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public boolean dummy = false;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public boolean isHeader = false;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public boolean isRecentSearch = false;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public boolean isSavedSearch = false;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public SavedSearch savedSearch;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public boolean isGoogleGeo = false;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public boolean isSkipLocalCache = false;

    public JalvivexGeo() {
    }

    public JalvivexGeo(String formattedDisplayText, boolean dummy) {
        super();
        this.formattedDisplayText = formattedDisplayText;
        this.dummy = dummy;
    }

    public JalvivexGeo(String formattedDisplayText, boolean isHeader, boolean dummy) {
        super();
        this.formattedDisplayText = formattedDisplayText;
        this.dummy = dummy;
        this.isHeader = isHeader;
    }

    /**
     * Builds a saved-search row. The SavedSearch object and the isSavedSearch flag are stored
     * independently, so the caller must keep them consistent.
     */
    public JalvivexGeo(String formattedDisplayText, boolean isHeader, boolean dummy, SavedSearch savedSearch, boolean isSavedSearch) {
        super();
        this.formattedDisplayText = formattedDisplayText;
        this.dummy = dummy;
        this.isHeader = isHeader;
        this.savedSearch = savedSearch;
        this.isSavedSearch = isSavedSearch;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: the base fields, then two
     * strings, then six flags encoded as ints (1 means true), then savedSearch. Reordering either
     * side shifts every later value.
     */
    public JalvivexGeo(Parcel in){
        super(in);
        formattedDisplayText = in.readString();
        localSearchType = in.readString();
        dummy = in.readInt() == 1;
        isGoogleGeo = in.readInt() == 1;
        isSkipLocalCache = in.readInt() == 1;
        isHeader = in.readInt() == 1;
        isRecentSearch = in.readInt() == 1;
        isSavedSearch = in.readInt() == 1;
        savedSearch = in.readParcelable(SavedSearch.class.getClassLoader());
    }

    public String getLocalSearchType() {
        return localSearchType;
    }

    public void setLocalSearchType(String localSearchType) {
        this.localSearchType = localSearchType;
    }

    public String getFormattedDisplayText() {
        return formattedDisplayText;
    }

    public void setFormattedDisplayText(String formattedDisplayText) {
        this.formattedDisplayText = formattedDisplayText;
    }

    public boolean isDummy() {
        return dummy;
    }

    public void setDummy(boolean dummy) {
        this.dummy = dummy;
    }

    public boolean isGoogleGeo() {
        return isGoogleGeo;
    }

    public void setGoogleGeo(boolean isGoogleGeo) {
        this.isGoogleGeo = isGoogleGeo;
    }

    public boolean isSkipLocalCache() {
        return isSkipLocalCache;
    }

    public void setSkipLocalCache(boolean isSkipLocalCache) {
        this.isSkipLocalCache = isSkipLocalCache;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public SavedSearch getSavedSearch() {
        return savedSearch;
    }

    /**
     * Neighborhood entry: the title includes the city name unless it equals the neighborhood name,
     * and county and zipcode are cleared so that only the neighborhood, city and state locate it.
     */
    public static JalvivexGeo getJalvivexGeoNeighborhoodInfo(NeighborhoodInfo _neighborhood) {
        JalvivexGeo jalvivexGeo = getJalvivexGeoBasicInfo(_neighborhood, true);
        jalvivexGeo.setGeotype("neighborhood");
        jalvivexGeo.setLocalSearchType("NEIGHBORHOOD");
        jalvivexGeo.setNeighborhood(_neighborhood.getDisplayName());
        jalvivexGeo.setCounty(null);
        jalvivexGeo.setZipcode(null);
        return jalvivexGeo;
    }

    /**
     * Builds a county entry from a city record without going through the shared helper. Once a
     * location exists, a zero coordinate is stored as "0". The full_name and the name input are
     * the same string, and neither includes the state display name. For example, county "Cook",
     * city "Chicago" and state "IL" give "Cook Chicago IL " for both.
     */
    public static JalvivexGeo getJalvivexGeoCountyInfo(CityBaseInfo cityInfo) {
        JalvivexGeo jalvivexGeo = new JalvivexGeo();
        jalvivexGeo.setCountry("US");
        
        // A location object is created only when at least one coordinate is nonzero, so a record
        // at (0,0) leaves location untouched.
        if(cityInfo.getLatitude() != 0 || cityInfo.getLongitude() != 0) {
            jalvivexGeo.setLocation(new CenterLocation());
            
            if(cityInfo.getLatitude() != 0) jalvivexGeo.getLocation().setLat(String.valueOf(cityInfo.getLatitude()));
            else jalvivexGeo.getLocation().setLat("0");
            
            if(cityInfo.getLongitude() != 0) jalvivexGeo.getLocation().setLng(String.valueOf(cityInfo.getLongitude()));
            else jalvivexGeo.getLocation().setLng("0");
        }
        
        jalvivexGeo.setState(cityInfo.getStateCode());

        StringBuffer buff = new StringBuffer();
        if(!Utils.isNullOrEmpty(cityInfo.getCountyDisplayName())) buff.append(cityInfo.getCountyDisplayName() + " ");
        if(!Utils.isNullOrEmpty(cityInfo.getCityDisplayName())) buff.append(cityInfo.getCityDisplayName() + " ");
        if(!Utils.isNullOrEmpty(cityInfo.getStateCode())) buff.append(cityInfo.getStateCode() + " ");
        jalvivexGeo.setFull_name(buff.toString());
        JalvivexGeoResponse resp = new JalvivexGeoResponse();
        resp.setInput(buff.toString());
        jalvivexGeo.setName(resp);

        if(!Utils.isNullOrEmpty(cityInfo.getStateDisplayName())) buff.append(cityInfo.getStateDisplayName());

        
        jalvivexGeo.setCity(cityInfo.getCityDisplayName());
        
        jalvivexGeo.setGeotype("county");
        jalvivexGeo.setLocalSearchType("COUNTY");
        jalvivexGeo.setNeighborhood(null);
        // The county field takes the record's displayName, while city is set from the city display
        // name.
        jalvivexGeo.setCounty(cityInfo.getDisplayName());
        jalvivexGeo.setZipcode(null);
        return jalvivexGeo;
    }

    /**
     * The county record goes through the shared helper with the city name allowed in the title,
     * and it keeps only the county level set.
     */
    public static JalvivexGeo getJalvivexGeoCountyInfo(CountyInfo _county) {
        JalvivexGeo jalvivexGeo = getJalvivexGeoBasicInfo(_county, true);
        jalvivexGeo.setGeotype("county");
        jalvivexGeo.setLocalSearchType("COUNTY");
        jalvivexGeo.setNeighborhood(null);
        jalvivexGeo.setCounty(_county.getDisplayName());
        jalvivexGeo.setZipcode(null);
        return jalvivexGeo;
    }

    /**
     * Zip entries pass false, so the title holds only the zip display name and state pieces. For
     * example, "60601", "IL" and "Illinois" give a name input of "60601 IL " and a full_name of
     * "60601 IL Illinois".
     */
    public static JalvivexGeo getJalvivexGeoZipCodeInfo(ZipBaseInfo _zipCode) {
        JalvivexGeo jalvivexGeo = getJalvivexGeoBasicInfo(_zipCode, false);
        jalvivexGeo.setGeotype("zipcode");
        jalvivexGeo.setLocalSearchType("ZIPCODE");
        jalvivexGeo.setNeighborhood(null);
        jalvivexGeo.setCounty(null);
        jalvivexGeo.setZipcode(_zipCode.getDisplayName());
        return jalvivexGeo;
    }

    /**
     * City entries keep neighborhood, county and zipcode null. The city name enters the title only
     * when it differs from displayName.
     */
    public static JalvivexGeo getJalvivexGeoCityInfo(CityBaseInfo _city) {
        JalvivexGeo jalvivexGeo = getJalvivexGeoBasicInfo(_city, true);
        jalvivexGeo.setGeotype("city");
        jalvivexGeo.setLocalSearchType("CITY");
        jalvivexGeo.setNeighborhood(null);
        jalvivexGeo.setCounty(null);
        jalvivexGeo.setZipcode(null);
        return jalvivexGeo;
    }

    /**
     * Returns a new instance filled through updateWithJalvivexGeo. It shares only what that method
     * copies, so the header, recent and saved-search flags and savedSearch keep their defaults.
     */
    public static JalvivexGeo copyWithJalvivexGeo(JalvivexGeo _jalvivexGeo) {
        JalvivexGeo obj = new JalvivexGeo();
        obj.updateWithJalvivexGeo(_jalvivexGeo);
        return obj;
    }

    /**
     * Shared builder for the factories above. Coordinates come from the record's nested location
     * through getLatitude and getLongitude. The title is assembled as displayName, then an
     * optional city name, then the state code, each followed by a space.
     */
    public static JalvivexGeo getJalvivexGeoBasicInfo(NearByBasicInfo _basicInfo, boolean addCityNameInTitle) {
        JalvivexGeo jalvivexGeo = new JalvivexGeo();
        jalvivexGeo.setCountry("US");
        
        // Unlike the CityBaseInfo county factory, a coordinate that is zero here is left unset in
        // the new CenterLocation rather than written as "0".
        if(_basicInfo.getLatitude() != 0 || _basicInfo.getLongitude() != 0) {
            jalvivexGeo.setLocation(new CenterLocation());
            if(_basicInfo.getLatitude() != 0) jalvivexGeo.getLocation().setLat(String.valueOf(_basicInfo.getLatitude()));
            
            if(_basicInfo.getLongitude() != 0) jalvivexGeo.getLocation().setLng(String.valueOf(_basicInfo.getLongitude()));
        }
        
        jalvivexGeo.setState(_basicInfo.getStateCode());

        StringBuffer buff = new StringBuffer();
        if(!Utils.isNullOrEmpty(_basicInfo.getDisplayName())) buff.append(_basicInfo.getDisplayName() + " ");
        
        // The city name is appended only if it is present, the caller allows it, and it differs
        // from displayName (or displayName is empty). For example, "Oak Park" in "Chicago" gives
        // "Oak Park Chicago ", while "Chicago" in "Chicago" gives just "Chicago ".
        if(!Utils.isNullOrEmpty(_basicInfo.getCityDisplayName()) 
                && addCityNameInTitle 
                && (Utils.isNullOrEmpty(_basicInfo.getDisplayName())  || !_basicInfo.getDisplayName().equals(_basicInfo.getCityDisplayName())))
            buff.append(_basicInfo.getCityDisplayName() + " ");
        
        if(!Utils.isNullOrEmpty(_basicInfo.getStateCode())) buff.append(_basicInfo.getStateCode() + " ");
        // The name input is taken before the state display name is appended, so it excludes that
        // name while full_name includes it. For example, the name input is "Oak Park Chicago IL "
        // and full_name is "Oak Park Chicago IL Illinois".
        JalvivexGeoResponse resp = new JalvivexGeoResponse();
        resp.setInput(buff.toString());
        jalvivexGeo.setName(resp);

        if(!Utils.isNullOrEmpty(_basicInfo.getStateDisplayName())) buff.append(_basicInfo.getStateDisplayName());
        
        jalvivexGeo.setFull_name(buff.toString());
        jalvivexGeo.setCity(_basicInfo.getCityDisplayName());
        return jalvivexGeo;
    }

    /**
     * Copies the base fields first through the superclass, then this class's five search fields.
     * The header, recent-search and saved-search state of this instance stay as they were.
     */
    public void updateWithJalvivexGeo(JalvivexGeo _jalvivexGeo) {
        super.updateWithJalvivexGeo(_jalvivexGeo);
        formattedDisplayText = _jalvivexGeo.getFormattedDisplayText();
        localSearchType = _jalvivexGeo.getLocalSearchType();
        dummy = _jalvivexGeo.isDummy();
        isGoogleGeo = _jalvivexGeo.isGoogleGeo();
        isSkipLocalCache = _jalvivexGeo.isSkipLocalCache();
    }

    public boolean isSavedSearch() {
        return isSavedSearch;
    }

    @Override
    public String toString() {
        // Falls back to a dash placeholder when the text is null or empty, so the displayed string
        // is never blank.
        if(Utils.isNullOrEmpty(formattedDisplayText)) return "- - - -";
        return formattedDisplayText;
    }

    public boolean isRecentSearch() {
        return isRecentSearch;
    }

    public void setRecentSearch(boolean recentSearch) {
        isRecentSearch = recentSearch;
    }
    
    /**
     * The write order must mirror the Parcel constructor. Booleans go out as 1 or 0 ints, and
     * writeParcelable also accepts a null savedSearch.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(formattedDisplayText);
        dest.writeString(localSearchType);
        dest.writeInt(isDummy() ? 1 : 0);
        dest.writeInt(isGoogleGeo() ? 1 : 0);
        dest.writeInt(isSkipLocalCache() ? 1 : 0);
        dest.writeInt(isHeader ? 1 : 0);
        dest.writeInt(isRecentSearch ? 1 : 0);
        dest.writeInt(isSavedSearch ? 1 : 0);
        dest.writeParcelable(savedSearch, flags);
    }

    /**
     * Android uses this CREATOR to rebuild entries and arrays from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<JalvivexGeo> CREATOR = new Parcelable.Creator<JalvivexGeo>() {
        public JalvivexGeo createFromParcel(Parcel in) {
            return new JalvivexGeo(in);
        }
 
        public JalvivexGeo[] newArray(int size) {
            return new JalvivexGeo[size];
        }
    };

    @Override
    public void updateWithSearchResultCondition(Conditions _conditions, SeoGeoInfo _seoGeoInfo) {
        super.updateWithSearchResultCondition(_conditions, _seoGeoInfo);
        if(_conditions != null){
            localSearchType = _conditions.getSearchType();
            formattedDisplayText = _conditions.getInputDisplay();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only formattedDisplayText is compared, so a county and a city with the same text are
        // equal regardless of geotype, coordinates or flags. hashCode uses the same field to keep
        // the equals and hashCode contract.
        if(o instanceof JalvivexGeo){
            JalvivexGeo jalvivexGeo = (JalvivexGeo) o;
            return formattedDisplayText.equals(jalvivexGeo.formattedDisplayText);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.getFormattedDisplayText().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
