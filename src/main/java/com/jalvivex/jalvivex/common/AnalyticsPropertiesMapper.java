/*
 * Collects analytics custom dimensions for one event by turning app objects (listing details,
 * search conditions, school filters, lead requests and responses, search results) into numbered
 * slot/value pairs. Each pair goes to the abstract addCustomDimention, which a subclass
 * implements. Every public builder method returns mapperBuilder, so calls chain, and build() hands
 * back that same object. Some branches dereference the shared context field, so set it before
 * useDppObject, useLeadResponse, useSearchCondition or addStandardKeys. A flag makes
 * addStandardKeys write its keys once per mapper, and useLead and useSearchRequest fan out to the
 * narrower use* methods.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.models.DSP.DspObject;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.HotleadRequest;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.request.SearchRequest;
import com.jalvivex.jalvivex.response.HotleadResponse;
import com.jalvivex.jalvivex.response.SearchResultResponse;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * T is the type handed back by every chaining call; a subclass supplies addCustomDimention and
 * decides what mapperBuilder holds, while this base class owns the rules mapping domain objects to
 * slots.
 */
public abstract class AnalyticsPropertiesMapper<T> {
    /**
     * Slot numbers passed as the first argument of addCustomDimention. They are neither
     * consecutive nor sorted, and they are public static but not final, so any code can reassign
     * them. Some slots are written by more than one method (PAGE_URL by pageUrl, useDsp and
     * useSearchResultResponse), so call order decides which value comes last.
     */
    public static int STANDARD_CHANNEL = 1;
    public static int STANDARD_LOCALE = 4;
    public static int STANDARD_EXPERIENCE = 5;
    public static int STANDARD_GA_ID = 6;
    public static int STANDARD_AUTHENTICATED = 7;
    public static int SEARCH_RESULT_NUMBER = 9;
    public static int SEARCH_TERM = 10;
    public static int SEARCH_TYPE = 11;
    public static int SEARCH_PAGINATION = 12;
    public static int FILTER_SORT_TYPE = 13;
    public static int DPP_MLS_ID = 14;
    public static int DPP_LISTING_ID = 15;
    public static int DPP_LISTING_PRICE = 16;
    public static int DPP_NUM_PHOTOS = 17;
    public static int DPP_BEDS = 18;
    public static int DPP_BATHS = 19;
    public static int DPP_SQFT = 20;
    public static int DPP_DOM = 21;
    public static int DPP_PROPERTY_TYPE = 22;
    public static int DPP_LISTING_STATUS = 23;
    public static int DPP_OPEN_HOUSE = 24;
    public static int DPP_CITY = 25;
    public static int DPP_STATE = 26;
    public static int DPP_ZIP_CODE = 27;
    public static int DPP_NEIGHBORHOOD = 28;
    /**
     * Filled from the lead request's cta text in useLeadRequest.
     */
    public static int LEAD_FORM_MESSAGE = 34;
    public static int LEAD_STATE = 35;
    public static int LEAD_TYPE = 36;
    public static int LINK_TYPE = 31;
    public static int LINK_NAME = 29;
    public static int LEAD_ID = 32;
    /**
     * Receives the name() of the HotleadType constant that leadType looks up from the numeric
     * code; LEAD_TYPE gets the code itself.
     */
    public static int LEAD_FORM_LOCATION = 33;
    public static int FILTER_SQFT_MIN = 38;
    public static int FILTER_SQFT_MAX = 39;
    public static int FILTER_BEDS = 40;
    public static int FILTER_BATHS = 41;
    public static int FILTER_DOM_MIN = 42;
    public static int FILTER_DOM_MAX = 43;
    public static int FILTER_HAS_POOL = 44;
    public static int FILTER_FIXER_UPPER = 45;
    /**
     * Each property-type slot receives "1" when useSearchCondition finds the matching type string
     * in the condition's list.
     */
    public static int FILTER_TYPE_SINGLE_FAMILY = 46;//"Single Family"
    public static int FILTER_TYPE_CONDO_TOWN = 47;//"Condo/Town"
    public static int FILTER_TYPE_MULTY_FAMILY = 48;//"Multi Family"
    public static int FILTER_TYPE_LOT_LAND = 49;//"Lot/Land"
    public static int FILTER_TYPE_MOBILE = 50;//"Mobile"
    public static int FILTER_TYPE_OTHER = 51;//"Other"
    public static int FILTER_PROPERTY_STATUS = 52;
    public static int FILTER_NARROW_FORCE_CLOSURE = 53;//"Foreclosures"
    public static int FILTER_NARROW_NEW_7_DAYS = 54;//"New (7 Days)"
    public static int FILTER_NARROW_OPEN_HOUSE = 55;//"Open House"
    public static int FILTER_NARROW_PRICE_REDUCED = 56;//"Price Reduced"
    /**
     * Fed from SearchCondition.getHasPhoto, and only when that value is positive.
     */
    public static int FILTER_NARROW_HIDE_NO_PHOTOS = 58;//"Hide No Photos"
    public static int FILTER_YEAR_BUILT_MIN = 59;//"year built min"
    public static int FILTER_YEAR_BUILT_MAX = 60;//"year built max"
    public static int EVENT_TYPE = 63;
    public static int PAGE_URL = 64;
    public static int STANDARD_TIME_STAMP = 62;
    public static int SEARCH_RESULT_TYPE = 68;
    public static int DPP_PROPERTY_ID = 82;
    /**
     * Holds "true" or "false" according to the session's login state when useDppObject runs.
     */
    public static int DPP_LOGIN_REQUIRED = 67;
    public static int STANDARD_USER_AGENT = 65;
    //Standard keys - IP address
    public static int STANDARD_IP_ADDRESS = 73;
    //Standard key- user id
    public static int STANDARD_USER_ID = 83;
    //Standard key - Page language
    public static int STANDARD_PAGE_LANGUAGE = 86;
    //Filter - min price
    public static int FILTER_PRICE_MIN = 87;
    //Filter - max price
    public static int FILTER_PRICE_MAX = 88;
    //Standard key - GCL Id
    public static int GCL_ID = 78;
    //Testing key 1
    public static int TESTING_SLOT_1 = 74;
    //Testing key 2
    public static int TESTING_SLOT_2 = 75;
    //Testing key 3
    public static int TESTING_SLOT_3 = 76;
    //Testing key 4
    public static int TESTING_SLOT_4 = 77;
    //Testing key 5
    public static int TESTING_SLOT_5 = 79;
    //Testing key 6
    public static int TESTING_SLOT_6 = 80;
    //Testing key 7
    public static int TESTING_SLOT_7 = 81;
    /**
     * Separate from DPP_MLS_ID: this one takes the listing's string MLS number, while DPP_MLS_ID
     * takes an integer id.
     */
    public static int DPP_MLS_NUMBER = 91;
    //School filters
    public static int SCHOOL_FILTER_CHARTER = 94;
    /**
     * The school slots are written only through useSchoolInfo and checkIntBooleanString, keyed by
     * the map entry names.
     */
    public static int SCHOOL_FILTER_ELEMENTARY = 95;
    public static int SCHOOL_FILTER_HIGH = 96;
    public static int SCHOOL_FILTER_INCLUDE_UNRATED = 97;
    public static int SCHOOL_FILTER_MIDDLE = 98;
    public static int SCHOOL_FILTER_PRE = 99;
    public static int SCHOOL_FILTER_PRIVATE = 100;
    public static int SCHOOL_FILTER_PUBLIC = 101;
    public static int SCHOOL_FILTER_RATING = 102;
    //Rental Keys
    public static int RENTAL_PAGE_INFO = 111;
    //Neighborhood Feed IDs
    public static int NEIGHBORHOOD_FEED_DISTANCE_MILES = 114;
    public boolean isSavedProperty;
    public Context context;
    public float zoom;
    /**
     * Returned by every chaining method; it stays null until a subclass or caller assigns it, and
     * in that case chained calls receive null.
     */
    public T mapperBuilder;
    public int listingCount;
    public String searchString = "";
    /**
     * Replaced by useLeadResponse with a localized string chosen by whether the response marks a
     * new user; it stays empty when no lead id comes back.
     */
    public String label = "";
    public String utmURL = "";

    public String getUtmURL() {
        return utmURL;
    }

    public T setUtmURL(String utmURL) {
        this.utmURL = utmURL;
        return mapperBuilder;
    }

    /**
     * Public field sharing its name with the getter. Calling setInitStandardKeysDone(false) lets
     * addStandardKeys write the standard keys again.
     */
    public boolean isInitStandardKeysDone = false;

    public boolean isInitStandardKeysDone() {
        return isInitStandardKeysDone;
    }

    public T setInitStandardKeysDone(boolean isInitStandardKeysDone) {
        this.isInitStandardKeysDone = isInitStandardKeysDone;
        return mapperBuilder;
    }

    /**
     * Receives every slot/value pair this class produces. Some values are empty strings on
     * purpose, such as the testing slots and RENTAL_PAGE_INFO for non-rental listings.
     */
    public abstract void addCustomDimention(int slot, String value);

    /**
     * Writes nothing for a null or empty event type, so any earlier EVENT_TYPE value is left
     * untouched.
     */
    public T eventType(String eventType) {
        if (!will.android.library.Utils.isNullOrEmpty(eventType))
            addCustomDimention(EVENT_TYPE, eventType);
        return mapperBuilder;
    }

    /**
     * Compares leadState against localized string resources with case-sensitive equals, so the
     * caller must pass the exact text of one of them. Both the initiation and first-hot-lead
     * resources map to "initiation". Unmatched, null or empty input writes nothing.
     */
    public T setLeadState(Context context, String leadState) {

        if (!will.android.library.Utils.isNullOrEmpty(leadState)) {
            if (leadState.equals(context.getResources().getString(R.string.track_lead_received))) {
                this.addCustomDimention(LEAD_STATE, "received");
            } else if (leadState.equals(context.getResources().getString(R.string.track_lead_submitted))) {
                this.addCustomDimention(LEAD_STATE, "submit");
            } else if (leadState.equals(context.getResources().getString(R.string.track_lead_open))) {
                this.addCustomDimention(LEAD_STATE, "open");
            } else if (leadState.equals(context.getResources().getString(R.string.track_lead_failed))) {
                this.addCustomDimention(LEAD_STATE, "failed");
            } else if (leadState.equals(context.getResources().getString(R.string.track_lead_rejected))) {
                this.addCustomDimention(LEAD_STATE, "rejected");
            } else if (leadState.equals(context.getResources().getString(R.string.track_lead_initiation))) {
                this.addCustomDimention(LEAD_STATE, "initiation");
            } else if (leadState.equals(context.getResources().getString(R.string.track_lead_first_hot_lead))) {
                this.addCustomDimention(LEAD_STATE, "initiation");
            }
        }
        return mapperBuilder;
    }

    public T jalvivexNumber(String jalvivexNumber) {
        return mapperBuilder;
    }

    public T setLatitude(double latitude) {
        this.latitude = latitude;
        return mapperBuilder;

    }

    /**
     * Parses with Double.valueOf, so a non-numeric string throws NumberFormatException to the
     * caller. A null or empty string leaves latitude unchanged.
     */
    public T setLatitude(String latitude) {
        if (!will.android.library.Utils.isNullOrEmpty(latitude))
            this.latitude = Double.valueOf(latitude);

        return mapperBuilder;
    }

    public T setLongitude(double longitude) {
        this.longitude = longitude;
        return mapperBuilder;

    }

    /**
     * Parse failures are caught and ignored, leaving longitude at its previous value (0.0 if it
     * was never set).
     */
    public T setLongitude(String longitude) {
        try {

            if (!will.android.library.Utils.isNullOrEmpty(longitude))
                this.longitude = Double.valueOf(longitude);
        } catch (Exception exp) {

        }
        return mapperBuilder;
    }

    /**
     * Plain doubles default to 0.0, so "never set" cannot be told apart from a real zero
     * coordinate.
     */
    public double latitude;
    public double longitude;

    public T setZoom(float zoom) {
        this.zoom = zoom;
        return mapperBuilder;

    }

    /**
     * Records the link type only for non-empty input; LINK_NAME is set separately by buttonText.
     */
    public T buttonType(String buttonType) {
        // check and log

        if (!will.android.library.Utils.isNullOrEmpty(buttonType))
            this.addCustomDimention(LINK_TYPE, buttonType);
        return mapperBuilder;
    }

    public T buttonText(String buttonText) {
        // check and log
        if (!will.android.library.Utils.isNullOrEmpty(buttonText))
            this.addCustomDimention(LINK_NAME, buttonText);
        return mapperBuilder;
    }

    /**
     * Writes the same SEARCH_TERM slot that useSearchCondition fills from condition.getInput(), so
     * whichever runs last supplies the value.
     */
    public T searchTerm(String term) {
        if (!will.android.library.Utils.isNullOrEmpty(term))
            addCustomDimention(SEARCH_TERM, term);
        return mapperBuilder;
    }

    public String savedSearchId = "";

    public T setSavedSearchId(String savedSearchId) {
        this.savedSearchId = savedSearchId;
        return mapperBuilder;
    }

    public T setListingCount(int count) {
        this.listingCount = count;
        return mapperBuilder;
    }

    public T setSearchString(String searchString) {
        this.searchString = searchString;
        return mapperBuilder;
    }

    /**
     * Always writes TESTING_SLOT_7 and substitutes "N/A" for empty input. addStandardKeys writes
     * "" into the same slot the first time it runs, so call it first if a subclass keeps only the
     * last value per slot.
     */
    public T setErrorMsg(String errorMsg) {
        if (!will.android.library.Utils.isNullOrEmpty(errorMsg)) {
            addCustomDimention(TESTING_SLOT_7, errorMsg);
        } else {
            addCustomDimention(TESTING_SLOT_7, "N/A");
        }
        return mapperBuilder;
    }

    /**
     * Same pattern as setErrorMsg, but for TESTING_SLOT_4: empty input becomes "N/A", so the slot
     * is always written.
     */
    public T setPayload(String payload) {
        if (!will.android.library.Utils.isNullOrEmpty(payload)) {
            addCustomDimention(TESTING_SLOT_4, payload);
        } else {
            addCustomDimention(TESTING_SLOT_4, "N/A");
        }
        return mapperBuilder;
    }

    /**
     * Unlike setErrorMsg, setPayload and error, empty input writes nothing here, so TESTING_SLOT_6
     * keeps its earlier value.
     */
    public T setApiResult(String apiResult) {
        if (!will.android.library.Utils.isNullOrEmpty(apiResult))
            addCustomDimention(TESTING_SLOT_6, apiResult);
        return mapperBuilder;
    }

    public T setSavedProperty(boolean isSavedProperty) {
        this.isSavedProperty = isSavedProperty;
        return mapperBuilder;
    }

    /**
     * Writes two slots from one code: the decimal text of the code (for example 3 becomes "3") and
     * the name of the HotleadType that the code resolves to.
     */
    public T leadType(int leadTypeCode) {
        addCustomDimention(LEAD_TYPE, new Integer(leadTypeCode).toString());
        addCustomDimention(LEAD_FORM_LOCATION, HotleadType.valueOf(leadTypeCode).name());
        return mapperBuilder;
    }

    public T leadName(String source) {

        return mapperBuilder;
    }

    public T isFavorite(boolean isFavorite) {

        return mapperBuilder;
    }

    /**
     * Always writes TESTING_SLOT_5, using "N/A" when the error text is null or empty.
     */
    public T error(String error) {
        if (!will.android.library.Utils.isNullOrEmpty(error)) {
            addCustomDimention(TESTING_SLOT_5, error);
        } else {
            addCustomDimention(TESTING_SLOT_5, "N/A");
        }
        return mapperBuilder;
    }

    /**
     * Empty URLs are skipped, so a PAGE_URL set earlier by useDsp or useSearchResultResponse
     * survives.
     */
    public T pageUrl(String pageUrl) {
        if (!will.android.library.Utils.isNullOrEmpty(pageUrl))
            addCustomDimention(PAGE_URL, pageUrl);
        return mapperBuilder;
    }

    public T orientation(String orientation) {
        return mapperBuilder;
    }

    public SimpleHome dppObject;

    /**
     * Copies listing facts from a SimpleHome into the DPP_* slots; a null listing returns
     * immediately without writing anything.
     */
    public T useDppObject(SimpleHome dpObject) {
        if (dpObject == null)
            return mapperBuilder;
        // Takes the id from the nested mls object when there is one and otherwise falls back to
        // getMlsDbNumber; either integer is written as decimal text.
        if (dpObject.getMls() != null) {
            addCustomDimention(DPP_MLS_ID, new Integer(dpObject.getMls().getId()).toString());
        } else {
            addCustomDimention(DPP_MLS_ID, new Integer(dpObject.getMlsDbNumber()).toString());
        }
        // String fields are written only when non-empty, so missing data leaves the slot absent
        // rather than blank. Square footage, open house, login state and rental info are the
        // exceptions and are always written.
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getId()))
            addCustomDimention(DPP_LISTING_ID, dpObject.getId());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getPrice()))
            addCustomDimention(DPP_LISTING_PRICE, dpObject.getPrice());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getPhotoCount()))
            addCustomDimention(DPP_NUM_PHOTOS, dpObject.getPhotoCount());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getBed()))
            addCustomDimention(DPP_BEDS, dpObject.getBed());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getBath()))
            addCustomDimention(DPP_BATHS, dpObject.getBath());
        //sqft is always logged
        addCustomDimention(DPP_SQFT, new Integer(dpObject.getSqftTotalRaw()).toString());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getDaysOnJalvivex()))
            addCustomDimention(DPP_DOM, dpObject.getDaysOnJalvivex());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getPropertyType()))
            addCustomDimention(DPP_PROPERTY_TYPE, dpObject.getPropertyType());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getLabel()))
            addCustomDimention(DPP_LISTING_STATUS, dpObject.getStatus());
        // A null open-house list and an empty one both give "false"; "true" needs at least one
        // entry.
        if (dpObject.getOpenHouses() != null && dpObject.getOpenHouses().size() > 0) {
            addCustomDimention(DPP_OPEN_HOUSE, "true");
        } else {

            addCustomDimention(DPP_OPEN_HOUSE, "false");
        }

        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getCity()))
            addCustomDimention(DPP_CITY, dpObject.getCity());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getState()))
            addCustomDimention(DPP_STATE, dpObject.getState());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getZipCode()))
            addCustomDimention(DPP_ZIP_CODE, dpObject.getZipCode());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getNeighborhoodName()))
            addCustomDimention(DPP_NEIGHBORHOOD, dpObject.getNeighborhoodName());

        //log if user is logged in or not
        if (JalvivexSession.getInstance(context).isLogin()) {
            // Login state comes from the session singleton for the shared context, not from the
            // listing.
            addCustomDimention(DPP_LOGIN_REQUIRED, "true");
        } else {
            addCustomDimention(DPP_LOGIN_REQUIRED, "false");
        }
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getPropertyId()))
            addCustomDimention(DPP_PROPERTY_ID, dpObject.getPropertyId());
        if (!will.android.library.Utils.isNullOrEmpty(dpObject.getMlsNumber()))
            addCustomDimention(DPP_MLS_NUMBER, dpObject.getMlsNumber());
        // Rental page info is derived from the listing type: "FLOOR PLAN" gives "RentalFloorplan",
        // "LISTING" gives "RentalListing", any other value such as "UNIT" gives "RentalUNIT", and
        // an empty type gives plain "Rental".
        if (dpObject.isRentals()) {
            String rentalInfo = "";
            if (!will.android.library.Utils.isNullOrEmpty(dpObject.getRentalListingType())) {
                // The switch on a String matches case-sensitively, so "Listing" falls through to
                // the default branch and becomes "RentalListing" only by concatenation.
                switch (dpObject.getRentalListingType()) {
                    case "FLOOR PLAN":
                        rentalInfo = "RentalFloorplan";
                        break;
                    case "LISTING":
                        rentalInfo = "RentalListing";
                        break;
                    default:
                        rentalInfo = "Rental" + dpObject.getRentalListingType();
                        break;
                }
                addCustomDimention(RENTAL_PAGE_INFO, rentalInfo);
            } else {
                addCustomDimention(RENTAL_PAGE_INFO, "Rental");
            }
        } else {
            // Non-rentals write an empty string instead of skipping, so the slot is always reset
            // and no rental value from an earlier listing lingers.
            addCustomDimention(RENTAL_PAGE_INFO, "");
        }
        return mapperBuilder;
    }

    //Build hot lead keys from the request
    public T useLeadRequest(HotleadRequest request) {
        // A null request writes nothing, and the cta is logged only when it is non-empty.
        if (request == null)
            return mapperBuilder;

        // Turns the request's lead type into its numeric code and routes it through leadType,
        // which fills LEAD_TYPE and LEAD_FORM_LOCATION.
        leadType(HotleadType.valueOf(request.getHotLeadType()).getCode());
        if (!will.android.library.Utils.isNullOrEmpty(request.getCta()))
            addCustomDimention(LEAD_FORM_MESSAGE, request.getCta());

        return mapperBuilder;
    }

    /**
     * Both LEAD_ID and label are written only when the response carries a non-empty hot lead id;
     * in that branch context must be non-null for getString.
     */
    public T useLeadResponse(HotleadResponse response) {
        if (response == null)
            return mapperBuilder;

        if (response.getData() != null) {
            if (!will.android.library.Utils.isNullOrEmpty(response.getData().getHotLeadId())) {
                addCustomDimention(LEAD_ID, response.getData().getHotLeadId());

                if (response.getData().isNewUser()) {
                    label = this.context.getString(R.string.label_brand_new);
                } else {
                    label = this.context.getString(R.string.label_already_known);
                }
            }
        }
        return mapperBuilder;
    }

    /**
     * Runs the request part before the response part; each part ignores null on its own, so either
     * argument may be null. The source goes to leadName only when it is non-empty.
     */
    public T useLead(HotleadRequest request, HotleadResponse response, String source) {
        useLeadRequest(request);
        useLeadResponse(response);
        if (!will.android.library.Utils.isNullOrEmpty(source))
            leadName(source);
        return mapperBuilder;

    }

    /**
     * PAGE_URL is written only when the basic section exists and carries a non-empty URL.
     */
    public T useDsp(DspObject dspObject) {
        if (dspObject == null)
            return mapperBuilder;
        if (dspObject.getBasic() != null && !will.android.library.Utils.isNullOrEmpty(dspObject.getBasic().getDspUrl()))
            addCustomDimention(PAGE_URL, dspObject.getBasic().getDspUrl());


        return mapperBuilder;

    }

    /**
     * When data is present the total count is always written, so zero results still log "0"; the
     * view URL and result type are added only when non-empty.
     */
    public T useSearchResultResponse(SearchResultResponse response) {
        if (response == null)
            return mapperBuilder;
        if (response.getData() != null) {
            addCustomDimention(SEARCH_RESULT_NUMBER, Integer.toString(response.getData().getTotalCount()));
            if (!will.android.library.Utils.isNullOrEmpty(response.getData().getViewUrl()))
                addCustomDimention(PAGE_URL, response.getData().getViewUrl());
            if (!will.android.library.Utils.isNullOrEmpty(response.getData().getSearchResultType()))
                addCustomDimention(SEARCH_RESULT_TYPE, response.getData().getSearchResultType());
        }

        return mapperBuilder;

    }

    /**
     * The sort slot joins column and order with the underscore string resource when both are
     * present (for example column "price" and order "desc" give price, the underscore text, then
     * desc). Otherwise whichever one is present is logged alone. Joining needs a non-null context.
     */
    public T useSearchCondition(SearchCondition condition) {
        if (condition == null)
            return mapperBuilder;

        //sort order
        if (!will.android.library.Utils.isNullOrEmpty(condition.getSortColumn()) && !will.android.library.Utils.isNullOrEmpty(condition.getSortOrder()))
            addCustomDimention(FILTER_SORT_TYPE, condition.getSortColumn() + this.context.getString(R.string.underscore) + condition.getSortOrder());
        else if (!will.android.library.Utils.isNullOrEmpty(condition.getSortColumn()))
            addCustomDimention(FILTER_SORT_TYPE, condition.getSortColumn());
        else if (!will.android.library.Utils.isNullOrEmpty(condition.getSortOrder()))
            addCustomDimention(FILTER_SORT_TYPE, condition.getSortOrder());

        // a. Basic filters
        // Sqft min/max, beds, baths, DOM min/max
        if (condition.getMinSqft() != null && condition.getMinSqft() > 0)
            addCustomDimention(FILTER_SQFT_MIN, Integer.toString(condition.getMinSqft()));
        // Every numeric filter here follows one rule: null, zero and negative values are dropped,
        // so "no limit" and "not set" both leave the slot unwritten, and a positive value is
        // logged as decimal text.
        if (condition.getMaxSqft() != null && condition.getMaxSqft() > 0)
            addCustomDimention(FILTER_SQFT_MAX, Integer.toString(condition.getMaxSqft()));
        if (condition.getMinBed() != null && condition.getMinBed() > 0)
            addCustomDimention(FILTER_BEDS, Integer.toString(condition.getMinBed()));
        if (condition.getMinBath() != null && condition.getMinBath() > 0)
            addCustomDimention(FILTER_BATHS, Integer.toString(condition.getMinBath()));
        if (condition.getMinDom() != null && condition.getMinDom() > 0)
            addCustomDimention(FILTER_DOM_MIN, Integer.toString(condition.getMinDom()));
        if (condition.getMaxDom() != null && condition.getMaxDom() > 0)
            addCustomDimention(FILTER_DOM_MAX, Integer.toString(condition.getMaxDom()));


        // b. Advanced filters
        if (condition.getHasPool() != null && condition.getHasPool() > 0)
            addCustomDimention(FILTER_HAS_POOL, Integer.toString(condition.getHasPool()));
        if (condition.getIsFixerUpper() != null && condition.getIsFixerUpper() > 0)
            addCustomDimention(FILTER_FIXER_UPPER, Integer.toString(condition.getIsFixerUpper()));
        // c. Property type filter
        if (condition.getPropertyTypes() != null && condition.getPropertyTypes().size() > 0) {
            // Each recognised type writes "1" into its own slot. Unrecognised strings are ignored,
            // and a duplicated type just writes the same value again.
            for (String propertyTypes : condition.getPropertyTypes()) {
                switch (propertyTypes) {
                    case "MULTI_FAMILY":
                        addCustomDimention(FILTER_TYPE_MULTY_FAMILY, "1");
                        break;
                    case "SINGLE_FAMILY_HOUSE":
                        addCustomDimention(FILTER_TYPE_SINGLE_FAMILY, "1");
                        break;
                    case "MOBILE":
                        addCustomDimention(FILTER_TYPE_MOBILE, "1");
                        break;
                    case "CONDO":
                        addCustomDimention(FILTER_TYPE_CONDO_TOWN, "1");
                        break;
                    case "LAND":
                        addCustomDimention(FILTER_TYPE_LOT_LAND, "1");
                        break;
                    case "OTHER":
                        addCustomDimention(FILTER_TYPE_OTHER, "1");
                        break;
                }
            }
        }
        // d. Property status
        if (!will.android.library.Utils.isNullOrEmpty(condition.getSearchPropertyStatus()))
            addCustomDimention(FILTER_PROPERTY_STATUS, condition.getSearchPropertyStatus());

        // e. Narrow filters - null or 0 is not logged
        if (condition.getIsDistressed() != null && condition.getIsDistressed() > 0)
            addCustomDimention(FILTER_NARROW_FORCE_CLOSURE, Integer.toString(condition.getIsDistressed()));
        // The flag's own Integer is logged, so a stored 1 becomes "1"; values of 0 or below are
        // skipped.
        if (condition.getIsNewListingsOnly() != null && condition.getIsNewListingsOnly() > 0)
            addCustomDimention(FILTER_NARROW_NEW_7_DAYS, Integer.toString(condition.getIsNewListingsOnly()));
        if (condition.getIsOpenHousesOnly() != null && condition.getIsOpenHousesOnly() > 0)
            addCustomDimention(FILTER_NARROW_OPEN_HOUSE, Integer.toString(condition.getIsOpenHousesOnly()));
        if (condition.getIsReducedPrice() != null && condition.getIsReducedPrice() > 0)
            addCustomDimention(FILTER_NARROW_PRICE_REDUCED, Integer.toString(condition.getIsReducedPrice()));
        if (condition.getHasPhoto() != null && condition.getHasPhoto() > 0)
            addCustomDimention(FILTER_NARROW_HIDE_NO_PHOTOS, Integer.toString(condition.getHasPhoto()));

        // f. Year built
        if (condition.getMinYear() != null && condition.getMinYear() > 0)
            addCustomDimention(FILTER_YEAR_BUILT_MIN, Integer.toString(condition.getMinYear()));
        if (condition.getMaxYear() != null && condition.getMaxYear() > 0)
            addCustomDimention(FILTER_YEAR_BUILT_MAX, Integer.toString(condition.getMaxYear()));
        // g. Price min/max
        if (condition.getMinPrice() != null && condition.getMinPrice() > 0)
            addCustomDimention(FILTER_PRICE_MIN, Integer.toString(condition.getMinPrice()));
        if (condition.getMaxPrice() != null && condition.getMaxPrice() > 0)
            addCustomDimention(FILTER_PRICE_MAX, Integer.toString(condition.getMaxPrice()));

        // h. Search term and type
        if (!will.android.library.Utils.isNullOrEmpty(condition.getInput()))
            addCustomDimention(SEARCH_TERM, condition.getInput());
        // Search type is written only when non-empty; page index and the rental flag below follow
        // the same pattern, and only a rental flag exactly equal to 1 sets "RentalMapsearch".
        if (!will.android.library.Utils.isNullOrEmpty(condition.getSearchType()))
            addCustomDimention(SEARCH_TYPE, condition.getSearchType());
        // i. Search pagination
        if (condition.getPageIndex() != null && condition.getPageIndex() > 0)
            addCustomDimention(SEARCH_PAGINATION, Integer.toString(condition.getPageIndex()));
        // j. Rental search
        if (condition.getIsRental() != null && condition.getIsRental() == 1)
            addCustomDimention(RENTAL_PAGE_INFO, "RentalMapsearch");

        return mapperBuilder;
    }

    /**
     * Each known key goes to its own school slot through checkIntBooleanString, with number-style
     * booleans and trackNegativeValue set to true. As a result, Boolean true logs "1", Boolean
     * false logs nothing, Integers log their decimal text and Strings are logged as they are.
     * Unknown keys are ignored.
     */
    public T useSchoolInfo(LinkedHashMap<String, Object> schoolInfo) {
        if (schoolInfo == null || schoolInfo.keySet() == null || schoolInfo.keySet().size() == 0)
            return mapperBuilder;
        Boolean numberBasedBoolean = true;
        for (String key : schoolInfo.keySet()) {
            // A null value makes checkIntBooleanString throw on getClass(). When called through
            // useSearchRequest, that exception is printed and the remaining keys are skipped.
            Object value = schoolInfo.get(key);
            switch (key) {
                case "charterSchool":
                    checkIntBooleanString(value, SCHOOL_FILTER_CHARTER, numberBasedBoolean, true);
                    break;
                case "elementary":
                    checkIntBooleanString(value, SCHOOL_FILTER_ELEMENTARY, numberBasedBoolean, true);
                    break;
                case "high":
                    checkIntBooleanString(value, SCHOOL_FILTER_HIGH, numberBasedBoolean, true);
                    break;
                case "includeUnrated":
                    checkIntBooleanString(value, SCHOOL_FILTER_INCLUDE_UNRATED, numberBasedBoolean, true);
                    break;
                case "middle":
                    checkIntBooleanString(value, SCHOOL_FILTER_MIDDLE, numberBasedBoolean, true);
                    break;
                case "pre":
                    checkIntBooleanString(value, SCHOOL_FILTER_PRE, numberBasedBoolean, true);
                    break;
                case "privateSchool":
                    checkIntBooleanString(value, SCHOOL_FILTER_PRIVATE, numberBasedBoolean, true);
                    break;
                case "publicSchool":
                    checkIntBooleanString(value, SCHOOL_FILTER_PUBLIC, numberBasedBoolean, true);
                    break;
                case "rating":
                    checkIntBooleanString(value, SCHOOL_FILTER_RATING, numberBasedBoolean, true);
                    break;
            }
        }


        return mapperBuilder;
    }

    /**
     * Writes the session-wide keys once. Later calls return at once while the flag stays true.
     */
    public T addStandardKeys() {
        try {
            if (!isInitStandardKeysDone()) {
                // The flag is set before any key is written, so if a later step throws, the catch
                // below swallows it and the keys that were not yet written are not retried on the
                // next call.
                setInitStandardKeysDone(true);
                addCustomDimention(STANDARD_CHANNEL, "app");
                // The locale is written as Locale.getDefault().getDisplayName(), for example
                // "English (United States)", and only when a context is present.
                if (this.context != null) {
                    Locale defaultLocale = Locale.getDefault();
                    addCustomDimention(STANDARD_LOCALE, defaultLocale.getDisplayName());
                }
                addCustomDimention(STANDARD_EXPERIENCE, "android_consumer_app");
                addCustomDimention(STANDARD_GA_ID, AnalyticsHelper.getGoogleAnalyticsId());
                addCustomDimention(STANDARD_AUTHENTICATED, Boolean.toString(JalvivexSession.getInstance(this.context).isLogin()));
                // The timestamp is the Date.toString() text of the current moment in the device's
                // default time zone.
                addCustomDimention(STANDARD_TIME_STAMP, Calendar.getInstance().getTime().toString());
                addCustomDimention(STANDARD_USER_AGENT, "android");
                // The IP address and user id are skipped when empty, so those slots can be
                // missing, while the other standard keys are always written.
                String ipAddress = Utils.getLocalIpAddress();
                if (!will.android.library.Utils.isNullOrEmpty(ipAddress))
                    addCustomDimention(STANDARD_IP_ADDRESS, ipAddress);
                if (!will.android.library.Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getUid()))
                    addCustomDimention(STANDARD_USER_ID, JalvivexSession.getInstance(context).getUid());
                addCustomDimention(STANDARD_PAGE_LANGUAGE, "EN");
                addCustomDimention(GCL_ID, AnalyticsHelper.getGoogleClickId());


                //testing slots
                addCustomDimention(TESTING_SLOT_1, "");
                // Clears every testing slot to "". The error, payload and API-result setters are
                // meant to fill these slots after this call.
                addCustomDimention(TESTING_SLOT_2, "");
                addCustomDimention(TESTING_SLOT_3, "");
                addCustomDimention(TESTING_SLOT_4, "");
                addCustomDimention(TESTING_SLOT_5, "");
                addCustomDimention(TESTING_SLOT_6, "");
                addCustomDimention(TESTING_SLOT_7, "");
            }
        } catch (Exception e) {

        }

        return mapperBuilder;
    }

    /**
     * Sends nothing itself; it only returns the object the chain has been building on.
     */
    public T build() {
        return mapperBuilder;
    }

    /***
     * Helper method to log an Integer, Boolean or String value, optionally as a number based boolean
     */
    public final T checkIntBooleanString(Object inputObject, int customDimensionId, boolean isNumberBoolean, boolean trackNegativeValue) {
        // Branches on the exact runtime class, so a Long, Double or any other type writes nothing.
        // A null inputObject throws on getClass(). The return value is mapperBuilder.
        Class<?> inputType = inputObject.getClass();
        if (inputType == Integer.class) {
            addCustomDimention(customDimensionId, inputObject.toString());
        } else if (inputType == Boolean.class) {
            Boolean booleanValue = (Boolean) inputObject;
            // With isNumberBoolean true, true logs "1" and false logs "0"; otherwise the words
            // "true" and "false" are logged. In both modes a false value is logged only when
            // trackNegativeValue is false.
            if (isNumberBoolean) {
                if (booleanValue) {
                    addCustomDimention(customDimensionId, "1");
                } else {
                    if (!trackNegativeValue) {
                        addCustomDimention(customDimensionId, "0");
                    }
                }
            } else {
                if (booleanValue) {
                    addCustomDimention(customDimensionId, booleanValue.toString());
                } else {
                    if (!trackNegativeValue) {
                        addCustomDimention(customDimensionId, booleanValue.toString());
                    }
                }
            }
        } else if (inputType == String.class) {
            addCustomDimention(customDimensionId, (String) inputObject);
        }
        return mapperBuilder;
    }

    /**
     * Search conditions are processed before school info. Any exception is printed and swallowed,
     * so a failure in the conditions also skips the school filters, and the chain still continues.
     */
    public T useSearchRequest(SearchRequest request) {
        try {
            if (request == null)
                return mapperBuilder;
            useSearchCondition(request.getConditions());
            useSchoolInfo(request.getSchoolInfo());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return mapperBuilder;
    }

    /*****
     * Returns the event value for the given search type
     *
     * @param context
     * @param searchType
     * @return
     */
    public static String getEventValue(Context context, MessageDoSearchType searchType) {
        // A static lookup from search type to a localized event string; any type not listed gets
        // the "other" path resource. A null searchType throws NullPointerException from the enum
        // switch, and context must be non-null.
        String toReturn = "";
        switch (searchType) {
            case NEIGHBORHOOD_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.value_search_result_neighborhood_path);
                break;
            case CITY_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.value_search_result_city_path);
                break;
            case COUNTY_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.value_search_result_county_path);
                break;
            case ZIP_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.value_search_result_zipcode_path);
                break;
            case SAVED_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.value_search_result_saved_search_path);
                break;
            case SCHOOL_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.value_search_result_school_path);
                break;
            case NO_HOMES_NEIGHBORHOOD_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.value_search_result_no_homes_neighborhood_path);
                break;
            case NO_HOMES_CITY_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.value_search_result_no_homes_city_path);
                break;
            case NO_HOMES_COUNTY_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.value_search_result_no_homes_county_path);
                break;
            case NO_HOMES_ZIP_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.value_search_result_no_homes_zipcode_path);
                break;
            case PERSISTENT_NEIGHBORHOOD_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.property_filter_Neighborhood);
                break;
            case PERSISTENT_CITY_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.property_filter_city);
                break;
            case PERSISTENT_COUNTY_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.property_filter_county);
                break;
            case PERSISTENT_ZIP_SEARCH_TYPE:
                toReturn = context.getResources().getString(R.string.property_filter_ZipCode);
                break;
            case FEED_TYPE:
                toReturn = context.getResources().getString(R.string.property_filter_feed);
                break;
            case FILTER_SEARCH_COUNT_TYPE:
                toReturn = context.getResources().getString(R.string.property_filter_get_count);
                break;
            default:
                toReturn = context.getResources().getString(R.string.value_search_result_other_path);
                break;
        }
        return toReturn;
    }
}
