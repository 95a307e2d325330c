/*
 * Holds the full detail record for one home listing: it extends the summary fields inherited from
 * SimpleHome with lists of features, price history, schools, nearby and comparison homes, plus
 * broker, agent, neighborhood, point-of-interest, climate, estimate and compliance data. Unknown
 * JSON properties are ignored when Jackson fills it, and Android Parcel support lets the object
 * cross component boundaries. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, after the superclass has consumed its own portion. initSimpleHome
 * copies a summary home into this object, while getSimpleHome builds the reverse projection and
 * caches it in baseHome. Phone, price and analytics helpers turn stored fields into display
 * strings and an event payload.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.common.collect.ImmutableMap;
import com.jalvivex.jalvivex.request.Address;
import com.jalvivex.jalvivex.request.ListingDetailsViewedEventData;
import com.jalvivex.jalvivex.request.Price;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import will.android.library.Utils;

/**
 * Unknown keys in the incoming JSON are dropped rather than failing deserialization, so the server
 * can add fields without breaking older clients.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DppObject extends SimpleHome implements Parcelable, Serializable {
    /**
     * List fields may be null when absent from JSON, but after unparceling the readList-based ones
     * are never null: the Parcel constructor pre-allocates them.
     */
    public List<HouseFeature> features;
    public List<CurrentPriceHistory> priceHistory;
    public List<NearbySchools> nearbySchools;
    public List<SimpleHome> nearbyHomes;
    public List<SimpleHome> awesomeHomeList;
    public List<PropertyAttributes> propertyAttributes;

    public List<PropertyAttributes> getPropertyAttributes() {
        return propertyAttributes;
    }

    public String description;
    public String dppDisclaimer;
    public List<String> mlsLogos;
    public String publicRecordId;
    public RawPublicRecord publicRecord;
    public List<String> realPublicRecord;
    public String loanPayment;
    public boolean isPrOnly;
    public boolean showAsPR;
    public String lotSizeUnit;
    public Header head;
    public List<SchoolDistricts> schoolDistricts;
    public boolean onlyFirstPicture;
    public boolean hotleadBelowHouseInfo;
    public String listingAgent;
    public DppBrokerInfo dppBrokerInfo;
    public boolean showBrokerPhoneNumber;
    public String listingOfficePhone;
    public boolean hideHistory;
    public NeighborhoodInfo neighborhoodInfo;
    public CityBaseInfo cityBaseInfo;
    public ZipBaseInfo zipBaseInfo;
    public List<SimpleHome> compareNearbys;
    public List<SimpleHome> compareSold;
    public List<SimpleHome> compareHomeViewed;
    public List<CompareProperty> compareViewed;
    public DppAgent listingAgentData;
    public ClientContext clientContext;
    public String baseSection;
    public String finalSeoText;
    public String garage;
    public boolean permitAvm;
    public LocalHighlight localHighlight;
    public SeoMarketStatistic marketTrendTable;
    public List<PoiTypesListInfo> poiTypesListInfos;
    public float coastDist;
    public float lakeDist;
    public UpdatedStatus updatedStatus;
    public List<DppCategorizationPhotos> categorizedPhotos;
    /**
     * Read only through the phone helpers below, which look up the "phoneNumberAndroid" and
     * "dppPhoneNumber" keys; it is parceled with writeMap and readMap.
     */
    public Map<String, String> phoneNumbers;
    public List<CommuteCityInfo> seoNearbyCity;
    public ClimateListInfo climateListData;
    public NearbyEstPrice nearbyEstPrice;
    public String redirectUrl;
    public boolean redirect;
    public Compliance compliance;
    public Map<Integer, String> publicRecordFeaturesList;
    public Map<Integer, String> publicRecordBasicInfoList;
    public LocationHighlightsMap localHighlightScore;

    public Compliance getCompliance() {
        return compliance;
    }

    public NearbyEstPrice getNearbyEstPrice() {
        return nearbyEstPrice;
    }

    public boolean hasCategories;

    public boolean getHasCategories() {
        return hasCategories;
    }

    public List<DppCategorizationPhotos> getCategorizedPhotos() {
        return categorizedPhotos;
    }

    /**
     * Delegates to updatedStatus and returns null when that object is absent, so callers must
     * handle null rather than an empty string.
     */
    public String getLastUpdate() {
        if (updatedStatus != null) {
            return updatedStatus.getLastUpdate();
        }
        return null;
    }

    /**
     * Same null rule as getLastUpdate: no updatedStatus means null.
     */
    public String getLastChecked() {
        if (updatedStatus != null) {
            return updatedStatus.getLastChecked();
        }
        return null;
    }

    public DppAgent getListingAgentData() {
        return listingAgentData;
    }

    public List<SimpleHome> getCompareNearbys() {
        return compareNearbys;
    }

    public void setCompareNearbys(List<SimpleHome> compareNearbys) {
        this.compareNearbys = compareNearbys;
    }

    public List<SimpleHome> getCompareSold() {
        return compareSold;
    }

    public void setCompareSold(List<SimpleHome> compareSold) {
        this.compareSold = compareSold;
    }

    public List<SimpleHome> getCompareHomeViewed() {
        return compareHomeViewed;
    }

    public void setCompareHomeViewed(List<SimpleHome> compareHomeViewed) {
        this.compareHomeViewed = compareHomeViewed;
    }

    public NeighborhoodInfo getNeighborhoodInfo() {
        return neighborhoodInfo;
    }

    public List<SimpleHome> getNearbyHomes() {
        return nearbyHomes;
    }

    public List<SimpleHome> getAwesomeHomeList() {
        return awesomeHomeList;
    }

    public List<NearbySchools> getNearbySchools() {
        return nearbySchools;
    }

    public List<CommuteCityInfo> getSeoNearbyCity() {
        return seoNearbyCity;
    }

    public ClimateListInfo getClimateListData() {
        return climateListData;
    }

    public LocationHighlightsMap getLocalHighlightScore() {
        return localHighlightScore;
    }

    public LocationHighlightsMap getLocalHighlightExtras() {
        return localHighlightExtras;
    }

    /**
     * Both constructors create an empty map here, so callers get a non-null value unless they
     * assign this public field themselves.
     */
    public LocationHighlightsMap localHighlightExtras;

    public List<CurrentPriceHistory> getPriceHistory() {
        return priceHistory;
    }

    public List<HouseFeature> getFeatures() {
        return features;
    }

    public String getDescription() {
        return description;
    }

    public String getDppDisclaimer() {
        return dppDisclaimer;
    }

    public List<String> getMlsLogos() {
        return mlsLogos;
    }

    public String getPublicRecordId() {
        return publicRecordId;
    }

    public RawPublicRecord getPublicRecord() {
        return publicRecord;
    }

    public Map<Integer, String>  getPublicRecordFeaturesList() {
        return publicRecordFeaturesList;
    }

    public void setPublicRecordFeaturesList(Map<Integer, String> publicRecordFeaturesList) {
        this.publicRecordFeaturesList = publicRecordFeaturesList;
    }

    public Map<Integer, String>  getPublicRecordBasicInfoList() {
        return publicRecordBasicInfoList;
    }

    public void setPublicRecordBasicInfoList(Map<Integer, String> publicRecordBasicInfoList) {
        this.publicRecordBasicInfoList = publicRecordBasicInfoList;
    }

    /**
     * Returns the flag declared in this class, which initSimpleHome sets through setIsPrOnly and
     * the Parcel constructor restores from a 1/0 int.
     */
    @Override
    public boolean isPrOnly() {
        return isPrOnly;
    }

    @Override
    public boolean isShowAsPR() {
        return showAsPR;
    }

    public void setShowAsPR(boolean showAsPR) {
        this.showAsPR = showAsPR;
    }

    public Header getHead() {
        return head;
    }

    public void setIsPrOnly(boolean isPrOnly) {
        this.isPrOnly = isPrOnly;
    }

    public boolean isHideHistory() {
        return hideHistory;
    }

    public boolean isRedirect() {
        return redirect;
    }

    /**
     * This override pair keeps the unit in this class's own lotSizeUnit field, which is the one
     * parceled below and the one initSimpleHome's forced "Acres" lands in.
     */
    @Override
    public String getLotSizeUnit() {
        return lotSizeUnit;
    }

    @Override
    public void setLotSizeUnit(String lotSizeUnit) {
        this.lotSizeUnit = lotSizeUnit;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public List<SchoolDistricts> getSchoolDistricts() {
        return schoolDistricts;
    }

    public boolean isOnlyFirstPicture() {
        return onlyFirstPicture;
    }

    public boolean isHotleadBelowHouseInfo() {
        return hotleadBelowHouseInfo;
    }

    public String getListingAgent() {
        return listingAgent;
    }

    public DppBrokerInfo getDppBrokerInfo() {
        return dppBrokerInfo;
    }

    public boolean getShowBrokerPhoneNumber() {
        return showBrokerPhoneNumber;
    }

    /**
     * This override pair stores the phone in this class's listingOfficePhone field, which is
     * parceled here and filled by initSimpleHome from the source home.
     */
    @Override
    public String getListingOfficePhone() {
        return listingOfficePhone;
    }

    @Override
    public void setListingOfficePhone(String listingOfficePhone) {
        this.listingOfficePhone = listingOfficePhone;
    }

    public String getFinalSeoText() {
        return finalSeoText;
    }

    public String getGarage() {
        return garage;
    }

    public boolean isPermitAvm() {
        return permitAvm;
    }

    public CityBaseInfo getCityBaseInfo() {
        return cityBaseInfo;
    }

    public ZipBaseInfo getZipBaseInfo() {
        return zipBaseInfo;
    }

    public boolean isDummy() {
        return isDummy;
    }

    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    /**
     * Both constructors reset this to false; it is not part of the Parcel data, so an unparceled
     * object always starts as not dummy.
     */
    public boolean isDummy;

    public LocalHighlight getLocalHighlight() {
        return localHighlight;
    }

    public SeoMarketStatistic getMarketTrendTable() {
        return marketTrendTable;
    }

    public List<PoiTypesListInfo> getPoiListInfos() {
        return poiTypesListInfos;
    }

    public void setPoiListInfos(List<PoiTypesListInfo> poiListInfo) {
        this.poiTypesListInfos = poiListInfo;
    }

    /**
     * Fixed at 5 on every instance and exposed through getPoiCountLimitShowLessMore alongside the
     * showAllPoi toggle below.
     */
    public final int poiCountLimitShowLessMore = 5;
    /**
     * Starts false in both constructors and is not parceled, so a restored object always comes
     * back with the toggle off.
     */
    public boolean showAllPoi;

    public boolean isShowAllPoi() {
        return showAllPoi;
    }

    public void setShowAllPoi(boolean showAllPoi) {
        this.showAllPoi = showAllPoi;
    }

    public UpdatedStatus getUpdatedStatus() {
        return updatedStatus;
    }

    public int getPoiCountLimitShowLessMore() {
        return poiCountLimitShowLessMore;
    }

    /**
     * Returns "" when the map itself is missing but null when the map lacks the key, so callers
     * may see either value for "no number".
     */
    public String getAndroidPhoneCallNumRaw() {
        if (phoneNumbers != null) {
            return  phoneNumbers.get("phoneNumberAndroid");
        } else {
            return "";
        }
    }

    /**
     * Null and empty raw values both give "" without reaching the formatter; otherwise the number
     * is formatted with US conventions, e.g. a ten-digit raw string gains area-code grouping.
     * formatNumber can return null for input it cannot format.
     */
    public String getAndroidPhoneCallNum() {
        String num = getAndroidPhoneCallNumRaw();
        if (!Utils.isNullOrEmpty(num)) {
            return PhoneNumberUtils.formatNumber(num, "US");
        } else {
            return "";
        }
    }

    /**
     * Same flow as getAndroidPhoneCallNum, but built on the "dppPhoneNumber" entry through
     * getPhoneCallNumRaw.
     */
    public String getPhoneCallNum() {
        String num = getPhoneCallNumRaw();
        if (!Utils.isNullOrEmpty(num)) {
            return PhoneNumberUtils.formatNumber(num, "US");
        } else {
            return "";
        }
    }

    /**
     * As with the Android variant, a missing map gives "" while a missing key gives null;
     * getPhoneCallNum treats both as empty.
     */
    public String getPhoneCallNumRaw() {
        if (phoneNumbers != null) {
            return  phoneNumbers.get("dppPhoneNumber");
        } else {
            return "";
        }
    }

    /**
     * Appends the inherited path to a fixed base with plain string concatenation: no separator
     * handling, no encoding.
     */
    public String getDppFullUrl() {
        return "https://homes.example/" + getPath();
    }

    /**
     * Returns "-" when there is no estimate object or its price renders as an empty string;
     * otherwise the price text goes through the app's common Utils helper, which is named in full
     * because the imported library Utils has the same simple name.
     */
    public String getEstimationPrice() {
        if (getNearbyEstPrice() == null || Utils.isNullOrEmpty(String.valueOf(getNearbyEstPrice().getEstPrice()))) {
            return "-";
        } else {
            return com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf(getNearbyEstPrice().getEstPrice()));
        }
    }

    /** Start APIs related to Jalvivex Analytics */
    public final Map<String, String> statusMap = ImmutableMap.of(
            "ACTIVE", "ACTIVE",
            "PENDING", "PENDING",
            "SOLD", "SOLD",
            "OFF_MARKET", "OFF_MARKET",
            "FOR_RENT", "FOR_RENT",
            "REMOVED", "REMOVED"
    );

    /**
     * Maps inherited property type codes to analytics type names for
     * toListingDetailsViewedEventData, e.g. "CONDO" gives "CONDO_TOWNHOUSE". The lookup is exact
     * and case-sensitive, and an unlisted code gives null. The statusMap above maps each of its
     * six statuses to itself, so it acts only as an allow-list: any other status also gives null.
     * Both maps are instance fields, so each object builds its own copy.
     */
    public final Map<String, String> typeMap = ImmutableMap.of(
        "SINGLE_FAMILY_HOUSE", "SINGLE_FAMILY",
        "MULTI_FAMILY", "MULTI_FAMILY",
        "LAND", "LAND",
        "MOBILE", "MOBILE_HOME",
        "CONDO", "CONDO_TOWNHOUSE",
        "OTHER", "OTHER",
        "COMMERCIA", "COMMERCIAL"
    );

    /** End APIs related to Jalvivex Analytics */

    public DppObject() {
        // These defaults are repeated in the Parcel constructor: a non-null extras map, the POI
        // list collapsed, not a dummy, and no cached summary home, so getSimpleHome builds one on
        // first use.
        super();
        localHighlightExtras = new LocationHighlightsMap();
        showAllPoi = false;
        isDummy = false;
        baseHome = null;
    }

    /**
     * Rebuilds the object from data written by writeToParcel. super(in) must run first because
     * writeToParcel writes the SimpleHome portion before anything else. Every read below must then
     * match the write order and type exactly; one missing or extra read shifts all later fields
     * onto the wrong bytes.
     */
    public DppObject(Parcel in) {
        super(in);
        // Fields outside the Parcel data get the same defaults the no-arg constructor gives them,
        // because they are not restored from the stream.
        localHighlightExtras = new LocationHighlightsMap();
        showAllPoi = false;
        isDummy = false;
        baseHome = null;
        // readList fills an existing list, so each list is allocated first; a list written as null
        // comes back empty rather than null.
        this.features = new ArrayList<>();
        in.readList(features, HouseFeature.class.getClassLoader());
        this.priceHistory = new ArrayList<>();
        in.readList(priceHistory, CurrentPriceHistory.class.getClassLoader());
        this.nearbySchools = new ArrayList<>();
        in.readList(nearbySchools, NearbySchools.class.getClassLoader());
        this.nearbyHomes = new ArrayList<>();
        in.readList(nearbyHomes, SimpleHome.class.getClassLoader());
        this.awesomeHomeList = new ArrayList<>();
        in.readList(awesomeHomeList, SimpleHome.class.getClassLoader());
        description = in.readString();
        dppDisclaimer = in.readString();
        // Unlike the readList pattern, createStringArrayList returns a new list and gives null
        // back for a list written as null.
        mlsLogos = in.createStringArrayList();
        publicRecordId = in.readString();
        // Nested objects are restored with their own class loader; a null written by
        // writeParcelable comes back as null.
        publicRecord = in.readParcelable(RawPublicRecord.class.getClassLoader());
        realPublicRecord = new ArrayList<>();
        in.readStringList(realPublicRecord);
        loanPayment = in.readString();
        // Booleans travel as ints: 1 reads as true, and any other value reads as false.
        isPrOnly = in.readInt() == 1;
        showAsPR = in.readInt() == 1;
        lotSizeUnit = in.readString();
        head = in.readParcelable(Header.class.getClassLoader());
        schoolDistricts = new ArrayList<>();
        in.readList(schoolDistricts, SchoolDistricts.class.getClassLoader());
        onlyFirstPicture = in.readInt() == 1;
        hotleadBelowHouseInfo = in.readInt() == 1;
        listingAgent = in.readString();
        dppBrokerInfo = in.readParcelable(DppBrokerInfo.class.getClassLoader());
        showBrokerPhoneNumber = in.readInt() == 1;
        listingOfficePhone = in.readString();
        hideHistory = in.readInt() == 1;
        neighborhoodInfo = in.readParcelable(NeighborhoodInfo.class.getClassLoader());
        cityBaseInfo = in.readParcelable(CityBaseInfo.class.getClassLoader());
        zipBaseInfo = in.readParcelable(ZipBaseInfo.class.getClassLoader());
        compareNearbys = new ArrayList<>();
        in.readList(compareNearbys, CompareProperty.class.getClassLoader());
        compareSold = new ArrayList<>();
        in.readList(compareSold, CompareProperty.class.getClassLoader());
        compareViewed = new ArrayList<>();
        in.readList(compareViewed, CompareProperty.class.getClassLoader());
        listingAgentData = in.readParcelable(DppAgent.class.getClassLoader());
        clientContext = in.readParcelable(ClientContext.class.getClassLoader());
        baseSection = in.readString();
        finalSeoText = in.readString();
        garage = in.readString();
        permitAvm = in.readInt() == 1;
        localHighlight = in.readParcelable(LocalHighlight.class.getClassLoader());
        marketTrendTable = in.readParcelable(SeoMarketStatistic.class.getClassLoader());
        // Must pair with writeTypedList at the same position; it uses the element CREATOR directly
        // and returns null for a list written as null.
        poiTypesListInfos = in.createTypedArrayList(PoiTypesListInfo.CREATOR);
        // The two distances are raw floats, read in the same coast-then-lake order they are
        // written.
        this.coastDist = in.readFloat();
        this.lakeDist = in.readFloat();
        updatedStatus = in.readParcelable(UpdatedStatus.class.getClassLoader());
        categorizedPhotos = in.createTypedArrayList(DppCategorizationPhotos.CREATOR);
        this.phoneNumbers = new HashMap<>();
        // Fills a pre-made HashMap, so a map written as null comes back empty; pairs with writeMap
        // near the end of writeToParcel.
        in.readMap(this.phoneNumbers, String.class.getClassLoader());
        this.seoNearbyCity = new ArrayList<>();
        in.readList(seoNearbyCity, CommuteCityInfo.class.getClassLoader());
        climateListData = in.readParcelable(ClimateListInfo.class.getClassLoader());
        nearbyEstPrice = in.readParcelable(NearbyEstPrice.class.getClassLoader());
        redirectUrl = in.readString();
        redirect = in.readInt() == 1;
        // Last read, matching the last write; any new field must be added at the end of both
        // methods, or at the same position in each.
        compliance = in.readParcelable(Compliance.class.getClassLoader());
    }

    /**
     * Writes the superclass portion first, then every field in the exact order the Parcel
     * constructor reads them. Adding or reordering a field here without the same change there
     * corrupts every later field on unparcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.features);
        dest.writeList(this.priceHistory);
        dest.writeList(this.nearbySchools);
        dest.writeList(this.nearbyHomes);
        dest.writeList(this.awesomeHomeList);
        dest.writeString(this.description);
        dest.writeString(this.dppDisclaimer);
        dest.writeStringList(this.mlsLogos);
        dest.writeString(this.publicRecordId);
        dest.writeParcelable(this.publicRecord, flags);
        dest.writeStringList(this.realPublicRecord);
        dest.writeString(this.loanPayment);
        // Booleans are written as 1 or 0 so the reader's "== 1" test gets them back.
        dest.writeInt(this.isPrOnly ? 1 : 0);
        dest.writeInt(this.showAsPR ? 1 : 0);
        dest.writeString(this.lotSizeUnit);
        dest.writeParcelable(this.head, flags);
        dest.writeList(this.schoolDistricts);
        dest.writeInt(this.onlyFirstPicture ? 1 : 0);
        dest.writeInt(this.hotleadBelowHouseInfo ? 1 : 0);
        dest.writeString(this.listingAgent);
        dest.writeParcelable(this.dppBrokerInfo, flags);
        dest.writeInt(this.showBrokerPhoneNumber ? 1 : 0);
        dest.writeString(this.listingOfficePhone);
        dest.writeInt(this.hideHistory ? 1 : 0);
        dest.writeParcelable(this.neighborhoodInfo, flags);
        dest.writeParcelable(this.cityBaseInfo, flags);
        dest.writeParcelable(this.zipBaseInfo, flags);
        dest.writeList(this.compareNearbys);
        dest.writeList(this.compareSold);
        dest.writeList(this.compareViewed);
        dest.writeParcelable(this.listingAgentData, flags);
        dest.writeParcelable(this.clientContext, flags);
        dest.writeString(this.baseSection);
        dest.writeString(this.finalSeoText);
        dest.writeString(this.garage);
        dest.writeInt(this.permitAvm ? 1 : 0);
        dest.writeParcelable(this.localHighlight, flags);
        dest.writeParcelable(this.marketTrendTable, flags);
        // Typed lists skip per-element class names, so the reader must use the matching CREATOR
        // through createTypedArrayList.
        dest.writeTypedList(this.poiTypesListInfos);
        dest.writeFloat(this.coastDist);
        dest.writeFloat(this.lakeDist);
        dest.writeParcelable(this.updatedStatus, flags);
        dest.writeTypedList(this.categorizedPhotos);
        // Written after the typed photo list and before the nearby cities, matching the read
        // order.
        dest.writeMap(this.phoneNumbers);
        dest.writeList(this.seoNearbyCity);
        dest.writeParcelable(this.climateListData, flags);
        dest.writeParcelable(this.nearbyEstPrice, flags);
        dest.writeString(this.redirectUrl);
        dest.writeInt(this.redirect ? 1 : 0);
        dest.writeParcelable(this.compliance, flags);
    }

    /**
     * Zero because nothing written here carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract: unparceling goes through the Parcel constructor, and
     * newArray returns a typed array whose slots are all null.
     */
    public static final Parcelable.Creator<DppObject> CREATOR = new Parcelable.Creator<DppObject>() {
        public DppObject createFromParcel(Parcel in) {
            return new DppObject(in);
        }

        public DppObject[] newArray(int size) {
            return new DppObject[size];
        }
    };


    /**
     * Carries only a title; its Parcel form is that single string, written and read at the same
     * position.
     */
    public static class Header implements Parcelable {
        public String title;

        public Header() {
        }

        /**
         * Reads back the single string written by writeToParcel.
         */
        public Header(Parcel in) {
            this.title = in.readString();
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
        }

        public static final Parcelable.Creator<Header> CREATOR = new Parcelable.Creator<Header>() {
            public Header createFromParcel(Parcel in) {
                return new Header(in);
            }

            public Header[] newArray(int size) {
                return new Header[size];
            }
        };
    }

    /**
     * Cache filled by getSimpleHome; both constructors clear it, and it is not parceled, so a
     * restored object rebuilds it on first use.
     */
    public SimpleHome baseHome;

    /**
     * Copies a summary home's fields into this object through setters, overwriting any current
     * values; the detail-only fields declared in this class, such as features or price history,
     * are left untouched. simpleHome must be non-null. Copying a new property id also invalidates
     * the baseHome cache, because getSimpleHome compares ids.
     */
    public void initSimpleHome(SimpleHome simpleHome) {
        this.setAddress(simpleHome.getAddress());
        this.setSubPremise(simpleHome.getSubPremise());
        this.setFullAddress(simpleHome.getFullAddress());
        this.setCity(simpleHome.getCity());
        this.setCityCode(simpleHome.getCityCode());
        this.setCounty(simpleHome.getCounty());
        this.setCountyId(simpleHome.getCountyId());
        this.setClosePrice(simpleHome.getClosePrice());
        this.setDaysOnJalvivex(simpleHome.getDaysOnJalvivex());
        this.setDaysOnJalvivexRaw(simpleHome.getDaysOnJalvivexRaw());
        this.setId(simpleHome.getId());
        this.setTnImgPath(simpleHome.getTnImgPath());
        this.setImagesURL(simpleHome.getImagesURL());
        this.setLatitude(simpleHome.getLatitude());
        this.setListDate(simpleHome.getListDate());
        this.setListingOfficePhone(simpleHome.getListingOfficePhone());
        this.setListPrice(simpleHome.getListPrice());
        this.setLongitude(simpleHome.getLongitude());
        this.setLotSize(simpleHome.getLotSize());
        this.setSqftTotal(simpleHome.getSqftTotal());
        this.setSqftTotalRaw(simpleHome.getSqftTotalRaw());
        this.setMlsDbNumber(simpleHome.getMlsDbNumber());
        this.setMls(simpleHome.getMls());
        this.setMlsNumber(simpleHome.getMlsNumber());
        this.setNeighborhoodName(simpleHome.getNeighborhoodName());
        this.setBath(simpleHome.getBath());
        this.setBed(simpleHome.getBed());
        this.setOpenHouses(simpleHome.getOpenHouses());
        this.setOfficeListName(simpleHome.getOfficeListName());
        this.setOfficeListPhone(simpleHome.getOfficeListPhone());
        this.setPhotoCount(simpleHome.getPhotoCount());
        this.setPriceRaw(simpleHome.getPriceRaw());
        this.setPrice(simpleHome.getPrice());
        this.setPriceSeo(simpleHome.getPriceSeo());
        this.setPropertyType(simpleHome.getPropertyType());
        this.setPropertyTypeValue(simpleHome.getPropertyTypeValue());
        this.setState(simpleHome.getState());
        this.setStatus(simpleHome.getStatus());
        this.setYearBuilt(simpleHome.getYearBuilt());
        this.setZipCode(simpleHome.getZipCode());
        this.setPath(simpleHome.getPath());
        this.setHouseRealStatus(simpleHome.getHouseRealStatus());
        this.setListingOfficeDescription(simpleHome.getListingOfficeDescription());
        this.setPriceChange(simpleHome.getPriceChange());
        this.setPriceChangedDate(simpleHome.getPriceChangedDate());
        this.setExactMatched(simpleHome.isExactMatched());
        this.setIsSold(simpleHome.isSold());
        this.setLabel(simpleHome.getLabel());
        this.setLabelclass(simpleHome.getLabelclass());
        // The units are forced rather than copied; setLotSizeUnit is this class's override, so
        // "Acres" goes into the field declared here.
        this.setLotSizeUnit("Acres");
        this.setSqftTotalUnit("Sqft");
        this.setIstDateLLFormat(simpleHome.getIstDateLLFormat());
        this.setPricePerSqft(simpleHome.getPricePerSqft());
        this.setHideDaysOnJalvivex(simpleHome.isHideDaysOnJalvivex());
        this.setNotDOM(simpleHome.isNotDOM());
        this.setShowBroker(simpleHome.isShowBroker());
        this.setShowMLSLogo(simpleHome.isShowMLSLogo());
        this.setShowMLSNum(simpleHome.isShowMLSNum());
        this.setIncludeMlsDesToBroker(simpleHome.isIncludeMlsDesToBroker());
        this.setHidenNewTag(simpleHome.isHidenNewTag());
        this.setHidePhotoCountCompliance(simpleHome.isHidePhotoCountCompliance());
        this.setShowDataFirm(simpleHome.isShowDataFirm());
        this.setHideListingPriceAndDate(simpleHome.isHideListingPriceAndDate());
        this.setMlsDescription(simpleHome.getMlsDescription());
        this.setIsViewed(simpleHome.isViewed());
        this.setDatalabel(simpleHome.getDatalabel());
        this.setListingByJalvivex(simpleHome.isListingByJalvivex());
        this.setPropertyId(simpleHome.getPropertyId());
        this.setFavId(simpleHome.getFavId());
        this.setListDateFormat(simpleHome.getListDateFormat());
        this.setLabelDisplayName(simpleHome.getLabelDisplayName());
        this.setNoteData(simpleHome.getNoteData());
        this.setPropertyTypeName(simpleHome.getPropertyTypeName());
        this.setNeighborhoodN(simpleHome.getNeighborhoodN());
        // These two setters write the flags declared in this class, which the overriding isPrOnly
        // and isShowAsPR then return.
        this.setIsPrOnly(simpleHome.isPrOnly());
        this.setShowAsPR(simpleHome.isShowAsPR());
        this.setIsFavorite(simpleHome.isFavorite());
        this.setPricePerSqftRaw(simpleHome.getPricePerSqftRaw());
        this.setPriceEstValue(simpleHome.getPriceEstValue());
        this.setDistance(simpleHome.getDistance());
        this.setAvgPricePerSqft(simpleHome.getAvgPricePerSqft());
        this.setCreatedAt(simpleHome.getCreatedAt());
    }

    /**
     * Returns a SimpleHome holding this object's summary fields. The cached baseHome is reused
     * only while its property id equals this object's, so changes to other fields after the first
     * call are not seen until the id changes. For example, after initSimpleHome copies in a home
     * with a different id, the next call builds a fresh copy.
     */
    public SimpleHome getSimpleHome() {
        if (baseHome != null && baseHome.getPropertyId().equals(this.getPropertyId())) {
            return baseHome;
        } else {
            // A new instance replaces the cache instead of updating the old one, so homes returned
            // earlier keep their old values.
            baseHome = new SimpleHome();
            baseHome.setAddress(this.getAddress());
            baseHome.setSubPremise(this.getSubPremise());
            baseHome.setFullAddress(this.getFullAddress());
            baseHome.setCity(this.getCity());
            baseHome.setCityCode(this.getCityCode());
            baseHome.setCounty(this.getCounty());
            baseHome.setCountyId(this.getCountyId());
            baseHome.setClosePrice(this.getClosePrice());
            baseHome.setDaysOnJalvivex(this.getDaysOnJalvivex());
            baseHome.setDaysOnJalvivexRaw(this.getDaysOnJalvivexRaw());
            baseHome.setId(this.getId());
            baseHome.setTnImgPath(this.getTnImgPath());
            baseHome.setImagesURL(this.getImagesURL());
            baseHome.setLatitude(this.getLatitude());
            baseHome.setListDate(this.getListDate());
            baseHome.setListingOfficePhone(this.getListingOfficePhone());
            baseHome.setListPrice(this.getListPrice());
            baseHome.setLongitude(this.getLongitude());
            baseHome.setLotSize(this.getLotSize());
            baseHome.setSqftTotal(this.getSqftTotal());
            baseHome.setSqftTotalRaw(this.getSqftTotalRaw());
            baseHome.setMlsDbNumber(this.getMlsDbNumber());
            baseHome.setMls(this.getMls());
            baseHome.setMlsNumber(this.getMlsNumber());
            baseHome.setNeighborhoodName(this.getNeighborhoodName());
            baseHome.setBath(this.getBath());
            baseHome.setBed(this.getBed());
            baseHome.setOpenHouses(this.getOpenHouses());
            baseHome.setOfficeListName(this.getOfficeListName());
            baseHome.setOfficeListPhone(this.getOfficeListPhone());
            baseHome.setPhotoCount(this.getPhotoCount());
            baseHome.setPriceRaw(this.getPriceRaw());
            baseHome.setPrice(this.getPrice());
            baseHome.setPriceSeo(this.getPriceSeo());
            baseHome.setPropertyType(this.getPropertyType());
            baseHome.setPropertyTypeValue(this.getPropertyTypeValue());
            baseHome.setState(this.getState());
            baseHome.setStatus(this.getStatus());
            baseHome.setYearBuilt(this.getYearBuilt());
            baseHome.setZipCode(this.getZipCode());
            baseHome.setPath(this.getPath());
            baseHome.setHouseRealStatus(this.getHouseRealStatus());
            baseHome.setListingOfficeDescription(this.getListingOfficeDescription());
            baseHome.setPriceChange(this.getPriceChange());
            baseHome.setPriceChangedDate(this.getPriceChangedDate());
            baseHome.setExactMatched(this.isExactMatched());
            baseHome.setIsSold(this.isSold());
            baseHome.setLabel(this.getLabel());
            baseHome.setLabelclass(this.getLabelclass());
            // Units are fixed the same way as in initSimpleHome, whatever this object's units are.
            baseHome.setLotSizeUnit("Acres");
            baseHome.setSqftTotalUnit("Sqft");
            baseHome.setIstDateLLFormat(this.getIstDateLLFormat());
            baseHome.setPricePerSqft(this.getPricePerSqft());
            baseHome.setHideDaysOnJalvivex(this.isHideDaysOnJalvivex());
            baseHome.setNotDOM(this.isNotDOM());
            baseHome.setShowBroker(this.isShowBroker());
            baseHome.setShowMLSLogo(this.isShowMLSLogo());
            baseHome.setShowMLSNum(this.isShowMLSNum());
            baseHome.setIncludeMlsDesToBroker(this.isIncludeMlsDesToBroker());
            baseHome.setHidenNewTag(this.isHidenNewTag());
            baseHome.setHidePhotoCountCompliance(this.isHidePhotoCountCompliance());
            baseHome.setShowDataFirm(this.isShowDataFirm());
            baseHome.setHideListingPriceAndDate(this.isHideListingPriceAndDate());
            baseHome.setMlsDescription(this.getMlsDescription());
            baseHome.setIsViewed(this.isViewed());
            baseHome.setDatalabel(this.getDatalabel());
            baseHome.setListingByJalvivex(this.isListingByJalvivex());
            baseHome.setPropertyId(this.getPropertyId());
            baseHome.setFavId(this.getFavId());
            baseHome.setListDateFormat(this.getListDateFormat());
            baseHome.setLabelDisplayName(this.getLabelDisplayName());
            baseHome.setNoteData(this.getNoteData());
            baseHome.setPropertyTypeName(this.getPropertyTypeName());
            baseHome.setNeighborhoodN(this.getNeighborhoodN());
            baseHome.setIsFavorite(this.isFavorite());
            baseHome.setPricePerSqftRaw(this.getPricePerSqftRaw());
            baseHome.setPriceEstValue(this.getPriceEstValue());
            baseHome.setDistance(this.getDistance());
            baseHome.setAvgPricePerSqft(this.getAvgPricePerSqft());
            baseHome.setCreatedAt(this.getCreatedAt());
            return baseHome;
        }
    }

    /**
     * Builds the analytics payload for a listing-detail view. Country is fixed to "USA" and
     * currency to "USD". Bath is parsed as a float and bed as an int only when non-empty,
     * otherwise null; non-numeric text throws NumberFormatException. Price, lot size and square
     * footage are converted with no empty check. Math.toIntExact throws ArithmeticException when
     * the lot size is outside int range. Status is upper-cased before the statusMap lookup, but
     * type is looked up as stored. For example, a status of "sold" becomes "SOLD", and a type of
     * "MOBILE" becomes "MOBILE_HOME".
     */
    public ListingDetailsViewedEventData toListingDetailsViewedEventData() {
        ListingDetailsViewedEventData data = new ListingDetailsViewedEventData(
                new Address(
                        this.getCity(),
                        "USA",
                        null,
                        this.getZipCode(),
                        this.getState(),
                        this.getAddress(),
                        this.getAddress2(),
                        null),
                !Utils.isNullOrEmpty(this.getBath()) ? Float.parseFloat(this.getBath()): null,
                !Utils.isNullOrEmpty(this.getBed()) ? Integer.parseInt(this.getBed()): null,
                this.getId(),
                new Price(
                        Float.valueOf(this.getPriceRaw()),
                        "USD"),
                null,
                Integer.valueOf(Math.toIntExact(this.getLotSizeRaw())),
                Integer.valueOf(this.getSqftTotalRaw()),
                statusMap.get(this.getStatus().toUpperCase()),
                typeMap.get(this.getPropertyType()),
                null,
                null,
                null);
        return data;
    }

}
