/*
 * Holds one home listing that is decoded from JSON, passed between Android components as a Parcel
 * or serialized, and turns its raw fields into display text. Most public fields are plain data.
 * Many getters choose between a field and a fallback, such as the GEOAddress in geo, a sibling
 * field or a default text, so callers should read through the getters rather than the fields.
 * Numeric getters strip non-digit characters from server text and parse what is left, and
 * getPriceChangeRaw caches its result in priceChangeRaw and rewrites priceChange. The Parcel
 * constructor and writeToParcel must visit the same fields in the same order.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Jackson skips JSON properties that have no matching field or setter instead of failing, so extra
 * server keys do not break decoding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleHome implements Parcelable, Serializable {
    /**
     * Listing status flags. Of these, only hideDaysOnMarket changes any text built in this class;
     * all five are carried through the Parcel.
     */
    public boolean hiddenMode;
    public boolean isActivePending;
    public boolean hideDaysOnMarket;
    public boolean activeUnderContract;
    public boolean isActiveUnderContractListing;
    /**
     * mapUrlList is not written by writeToParcel, so it is null in a copy rebuilt from a Parcel.
     */
    public List<String> mapUrlList = null;

    public List<AllPhotosDetails> getAllPhotosDetails() {

        return allPhotosDetails;
    }

    public void setAllPhotosDetails(List<AllPhotosDetails> allPhotosDetails) {
        this.allPhotosDetails = allPhotosDetails;
    }

    /**
     * allPhotosDetails is not parcelled either, so it is lost when a SimpleHome crosses a Parcel.
     */
    public List<AllPhotosDetails> allPhotosDetails;
    public boolean isHiddenMode() {
        return hiddenMode;
    }

    public boolean isActivePending() {
        return isActivePending;
    }

    public boolean isHideDaysOnMarket() {
        return hideDaysOnMarket;
    }

    public boolean isActiveUnderContract() {
        return activeUnderContract;
    }

    public boolean isPriceReduced() {
        return isPriceReduced;
    }

    /**
     * Rebuilds the earlier price as the current price minus the change. For example, a getPriceRaw
     * of 450000 and a getPriceChangeRaw of -50000 give 500000 before dollar formatting. If
     * anything in the formatting throws, the stored lastListPrice text is returned as is.
     */
    public String getLastListPriceLabel() {
        try {
            return Utils.getPriceWithDollar(Integer.valueOf(getPriceRaw() - getPriceChangeRaw()).toString());
        } catch (Exception e) {
            return lastListPrice;
        }
    }

    public String getLastListPrice() {
        return lastListPrice;
    }

    public boolean isPrOnly() {
        return isPrOnly;
    }

    public void setPrOnly(boolean prOnly) {
        isPrOnly = prOnly;
    }

    public boolean isShowAsPR() {
        return showAsPR;
    }

    public String getNeighborhoodN() {
        return neighborhoodN;
    }

    public void setNeighborhoodN(String neighborhoodN) {
        this.neighborhoodN = neighborhoodN;
    }

    /**
     * Falls back to propertyType when propertyTypeName is null or empty. isLandOrLot and
     * getAreaRaw compare this result against "LAND".
     */
    public String getPropertyTypeName() {
        if (will.android.library.Utils.isNullOrEmpty(propertyTypeName)) return propertyType;
        return propertyTypeName;
    }

    public void setPropertyTypeName(String propertyTypeName) {
        this.propertyTypeName = propertyTypeName;
    }


    public String getListDateFormat() {
        return listDateFormat;
    }

    public void setListDateFormat(String listDateFormat) {
        this.listDateFormat = listDateFormat;
    }


    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    /**
     * getDaysOnJalvivexLabel and getNormalDaysOnJalvivexLabel read hideDaysOnMarket, not this
     * flag.
     */
    public boolean isHideDaysOnJalvivex() {
        return hideDaysOnJalvivex;
    }

    public void setHideDaysOnJalvivex(boolean hideDaysOnJalvivex) {
        this.hideDaysOnJalvivex = hideDaysOnJalvivex;
    }

    public String getLabelDisplayName() {
        return labelDisplayName;
    }

    public void setLabelDisplayName(String labelDisplayName) {
        this.labelDisplayName = labelDisplayName;
    }
    public boolean isNotDOM() {
        return notDOM;
    }

    public void setNotDOM(boolean notDOM) {
        this.notDOM = notDOM;
    }

    public boolean isShowBroker() {
        return showBroker;
    }

    public void setShowBroker(boolean showBroker) {
        this.showBroker = showBroker;
    }

    public boolean isShowMLSLogo() {
        return showMLSLogo;
    }

    public void setShowMLSLogo(boolean showMLSLogo) {
        this.showMLSLogo = showMLSLogo;
    }

    public boolean isShowMLSNum() {
        return showMLSNum;
    }

    public void setShowMLSNum(boolean showMLSNum) {
        this.showMLSNum = showMLSNum;
    }

    public boolean isIncludeMlsDesToBroker() {
        return includeMlsDesToBroker;
    }

    public void setIncludeMlsDesToBroker(boolean includeMlsDesToBroker) {
        this.includeMlsDesToBroker = includeMlsDesToBroker;
    }

    public boolean isHideListingPriceAndDate() {
        return hideListingPriceAndDate;
    }

    public void setHideListingPriceAndDate(boolean hideListingPriceAndDate) {
        this.hideListingPriceAndDate = hideListingPriceAndDate;
    }

        public boolean isHidenNewTag() {
        return hidenNewTag;
    }

    public void setHidenNewTag(boolean hidenNewTag) {
        this.hidenNewTag = hidenNewTag;
    }

    public boolean isHidePhotoCountCompliance() {
        return hidePhotoCountCompliance;
    }

    public void setHidePhotoCountCompliance(boolean hidePhotoCountCompliance) {
        this.hidePhotoCountCompliance = hidePhotoCountCompliance;
    }

    public boolean isShowDataFirm() {
        return showDataFirm;
    }

    public void setShowDataFirm(boolean showDataFirm) {
        this.showDataFirm = showDataFirm;
    }

    public String getMlsDescription() {
        return mlsDescription;
    }

    public void setMlsDescription(String mlsDescription) {
        this.mlsDescription = mlsDescription;
    }
    public void setIsViewed(boolean isViewed) {
        this.isViewed = isViewed;
    }
    public boolean isViewed() {
        return isViewed;
    }

    /**
     * groupList is not parcelled, and groupSize is stored on its own, so these setters do not keep
     * the two in step.
     */
    public List<SimpleHome> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<SimpleHome> groupList) {
        this.groupList = groupList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public String getDatalabel() {
        return datalabel;
    }

    public void setDatalabel(String datalabel) {
        this.datalabel = datalabel;
    }

    public List<OpenHouses> getOpenHouses() {
        return openHouses;
    }

    public void setOpenHouses(List<OpenHouses> openHouses) {
        this.openHouses = openHouses;
    }

    public boolean isListingByJalvivex() {
        return listingByJalvivex;
    }

    public void setListingByJalvivex(boolean listingByJalvivex) {
        this.listingByJalvivex = listingByJalvivex;
    }

    public String getNoteData() {
        return noteData;
    }

    public void setNoteData(String noteData) {
        this.noteData = noteData;
    }

    /**
     * geo's address wins whenever geo exists and its address is not empty. Otherwise the address
     * field is used.
     */
    public String getAddress() {
        String v = (geo != null && !will.android.library.Utils.isNullOrEmpty(geo.getAddress())) ? geo.getAddress() : address;
        return v;
    }

    /**
     * Writes both copies so getAddress agrees whichever one it reads. geo must be non-null here.
     * The no-argument constructor creates it, but the Parcel constructor takes whatever
     * readParcelable returns.
     */
    public void setAddress(String address) {
        geo.setAddress(address);
        this.address = address;
    }

    public String getAddress2() {
        return address2;
    }

    public String getSubPremise() {
        return subPremise;
    }

    /**
     * Same rule as setAddress: geo must be non-null before this is called.
     */
    public void setSubPremise(String subPremise) {
        geo.setSubPremise(subPremise);
        this.subPremise = subPremise;
    }

    /**
     * geo's full address takes priority when it is present and not empty.
     */
    public String getFullAddress() {
        if (geo != null && !will.android.library.Utils.isNullOrEmpty(geo.getFullAddress())) return geo.getFullAddress();
        String separator = Utils.isValidData(" ") ? " " : "";
        String v = "";
        if (Utils.isValidData(city)) {
            v = city;
            if (Utils.isValidData(zipCode)) {
                v = v + separator + zipCode;
            }

        } else if (Utils.isValidData(neighborhoodName)) {
            v = neighborhoodName;
        }
        // the composed value is discarded; the stored full address is returned
        v = fullAddress;

        return v;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    /**
     * Same priority as getAddress: geo's city first, then the city field.
     */
    public String getCity() {
        String v = (geo != null && !will.android.library.Utils.isNullOrEmpty(geo.getCity())) ? geo.getCity() : city;
        return v;
    }

    public void setCity(String city) {
        geo.setCity(city);
        this.city = city;
    }


    /**
     * A cityCode of 0 counts as unset and is replaced by geo's city id when geo exists.
     */
    public long getCityCode() {
        if (cityCode==0 && geo!=null) return geo.getCityId();
        return cityCode;
    }

    public void setCityCode(long cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Unlike getCity, the county field wins here. geo is consulted only when county is null or
     * empty.
     */
    public String getCounty() {
        if(will.android.library.Utils.isNullOrEmpty(county)&& geo!=null) return geo.getCounty();
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /**
     * A countyId of 0 counts as unset and falls back to geo's county id.
     */
    public long getCountyId() {
        if (countyId==0&& geo!=null) return geo.getCountyId();
        return countyId;
    }

    public void setCountyId(long countyId) {
        this.countyId = countyId;
    }

    public String getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(String closePrice) {
        this.closePrice = closePrice;
    }

    public String getDaysOnJalvivex() {
        return daysOnJalvivex;
    }

    public void setDaysOnJalvivex(String daysOnJalvivex) {
        this.daysOnJalvivex = daysOnJalvivex;
    }

    /**
     * The label getters below parse this as a day count. It falls back to the daysOnJalvivex text
     * when the raw field is empty.
     */
    public String getDaysOnJalvivexRaw() {
        if (will.android.library.Utils.isNullOrEmpty(daysOnJalvivexRaw)) return daysOnJalvivex;
        return daysOnJalvivexRaw;
    }

    public void setDaysOnJalvivexRaw(String daysOnJalvivexRaw) {
        this.daysOnJalvivexRaw = daysOnJalvivexRaw;
    }


    /**
     * Works from the most recent of listDate and createdAt, as chosen by
     * HomeInfos.findMostRecentDate. When no date comes back, or when the parse below fails, the
     * server-sent daysOnJalvivexLabel is used, else "". An empty getHouseRealStatus yields ""
     * before any parsing.
     */
    public String getDaysOnJalvivexLabel() {

        String mrd = HomeInfos.findMostRecentDate(listDate, createdAt);
        if (will.android.library.Utils.isNullOrEmpty(mrd)) {
            if (!will.android.library.Utils.isNullOrEmpty(daysOnJalvivexLabel)) return daysOnJalvivexLabel;
            return "";
        }
        try {
            String houseStatus = getHouseRealStatus();
            if (will.android.library.Utils.isNullOrEmpty(houseStatus)) return "";
            // Uses daysOnJalvivexRaw, falling back to daysOnJalvivex. Integer.valueOf throws on empty
            // or decimal text, which sends control to the fallback after the catch.
            int dm = Integer.valueOf(getDaysOnJalvivexRaw());
            // The status match is case-sensitive. Example: a raw count of "5" with status "ACTIVE"
            // gives "New" when hideDaysOnMarket is set, and otherwise "New " followed by the
            // HomeInfos time difference from mrd to now. A count of 8, or any other status, moves
            // on to the checks below.
            if (dm <= 7 && houseStatus.equals("ACTIVE")) {
                if (isHideDaysOnMarket()) return "New";
                else return "New " + HomeInfos.getTimeDiffStringDateToNow(mrd);
            }
            // Hiding days on market blanks the label in every case except the new-listing case
            // above.
            if (isHideDaysOnMarket()) return "";
            if (!will.android.library.Utils.isNullOrEmpty(mrd))
                return HomeInfos.getTimeDiffStringDateToNow(mrd);
            else return dm + " Days";
        } catch (Exception e) {
        }
        if (!will.android.library.Utils.isNullOrEmpty(daysOnJalvivexLabel)) return daysOnJalvivexLabel;
        return "";
    }


    /**
     * Measures from createdAt rather than the most recent date. Parsing the raw day count acts as
     * a gate: if the count is missing or not an integer, the exception skips the time difference
     * and the server label is used instead.
     */
    public String getNormalDaysOnJalvivexLabel() {
        if (isHideDaysOnMarket()) return "";
        if (!will.android.library.Utils.isNullOrEmpty(createdAt)) {
            try {
                int dayraw = Integer.valueOf(getDaysOnJalvivexRaw());
                return HomeInfos.getTimeDiffStringDateToNow(createdAt);

            } catch (Exception e) {
            }
        }
        if (!will.android.library.Utils.isNullOrEmpty(daysOnJalvivexLabel)) return daysOnJalvivexLabel;
        return "";

    }

    /**
     * Parses lazily. Example: "-$5,000" loses "$", "," and spaces to become "-5000", which gives
     * -5000. A stored 0 means not yet parsed, so a real zero change or a failed parse is tried
     * again on each call. This also overwrites priceChange with the stripped text, and
     * writeToParcel then sends that text.
     */
    public final int getPriceChangeRaw() {
        try {
            if (priceChangeRaw == 0 && !will.android.library.Utils.isNullOrEmpty(priceChange)) {
                priceChange = priceChange.replace("$", "").trim();
                priceChange = priceChange.replace(",", "").trim();
                priceChange = priceChange.replace(" ", "").trim();
                priceChangeRaw = Integer.valueOf(priceChange);
            }
        } catch (Exception e) {
        }
        return priceChangeRaw;
    }

    /**
     * A zero or missing change also counts as up, because the check is >= 0.
     */
    public boolean isPriceUp() {
        return getPriceChangeRaw() >= 0;
    }

    /**
     * Formats the absolute change once and caches it. Example: -5000 is formatted from "5000". The
     * cache is not cleared when priceChange changes, and it is not parcelled.
     */
    public String getPriceChangeFriendlyPrice() {
        if (will.android.library.Utils.isNullOrEmpty(priceChangeFriendlyPrice)) {
            priceChangeFriendlyPrice = Utils.getUnitPriceWithDollar(Integer.valueOf(Math.abs(getPriceChangeRaw())).toString());
        }
        return priceChangeFriendlyPrice;
    }

    /**
     * Starts from listDate, or from createdAt when listDate is empty, and ends at soldDate. It
     * returns "" when either end is missing or when both are the identical string.
     */
    public String getSoldInDaysLabel() {
        String v = "";
        String active_date = !will.android.library.Utils.isNullOrEmpty(listDate) ? listDate : createdAt;
        if (will.android.library.Utils.isNullOrEmpty(active_date)) return v;
        if (will.android.library.Utils.isNullOrEmpty(soldDate)) return v;
        if (active_date.equals(soldDate)) return v;
        return HomeInfos.getTimeDiffStringDateToDate(active_date, soldDate);
    }

    /**
     * Appends " Ago" to the HomeInfos time difference from soldDate to now. A missing soldDate
     * gives "".
     */
    public String getSoldDaysAgoLabel() {
        if (!will.android.library.Utils.isNullOrEmpty(soldDate)) {
            return HomeInfos.getTimeDiffStringDateToNow(soldDate) + " Ago";
        } else {
            return "";
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTnImgPath() {
        return tnImgPath;
    }

    public void setTnImgPath(String tnImgPath) {
        this.tnImgPath = tnImgPath;
    }

    public List<String> getImagesURL() {
        return imagesURL;
    }

    public void setImagesURL(List<String> imagesURL) {
        this.imagesURL = imagesURL;
    }

    /**
     * Latitude and longitude live only in geo, which must be non-null for these four accessors.
     */
    public double getLatitude() {
        return geo.getLat();
    }

    public void setLatitude(double latitude) {
        geo.setLat(latitude);
    }

    public String getListDate() {
        return listDate;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }

    public String getListingOfficePhone() {
        return listingOfficePhone;
    }

    public void setListingOfficePhone(String listingOfficePhone) {
        this.listingOfficePhone = listingOfficePhone;
    }

    public int getListPrice() {
        return listPrice;
    }

    public void setListPrice(int listPrice) {
        this.listPrice = listPrice;
    }

    public double getLongitude() {
        return geo.getLng();
    }

    public void setLongitude(double longitude) {
        geo.setLng(longitude);
    }

    public String getLotSize() {
        return lotSize;
    }

    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    /**
     * A positive lotSizeRaw wins. Otherwise the digits of lotSize are parsed, so "12,500 sqft"
     * gives 12500. The parsed value is not stored back into lotSizeRaw, and a digit run too long
     * for a long throws NumberFormatException to the caller.
     */
    public long getLotSizeRaw() {
        if (lotSizeRaw > 0 ) return lotSizeRaw;
        String v = null;
        long sq = 0;
        if (!will.android.library.Utils.isNullOrEmpty(lotSize)) v = lotSize.replaceAll("[^\\d]", "");
        if (!will.android.library.Utils.isNullOrEmpty(v)) return Long.parseLong(v);
        else return sq;
    }

    /**
     * Example: a raw lot of 87120 gives 2.0 acres. A rounded value equal to 2 gets "/Acre", and
     * only a value strictly above 2 gets "/Acres", because compareTo returns 1 only for greater.
     * Zero or no lot gives "-".
     */
    public String getLotSizeLabel() {
        String v = "-";

        float lot = getLotSizeRawAcre();

        if(lot>0){
            BigDecimal bdOfLotSize =Utils.roundofDecimal(lot);
            if (bdOfLotSize.compareTo(new BigDecimal(2))==1) v = bdOfLotSize+"/Acres";
            else v = bdOfLotSize+"/Acre";
        }
        return v;
    }

    /**
     * Treats the raw lot size as square feet, at 43560 square feet per acre. For example, 21780
     * gives 0.5.
     */
    public float getLotSizeRawAcre(){
        return getLotSizeRaw() / 43560.0F;
    }

    public String getSqftTotal() {
        return sqftTotal;
    }

    public void setSqftTotal(String sqftTotal) {
        this.sqftTotal = sqftTotal;
    }

    public String getSqftTotalLabel() {
        return Utils.FormatNumber(sqftTotal);
    }

    /**
     * Keeps only the digits, so "1,850" gives 1850. Text with no digits, or null, gives 0. A digit
     * run beyond int range throws NumberFormatException to the caller.
     */
    public int getSqftTotalRaw() {
        String v = null;
        if (!will.android.library.Utils.isNullOrEmpty(sqftTotal)) v = sqftTotal.replaceAll("[^\\d]", "");
        int vRaw = 0;
        if (!will.android.library.Utils.isNullOrEmpty(v)) vRaw = Integer.valueOf(v);
        return vRaw;
    }
    public void setSqftTotalRaw(int sqftTotalRaw) {

    }

    public int getMlsDbNumber() {
        return mlsDbNumber;
    }

    public void setMlsDbNumber(int mlsDbNumber) {
        this.mlsDbNumber = mlsDbNumber;
    }

    public MLSInfo getMls() {
        return mls;
    }

    public void setMls(MLSInfo mls) {
        this.mls = mls;
    }

    public String getMlsNumber() {
        return mlsNumber;
    }

    public void setMlsNumber(String mlsNumber) {
        this.mlsNumber = mlsNumber;
    }

    public String getNeighborhoodName() {
        return neighborhoodName;
    }

    public void setNeighborhoodName(String neighborhoodName) {
        this.neighborhoodName = neighborhoodName;
    }

    /**
     * Uses numBathrooms when bath is null or empty.
     */
    public String getBath() {
        if (will.android.library.Utils.isNullOrEmpty(bath)) return numBathrooms;
        return bath;
    }

    public void setBath(String bath) {
        this.bath = bath;
    }

    /**
     * Uses numBedrooms when bed is null or empty.
     */
    public String getBed() {
        if (will.android.library.Utils.isNullOrEmpty(bed)) return numBedrooms;
        return bed;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    /**
     * bed wins whenever it is non-empty, even if it does not parse. For example, "3+" throws, the
     * exception is caught and 0 is returned without trying numBedrooms.
     */
    public int getBedRaw() {
        try {
            if (!will.android.library.Utils.isNullOrEmpty(bed))
                return Integer.parseInt(bed);
            if (!will.android.library.Utils.isNullOrEmpty(numBedrooms))
                return Integer.parseInt(numBedrooms);

        } catch (Exception e) {
        }
        return 0;
    }



    public String getOfficeListName() {
        return officeListName;
    }

    public void setOfficeListName(String officeListName) {
        this.officeListName = officeListName;
    }

    public String getOfficeListPhone() {
        return officeListPhone;
    }

    public void setOfficeListPhone(String officeListPhone) {
        this.officeListPhone = officeListPhone;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    /**
     * A priceRaw of 0 or less falls back to listPrice. The price text, price per square foot,
     * last-price and per-area getters all go through this.
     */
    public int getPriceRaw() {
        if (priceRaw <= 0) return listPrice;
        return priceRaw;
    }
    public void setPriceRaw(int priceRaw) {
        this.priceRaw = priceRaw;
    }

    public void setPrice(String price){

    }

    /**
     * Because it formats getPriceRaw, listPrice is shown when priceRaw is unset.
     */
    public String getPrice() {
        return Utils.getPriceWithDollar(String.valueOf(getPriceRaw()));
    }

    public String getPriceSeo() {
        return priceSeo;
    }

    public void setPriceSeo(String priceSeo) {
        this.priceSeo = priceSeo;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getPropertyTypeValue() {
        return propertyTypeValue;
    }

    public void setPropertyTypeValue(String propertyTypeValue) {
        this.propertyTypeValue = propertyTypeValue;
    }

    /**
     * State is kept only in geo, so geo must be non-null.
     */
    public String getState() {
        return geo.getState();
    }

    public void setState(String state) {
        geo.setState(state);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getYearBuilt() {
        return yearBuilt;
    }

    public void setYearBuilt(String yearBuilt) {
        this.yearBuilt = yearBuilt;
    }

    public String getZipCode() {
        String v = zipCode;
        if (geo != null) geo.getZipcode();

        return v;
    }

    public void setZipCode(String zipCode) {
        geo.setZipcode(zipCode);
        this.zipCode = zipCode;
    }

    /**
     * Leading zeros are lost, so "0123" gives 123. Null or non-numeric text gives 0.
     */
    public int getZipCodeRaw() {
        try {
            return Integer.parseInt(getZipCode());
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Uses pageUrlWithoutDomain when path is null or empty.
     */
    public String getPath() {
        if (will.android.library.Utils.isNullOrEmpty(path)) return pageUrlWithoutDomain;
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Never returns null, so callers can call equals on the result directly.
     */
    public String getHouseRealStatus() {
        return houseRealStatus == null ? "" : houseRealStatus;
    }

    public void setHouseRealStatus(String houseRealStatus) {
        this.houseRealStatus = houseRealStatus;
    }

    public String getListingOfficeDescription() {
        return listingOfficeDescription;
    }

    public void setListingOfficeDescription(String listingOfficeDescription) {
        this.listingOfficeDescription = listingOfficeDescription;
    }

    public String getHoafee() {
        return hoafee;
    }

    public void setHoafee(String hoafee) {
        this.hoafee = hoafee;
    }

    /**
     * Example: a getHoafeeRaw of 350 gives getUnitPriceWithDollar("350") followed by "/Month". A
     * fee of 0 or less, or an empty formatted text, gives "-".
     */
    public String getHoafeeLabel() {
        String v = "-";
        int hof = getHoafeeRaw();
        if (hof > 0) {
            v = Utils.getUnitPriceWithDollar(Integer.valueOf(hof).toString());
            if (!will.android.library.Utils.isNullOrEmpty(v)) v = v + "/Month";
            else v = "-";
        }
        return v;
    }
    /**
     * A non-zero stored hoafeeRaw wins. Otherwise the digits of hoafee are parsed on every call
     * without caching, so "$1,200/mo" gives 1200.
     */
    public int getHoafeeRaw(){
        if (hoafeeRaw == 0 && !will.android.library.Utils.isNullOrEmpty(hoafee)) {
            String v = hoafee.replaceAll("[^\\d]", "");
            if(!will.android.library.Utils.isNullOrEmpty(v))  return Integer.valueOf(v);
        }
        return hoafeeRaw;
    }

    public String getPriceChange() {
        return priceChange;
    }

    public void setPriceChange(String priceChange) {
        this.priceChange = priceChange;
    }

    public String getPriceChangedDate() {
        return priceChangedDate;
    }

    public void setPriceChangedDate(String priceChangedDate) {
        this.priceChangedDate = priceChangedDate;
    }

    public boolean isExactMatched() {
        return exactMatched;
    }

    public void setExactMatched(boolean exactMatched) {
        this.exactMatched = exactMatched;
    }

    public boolean isSold() {
        return isSold;
    }

    /**
     * setSold and setIsSold both write isSold, so either property spelling lands in the same
     * field.
     */
    public void setSold(boolean sold) {
        isSold = sold;
    }

    public void setIsSold(boolean sold) {
        isSold = sold;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelclass() {
        return labelclass;
    }

    public void setLabelclass(String labelclass) {
        this.labelclass = labelclass;
    }

    /**
     * Defaults to "Acres" when no unit was sent.
     */
    public String getLotSizeUnit() {
        if (will.android.library.Utils.isNullOrEmpty(lotSizeUnit)) return "Acres";
        return lotSizeUnit;
    }

    public void setLotSizeUnit(String lotSizeUnit) {
        this.lotSizeUnit = lotSizeUnit;
    }

    /**
     * Defaults to "Sqft" when no unit was sent.
     */
    public String getSqftTotalUnit() {
        if (will.android.library.Utils.isNullOrEmpty(sqftTotalUnit)) return "Sqft";
        return sqftTotalUnit;
    }

    public void setSqftTotalUnit(String sqftTotalUnit) {
        this.sqftTotalUnit = sqftTotalUnit;
    }

    public String getIstDateLLFormat() {
        return istDateLLFormat;
    }

    public void setIstDateLLFormat(String istDateLLFormat) {
        this.istDateLLFormat = istDateLLFormat;
    }

    /**
     * Uses float division and then Math.round. Example: a price of 500000 over 2000 square feet
     * gives 250, formatted by getPriceWithDollar("250") with "/Sqft" appended. A zero area returns
     * "-" before the division.
     */
    public String getPricePerSqft() {
        int sqftRaw = getSqftTotalRaw();
        if (sqftRaw == 0) return "-";
        return Utils.getPriceWithDollar(String.valueOf(Math.round((getPriceRaw() / (float) sqftRaw)))) + "/Sqft";
    }
    /**
     * Gives the same rounded figure as getPricePerSqft without currency formatting, and "-" when
     * the square footage is 0.
     */
    public String getPricePerSqftRaw() {
        int sqftRaw = getSqftTotalRaw();
        if (sqftRaw == 0) return "-";
        return Integer.valueOf(Math.round((getPriceRaw() / (float) sqftRaw))).toString();
    }
    public void setPricePerSqftRaw(String h) {

    }
    public void setPricePerSqft(String h) {

    }

    public String getPriceEstValue() {
        return priceEstValue;
    }

    public void setPriceEstValue(String priceEstValue) {
        this.priceEstValue = priceEstValue;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Double.parseDouble throws NullPointerException for null and NumberFormatException for bad
     * text, and both are caught here.
     */
    public Double getDistanceValue() {
        Double dist = 1000.0;//big distance on invalid node
        try {
            dist = Double.parseDouble(distance);
        } catch (Exception e) {
        }
        return dist;

    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 2.45 stays exact, and HALF_DOWN turns it
     * into "2.4", while 2.46 becomes "2.5". Null or unparseable text gives "0".
     */
    public String getDistanceWith1DecimalPlace() {
        String dist = "0";//invalid distance
        try {
            dist =
                    BigDecimal.valueOf(Double.parseDouble(distance)).setScale(1, RoundingMode.HALF_DOWN)
                            .toString();
        } catch (Exception e) {
        }
        return dist;
    }

    public String getAvgPricePerSqft() {
        return avgPricePerSqft;
    }


    public void setAvgPricePerSqft(String avgPricePerSqft) {
        this.avgPricePerSqft = avgPricePerSqft;
    }

    public int getHomeIndex() {
        return homeIndex;
    }

    public void setHomeIndex(int homeIndex) {
        this.homeIndex = homeIndex;
    }

    public boolean isNHS() {
        return isNHS;
    }

    public boolean isRentals() {
        return isRentals;
    }
    public String getRentalListingId() {
        return rentalListingId;
    }
    public String getZumperLink() {
        return zumperLink;
    }
    public String getRentalLink() {
        return rentalLink;
    }
    public String getRentalListingType() {
        return rentalListingType;
    }

    public List<String> getMapUrlList() {
        return mapUrlList;
    }

    /**
     * Takes an ArrayList, while the getter returns it as a List.
     */
    public void setMapUrlList(ArrayList<String> mapUrlList) {
        this.mapUrlList = mapUrlList;
    }


    public String getNhsBuilderId() {
        return nhsBuilderId;
    }

    public String getNhsListingType() {
        return nhsListingType;
    }

    public int getNhsCommunityId() {
        return nhsCommunityId;
    }

    public String getSoldDate() {
        return soldDate;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" text and rewrites it as "MM/dd/yy". Null, empty, shorter than
     * 4 characters, date-only or otherwise unparseable text gives "".
     */
    public String getSoldDateString() {
        if(will.android.library.Utils.isNullOrEmpty(getSoldDate())) return "";
        if(getSoldDate().length()<4) return "";


        SimpleDateFormat format;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // Parsing the String
        Date date = null;
        try {
            date = format.parse(getSoldDate());
            return new SimpleDateFormat("MM/dd/yy", Locale.US).format(date);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";

    }


    /**
     * Parses createdAt in the device's default time zone. A null createdAt and a parse failure
     * both return null.
     */
    public Date getCreatedDate() {
        try {
            DateFormat formatter;
            Date date = null;
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            if (createdAt != null)
                date = formatter.parse(createdAt);
            return date;

        } catch (ParseException e) {
            return null;
        }
    }
    /**
     * Returns whole hours from soldDate (when sold) or createdAt (otherwise) up to now, truncated
     * toward zero. For example, 90 minutes gives 1, and a future date gives a negative count. Any
     * failure, including a null or unparseable date, leaves the default of 30.
     */
    public int getHoursFromNow() {
        int hour = 30;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        try {
            Date date = isSold() ? format.parse(getSoldDate()) : format.parse(getCreatedAt());
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            long delta = cal.getTimeInMillis() - date.getTime();
            hour = (int) (delta / (1000L * 60 * 60));
        } catch (Exception e) {
        }
        return hour;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * True only when the server flag is set and listDate parses as "yyyy-MM-dd HH:mm:ss" to a
     * moment after the current time. Null, text of 4 characters or fewer, and unparseable text all
     * give false.
     */
    public boolean isCommingSoonListing() {
        if (!isCommingSoonListing) return false;
        if (getListDate() == null) return false;
        if(getListDate().length()<=4) return false;

        SimpleDateFormat format;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // Parsing the String
        Date listDate = null;
        try {
            listDate = format.parse(getListDate());
            Date now = new Date();
            return listDate.getTime() - now.getTime() > 0;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isVideoTour() {
        return isVideoTour;
    }

    public boolean isIs3DTour() {
        return is3DTour;
    }

    public String getVideoTourLink() {
        return videoTourLink;
    }

    public String getVirtualLink() {
        return virtualLink;
    }

    public GEOAddress getGeo() {
        return geo;
    }

    public int getSortPoints() {
        return sortPoints;
    }

    public void setSortPoints(int sortPoints) {
        this.sortPoints = sortPoints;
    }

    /**
     * isIsLandOrLot returns the stored, parcelled flag, while isLandOrLot below derives the answer
     * from the property type name.
     */
    public boolean isIsLandOrLot() {
        return isLandOrLot;
    }

    public void setIsLandOrLot(boolean isLandOrLot) {
        this.isLandOrLot = isLandOrLot;
    }

    /**
     * Requires an exact, case-sensitive "LAND" from getPropertyTypeName.
     */
    public boolean isLandOrLot() {
        if (will.android.library.Utils.isNullOrEmpty(getPropertyTypeName())) return false;
        if (getPropertyTypeName().equals("LAND")) return true;
        else return false;
    }

    /**
     * Land is measured by getLotSizeRaw and everything else by getSqftTotalRaw. An empty type
     * gives 0.
     */
    public long getAreaRaw() {
        if (will.android.library.Utils.isNullOrEmpty(getPropertyTypeName())) return 0;
        if (getPropertyTypeName().equals("LAND")) return getLotSizeRaw();
        else return getSqftTotalRaw();
    }

    /**
     * Returns 0 instead of dividing when either the price or the area is 0. The price may be the
     * listPrice fallback from getPriceRaw.
     */
    public float getPricePerArea() {
        if (getPriceRaw() == 0 || getAreaRaw() == 0) return 0;
        return (getPriceRaw()) / (float) getAreaRaw();
    }

    /**
     * Reads the priceRaw field directly, so the listPrice fallback in getPriceRaw does not apply
     * here, and a priceRaw of 0 or less gives "-/Acre". Example: a priceRaw of 100000 on a raw lot
     * of 43560 square feet gives 100000 per acre after multiplying by 43560.
     */
    public String getRoundOfPricePerAcre() {
        long raw = getLotSizeRaw();
        String v = "-/Acre";
        float price_per_acre = 0;
        if (priceRaw > 0 && raw > 0) {
            price_per_acre = priceRaw / (float) raw;
            price_per_acre = price_per_acre * 43560;
            v = Utils.getUnitPriceWithDollar(Integer.valueOf(Math.round(price_per_acre)).toString());
            v = (will.android.library.Utils.isNullOrEmpty(v) ? "-" : v) + "/Acre";
        }
        return v;
    }

    /**
     * These two caches belong to getPriceChangeFriendlyPrice and getPriceChangeRaw. Neither is
     * parcelled, and a priceChangeRaw of 0 means "not parsed yet".
     */
    public String priceChangeFriendlyPrice = null;
    public int priceChangeRaw = 0;
public String getVideoURL(){
        return videoURL;
}
    /**
     * address and subPremise are also copied into geo by their setters, and getAddress prefers
     * geo's copy.
     */
    public String address,address2, subPremise;
    public String fullAddress;
    public String city;
    public long cityCode;
    public String county;
    public String sitemapCountyPageUrl;
    public long countyId;
    public String closePrice;
    public String daysOnJalvivex;
    public int priceRaw;
    public String daysOnJalvivexRaw;
    public String id;
    public String tnImgPath;
    public List<String> imagesURL;
    public String listDate;
    public String listingOfficePhone;
    public int listPrice;
    public String lotSize;
    public String sqftTotal;
    public int mlsDbNumber;
    public MLSInfo mls;
    public String mlsNumber;
    public String neighborhoodName;
    public String bath;
    public String bed;
    public String numBathrooms;
    public String numBedrooms;
    public List<OpenHouses> openHouses;
    public String officeListName;
    public String officeListPhone;
    public String photoCount;
    public String priceSeo;
    public String propertyType;
    public String propertyTypeValue;
    public String status;
    public String yearBuilt;
    public String zipCode;
    public String pageUrlWithoutDomain;
    public String path;
    public String houseRealStatus;
    public String listingOfficeDescription;
    public String hoafee;
    /**
     * A hoafeeRaw of 0 makes getHoafeeRaw derive the fee from the hoafee text.
     */
    public int hoafeeRaw=0;
    public String priceChange;
    public String priceChangedDate;
    public boolean exactMatched;
    public boolean isSold;
    public String label;
    public String labelclass;
    public String lotSizeUnit;
    public String sqftTotalUnit;
    public String istDateLLFormat;
    public boolean hideDaysOnJalvivex;
    public boolean notDOM;
    public boolean showBroker;
    public boolean showMLSLogo;
    public boolean showMLSNum;
    public boolean includeMlsDesToBroker;
    public boolean hidenNewTag;
    public boolean hidePhotoCountCompliance;
    public boolean showDataFirm;
    public boolean hideListingPriceAndDate;

    public String mlsDescription;
    public boolean isViewed;
    public String datalabel;
    public List<SimpleHome> groupList;
    public String groupId;
    public int groupSize = 0;

    public boolean listingByJalvivex;
    public String propertyId;
    public String favId;
    public String listDateFormat;
    public String labelDisplayName;
    public String noteData, propertyTypeName, neighborhoodN;
    public boolean isPrOnly, showAsPR, isFavorite, isRentals;
    public String priceEstValue, distance, avgPricePerSqft;
    public int homeIndex;
    public String nhsBuilderName, nhsBuilderId, nhsListingType, nhsPlanName, nhsCommunityName, daysOnJalvivexLabel, createdAt, soldDate;
    public int nhsCommunityId;
    public boolean isNHS, isCommingSoonListing, isNew, isVideoTour, is3DTour;
    public String videoTourLink, virtualLink;
    public String videoURL;
    public boolean isPriceReduced;
    public int sortPoints;
    public boolean isLandOrLot;
    public String lastListPrice;
    public String rentalListingId;
    public String zumperLink;
    public String rentalLink;
    public String rentalListingType;
    public GEOAddress geo;
    /**
     * Read only by getLotSizeRaw, where a positive value overrides parsing lotSize. It is not
     * parcelled.
     */
    public long lotSizeRaw;
    public boolean neighborhoodIsNew = false;
    public boolean neighborhoodIsUnread = false;


    /**
     * Counts a home as removed when either status field equals "REMOVED", ignoring case.
     */
    public boolean isRemoved() {
        return "REMOVED".equalsIgnoreCase(getStatus()) || "REMOVED".equalsIgnoreCase(getHouseRealStatus());
    }

    /**
     * Unsold homes use daysOnJalvivex as an integer. Sold homes use the gap from soldDate, read with
     * only its "yyyy-MM-dd" prefix. Any failure, including null or non-numeric text, returns 100.
     */
    public int getAge() {
        try {

            if (!isSold()) {

                return Integer.valueOf(daysOnJalvivex);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date2 = simpleDateFormat.parse(soldDate);
                return JalvivexSession.getDateGap(date2.getTime());
            }
        } catch (Exception e) {

        }

        return 100;

    }

    /**
     * Replaces the character just before the last '.' in the thumbnail path with 'l'. For example,
     * "img/abc_s.jpg" becomes "img/abc_l.jpg". A path with no dot, or with the dot at index 0, is
     * returned unchanged. A null path throws inside the try, and null is returned.
     */
    public String getHighestQualityPhoto() {
        try {
            int point = tnImgPath.lastIndexOf('.');
            if (point >= 0 && point - 1 >= 0) {
                char[] s = tnImgPath.toCharArray();

                s[point - 1] = 'l';
                String ret = new String(s);
                return ret;

            }
        } catch (Exception e) {

        }
        return tnImgPath;
    }

    /**
     * Checked case by case, only the isPrOnly branch can set hasPublicPrice while price is
     * positive. So the result is true only when isPrOnly is set and listPrice is above 0. The
     * other branches set hasPublicPrice only when the price is 0 or less, or never set it at all.
     */
    public boolean isOffMarketNotSold() {
        int price = 0;
        boolean hasPublicPrice = false;
        if (isPrOnly()) {
            price = listPrice;
            hasPublicPrice = true;
        } else if (!isSold() && (will.android.library.Utils.isNullOrEmpty(houseRealStatus) || !houseRealStatus.equalsIgnoreCase
                ("OFF_MARKET"))) {
            price = listPrice;
            if (price <= 0) {
                if (permitAvm) hasPublicPrice = true;
            }
        } else if (will.android.library.Utils.isNullOrEmpty(closePrice)) {
            price = listPrice;
            if (price <= 0) {
                if (permitAvm) hasPublicPrice = true;
            }
        } else {
            try {
                price = Integer.parseInt(closePrice);
            } catch (Exception e) {

            }
        }
        return (price > 0 && hasPublicPrice == true);
    }

    /**
     * Read only by isOffMarketNotSold. It is not parcelled.
     */
    public boolean permitAvm;


    /**
     * Creates geo up front so the geo-backed setters and getters work on an instance built through
     * the no-argument constructor, as Jackson does.
     */
    public SimpleHome() {

        this.geo = new GEOAddress();

    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, or every later field is
     * read from the wrong position. Fields that are not written, such as mapUrlList,
     * allPhotosDetails, groupList, groupId, groupSize, sortPoints, lastListPrice, lotSizeRaw,
     * permitAvm, both neighborhood flags and the price-change caches, keep their Java defaults.
     * geo is whatever readParcelable returns, not a fresh GEOAddress.
     */
    public SimpleHome(Parcel in) {
        this.address = in.readString();
        this.address2 = in.readString();
        this.subPremise = in.readString();
        this.fullAddress = in.readString();
        this.city = in.readString();
        this.cityCode = in.readLong();
        this.county = in.readString();
        this.sitemapCountyPageUrl = in.readString();
        this.countyId = in.readLong();
        this.closePrice = in.readString();
        this.daysOnJalvivex = in.readString();
        this.daysOnJalvivexRaw = in.readString();
        this.id = in.readString();
        this.tnImgPath = in.readString();
        // Pairs with writeStringList. openHouses below likewise pairs writeTypedList with
        // createTypedArrayList through OpenHouses.CREATOR.
        this.imagesURL = in.createStringArrayList();
        this.listDate = in.readString();
        this.listingOfficePhone = in.readString();
        this.listPrice = in.readInt();
        this.lotSize = in.readString();
        this.sqftTotal = in.readString();
        this.mlsDbNumber = in.readInt();
        this.mls = in.readParcelable(MLSInfo.class.getClassLoader());
        this.mlsNumber = in.readString();
        this.neighborhoodName = in.readString();
        this.bath = in.readString();
        this.bed = in.readString();
        this.numBathrooms = in.readString();
        this.numBedrooms = in.readString();
        this.openHouses = in.createTypedArrayList(OpenHouses.CREATOR);
        this.officeListName = in.readString();
        this.officeListPhone = in.readString();
        this.photoCount = in.readString();
        this.priceRaw = in.readInt();
        this.priceSeo = in.readString();
        this.propertyType = in.readString();
        this.propertyTypeValue = in.readString();
        this.status = in.readString();
        this.yearBuilt = in.readString();
        this.zipCode = in.readString();
        this.pageUrlWithoutDomain = in.readString();
        this.path = in.readString();
        this.houseRealStatus = in.readString();
        this.listingOfficeDescription = in.readString();
        this.hoafee = in.readString();
        this.priceChange = in.readString();
        this.priceChangedDate = in.readString();
        // Booleans travel as single bytes, where any non-zero byte reads back as true.
        this.exactMatched = in.readByte() != 0;
        this.isSold = in.readByte() != 0;
        this.label = in.readString();
        this.labelclass = in.readString();
        this.lotSizeUnit = in.readString();
        this.sqftTotalUnit = in.readString();
        this.istDateLLFormat = in.readString();
        this.hideDaysOnJalvivex = in.readByte() != 0;
        this.notDOM = in.readByte() != 0;
        this.showBroker = in.readByte() != 0;
        this.showMLSLogo = in.readByte() != 0;
        this.showMLSNum = in.readByte() != 0;
        this.includeMlsDesToBroker = in.readByte() != 0;
        this.hidenNewTag = in.readByte() != 0;
        this.hidePhotoCountCompliance = in.readByte() != 0;
        this.showDataFirm = in.readByte() != 0;
        this.hideListingPriceAndDate = in.readByte() != 0;
        this.mlsDescription = in.readString();
        this.isViewed = in.readByte() != 0;
        this.datalabel = in.readString();
        this.listingByJalvivex = in.readByte() != 0;
        this.propertyId = in.readString();
        this.favId = in.readString();
        this.listDateFormat = in.readString();
        this.labelDisplayName = in.readString();
        this.noteData = in.readString();
        this.propertyTypeName = in.readString();
        this.neighborhoodN = in.readString();
        this.isPrOnly = in.readByte() != 0;
        this.showAsPR = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.priceEstValue = in.readString();
        this.distance = in.readString();
        this.avgPricePerSqft = in.readString();
        this.homeIndex = in.readInt();
        this.nhsBuilderName = in.readString();
        this.nhsBuilderId = in.readString();
        this.nhsListingType = in.readString();
        this.nhsPlanName = in.readString();
        this.nhsCommunityName = in.readString();
        this.nhsCommunityId = in.readInt();
        this.isNHS = in.readByte() != 0;
        this.daysOnJalvivexLabel = in.readString();
        this.createdAt = in.readString();
        this.soldDate = in.readString();
        this.isCommingSoonListing = in.readByte() != 0;
        this.isNew = in.readByte() != 0;
        this.isVideoTour = in.readByte() != 0;
        this.is3DTour = in.readByte() != 0;
        this.videoTourLink = in.readString();
        this.virtualLink = in.readString();
        this.hoafeeRaw = in.readInt();
        this.isPriceReduced = in.readByte() != 0;
        this.geo = in.readParcelable(GEOAddress.class.getClassLoader());
        this.isLandOrLot = in.readByte() != 0;
        this.hiddenMode = in.readByte() != 0;
        this.isActiveUnderContractListing = in.readByte() != 0;
        this.isActivePending = in.readByte() != 0;
        this.hideDaysOnMarket = in.readByte() != 0;
        this.activeUnderContract = in.readByte() != 0;
        this.isRentals = in.readByte() != 0;
        this.rentalListingId = in.readString();
        this.zumperLink = in.readString();
        this.rentalLink = in.readString();
        this.rentalListingType = in.readString();
        this.videoURL = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads, with each boolean written as byte 1
     * or 0. A new field must be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.address2);
        dest.writeString(this.subPremise);
        dest.writeString(this.fullAddress);
        dest.writeString(this.city);
        dest.writeLong(this.cityCode);
        dest.writeString(this.county);
        dest.writeString(this.sitemapCountyPageUrl);
        dest.writeLong(this.countyId);
        dest.writeString(this.closePrice);
        dest.writeString(this.daysOnJalvivex);
        dest.writeString(this.daysOnJalvivexRaw);
        dest.writeString(this.id);
        dest.writeString(this.tnImgPath);
        dest.writeStringList(this.imagesURL);
        dest.writeString(this.listDate);
        dest.writeString(this.listingOfficePhone);
        dest.writeInt(this.listPrice);
        dest.writeString(this.lotSize);
        dest.writeString(this.sqftTotal);
        dest.writeInt(this.mlsDbNumber);
        dest.writeParcelable(this.mls, flags);
        dest.writeString(this.mlsNumber);
        dest.writeString(this.neighborhoodName);
        dest.writeString(this.bath);
        dest.writeString(this.bed);
        dest.writeString(this.numBathrooms);
        dest.writeString(this.numBedrooms);
        dest.writeTypedList(this.openHouses);
        dest.writeString(this.officeListName);
        dest.writeString(this.officeListPhone);
        dest.writeString(this.photoCount);
        dest.writeInt(this.priceRaw);
        dest.writeString(this.priceSeo);
        dest.writeString(this.propertyType);
        dest.writeString(this.propertyTypeValue);
        dest.writeString(this.status);
        dest.writeString(this.yearBuilt);
        dest.writeString(this.zipCode);
        dest.writeString(this.pageUrlWithoutDomain);
        dest.writeString(this.path);
        dest.writeString(this.houseRealStatus);
        dest.writeString(this.listingOfficeDescription);
        dest.writeString(this.hoafee);
        dest.writeString(this.priceChange);
        dest.writeString(this.priceChangedDate);
        dest.writeByte(this.exactMatched ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSold ? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
        dest.writeString(this.labelclass);
        dest.writeString(this.lotSizeUnit);
        dest.writeString(this.sqftTotalUnit);
        dest.writeString(this.istDateLLFormat);
        dest.writeByte(this.hideDaysOnJalvivex ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notDOM ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showBroker ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMLSLogo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMLSNum ? (byte) 1 : (byte) 0);
        dest.writeByte(this.includeMlsDesToBroker ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidenNewTag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidePhotoCountCompliance ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDataFirm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideListingPriceAndDate ? (byte) 1 : (byte) 0);
        dest.writeString(this.mlsDescription);
        dest.writeByte(this.isViewed ? (byte) 1 : (byte) 0);
        dest.writeString(this.datalabel);
        dest.writeByte(this.listingByJalvivex ? (byte) 1 : (byte) 0);
        dest.writeString(this.propertyId);
        dest.writeString(this.favId);
        dest.writeString(this.listDateFormat);
        dest.writeString(this.labelDisplayName);
        dest.writeString(this.noteData);
        dest.writeString(this.propertyTypeName);
        dest.writeString(this.neighborhoodN);
        dest.writeByte(this.isPrOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showAsPR ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.priceEstValue);
        dest.writeString(this.distance);
        dest.writeString(this.avgPricePerSqft);
        dest.writeInt(this.homeIndex);
        dest.writeString(this.nhsBuilderName);
        dest.writeString(this.nhsBuilderId);
        dest.writeString(this.nhsListingType);
        dest.writeString(this.nhsPlanName);
        dest.writeString(this.nhsCommunityName);
        dest.writeInt(this.nhsCommunityId);
        dest.writeByte(this.isNHS ? (byte) 1 : (byte) 0);
        dest.writeString(this.daysOnJalvivexLabel);
        dest.writeString(this.createdAt);
        dest.writeString(this.soldDate);
        dest.writeByte(this.isCommingSoonListing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVideoTour ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is3DTour ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoTourLink);
        dest.writeString(this.virtualLink);
        dest.writeInt(this.hoafeeRaw);
        dest.writeByte(this.isPriceReduced ? (byte) 1 : (byte) 0);
        // The nested Parcelable types mls and geo are written with the caller's flags and read
        // back using their own class loaders.
        dest.writeParcelable(this.geo, flags);
        dest.writeByte(this.isLandOrLot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hiddenMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isActiveUnderContractListing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isActivePending ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideDaysOnMarket ? (byte) 1 : (byte) 0);
        dest.writeByte(this.activeUnderContract ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRentals ? (byte) 1 : (byte) 0);
        dest.writeString(this.rentalListingId);
        dest.writeString(this.zumperLink);
        dest.writeString(this.rentalLink);
        dest.writeString(this.rentalListingType);
        dest.writeString(this.videoURL);
    }

    /**
     * Android uses this creator to rebuild a SimpleHome from a Parcel, through the Parcel
     * constructor, and to allocate typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<SimpleHome> CREATOR = new Parcelable.Creator<SimpleHome>() {
        @Override
        public SimpleHome createFromParcel(Parcel source) {
            return new SimpleHome(source);
        }

        @Override
        public SimpleHome[] newArray(int size) {
            return new SimpleHome[size];
        }
    };
}
