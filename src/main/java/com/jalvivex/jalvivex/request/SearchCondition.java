/*
 * Holds one property search's filters (price, size, year and other ranges, Integer flags, map
 * bounds, sort and paging) and carries them both as JSON through Jackson and between Android
 * components as a Parcel. Most fields are Integer or Double with NON_NULL or NON_EMPTY inclusion,
 * so unset values drop out of the JSON. The no-arg constructor fills defaults through
 * ResetFilter(false) and resetMapArea, which gives every parceled number a value. writeToParcel
 * and the Parcel constructor handle the same fields in the same order, after the superclass's own
 * data, so a field added to one must go at the same position in the other. updateWithJalvivexGeo
 * copies a geo lookup's input text and then lets the superclass take the rest.
 */
package com.jalvivex.jalvivex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.models.BasicJalvivexGeo;
import com.jalvivex.jalvivex.models.JalvivexGeo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import will.android.library.Utils;

/**
 * Unknown JSON properties are skipped when deserializing instead of failing, so a response
 * carrying extra keys still maps onto this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchCondition extends BasicJalvivexGeo implements Serializable, Parcelable {

	public static String Input_Changed = "com.jalvivex.jalvivex.Input_Changed";
	
	@JsonInclude(Include.NON_NULL)
	public Integer minBath;
	@JsonInclude(Include.NON_NULL)
	public Integer maxBath;
	
	@JsonInclude(Include.NON_NULL)
	public Integer minBed;
	@JsonInclude(Include.NON_NULL)
	public Integer maxBed;
	
	@JsonInclude(Include.NON_NULL)
	public Integer minPrice;
	@JsonInclude(Include.NON_NULL)
	public Integer maxPrice;
	
	/**
	 * NON_EMPTY drops both null and "", so the default empty input leaves no "input" key in the
	 * JSON, while inputDisplay and searchType use NON_NULL and are written even when "".
	 */
	@JsonInclude(Include.NON_EMPTY)
	public String input = "";
	
	@JsonInclude(Include.NON_NULL)
	public String inputDisplay = "";
	
	@JsonInclude(Include.NON_NULL)
	public String searchType = "";
	
	@JsonInclude(Include.NON_NULL)
	public Integer garage;
	
	@JsonInclude(Include.NON_NULL)
	public Integer minSqft;
	@JsonInclude(Include.NON_NULL)
	public Integer maxSqft;
	
	@JsonInclude(Include.NON_NULL)
	public List<String> propertyTypes = new ArrayList<String>();
	
	@JsonInclude(Include.NON_NULL)
	public List<String> attributesTags = new ArrayList<String>();
	
	@JsonInclude(Include.NON_NULL)
	public Integer minLot;
	@JsonInclude(Include.NON_NULL)
	public Integer maxLot;
	
	@JsonInclude(Include.NON_NULL)
	public Integer minYear;
	@JsonInclude(Include.NON_NULL)
	public Integer maxYear;
	
	@JsonInclude(Include.NON_NULL)
	public Integer minDom; //minimum days on market
	@JsonInclude(Include.NON_NULL)
	public Integer maxDom; //maximum days on market
	
	@JsonInclude(Include.NON_NULL)
	public Integer minHoa;
	@JsonInclude(Include.NON_NULL)
	public Integer maxHoa;
	
	/**
	 * These defaults hold until a setter changes them, and ResetFilter does not touch sort
	 * settings, so a reset keeps the chosen sort.
	 */
	@JsonInclude(Include.NON_EMPTY)
	public String sortColumn = "CLOSEST";
	@JsonInclude(Include.NON_EMPTY)
	public String sortOrder = "ASC";
	
	@JsonInclude(Include.NON_NULL)
	public Integer pageIndex;
	
	@JsonInclude(Include.NON_NULL)
	public Integer isReducedPrice;
	@JsonInclude(Include.NON_NULL)
	public Integer isOpenHousesOnly;
	@JsonInclude(Include.NON_NULL)
	public Integer isNewConstruction;
	@JsonInclude(Include.NON_NULL)
	public Integer isVirtualTourLinkOnly;
	
	@JsonInclude(Include.NON_NULL)
	public Integer isNewListingsOnly;
	@JsonInclude(Include.NON_NULL)
	public Integer isDistressed;
	@JsonInclude(Include.NON_NULL)
	public Integer isFixerUpper;
	@JsonInclude(Include.NON_NULL)
	public Integer isRental;
	
	@JsonInclude(Include.NON_NULL)
	public Integer hasPhoto;
	@JsonInclude(Include.NON_NULL)
	public Integer hasPool;
	
	@JsonInclude(Include.NON_NULL)
	public Double minLat;
	@JsonInclude(Include.NON_NULL)
	public Double maxLat;
	@JsonInclude(Include.NON_NULL)
	public Double minLng;
	@JsonInclude(Include.NON_NULL)
	public Double maxLng;
	
	@JsonInclude(Include.NON_EMPTY)
	public String searchPropertyStatus;
	
	/**
	 * A primitive boolean is never null, so NON_NULL has no effect and the value is always
	 * written, under the key "isHomeRoam" instead of the field name.
	 */
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("isHomeRoam")
	public boolean homeRoam;

	/**
	 * Unlike propertyTypes and attributesTags this has no initializer, so it stays null until the
	 * Parcel constructor creates it.
	 */
	@JsonInclude(Include.NON_NULL)
	public List<String> schoolDistricts;
	
	@JsonInclude(Include.NON_EMPTY)
	public String soldDateRange;

	public Integer getMinBath() {
		return minBath;
	}
	public void setMinBath(Integer minBath) {
		this.minBath = minBath;
	}
	public Integer getMaxBath() {
		return maxBath;
	}
	public void setMaxBath(Integer maxBath) {
		this.maxBath = maxBath;
	}
	public Integer getMinBed() {
		return minBed;
	}
	public void setMinBed(Integer minBed) {
		this.minBed = minBed;
	}
	public Integer getMaxBed() {
		return maxBed;
	}
	public void setMaxBed(Integer maxBed) {
		this.maxBed = maxBed;
	}
	public Integer getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(Integer minPrice) {
		this.minPrice = minPrice;
	}
	public Integer getMaxPrice() {
		return maxPrice;
	}
	public void setMaxPrice(Integer maxPrice) {
		this.maxPrice = maxPrice;
	}
	public String getInput() {
		return input;
	}
	/**
	 * Null becomes "", so after this setter getInput never returns null and JSON NON_EMPTY omits a
	 * cleared input.
	 */
	public void setInput(String input) {
		if(input == null){
			
			input = "";
		}
		if(!input.equals(this.input)){
			this.input = input;
		}
	}
	public String getSearchType() {
		return searchType;
	}
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
	public Integer getGarage() {
		return garage;
	}
	public void setGarage(Integer garage) {
		this.garage = garage;
	}
	public Integer getMinSqft() {
		return minSqft;
	}
	public void setMinSqft(Integer minSqft) {
		this.minSqft = minSqft;
	}
	public Integer getMaxSqft() {
		return maxSqft;
	}
	public void setMaxSqft(Integer maxSqft) {
		this.maxSqft = maxSqft;
	}
	public List<String> getPropertyTypes() {
		return propertyTypes;
	}
	/**
	 * Null is replaced by a fresh empty list so the getter never hands back null after this call;
	 * a non-null list is stored by reference, so the caller's later changes to it show here too.
	 */
	public void setPropertyTypes(List<String> propertyTypes) {
		if(propertyTypes == null){
			this.propertyTypes = new ArrayList<String>();
		}else{
			this.propertyTypes = propertyTypes;
		}
	}
	
	public List<String> getAttributesTags() {
		return attributesTags;
	}

	/**
	 * Same null handling as setPropertyTypes: null yields a new empty list, otherwise the caller's
	 * list is kept by reference.
	 */
	public void setAttributesTags(List<String> attributesTags) {
		if(attributesTags == null){
			this.attributesTags = new ArrayList<String>();
		}else{
			this.attributesTags = attributesTags;
		}
	}

	public Integer getMinLot() {
		return minLot;
	}
	public void setMinLot(Integer minLot) {
		this.minLot = minLot;
	}
	public Integer getMaxLot() {
		return maxLot;
	}
	public void setMaxLot(Integer maxLot) {
		this.maxLot = maxLot;
	}
	public Integer getMinYear() {
		return minYear;
	}
	public void setMinYear(Integer minYear) {
		this.minYear = minYear;
	}
	public Integer getMaxYear() {
		return maxYear;
	}
	public void setMaxYear(Integer maxYear) {
		this.maxYear = maxYear;
	}
	public Integer getMinDom() {
		return minDom;
	}
	public void setMinDom(Integer minDom) {
		this.minDom = minDom;
	}
	public Integer getMaxDom() {
		return maxDom;
	}
	public void setMaxDom(Integer maxDom) {
		this.maxDom = maxDom;
	}
	public Integer getMaxHoa() {
		return maxHoa;
	}
	public void setMaxHoa(Integer maxHoa) {
		this.maxHoa = maxHoa;
	}
	public String getSortColumn() {
		return sortColumn;
	}
	public void setSortColumn(String sortColunm) {
		this.sortColumn = sortColunm;
	}
	public Integer getMinHoa() {
		return minHoa;
	}
	public void setMinHoa(Integer minHoa) {
		this.minHoa = minHoa;
	}
	
	public String getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public Integer getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public Integer getIsReducedPrice() {
		return isReducedPrice;
	}
	public void setIsReducedPrice(Integer isReducedPrice) {
		this.isReducedPrice = isReducedPrice;
	}
	public Integer getIsOpenHousesOnly() {
		return isOpenHousesOnly;
	}
	public void setIsOpenHousesOnly(Integer isOpenHousesOnly) {
		this.isOpenHousesOnly = isOpenHousesOnly;
	}
	public Integer getIsNewListingsOnly() {
		return isNewListingsOnly;
	}
	public void setIsNewListingsOnly(Integer isNewListingsOnly) {
		this.isNewListingsOnly = isNewListingsOnly;
	}
	public Integer getIsNewConstruction() {
		return isNewConstruction;
	}
	public void setIsNewConstruction(Integer isNewConstruction) {
		this.isNewConstruction = isNewConstruction;
	}
	public Integer getIsVirtualTourLinkOnly() {
		return isVirtualTourLinkOnly;
	}
	public void setIsVirtualTourLinkOnly(Integer isVirtualTourLinkOnly) {
		this.isVirtualTourLinkOnly = isVirtualTourLinkOnly;
	}
	
	public Integer getIsDistressed() {
		return isDistressed;
	}
	public void setIsDistressed(Integer isDistressed) {
		this.isDistressed = isDistressed;
	}
	public Integer getIsFixerUpper() {
		return isFixerUpper;
	}
	
	public Integer getHasPhoto() {
		return hasPhoto;
	}
	public void setHasPhoto(Integer hasPhoto) {
		this.hasPhoto = hasPhoto;
	}
	public Integer getHasPool() {
		return hasPool;
	}
	public void setHasPool(Integer hasPool) {
		this.hasPool = hasPool;
	}
	/**
	 * @return the minLat
	 */
	public Double getMinLat() {
		return minLat;
	}
	/**
	 * @param minLat the minLat to set
	 */
	public void setMinLat(Double minLat) {
		this.minLat = minLat;
	}
	/**
	 * @return the maxLat
	 */
	public Double getMaxLat() {
		return maxLat;
	}
	/**
	 * @param maxLat the maxLat to set
	 */
	public void setMaxLat(Double maxLat) {
		this.maxLat = maxLat;
	}
	/**
	 * @return the minLng
	 */
	public Double getMinLng() {
		return minLng;
	}
	/**
	 * @param minLng the minLng to set
	 */
	public void setMinLng(Double minLng) {
		this.minLng = minLng;
	}
	/**
	 * @return the maxLng
	 */
	public Double getMaxLng() {
		return maxLng;
	}
	/**
	 * @param maxLng the maxLng to set
	 */
	public void setMaxLng(Double maxLng) {
		this.maxLng = maxLng;
	}
	
	public String getSearchPropertyStatus() {
		return searchPropertyStatus;
	}
	public void setSearchPropertyStatus(String searchPropertyStatus) {
		this.searchPropertyStatus = searchPropertyStatus;
	}
	
	public List<String> getSchoolDistricts() {
		return schoolDistricts;
	}
	
	public Integer getIsRental() {
		return isRental;
	}
	public void setIsRental(Integer isRental) {
		this.isRental = isRental;
	}
	
	public boolean isHomeRoam() {
		return homeRoam;
	}
	public void setHomeRoam(boolean isHomeRoam) {
		this.homeRoam = isHomeRoam;
	}

	public String getInputDisplay() {
		return inputDisplay;
	}

	public void setInputDisplay(String inputDisplay) {
		this.inputDisplay = inputDisplay;
	}
	
	public String getSoldDateRange() {
		return soldDateRange;
	}

	public void setSoldDateRange(String soldDateRange) {
		this.soldDateRange = soldDateRange;
	}
	
	/**
	 * isRental is set, then ResetFilter(false) fills every range and flag without touching the
	 * session's property-type bitmask, and resetMapArea zeroes the bounds; these non-null numbers
	 * are what writeToParcel later unboxes.
	 */
	public SearchCondition(){
		
		isRental = 0;
		
		this.ResetFilter(false);
		this.resetMapArea();
    }
	
	public void resetMapArea(){
		// The chained assignment sets all four bounds to 0.0, which is non-null, so NON_NULL still
		// serializes them.
		minLat = maxLat = minLng = maxLng = 0d;
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; the superclass consumes its share first, so
	 * super(in) has to stay first and any reordering shifts every later value.
	 */
	public SearchCondition(Parcel in) {
		super(in);
		
		isRental = 0;
		
		minBath = in.readInt();
        maxBath = in.readInt();
        minBed = in.readInt();
        maxBed = in.readInt();
        minPrice = in.readInt();
        maxPrice = in.readInt();
        input = in.readString();
        searchType = in.readString();
        garage = in.readInt();
        minSqft = in.readInt();
        maxSqft = in.readInt();
        // readStringList fills the existing list, which is non-null here because field
        // initializers run after super(in) and before this body.
        in.readStringList(propertyTypes);
        minLot = in.readInt();
        maxLot = in.readInt();
        minYear = in.readInt();
        maxYear = in.readInt();
        minDom = in.readInt();
        maxDom = in.readInt();
        minHoa = in.readInt();
        maxHoa = in.readInt();
        pageIndex = in.readInt();
        isReducedPrice = in.readInt();
        isOpenHousesOnly = in.readInt();
        isNewConstruction = in.readInt();
        isVirtualTourLinkOnly = in.readInt();
        isNewListingsOnly = in.readInt();
        isDistressed = in.readInt();
        hasPhoto = in.readInt();
        hasPool = in.readInt();
        minLat = in.readDouble();
        maxLat = in.readDouble();
        minLng = in.readDouble();
        maxLng = in.readDouble();
        searchPropertyStatus = in.readString();
        // schoolDistricts has no initializer, so a new list is created from the parcel instead of
        // being filled in place.
        schoolDistricts = in.createStringArrayList();
        
        // The boolean travels as an int: 0 reads back false and any other value true, matching the
        // 1 or 0 that writeToParcel writes.
        homeRoam = in.readInt() == 0 ? false : true;
        isRental = in.readInt();
        in.readStringList(attributesTags);
        inputDisplay = in.readString();
        
        soldDateRange = in.readString();
	}

	/**
	 * Full reset that also clears the shared property-type bitmask in JalvivexSession; the
	 * constructor uses the false variant.
	 */
	public void ResetFilter(){
		ResetFilter(true);
	}
	/**
	 * Being final, this cannot be overridden, so the call from the constructor always runs this
	 * body.
	 */
	public final void ResetFilter(boolean reset_property_types){
        isReducedPrice = isOpenHousesOnly = isNewListingsOnly = isNewConstruction = isVirtualTourLinkOnly = isDistressed = 0;
        
        pageIndex = 1;
        hasPhoto = hasPool = 0;

        // Price, bed, bath and size ranges go to 0 while the HOA range below goes to -1; after a
        // reset, for example, minPrice is 0 but minHoa is -1.
        minPrice = maxPrice = minBed = maxBed = minBath = maxBath = minSqft = maxSqft = 0;
        minHoa = maxHoa = -1;

        // A new list replaces the old one rather than clearing it, so a list passed earlier to
        // setPropertyTypes is left as it was.
        propertyTypes = new ArrayList<String>();
        if(reset_property_types){
			JalvivexSession.PropertyTypes.resetPropertyTypesBitMask();
		}
        
        attributesTags = new ArrayList<String>();

        minLot = maxLot = minDom = maxDom = garage = minYear = maxYear = 0;

        // neighborhood and zipcode come from the superclass; they and the sold-date range are
        // cleared, while input, inputDisplay, searchType, sort and map bounds are kept.
        neighborhood = zipcode = null;
        soldDateRange = null;
        
        // The status is defaulted only when unset, so a status chosen before a reset survives it,
        // and isRental goes back to 0 only on this same path; on first construction the status is
        // null, so it becomes "ACTIVE_AND_PENDING".
        if(getSearchPropertyStatus() == null)
        {
        	searchPropertyStatus = "ACTIVE_AND_PENDING";
        	isRental = 0;
        }
    }
	
	public void updateWithJalvivexGeo(JalvivexGeo mg){
		
		// Input is copied only when the geo, its name and the name's input are all present;
		// otherwise the current input stays.
		if(mg != null && mg.getName() != null && mg.getName().getInput() != null){
			
			// Only the exact local search type "ZIPCODE" triggers stripping; a null or empty type
			// takes the else branch.
			if(!Utils.isNullOrEmpty(mg.getLocalSearchType()) && mg.getLocalSearchType().equals("ZIPCODE")){
				
				// for zipcode searches, strip everything except letters, digits and whitespace
				String originalInput = mg.getName().getInput();
				// For example "94103-1234" becomes "941031234", while "A1B 2C3" keeps its space.
				String strippedInput = originalInput.replaceAll("[^a-zA-Z0-9\\s]", "");
				setInput(strippedInput);
			}
			else{
				
				setInput(mg.getName().getInput());
			}
		}
		
		// The superclass update runs after the input is set, and also when the guard above skipped
		// the copy.
		super.updateWithJalvivexGeo(mg);
	}
	
	/**
	 * Clears the same six listing-status flags that ResetFilter zeroes, leaving ranges, hasPhoto,
	 * hasPool, status and paging as they are.
	 */
	public void resetStatusReleatedFlags(){
		
		isOpenHousesOnly = isNewListingsOnly = isReducedPrice = isVirtualTourLinkOnly = isNewConstruction = isDistressed = 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass data goes first so that super(in) in the Parcel constructor finds it at the
		// start.
		super.writeToParcel(dest, flags);
		
		// Each Integer and Double is unboxed here, so every field written must be non-null when
		// this runs; the no-arg constructor gives each of them a value.
		dest.writeInt(minBath);
		dest.writeInt(maxBath);
		dest.writeInt(minBed);
		dest.writeInt(maxBed);
		dest.writeInt(minPrice);
		dest.writeInt(maxPrice);
		dest.writeString(input);
		dest.writeString(searchType);
		dest.writeInt(garage);
		dest.writeInt(minSqft);
		dest.writeInt(maxSqft);
		dest.writeStringList(propertyTypes);
		dest.writeInt(minLot);
		dest.writeInt(maxLot);
		dest.writeInt(minYear);
		dest.writeInt(maxYear);
		dest.writeInt(minDom);
		dest.writeInt(maxDom);
		dest.writeInt(minHoa);
		dest.writeInt(maxHoa);
		dest.writeInt(pageIndex);
		dest.writeInt(isReducedPrice);
		dest.writeInt(isOpenHousesOnly);
		dest.writeInt(isNewConstruction);
		dest.writeInt(isVirtualTourLinkOnly);
		dest.writeInt(isNewListingsOnly);
		dest.writeInt(isDistressed);
		dest.writeInt(hasPhoto);
		dest.writeInt(hasPool);
		dest.writeDouble(minLat);
		dest.writeDouble(maxLat);
		dest.writeDouble(minLng);
		dest.writeDouble(maxLng);
		dest.writeString(searchPropertyStatus);
		// From here to the end, the order (schoolDistricts, homeRoam, isRental, attributesTags,
		// inputDisplay, soldDateRange) must match the reads in the Parcel constructor one for one.
		dest.writeStringList(schoolDistricts);
		
		// Written as 1 or 0 because a Parcel carries the boolean as an int.
		dest.writeInt(homeRoam ? 1 : 0);
		dest.writeInt(isRental);
		dest.writeStringList(attributesTags);
		dest.writeString(inputDisplay);
		dest.writeString(soldDateRange);
	}
	
	/**
	 * Android looks up this field by the name CREATOR to rebuild instances, and createFromParcel
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<SearchCondition> CREATOR = new Parcelable.Creator<SearchCondition>() {

		@Override
		public SearchCondition createFromParcel(Parcel source) {
			return new SearchCondition(source);
		}

		@Override
		public SearchCondition[] newArray(int size) {
			return new SearchCondition[size];
		}
    };
    
	@Override
	public int describeContents() {
		// 0 means the parceled contents carry no special objects such as file descriptors.
		return 0;
	}
}
