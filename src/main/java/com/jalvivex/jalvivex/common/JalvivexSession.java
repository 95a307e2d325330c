package com.jalvivex.jalvivex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.apptentive.android.sdk.Apptentive;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.MapType;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.reflect.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.enumType.SearchMode;
import com.jalvivex.jalvivex.fragment.LoginFragment;
import com.jalvivex.jalvivex.fragment.StoryType;
import com.jalvivex.jalvivex.models.AgentInfo;
import com.jalvivex.jalvivex.models.AttributeTagInfo;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.GEO.GEOResult;
import com.jalvivex.jalvivex.models.JalvivexGeo;
import com.jalvivex.jalvivex.models.SearchFilter;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.models.UserInfo;
import com.jalvivex.jalvivex.receiver.CustomFirebaseInstanceIDService;
import com.jalvivex.jalvivex.request.CommuteDistanceRequest;
import com.jalvivex.jalvivex.request.RegisterDeviceRequest;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.request.UserIdentifier;
import com.jalvivex.jalvivex.response.DataItem;
import com.jalvivex.jalvivex.response.MortgageAnnualRateResponse;
import com.jalvivex.jalvivex.response.PropertySearchofClaimedHomesResponse;
import com.jalvivex.jalvivex.service.TaskService;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.task.ITaskServer;
import com.jalvivex.jalvivex.task.TasksID;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import will.android.library.Logs;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.service.AnnotationServiceHelp;

/**
 * There is one instance per process, reached through getInstance. Fields are public and read or
 * written directly by other code, so only the setters that persist keep the preference files in
 * step with memory.
 */
public class JalvivexSession
{
    /**
     * Set by getInstance only after the constructor returns, so it is null while Init runs. Static
     * helpers such as getDisplayHotleadName and PropertyTypes.setPropertyTypesBitMask read it
     * directly; the display helpers assume it is non-null, the mask helper checks.
     */
    public static JalvivexSession instance;
    public static final String TAG = JalvivexSystem.class.getName();
    public static final MortgageAnnualRateResponse mortgageAnnualRateResponse = null;
    public static int reelsPlayerRunningAtTab = 0;

    public String DppTabletScheduleDate;
    public String DppTabletScheduleType;
    public String FcmRegisteredToken;
    public int clickedHybridHomesPosition;
    public String currentSearchUrl;
    public CommuteDistanceRequest.CommuteLocation dppCommuteLastSelected;
    public String firstName;
    public String fullName;
    public String googleClickId;
    public String googleClickSource;
    public String hotLeadEmail;
    public String hotLeadName;
    public String hotLeadPhoneNumber;
    //hot lead zip code filled on hot lead form
    public String hotLeadZipCode;
    public boolean isExpandAssignedSchools;
    public boolean isExpandCompareHomes;
    public boolean isExpandDspNearSchools;
    public boolean isExpandDspReviews;
    public boolean isExpandHomeFeatures;
    public boolean isExpandHomeValueEstimate;
    public boolean isExpandHomeValueEstimateTable;
    public boolean isExpandHotLeadForm;
    public boolean isExpandMarketStatistics;
    public boolean isExpandMonthlyPaymentBreakdown;
    public boolean isExpandOpenHouse;
    public boolean isExpandPropertyHighlights;
    public boolean isExpandPropertyHistory;
    public boolean isExpandPropertyInsight;
    public boolean isExpandPublicRecordBasicInfo;
    public boolean isExpandPublicRecordFeatures;
    public boolean isExpandPublicRecords;
    public boolean isFeedNotificationEnabled;
    public boolean isHomeClaimed;
    public boolean isLastFBLogin;
    public boolean isLogin;
    public boolean isNotHomeOwner;
    public boolean isPermissionHaveRequested;
    public boolean isShowDspHomeMatch;
    public boolean isShowDspMoreNearSchools;
    public boolean isShowDspMoreReviews;
    public boolean isShowDspNearSchools;
    public boolean isShowDspReviews;
    public boolean isShowDspSchoolDetails;
    public boolean isShowHouseFeatures;
    public boolean isShowMap;
    public boolean isShowMoreSchools;
    public boolean isShowNearbyHomes;
    public boolean isShowNearbySchool;
    public boolean isShowOpenHouseTimes;
    public boolean isShowPriceHistory;
    public boolean isShowPropertyDetails;
    public boolean isShowPublicRecords;
    public boolean isShowSchools;
    public JalvivexGeo lastJalvivexGeoSearch;
    public String lastName;
    public int lastSelectedHighPriceIndex;
    public int lastSelectedLowPriceIndex;
    public String lastSessionAppVersion;
    public String lastVisitedschoolName;
    public String loginEmail;
    public int maxPriceIndex;
    public String middleName;
    public int minPriceIndex;
    /**
     * user's favorites notifications count
     */
    public int notifiFavoritesCount;
    /**
     * user's saved searches notification count
     */
    public int notifiSearchesCount;
    public String ojoId;
    public String phoneNumber;
    public String randomUuid;
    public String registerUid;
    public String scheduleViewPropertyDate;
    public String scheduleViewPropertyid;
    public String schoolBoundaryId;
    public String schoolId;
    public double schoolLat;
    public double schoolLon;
    public String schoolName;
    public SearchMode searchMode;
    public String sentFeedAnalyticsId;
    public String sentFeedFcmToken;
    public String tempHotleadEmail;
    public String tempHotleadName;
    public String tempHotleadPhone;
    public String uid;
    public String userRefreshToken;
    public String userToken;
    public String visitedSchoolName;

    /**
     * Initial contents of morePropertyTypeState below; Init replaces that set with the stored
     * string set whenever the session file holds one.
     */
    public final String[] morePropertyTypeArray = {"CA", "FL", "GA", "HI", "IL", "MA", "NC", "NJ", "NY", "PA", "TN",
            "TX", "WA"};
    public final Set<String> scheduleViewPropertyId = new HashSet<>();
    public final String downPayment = "";

    /**
     * Whether the app launch signal has been sent in the current session
     */
    public boolean appLaunchSignalSent = false;

    /**
     * Whether the app background signal has been sent in the current session
     */
    public boolean appBackgroundSignalSent = false;

    /**
     * Whether the current screen was opened from the onboarding flow
     */
    public boolean fromOnBoardingFlow = false;

    /**
     * Whether a notification should lead to my home
     */
    public boolean isForNotificationToMyHome = false;
    public boolean isForNotificationToMyHomeFeed = false;

    /**
     * Feed item to show when a notification leads to my home feed
     */
    public String myHomeFeedItemToShow = null;

    /**
     * Property id of the link clicked by a homeowner
     */
    public String homeownerClickedLinkPropertyId = null;

    //whether menu was initialised before
    public boolean isMenuInitialised = false;

    /**
     * The live search filter. Init copies saved filter fields into this same object rather than
     * replacing it, while clearLastSearches and setSearchCondition swap in a new object, so a
     * caller holding the old reference stops seeing later changes.
     */
    public SearchCondition searchCondition = new SearchCondition();
    public GEOResult geoResult = new GEOResult();
    public SearchCondition lastBoundaryCondition = new SearchCondition();
    public boolean needReloadClaimedData = false;

    /**
     * Bit mask of expanded detail-page sections. 18 is DPP_SECTION_PRICE_AMENITIES (2) OR
     * DPP_SECTION_WALK_SCORE (16), the same default Init uses when nothing is stored; the show-all
     * mask below starts from the same value.
     */
    public long dppSectionsExpendState = 18;
    public long dppSectionsShowAllDataState = 18;
    /**
     * One bit per POI type, where type n owns bit 1L << n; 0 means every type starts collapsed.
     */
    public long dppPoiSectionExpendState = 0;
    /**
     * 0x8 equals DPP_SECTION_MAP, so by default only that section shows its pins on the map.
     */
    public long dppMapSectionsShowPins = 0x8;

    /**
     * Built from the state array above and replaced in Init by the stored set when present;
     * setMorePropertyTypeState writes it back.
     */
    public Set<String> morePropertyTypeState = new HashSet<>(Arrays.asList(morePropertyTypeArray));
    /**
     * Init loads this with -1 as the default when the key is missing, so after startup -1 rather
     * than 0 means no time was ever recorded.
     */
    public long recordPropertyTypeTimeStamp = 0;
    public long mortgageAnnaulRateResponseTimeStamp = 0;
    public boolean isHotleadFirstSubmitted = false;

    //current latest suggested location info
    public String currentLocation = "";
    public String currentLocationName = "";
    public String currentState = null;
    public long savedHomesSort = 0L;
    public String savedHomesSortName = "";
    public long savedSearchSort = 0L;
    public boolean isShowSellHotleadForm = true;
    public boolean isCheckboxVeteranLeadEnabled = false;
    public boolean isNeedPullSavedDetails = true;
    public boolean newClaimedHomeAdded = false;
    public String claimedHomeClickedUrl = null;

    /**
     * expand state of each house feature category
     */
    public List<Boolean> isExpandHouseFeatures = new ArrayList<>(Const.MAX_HOME_FEATURE_CATEGORIES);
    public boolean isExpandDspTest = true;
    public long favoritesSyncTimeStamp = 0;
    public long savedSearchSyncTimeStamp = 0;

    /**
     * Keyed by property id in insertion order, oldest first. putViewedHomeProperty moves a
     * revisited home to the end, and saveRecentViewedProperties trims from the front, so the
     * newest homes are the ones kept.
     */
    public LinkedHashMap<String, SimpleHome> mRecentViewedHomeProperties = new LinkedHashMap<>();
    /**
     * Free-form school filter map saved as JSON in its own preference file; setSchoolInfo writes
     * it out on each change and initSchoolFilterCache restores it in the constructor.
     */
    public LinkedHashMap<String, Object> schoolInfo = new LinkedHashMap<>();
    public boolean isNeedShowLegalPopup = true;

    //region Last Searches
    public LinkedList<JalvivexGeo> lastSearchInputs = new LinkedList<>();
    /**
     * Recently picked attribute tags, restored from Gson JSON in Init and kept in order by
     * updateLastSelectedAttributes, which also saves the list after each change.
     */
    public List<AttributeTagInfo> lastSelectedAttributes = new ArrayList<>();
    /**
     * Carries login_status_changed, search_count_changed and favorite_count_changed events.
     * PropertyChangeSupport skips events whose old and new values are equal, so setting a count to
     * its current value notifies nobody.
     */
    public PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    public boolean homeJustClaimed = false;
    /**
     * Stays empty until the asynchronous Firebase lookup started by FCMInitAppInstanceId completes
     * successfully; callers reading it early get the empty string.
     */
    public String appInstanceId = "";
    /**
     * Holds the application context set in the constructor, so the long-lived singleton never
     * keeps an activity alive.
     */
    public final Context context;

    /**
     * Static bit mask of allowed property types shared by the whole process: SINGLE_FAMILY_HOUSE
     * 1, CONDO 2, MOBILE 4, MULTI_FAMILY 8, LAND 16, OTHER 32. The mask lives outside the session
     * instance and is not saved with the search condition, so it has to be rebuilt from a
     * condition with setPropertyTypesBitMask.
     */
    public static final class PropertyTypes
    {
        /**
         * Starts with every type allowed, since 1 + 2 + 4 + 8 + 16 + 32 = 63.
         */
        public static int currentPropertyTypes = 63;

        /**
         * Replaces the whole mask with the given value without checking it against the six known
         * bits.
         */
        public static void setCurrentPropertyTypes(int currentPropertyTypes) {
            PropertyTypes.currentPropertyTypes = currentPropertyTypes;
        }

        /**
         * Zero means no type is selected, which isNoTypeSelected reports and getRealPropertyTypes
         * turns into an empty list.
         */
        public static void resetPropertyTypesBitMask()
        {
            currentPropertyTypes = 0;
        }

        /**
         * set property types by search condition
         */
        public static void setPropertyTypesBitMask() {
            if (JalvivexSession.instance == null) {
                return;
            }
            // Cleared first so bits left over from an earlier condition do not survive into the
            // new mask.
            currentPropertyTypes = 0;
            List<String> propertyTypes = JalvivexSession.instance.getSearchCondition().getPropertyTypes();
            if (propertyTypes == null || propertyTypes.size() == 0) {
                currentPropertyTypes = 0;
                return;
            }
            if (propertyTypes.contains("SINGLE_FAMILY_HOUSE")) {
                enablePropertyTypes(1);
            }
            if (propertyTypes.contains("CONDO")) {
                enablePropertyTypes(2);
            }
            if (propertyTypes.contains("LAND")) {
                enablePropertyTypes(16);
            }
            if (propertyTypes.contains("MULTI_FAMILY")) {
                enablePropertyTypes(8);
            }
            if (propertyTypes.contains("MOBILE")) {
                enablePropertyTypes(4);
            }
            if (propertyTypes.contains("OTHER")) {
                enablePropertyTypes(32);
            }
        }

        /**
         * Same name-to-bit mapping as the form above, but for a given condition. A null condition
         * leaves the mask untouched, and an empty type list means every type (63) rather than
         * none. Example: [SINGLE_FAMILY_HOUSE, MOBILE] gives 1 | 4 = 5.
         */
        public static void setPropertyTypesBitMask(SearchCondition condition) {
            if (condition == null) {
                return;
            }
            currentPropertyTypes = 0;
            List<String> propertyTypes = condition.getPropertyTypes();
            if (propertyTypes == null || propertyTypes.size() == 0) {
                currentPropertyTypes = 63;
                return;
            }
            if (propertyTypes.contains("SINGLE_FAMILY_HOUSE")) {
                enablePropertyTypes(1);
            }
            if (propertyTypes.contains("CONDO")) {
                enablePropertyTypes(2);
            }
            if (propertyTypes.contains("LAND")) {
                enablePropertyTypes(16);
            }
            if (propertyTypes.contains("MULTI_FAMILY")) {
                enablePropertyTypes(8);
            }
            if (propertyTypes.contains("MOBILE")) {
                enablePropertyTypes(4);
            }
            if (propertyTypes.contains("OTHER")) {
                enablePropertyTypes(32);
            }
        }

        /**
         * Replaces the whole mask, e.g. passing 2 leaves only CONDO allowed and drops every other
         * bit.
         */
        public static void enableOnlyPropertyType(int propertyType){
            currentPropertyTypes = propertyType;
        }

        /**
         * Sets bits with OR; bits already set stay set, so repeating a call changes nothing.
         * Example: mask 1 with type 8 gives 9.
         */
        public static void enablePropertyTypes(int propertyType)
        {
            currentPropertyTypes |= propertyType;
        }

        /**
         * Clears bits with AND NOT. Example: mask 3 with type 2 gives 1; mask 2 with type 2 gives
         * 0, and clearing the last set bit leaves the mask at 0.
         */
        public static void disablePropertyTypes(int propertyType)
        {
            currentPropertyTypes &= ~propertyType;
            if (currentPropertyTypes == 0){
                resetPropertyTypesBitMask();
            }
        }

        /**
         * True only if every bit of propertyType is set, so a combined argument such as 3 needs
         * both single-family and condo allowed. An argument of 0 is always true because 0 AND
         * anything equals 0.
         */
        public static boolean isAllow(int propertyType)
        {
            return (currentPropertyTypes & propertyType) == propertyType;
        }
        /**
         * True only when no type bit at all is set, whatever the six bit values mean.
         */
        public static boolean isNoTypeSelected() {
            return currentPropertyTypes == 0;
        }

        /**
         * Maps a type name to a drawable. Null gets the generic property_icon_0, and any name
         * outside the six known types gets the farm icon rather than an error.
         */
        public static int getPropertyIconId(String propertyType){
            if (propertyType == null)
                return R.drawable.property_icon_0;
            switch (propertyType){
                case "SINGLE_FAMILY_HOUSE":{
                    return R.drawable.ic_property_single_family;
                }
                case "CONDO":{
                    return R.drawable.ic_property_condo;
                }
                case "MOBILE":{
                    return R.drawable.ic_property_mobile;
                }
                case "MULTI_FAMILY":{
                    return R.drawable.ic_property_multi_family;
                }
                case "LAND":{
                    return R.drawable.ic_property_lot_land;
                }
                case "OTHER":{
                    return R.drawable.ic_property_other;
                }
                default:{
                    return R.drawable.ic_property_farm;
                }
            }
        }

        /**
         * Builds the pin image address for a type from a fixed base and a per-type file name. Null
         * or unknown names leave fileName null, so the single-family pin file is used instead.
         */
        public static String getPropertyTypeWebImagePath(String propertyType) {
            String fileName = null;
            if(propertyType != null) {
                switch (propertyType) {
                    case "SINGLE_FAMILY_HOUSE": {
                        fileName = "icon-pin-sf.png";
                        break;
                    }
                    case "CONDO": {
                        fileName = "icon-pin-condo.png";
                        break;
                    }
                    case "MOBILE": {
                        fileName = "icon-pin-mobile.png";
                        break;
                    }
                    case "MULTI_FAMILY": {
                        fileName = "icon-pin-multi.png";
                        break;
                    }
                    case "LAND": {
                        fileName = "icon-pin-land.png";
                        break;
                    }
                    case "OTHER": {
                        fileName = "icon-pin-other.png";
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            return "https://pins.example/novaimgs/images/desktop/pin/" + (will.android.library.Utils.isNullOrEmpty(fileName) ? "icon-pin-sf.png" : fileName);
        }

        /**
         * Chooses the filter title text for a type. CONDO reads as apartment when the singleton's
         * search condition is rental (isRental 1) and as condo or townhouse otherwise. Null or
         * unknown types give an empty string, and calling this builds the singleton if it does not
         * exist yet.
         */
        public static String getFilterTitleSelectedPropertyId(Context context, String propertyType, int id){
            if (propertyType == null)
                return "";
            switch (propertyType){
                case "SINGLE_FAMILY_HOUSE":{
                    return context.getString(R.string.property_label_house);
                }
                case "CONDO":{
                    return JalvivexSession.getInstance(context).getSearchCondition().getIsRental().intValue() == 1? context.getString(R.string.property_label_apartment): context.getString(R.string.selected_filter_title_condo_town);
                }
                case "MOBILE":{
                    return context.getString(R.string.selected_filter_title_mobile);
                }
                case "MULTI_FAMILY":{
                    return context.getString(R.string.selected_filter_title_multi_family);
                }
                case "LAND":{
                    return context.getString(R.string.selected_filter_title_land);
                }
                case "OTHER":{
                    return context.getString(R.string.selected_filter_title_other);
                }
                default:{
                    return "";
                }
            }
        }
    }

    /**
     * Named like a getter but sets the flag; the read side is getIsForNotificationToMyHome. Memory
     * only, so the flag does not survive a restart.
     */
    public void isForNotificationToMyHome(boolean forNotificationToMyHome) {
        isForNotificationToMyHome = forNotificationToMyHome;
    }

    /**
     * Reads the in-memory flag set by isForNotificationToMyHome; false after each fresh start.
     */
    public boolean getIsForNotificationToMyHome() {
        return isForNotificationToMyHome;
    }

    public boolean getIsForNotificationToMyHomeFeed() {
        return isForNotificationToMyHomeFeed;
    }

    /**
     * Null unless isForNotificationToMyHomeFeed supplied an item id.
     */
    public String getMyHomeFeedItemToShow() {
        return myHomeFeedItemToShow;
    }

    public String getHomeownerClickedLinkPropertyId() {
        return homeownerClickedLinkPropertyId;
    }

    /**
     * Memory only; the property id is lost when the process ends.
     */
    public void setHomeownerClickedLinkPropertyId(String id) {
        homeownerClickedLinkPropertyId = id;
    }

    /**
     * Sets the flag and the feed item id together so a reader of getMyHomeFeedItemToShow sees the
     * id that belongs to the current flag, including null when the flag is cleared with no item.
     */
    public void isForNotificationToMyHomeFeed(boolean forNotificationToMyHomeFeed, String itemIDToShow) {
        isForNotificationToMyHomeFeed = forNotificationToMyHomeFeed;
        myHomeFeedItemToShow = itemIDToShow;
    }

    /**
     * Order matters here: Init loads the main session file first and may log out an expired
     * temporary account, then the fold states are read, which fills isExpandHouseFeatures, and
     * finally the recently viewed homes and the school filter replace their empty defaults.
     */
    public JalvivexSession(Context context)
    {
        this.context = context.getApplicationContext();

        this.Init();

        //Data Settings
    	this.initWithDppState();
    	this.initWithDspState();
        this.initViewedCache();
        this.initSchoolFilterCache();
    }

    /**
     * Double-checked creation: the first call builds the session while holding a lock on the
     * application context, and later calls return the existing instance without locking. Any
     * context works, since only its application context is kept.
     */
    public static JalvivexSession getInstance(Context context){
        if(instance == null){
            Context applicationContext = context.getApplicationContext();
            synchronized (applicationContext){
                if(instance == null)
                    instance = new JalvivexSession(context);
            }
        }
        return instance;
    }

    /**
     * Picks the first non-null of hot lead name, login full name and temporary hot lead name. Only
     * null counts as missing, so an empty hot lead name still wins. Requires the singleton to
     * exist already.
     */
    public static String getDisplayHotleadName(){
        return instance.getHotLeadName() == null ?(instance.getFullName() == null? instance.getTempHotleadName(): instance.getFullName()): instance.getHotLeadName();
    }

    /**
     * Same fallback order for the phone: hot lead number, then login phone, then the temporary
     * value; only null triggers the next choice.
     */
    public static String getDisplayHotleadPhone(){
        return instance.getHotLeadPhoneNumber() == null ?(instance.getPhoneNumber() == null? instance.getTempHotleadPhone(): instance.getPhoneNumber()): instance.getHotLeadPhoneNumber();
    }

    /**
     * Same fallback for the email: hot lead email, then login email, then the temporary value.
     * Init already copies the login email into an empty hot lead email at startup.
     */
    public static String getDisplayHotleadEmail(){
        return instance.getHotLeadEmail() == null ?(instance.getLoginEmail() == null? instance.getTempHotleadEmail(): instance.getLoginEmail()): instance.getHotLeadEmail();
    }

    /**
     * Whole days elapsed since timeStamp in milliseconds, truncated by integer division. Example:
     * 36 hours ago gives 129,600,000 / 86,400,000 = 1. A future timestamp gives a negative value.
     * Init uses this for the 90-day temporary account check.
     */
    public static int getDateGap(long timeStamp){
        return (int) ((new Date().getTime() - timeStamp)/ (1000 * 60 * 60 * 24));
    }

    /**
     * Whole seconds since timeStamp, truncated; e.g. 2,500 ms ago gives 2, and a future time gives
     * a negative value.
     */
    public static long getSecondGap(long timeStamp){
        return ((new Date().getTime() - timeStamp) / (1000));
    }

    public SearchCondition getSearchCondition() {
        return searchCondition;
    }

    /**
     * Swaps the object itself; references taken earlier through getSearchCondition keep pointing
     * at the old condition.
     */
    public void setSearchCondition(SearchCondition searchCondition) {
        this.searchCondition = searchCondition;
    }

    public GEOResult getGeoResult() {
        return geoResult;
    }

    public void setGeoResult(GEOResult geoResult) {
        this.geoResult = geoResult;
    }

    /**
     * Never reassigned except by clearLastSearches, which replaces it with an empty condition.
     */
    public SearchCondition getLastBoundaryCondition() {
        return lastBoundaryCondition;
    }

    /**
     * Collects source URLs from the cached claimed-homes response. Items without details or
     * without a URL are skipped, duplicate URLs collapse in the set, and a missing or unreadable
     * cache gives an empty set rather than null.
     */
    public Set<String> getClaimedHomesUrls() {
        Set<String> claimedHomesUrls = new HashSet<>();
        PropertySearchofClaimedHomesResponse response = getClaimedHomesResponseCache();

        if(response != null && response.getData() != null){
            for(DataItem item : response.getData()) {
                if(item.getDetails() != null && item.getDetails().getSourceUrl()!= null) {
                    claimedHomesUrls.add(item.getDetails().getSourceUrl().toString());
                }
            }
        }

        return claimedHomesUrls;
    }

    /**
     * Reads and parses the cached JSON on each call, so callers get a new object each time. An
     * absent key, an empty string or a parse failure all return null, with the failure logged.
     */
    public PropertySearchofClaimedHomesResponse getClaimedHomesResponseCache() {
        SharedPreferences propertyClaimHomeSharedPreferences = getPropertyClaimHomeSharedPreferences(context);

        if (propertyClaimHomeSharedPreferences.contains(Const.KEY_PROPERTY_SEARCH_OF_CLAIMED_HOMES_RESPONSE)) {
            String propertySearchofClaimedHomesResponseJson = propertyClaimHomeSharedPreferences.getString(Const.KEY_PROPERTY_SEARCH_OF_CLAIMED_HOMES_RESPONSE, "");
            if (!TextUtils.isEmpty(propertySearchofClaimedHomesResponseJson)){
                try {
                    PropertySearchofClaimedHomesResponse propertySearchofClaimedHomesResponse = SharedJsonMapper.getSharedObjectMapper().readValue(propertySearchofClaimedHomesResponseJson, PropertySearchofClaimedHomesResponse.class);
                    return propertySearchofClaimedHomesResponse;
                } catch (IOException e) {
                    Utils.printErrorMessage(JalvivexSession.class.getName(), e);
                }
            }
        }
        return null;
    }

    /**
     * If serialization fails, the JSON string stays null, and putString with a null value removes
     * the key, so a failed write also drops the previous cache entry.
     */
    public void setClaimedHomesResponseCache(PropertySearchofClaimedHomesResponse propertySearchofClaimedHomesResponse) {
        String propertySearchofClaimedHomesResponseJson = null;

        try {
            propertySearchofClaimedHomesResponseJson = SharedJsonMapper.getSharedObjectMapper().writeValueAsString(propertySearchofClaimedHomesResponse);
        } catch (JsonProcessingException e) {
            Utils.printErrorMessage(JalvivexSession.class.getName(), e);
        }

        SharedPreferences.Editor editor;
        editor =  getPropertyClaimHomeSharedPreferences(context).edit();
        editor.putString(Const.KEY_PROPERTY_SEARCH_OF_CLAIMED_HOMES_RESPONSE, propertySearchofClaimedHomesResponseJson);
        editor.apply();

    }

    /**
     * Removes only the response entry; the per-property DPP, coordinate, market and reel entries
     * in the same file stay until clearAllClaimedHomesCaches.
     */
    public void invalidateClaimedHomesResponseCache() {
        SharedPreferences.Editor editor;
        editor =  getPropertyClaimHomeSharedPreferences(context).edit();
        editor.remove(Const.KEY_PROPERTY_SEARCH_OF_CLAIMED_HOMES_RESPONSE);
        editor.apply();
    }

    /**
     * Stored under the property id plus -DPP in the claimed-home file. A serialization failure
     * stores null, which removes any older entry for that property.
     */
    public void setClaimedHomeDppCache(String propertyId, DppObject dppResponse) {
        String dppJson = null;
        try {
            dppJson = SharedJsonMapper.getSharedObjectMapper().writeValueAsString(dppResponse);
        } catch (JsonProcessingException e) {
            Utils.printErrorMessage(JalvivexSession.class.getName(), e);
        }

        SharedPreferences.Editor editor;
        editor =  getPropertyClaimHomeSharedPreferences(context).edit();
        editor.putString(propertyId + Const.KEY_DPP_SUFFIX, dppJson);
        editor.apply();
    }

    /**
     * Returns null when the entry is missing, empty or unparsable; each call parses the stored
     * JSON anew, so changing the returned object does not change the cache.
     */
    public DppObject getClaimedHomeDppCache(String propertyId) {
        SharedPreferences propertyClaimHomeSharedPreferences = getPropertyClaimHomeSharedPreferences(context);

        if (propertyClaimHomeSharedPreferences.contains(propertyId + Const.KEY_DPP_SUFFIX)) {
            String property = propertyClaimHomeSharedPreferences.getString(propertyId + Const.KEY_DPP_SUFFIX, "");
            if (!TextUtils.isEmpty(property)){
                try {
                    DppObject obj = SharedJsonMapper.getSharedObjectMapper().readValue(property, DppObject.class);
                    return obj;
                } catch (IOException e) {
                    Utils.printErrorMessage(JalvivexSession.class.getName(), e);
                }
            }
        }
        return null;
    }

    /**
     * Stores a two-entry JSON object with keys lat and lng under the property id plus
     * -COORDINATES; null coordinates are written as JSON nulls.
     */
    public void setClaimedHomeLatLngCache(String propertyId, Double lat, Double lng) {
        String coordinatesJson = null;

        try {
            Map<String, Double> latLng = new HashMap<>();
            latLng.put("lat", lat);
            latLng.put("lng", lng);
            coordinatesJson = SharedJsonMapper.getSharedObjectMapper().writeValueAsString(latLng);
        } catch (JsonProcessingException e) {
            Utils.printErrorMessage(JalvivexSession.class.getName(), e);
        }

        SharedPreferences.Editor editor;
        editor =  getPropertyClaimHomeSharedPreferences(context).edit();
        editor.putString(propertyId + Const.KEY_COORDINATES_SUFFIX, coordinatesJson);
        editor.apply();
    }

    /**
     * Parsed into a plain HashMap, so the map holds whatever number objects the JSON reader
     * produces for lat and lng. Null when the entry is absent, empty or unreadable.
     */
    public HashMap<String, Double> getClaimedHomeLatLngCache(String propertyId) {
        SharedPreferences propertyClaimHomeSharedPreferences = getPropertyClaimHomeSharedPreferences(context);

        if (propertyClaimHomeSharedPreferences.contains(propertyId + Const.KEY_COORDINATES_SUFFIX)) {
            String property = propertyClaimHomeSharedPreferences.getString(propertyId + Const.KEY_COORDINATES_SUFFIX, "");
            if (!TextUtils.isEmpty(property)){
                try {
                    HashMap<String, Double> latLng =
                            SharedJsonMapper.getSharedObjectMapper().readValue(property, HashMap.class);
                    return latLng;
                } catch (IOException e) {
                    Utils.printErrorMessage(JalvivexSession.class.getName(), e);
                }
            }
        }
        return null;
    }

    /**
     * Keys the history by a name-based UUID made from the UTF-8 bytes of the property id, so any
     * id, however long, maps to a fixed 36-character key. The history is one string joined with
     * '|' and is loaded into a list capped at 80 items; a missing entry gives an empty list, never
     * null. An item that itself contains '|' comes back as two items.
     */
    public FixedSizeList<String> getViewedReelsCache(String propertyID) {
        UUID uuid = UUID.nameUUIDFromBytes(propertyID.getBytes(StandardCharsets.UTF_8));
        String hashedpropertyID = uuid.toString();


        SharedPreferences viewedReelsSharedPrefs = getPropertyClaimHomeSharedPreferences(context);
        FixedSizeList<String> viewedReels = new FixedSizeList<>(80);

        if (viewedReelsSharedPrefs.contains(hashedpropertyID + Const.PREF_REELS_VIEWED_HISTORY)) {
            String viewedHistory = viewedReelsSharedPrefs.getString(hashedpropertyID + Const.PREF_REELS_VIEWED_HISTORY, "");

            if (!TextUtils.isEmpty(viewedHistory)){
                try {

                    // split takes a regular expression, hence the escaped bar; trailing empty
                    // pieces are dropped by split.
                    List<String> items = Arrays.asList(viewedHistory.split("\\|"));
                    viewedReels.setList(items);
                }
                catch (Exception e){
                    Utils.printErrorMessage(JalvivexSession.class.getName(), e);
                }

            }
        }

        return viewedReels;
    }

    /**
     * Writes the list back as one '|' joined string under the same hashed key used by
     * getViewedReelsCache. If joining fails, the null value removes the stored history.
     */
    public void setViewedReelsCache(String propertyID, FixedSizeList<String> viewedHistory) {
        UUID uuid = UUID.nameUUIDFromBytes(propertyID.getBytes(StandardCharsets.UTF_8));
        String hashedpropertyID = uuid.toString();


        String viewedHistoryJson = null;

        try {
            viewedHistoryJson = String.join("|", viewedHistory.getItems());
        } catch (Exception e) {
            Utils.printErrorMessage(JalvivexSession.class.getName(), e);
        }

        SharedPreferences.Editor editor;
        editor =  getPropertyClaimHomeSharedPreferences(context).edit();
        editor.putString(hashedpropertyID + Const.PREF_REELS_VIEWED_HISTORY, viewedHistoryJson);
        editor.apply();
    }

    /**
     * The viewed stories of a story type, kept like the viewed reels under a key of their own.
     */
    public FixedSizeList<String> getViewedStoriesCache(StoryType storyType) {
        // The STORY- prefix keeps story histories apart from reel histories, since both go through
        // the same hashed key scheme in the claimed-home file; a story type named X is stored as
        // the id STORY-X.
        return getViewedReelsCache("STORY-" + storyType.name());
    }

    public void setViewedStoriesCache(StoryType storyType, FixedSizeList<String> viewedHistory) {
        // Must use the same prefix as getViewedStoriesCache, or the history is written under a
        // different key and never read back.
        setViewedReelsCache("STORY-" + storyType.name(), viewedHistory);
    }

    /**
     * Stored as raw text, not JSON, under the property id plus -MARKETSTATUS; a null status
     * removes the entry.
     */
    public void setClaimedHomeMarketTrendCache(String propertyId, String marketStatus) {

        SharedPreferences.Editor editor;
        editor =  getPropertyClaimHomeSharedPreferences(context).edit();
        editor.putString(propertyId + Const.KEY_MARKETSTATUS_SUFFIX, marketStatus);
        editor.apply();
    }

    /**
     * Null means never stored; a stored value comes back exactly as saved.
     */
    public String getClaimedHomeMarketTrendCache(String propertyId) {
        SharedPreferences propertyClaimHomeSharedPreferences = getPropertyClaimHomeSharedPreferences(context);

        if (propertyClaimHomeSharedPreferences.contains(propertyId + Const.KEY_MARKETSTATUS_SUFFIX)) {
            return  propertyClaimHomeSharedPreferences.getString(propertyId + Const.KEY_MARKETSTATUS_SUFFIX, "");
        }
        return null;
    }

    /**
     * Clears the entire claimed-home file: the response and per-property caches, reel and story
     * histories, and the flags kept there such as IS_HOME_CLAIMED, IS_NOT_HOME_OWNER,
     * property_claim_available and the hybrid-feed hide flags. Red-dot times live in a different
     * file and survive.
     */
    public void clearAllClaimedHomesCaches() {
        SharedPreferences.Editor editor;
        editor =  getPropertyClaimHomeSharedPreferences(context).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Memory only; a restart starts from false.
     */
    public boolean getNeedReloadClaimedHomes() {
       return this.needReloadClaimedData;
    }

    public void setNeedReloadClaimedHomes(boolean reloadClaimedData) {
        this.needReloadClaimedData = reloadClaimedData;
    }

    /**
     * True only if every bit of section is set. Example with the default 18: section 2 gives true,
     * section 8 gives false, and the combined 18 gives true.
     */
    public boolean isExpendSectionForDPP(long section) {
        return (dppSectionsExpendState & section) == section;
    }

    /**
     * XOR flips the bits in section, so calling twice restores the original state. The new mask is
     * written with commit, which blocks until stored, under the key Init reads.
     */
    public void toggleExpendStateSectionForDPP(long section) {
        dppSectionsExpendState ^= section;

        SharedPreferences.Editor dppEditor;
        dppEditor = getSessionSharedPreferences(context).edit();
        dppEditor.putLong(Const.KEY_DPP_SECTIONS_EXPENSE_STATE, dppSectionsExpendState);
        dppEditor.commit();
        Logs.I("check once ", "Test dppSectionsExpendState = " +dppSectionsExpendState + " section = " + section
        + " res = " + ((dppSectionsExpendState & section ) == section));
    }

    /**
     * Same all-bits test as isExpendSectionForDPP, against the show-all mask.
     */
    public boolean isShowAllDataSectionForDPP(long section) {
        return (dppSectionsShowAllDataState & section) == section;
    }

    /**
     * Flips the mask in memory only; no method in this class writes it back, so the next launch
     * starts from the stored or default value read in Init.
     */
    public void toggleShowAllDataSectionForDPP(long section) {
        dppSectionsShowAllDataState ^= section;
    }

    /**
     * Each POI type owns bit 1L << poiType; e.g. type 3 tests bit value 8. A long leaves room for
     * types 0 to 63.
     */
    public boolean isPoiTypeExpendForDPP(int poiType) {
        long value = 1l << poiType;
        return  (dppPoiSectionExpendState & value) == value;
    }

    /**
     * Flips that type's bit and commits the whole POI mask under the key Init reads.
     */
    public void togglePoiTypeExpendStateForDPP(int poiType) {
        long value = 1l << poiType;
        dppPoiSectionExpendState ^= value;

        SharedPreferences.Editor dppEditor;
        dppEditor = getSessionSharedPreferences(context).edit();
        dppEditor.putLong(Const.KEY_DPP_POI_TYPES_EXPANDE_STATE, dppPoiSectionExpendState);
        dppEditor.commit();

        isPoiTypeExpendForDPP(poiType);
    }

    /**
     * Same all-bits test against the map pins mask, whose default is DPP_SECTION_MAP (8).
     */
    public boolean isMapShowPinsForDPPSection(long section) {
        return (dppMapSectionsShowPins & section) == section;
    }

    /**
     * Flips the pins mask and commits it under the key Init reads, so the choice survives a
     * restart.
     */
    public void toggleMapShowPinsForDPPSection(long section) {
        dppMapSectionsShowPins ^= section;

        SharedPreferences.Editor dppEditor;
        dppEditor = getSessionSharedPreferences(context).edit();
        dppEditor.putLong(Const.KEY_DPP_MAP_SHOW_PINS_FOR_SECTIONS, dppMapSectionsShowPins);
        dppEditor.commit();
    }

    public String getDppTabletScheduleDate() {
        return DppTabletScheduleDate;
    }

    public String getDppTabletScheduleType() {
        return DppTabletScheduleType;
    }

    public boolean getIsExpandDspReviews() {
        return isExpandDspReviews;
    }

    public void setIsExpandDspReviews(boolean isExpandDspReview) {
        this.isExpandDspReviews = isExpandDspReview;
    }

    public boolean isExpandDspNearSchools() {
        return isExpandDspNearSchools;
    }

    public void setExpandDspNearSchools(boolean isExpandDspNearSchool) {
        this.isExpandDspNearSchools = isExpandDspNearSchool;
    }

    public boolean isExpandDspTest() {
        return isExpandDspTest;
    }

    public void setExpandDspTest(boolean isExpandTest) {
        this.isExpandDspTest = isExpandTest;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers are also what
     * saveRecentViewedProperties writes.
     */
    public LinkedHashMap<String, SimpleHome> getRecentViewedHomeProperties() {
        return this.mRecentViewedHomeProperties;
    }

    /**
     * Removing first matters: put on an existing key of a LinkedHashMap keeps the old position, so
     * without the remove a revisited home would stay near the front and be trimmed first. Only
     * memory changes here; saveRecentViewedProperties persists the map.
     */
    public void putViewedHomeProperty(SimpleHome home) {
        // re-insert so the home moves to the end of the insertion order
        this.mRecentViewedHomeProperties.remove(home.getPropertyId());
        this.mRecentViewedHomeProperties.put(home.getPropertyId(), home);
    }

    /**
     * Returns the live map; clearSchoolInfo relies on this to empty it in place.
     */
    public LinkedHashMap<String, Object> getSchoolInfo() {
        return schoolInfo;
    }

    /**
     * Replaces the map and saves it at once, so the stored filter follows the latest setter call.
     */
    public void setSchoolInfo(LinkedHashMap<String, Object> schoolInfo) {
        this.schoolInfo = schoolInfo;
        saveSchoolFilterCondition();
    }

    /**
     * Loads the DPP fold flags from the DPP state file; each call appends
     * MAX_HOME_FEATURE_CATEGORIES more entries to isExpandHouseFeatures.
     */
    public final void initWithDppState() {
        final SharedPreferences sp = getDppStateSharedPreferences(context);
        getDppFoldingStatus(sp);
    }

    /**
     * Loads the school-detail fold flags from their own file, using the defaults set in
     * getDspFoldingStatus.
     */
    public final void initWithDspState() {
        final SharedPreferences sp = getDspStateSharedPreferences(context);
        getDspFoldingStatus(sp);
    }

    /**
     * Restores recently viewed homes into a LinkedHashMap so their order survives a restart; no
     * stored value or a parse failure keeps the current empty map.
     */
    public final void initViewedCache() {
        final SharedPreferences sp = getViewedPropertiesSharedPreferences(context);
        final String result = sp.getString(Const.RECENT_VIEWED_HOME_PROPERTIES, null);
        MapType type = SharedJsonMapper.getSharedObjectMapper().getTypeFactory().constructMapType(LinkedHashMap.class, String.class, SimpleHome.class);

        if (!TextUtils.isEmpty(result)){
            try {
                this.mRecentViewedHomeProperties = SharedJsonMapper.getSharedObjectMapper().readValue(result, type);
            } catch (IOException e) {
                Utils.printErrorMessage(JalvivexSession.class.getName(), e);
            }
        }

   }

   /**
    * Wipes the whole DPP state file, including popover timing and closed-popover flags, then drops
    * the stored section-expand and POI masks so the next Init falls back to their defaults. The
    * in-memory masks are not changed here.
    */
   public void clearDppState(){
        this.getDppStateSharedPreferences(context).edit().clear().apply();
       SharedPreferences sp=getSessionSharedPreferences(context);
        sp.edit().remove(Const.KEY_DPP_SECTIONS_EXPENSE_STATE).apply();
       sp.edit().remove(Const.KEY_DPP_POI_TYPES_EXPANDE_STATE).apply();
   }

    /**
     * Replaces schoolInfo with the stored JSON when present; a missing key keeps the current map
     * and a parse error is printed and ignored.
     */
    public final void initSchoolFilterCache() {
        final SharedPreferences sp = getSchoolFilterConditionSharedPreferences(context);
        final String result = sp.getString(Const.SCHOOL_FILTER_CONDITION_KEY, null);
        ObjectMapper mapper = new ObjectMapper();
        try {
            if (schoolInfo!=null && result!=null) {
                this.schoolInfo = mapper.readValue(result, new TypeReference<LinkedHashMap<String, Object>>() {});
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists with apply, so the disk write happens in the background while later reads through
     * the same preference object see the new value at once.
     */
    public void setRecordPropertyTypeTimeStamp(long recordPropertyTypeTimeStamp){
        this.recordPropertyTypeTimeStamp = recordPropertyTypeTimeStamp;

        SharedPreferences.Editor editor;
        editor = getSessionSharedPreferences(context).edit();
        editor.putLong(Const.KEY_MORE_PROPERTY_STATES_TIMESTAMP, this.recordPropertyTypeTimeStamp);
        editor.apply();
    }

    /**
     * Timestamp of the last stored mortgage rate response; 0 until a value is set in this process.
     */
    public long getMortgageAnnualRateResponseTimeStamp(){
        return this.mortgageAnnaulRateResponseTimeStamp;
    }

    public void setMortgageAnnualRateResponseTimeStamp(long mortgageAnnualRateResponseTimeStamp){
        this.mortgageAnnaulRateResponseTimeStamp = mortgageAnnualRateResponseTimeStamp;

        SharedPreferences.Editor editor;
        editor = getSessionSharedPreferences(context).edit();
        editor.putLong(Const.KEY_MORTGAGE_ANNUAL_RATE_RESPONSE_TIMESTAMP, this.mortgageAnnaulRateResponseTimeStamp);
        editor.apply();
    }

    /**
     * Stores the set as given and keeps the same object in the field; Init reads it back and falls
     * back to the state array set when absent.
     */
    public void setMorePropertyTypeState(Set<String> text){
        this.morePropertyTypeState = text;

        SharedPreferences.Editor editor;
        editor = getSessionSharedPreferences(context).edit();
        editor.putStringSet(Const.KEY_MORE_PROPERTY_STATES, this.morePropertyTypeState);
        editor.apply();
    }

    /**
     * Returns a copy, since the set handed out by getStringSet must not be changed by the caller;
     * empty when nothing is stored.
     */
    public Set<String> getScheduleViewPropertyId(){
        SharedPreferences scheduleViewsPropertyIdSharedPreferences = getScheduleViewsPropertyIdSharedPreferences(context);
        Set<String> set = new HashSet<>(scheduleViewsPropertyIdSharedPreferences.getStringSet(Const.KEY_SCHEDULE_VISIT_PROPERTYID, new HashSet<String>()));
        return set;
    }

    /**
     * Copies, adds and writes back a new set, because writing the same instance returned by
     * getStringSet may not be detected as a change. Adding an id already present leaves the set as
     * it was.
     */
    public void setScheduleViewPropertyId(String text) {
        SharedPreferences scheduleViewsPropertyIdSharedPreferences = getScheduleViewsPropertyIdSharedPreferences(context);
        SharedPreferences.Editor editor;
        editor = scheduleViewsPropertyIdSharedPreferences.edit();
        Set<String> set = new HashSet<>(scheduleViewsPropertyIdSharedPreferences.getStringSet(Const.KEY_SCHEDULE_VISIT_PROPERTYID, new HashSet<String>()));
        set.add(text);
        editor.putStringSet(Const.KEY_SCHEDULE_VISIT_PROPERTYID, set);
        editor.apply();
    }

    /**
     * A copy of the stored highlight ids; empty when none were saved.
     */
    public Set<String> getPropertyHighlight(){
        SharedPreferences propertyHightlightSharedPreferences= getPropertyHightlightSharedPreferences(context);
        Set<String> propertyHighlightId = new HashSet<>(propertyHightlightSharedPreferences.getStringSet(Const.KEY_PROPERTY_HIGHLIGHT_COUNT, new HashSet<String>()));
        return propertyHighlightId;
    }

    /**
     * Same copy, add and write pattern as setScheduleViewPropertyId, in the highlight file.
     */
    public void setPropertyHighlight(String text) {
        SharedPreferences propertyHightlightSharedPreferences = getPropertyHightlightSharedPreferences(context);
        SharedPreferences.Editor editor;
        editor = propertyHightlightSharedPreferences.edit();
        Set<String> set = new HashSet<>(propertyHightlightSharedPreferences.getStringSet(Const.KEY_PROPERTY_HIGHLIGHT_COUNT, new HashSet<String>()));
        set.add(text);
        editor.putStringSet(Const.KEY_PROPERTY_HIGHLIGHT_COUNT, set);
        editor.apply();
    }

    /**
     * Sets the next allowed display time to now plus HOURS_DISPLAY_DPP_POPOVER (24) hours, which
     * checkIfDisplayedDppPopoverLasts24Hours compares against the current time.
     */
    public void saveDppPopoverDisplayedTimeAndIncreaseCount(){
        SharedPreferences dppStateSharedPreferences = getDppStateSharedPreferences(context);
        SharedPreferences.Editor editor = dppStateSharedPreferences.edit();
        Calendar currentTime = Calendar.getInstance();
        currentTime.add(Calendar.HOUR, Const.HOURS_DISPLAY_DPP_POPOVER);
        editor.putLong(Const.KEY_NEXT_DISPLAYED_POPOVER_TIME, currentTime.getTimeInMillis());
        editor.putInt(Const.KEY_DISPLAYED_POPOVER_COUNT, dppStateSharedPreferences.getInt(Const.KEY_DISPLAYED_POPOVER_COUNT,0));
        editor.apply();
    }

    /**
     * Each closed-popover flag is a one-way boolean in the DPP state file: set to true here, and
     * in this class reset only when clearDppState wipes that file.
     */
    public void saveClosedSavePopoverInDppScreen() {
        SharedPreferences dppStateSharedPreferences = getDppStateSharedPreferences(context);
        SharedPreferences.Editor editor = dppStateSharedPreferences.edit();
        editor.putBoolean(Const.KEY_USER_CLOSED_SAVE_POPOVER_DPP, true);
        editor.apply();
    }

    /**
     * False until saveClosedSavePopoverInDppScreen has run, or again after clearDppState.
     */
    public boolean userHasClosedSavePopoverInDppScreen() {
        return getDppStateSharedPreferences(context).getBoolean(Const.KEY_USER_CLOSED_SAVE_POPOVER_DPP, false);
    }

    public void saveClosedSharePopoverInDppScreen() {
        SharedPreferences dppStateSharedPreferences = getDppStateSharedPreferences(context);
        SharedPreferences.Editor editor = dppStateSharedPreferences.edit();
        editor.putBoolean(Const.KEY_USER_CLOSED_SHARE_POPOVER_DPP, true);
        editor.apply();
    }

    public boolean userHasClosedSharePopoverInDppScreen() {
        return getDppStateSharedPreferences(context).getBoolean(Const.KEY_USER_CLOSED_SHARE_POPOVER_DPP, false);
    }

    /**
     * Same one-way flag, for the save popover on the all-photos screen.
     */
    public void saveClosedSavePopoverInAllPhotosScreen(){
        SharedPreferences dppStateSharedPreferences = getDppStateSharedPreferences(context);
        SharedPreferences.Editor editor = dppStateSharedPreferences.edit();
        editor.putBoolean(Const.KEY_USER_CLOSED_SAVE_POPOVER_ALLPHOTOS, true);
        editor.apply();
    }

    public boolean userHasClosedSavePopoverInAllPhotosScreen(){
        return getDppStateSharedPreferences(context).getBoolean(Const.KEY_USER_CLOSED_SAVE_POPOVER_ALLPHOTOS, false);
    }
    /**
     * Same one-way flag, for the share popover on the all-photos screen; read by
     * userHasClosedSharePopoverInAllPhotosScreen.
     */
    public void saveClosedSharePopoverInAllPhotosScreen(){
        SharedPreferences dppStateSharedPreferences = getDppStateSharedPreferences(context);
        SharedPreferences.Editor editor = dppStateSharedPreferences.edit();
        editor.putBoolean(Const.KEY_USER_CLOSED_SHARE_POPOVER_ALLPHOTOS, true);
        editor.apply();
    }

    /**
     * Reads the single-photo share flag written by saveClosedSharePopoverInSinglePhotoScreen.
     */
    public boolean userHasClosedSharePopoverInSinglePhotoScreen(){
        return getDppStateSharedPreferences(context).getBoolean(Const.KEY_USER_CLOSED_SHARE_POPOVER_SINGLEPHOTO, false);
    }

    /**
     * Same one-way flag, for the save popover on the single-photo screen.
     */
    public void saveClosedSavePopoverInSinglePhotoScreen(){
        SharedPreferences dppStateSharedPreferences = getDppStateSharedPreferences(context);
        SharedPreferences.Editor editor = dppStateSharedPreferences.edit();
        editor.putBoolean(Const.KEY_USER_CLOSED_SAVE_POPOVER_SINGLEPHOTO, true);
        editor.apply();
    }

    public boolean userHasClosedSavePopoverInSinglePhotoScreen(){
        return getDppStateSharedPreferences(context).getBoolean(Const.KEY_USER_CLOSED_SAVE_POPOVER_SINGLEPHOTO, false);
    }

    public void saveClosedSharePopoverInSinglePhotoScreen(){
        SharedPreferences dppStateSharedPreferences = getDppStateSharedPreferences(context);
        SharedPreferences.Editor editor = dppStateSharedPreferences.edit();
        editor.putBoolean(Const.KEY_USER_CLOSED_SHARE_POPOVER_SINGLEPHOTO, true);
        editor.apply();
    }

    public boolean userHasClosedSharePopoverInAllPhotosScreen(){
        return getDppStateSharedPreferences(context).getBoolean(Const.KEY_USER_CLOSED_SHARE_POPOVER_ALLPHOTOS, false);
    }

    /**
     * True while the window set by saveDppPopoverDisplayedTimeAndIncreaseCount is still open; with
     * no stored time, the default 0 makes it false. Example: saved at 10:00, checked at 20:00 the
     * same day gives true, at 10:01 the next day false.
     */
    public boolean checkIfDisplayedDppPopoverLasts24Hours(){
        long nextDisplayedPopoverTime = getDppStateSharedPreferences(context).getLong(Const.KEY_NEXT_DISPLAYED_POPOVER_TIME,0);
        return nextDisplayedPopoverTime > Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Strictly greater than TIMES_DISPLAY_DPP_POPOVER (10), so a stored count of 10 is still false
     * and 11 is true.
     */
    public boolean checkIfDisplayedDppPopoverMaximumTimes(){
        int totalNumbers = getDppStateSharedPreferences(context).getInt(Const.KEY_DISPLAYED_POPOVER_COUNT,0);
        return totalNumbers > Const.TIMES_DISPLAY_DPP_POPOVER;
    }

    /**
     * Uses a separate preference file from the claimed-home caches, so clearAllClaimedHomesCaches
     * keeps these times. Pushes the next show time DAYS_DISPLAY_RED_DOT (7) days ahead of now.
     */
    public void markMyHomeRedDotAsViewed(String propertyId){
        SharedPreferences claimHomes = context.getSharedPreferences(Const.PROPERTY_CLAIMED_HOMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = claimHomes.edit();
        Calendar currentTime = Calendar.getInstance();
        currentTime.add(Calendar.DAY_OF_YEAR, Const.DAYS_DISPLAY_RED_DOT);
        long redDotTimeInMillis = currentTime.getTimeInMillis();
        editor.putLong(Const.KEY_RED_DOT_ + propertyId, redDotTimeInMillis);
        editor.apply();
    }

    /**
     * The first check for a property stores now plus 7 days and returns true; later checks return
     * true only once that time has passed. Example: first seen on day 1 shows, day 3 hides, day 9
     * shows again until markMyHomeRedDotAsViewed moves the time on.
     */
    public boolean checkIfNeedToShowMyHomeRedDot(String propertyId){
        boolean needToShowRedDot = false;
        SharedPreferences claimHomes = context.getSharedPreferences(Const.PROPERTY_CLAIMED_HOMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = claimHomes.edit();
        long redDotTime = claimHomes.getLong(Const.KEY_RED_DOT_ + propertyId, 0);
        if(redDotTime == 0){
            // first check: schedule the next red dot time and show it now
            Calendar currentTime = Calendar.getInstance();
            currentTime.add(Calendar.DAY_OF_YEAR, Const.DAYS_DISPLAY_RED_DOT);
            long redDotTimeInMillis = currentTime.getTimeInMillis();
            editor.putLong(Const.KEY_RED_DOT_ + propertyId, redDotTimeInMillis);
            editor.apply();
            return true;
        }else{
            needToShowRedDot = redDotTime < Calendar.getInstance().getTimeInMillis();
        }

        return needToShowRedDot;
    }

    /**
     * Stored in the claimed-home file, so clearAllClaimedHomesCaches resets it to false.
     */
    public boolean getIsPropertyClaimDetailsAvailable(){
        SharedPreferences propertyClaimHomeSharedPreferences = getPropertyClaimHomeSharedPreferences(context);
        return propertyClaimHomeSharedPreferences.getBoolean(Const.IS_PROPERTY_CLAIM_AVAILABLE, false);
    }

    /**
     * Persisted with apply in the claimed-home file.
     */
    public void setPropertyClaimDetailsAvailable(boolean isPropertyClaimAvailable){
        SharedPreferences.Editor editor = getPropertyClaimHomeSharedPreferences(context).edit();
        editor.putBoolean(Const.IS_PROPERTY_CLAIM_AVAILABLE, isPropertyClaimAvailable);
        editor.apply();
    }

    /**
     * Removing an id that is not in the set still rewrites the unchanged set.
     */
    public void removePropertyHighlight(String text){
        SharedPreferences propertyHightlightSharedPreferences = getPropertyHightlightSharedPreferences(context);
        SharedPreferences.Editor editor;
        editor = propertyHightlightSharedPreferences.edit();
        Set<String> set = new HashSet<>(propertyHightlightSharedPreferences.getStringSet(Const.KEY_PROPERTY_HIGHLIGHT_COUNT, new HashSet<String>()));
        set.remove(text);
        editor.putStringSet(Const.KEY_PROPERTY_HIGHLIGHT_COUNT, set);
        editor.apply();
    }

    /**
     * Resets min or max price to 0 when the value is not one of the choices in the first column of
     * the matching resource table, rental or sale chosen by isRental == 1. Each bound is checked
     * only against its own list, and a stale value is reset instead of rounded.
     */
    public final void handleConditionPrice() {
        String[][] supportedListLow;
        String[][] supportedListHigh;
        if (searchCondition.getIsRental().intValue() == 1) {
            supportedListLow = Utils.getArrayFromResource(context, R.array.show_price_low_rent);
            supportedListHigh = Utils.getArrayFromResource(context, R.array.show_price_high_rent);
        } else {
            supportedListLow = Utils.getArrayFromResource(context, R.array.show_price_low);
            supportedListHigh = Utils.getArrayFromResource(context, R.array.show_price_high);
        }

        // Values are turned into text because the resource table entries are strings; a match has
        // to be exact, so 250000 must appear as 250000.
        String minValude = String.valueOf(searchCondition.getMinPrice());
        String maxValude = String.valueOf(searchCondition.getMaxPrice());

        List<String> supportedListLowNumber = new ArrayList<>();
        // Only column 0 of each row takes part in the comparison.
        for (int i = 0; i < supportedListLow.length; i++) {
            supportedListLowNumber.add(supportedListLow[i][0]);
        }

        List<String> supportedListHighNumber = new ArrayList<>();
        for (int i = 0; i < supportedListHigh.length; i++) {
            supportedListHighNumber.add(supportedListHigh[i][0]);
        }

        // Example: if the low table held 0, 50000 and 100000, a saved min of 75000 would be reset
        // to 0 while a saved max that is in the high table stays.
        if (!supportedListLowNumber.contains(minValude)) {
            searchCondition.setMinPrice(0);
        }
        if (!supportedListHighNumber.contains(maxValude)) {
            searchCondition.setMaxPrice(0);
        }
    }


    /**
     * Same check for year built against the low and high year tables; a value not offered is reset
     * to 0.
     */
    public final void handleConditionYearBuilt() {
        String[][] supportedListLow = Utils.getArrayFromResource(context, R.array.yearbuilt_low);
        String[][] supportedListHigh = Utils.getArrayFromResource(context, R.array.show_yearbuilt_high);

        String minValude = String.valueOf(searchCondition.getMinYear());
        String maxValude = String.valueOf(searchCondition.getMaxYear());

        List<String> supportedListLowNumber = new ArrayList<>();
        for (int i = 0; i < supportedListLow.length; i++) {
            supportedListLowNumber.add(supportedListLow[i][0]);
        }

        List<String> supportedListHighNumber = new ArrayList<>();
        for (int i = 0; i < supportedListHigh.length; i++) {
            supportedListHighNumber.add(supportedListHigh[i][0]);
        }

        if (!supportedListLowNumber.contains(minValude)) {
            searchCondition.setMinYear(0);
        }

        if (!supportedListHighNumber.contains(maxValude)) {
            searchCondition.setMaxYear(0);
        }
    }

    /**
     * Same check for square feet against the low and high size tables.
     */
    public final void hanldeConditionSqft() {
        String[][] supportedListLow = Utils.getArrayFromResource(context, R.array.squarefeet_low);
        String[][] supportedListHigh = Utils.getArrayFromResource(context, R.array.squarefeet_high);

        String minValude = String.valueOf(searchCondition.getMinSqft());
        String maxValude = String.valueOf(searchCondition.getMaxSqft());

        List<String> supportedListLowNumber = new ArrayList<>();
        for (int i = 0; i < supportedListLow.length; i++) {
            supportedListLowNumber.add(supportedListLow[i][0]);
        }

        List<String> supportedListHighNumber = new ArrayList<>();
        for (int i = 0; i < supportedListHigh.length; i++) {
            supportedListHighNumber.add(supportedListHigh[i][0]);
        }

        if (!supportedListLowNumber.contains(minValude)) {
            searchCondition.setMinSqft(0);
        }
        if (!supportedListHighNumber.contains(maxValude)) {
            searchCondition.setMaxSqft(0);
        }
    }

    /**
     * Loads session state from the main preference file into fields. It runs from the constructor
     * before JalvivexSession.instance is set, so code it reaches sees the static instance as null.
     */
    public final void Init()
    {
        //get session
        final SharedPreferences sessionSP = this.getSessionSharedPreferences(this.context);
        // Null when no uid is stored, which the check below turns into a logged-out session.
        this.uid = sessionSP.getString(Const.USER_NOVA_ID, null);
        this.ojoId = sessionSP.getString(Const.OJO_ID, "");
        this.userToken = sessionSP.getString(Const.USER_TOKEN, "");
        this.userRefreshToken = sessionSP.getString(Const.USER_REFRESH_TOKEN, "");
        this.randomUuid = sessionSP.getString(Const.RANDOM_UUID, "");
        this.registerUid = sessionSP.getString(Const.REGISTER_USER_ID, null);
        // Read here but forced to false below when no uid is stored.
        this.isLogin = sessionSP.getBoolean(Const.IS_LOGIN_ON, false);
        this.loginEmail = sessionSP.getString(Const.LOGIN_EMAIL, null);
        this.hotLeadEmail = sessionSP.getString(Const.HOTLEAD_EMAIL, null);
        this.firstName = sessionSP.getString(Const.FIRST_NAME, null);
        this.lastName = sessionSP.getString(Const.LAST_NAME, null);
        this.middleName = sessionSP.getString(Const.MIDDLE_NAME, null);
        this.tempHotleadName = sessionSP.getString(Const.TEMP_HOTLEAD_NAME, null);
        this.tempHotleadPhone = sessionSP.getString(Const.TEMP_HOTLEAD_PHONE, null);
        this.tempHotleadEmail = sessionSP.getString(Const.TEMP_HOTLEAD_EMAIL, null);
        this.isPermissionHaveRequested = sessionSP.getBoolean(Const.KEY_IS_PERMISSION_ALWAYS_DENY, false);

        this.currentState = sessionSP.getString(Const.CURRENT_STATE, null);
        // Falls back to the set built from morePropertyTypeArray when nothing is stored.
        this.morePropertyTypeState = sessionSP.getStringSet(Const.KEY_MORE_PROPERTY_STATES, morePropertyTypeState);
        // -1 marks a timestamp that was never recorded.
        this.recordPropertyTypeTimeStamp = sessionSP.getLong(Const.KEY_MORE_PROPERTY_STATES_TIMESTAMP, -1);
        this.isHotleadFirstSubmitted = sessionSP.getBoolean(Const.KEY_IS_HOTLEAD_FIRST_SUBMITTED, false);
        this.currentLocation = sessionSP.getString(Const.KEY_CURRENT_LOCATION, null);
        this.currentLocationName = sessionSP.getString(Const.KEY_CURRENT_LOCATION_NAME, null);

        // Both price indexes default to DEFAULT_PRICE_INDEX (0) when missing.
        this.lastSelectedLowPriceIndex = sessionSP.getInt(Const.KEY_LAST_SELECTED_LOW_PRICE_INDEX, Const.DEFAULT_PRICE_INDEX);
        this.lastSelectedHighPriceIndex = sessionSP.getInt(Const.KEY_LAST_SELECTED_HIGH_PRICE_INDEX, Const.DEFAULT_PRICE_INDEX);

        this.scheduleViewPropertyid = sessionSP.getString(Const.KEY_SCHEDULE_VISITING_PROPERTYID, null);
        this.scheduleViewPropertyDate = sessionSP.getString(Const.KEY_SCHEDULE_VISITING_PROPERTY_DATE, null);
        this.lastVisitedschoolName = sessionSP.getString(Const.KEY_LAST_VIDITED_SCHOOOL, null);
        this.googleClickSource =sessionSP.getString(Const.GOOGLE_CLICK_SOURCE, "");
        this.googleClickId =sessionSP.getString(Const.GOOGLE_CLICK_ID, "");
        this.favoritesSyncTimeStamp = sessionSP.getLong(Const.KEY_FAVORITES_SYNC_TIME_STAMP, 0);
        this.savedSearchSyncTimeStamp = sessionSP.getLong(Const.KEY_SAVED_SEARCH_SYNC_TIME_STAMP, 0);
        this.lastSessionAppVersion =sessionSP.getString(Const.LAST_SESSION_APP_VERSION, "");
        this.savedHomesSort = sessionSP.getLong(Const.KEY_SAVED_HOMES_SORT, 0L);
        this.savedHomesSortName = sessionSP.getString(Const.KEY_SAVED_HOMES_SORT_NAME, "");
        this.savedSearchSort = sessionSP.getLong(Const.KEY_SAVED_SEARCH_SORT, 0L);

        // Without a uid the user is treated as logged out, whatever the stored flag says.
        if (will.android.library.Utils.isNullOrEmpty(uid))
            this.isLogin = false;
        // An empty hot lead email borrows the login email.
        if (will.android.library.Utils.isNullOrEmpty(this.hotLeadEmail))
            this.hotLeadEmail = this.loginEmail;

        this.fullName = sessionSP.getString(Const.LOGIN_FULL_NAME, null);
        this.hotLeadName = sessionSP.getString(Const.FULL_NAME_KEY, null);
        // An empty hot lead name borrows the login full name.
        if(will.android.library.Utils.isNullOrEmpty(hotLeadName))
            this.hotLeadName = this.fullName;
        this.hotLeadPhoneNumber = sessionSP.getString(Const.HOTLEAD_PHONE_NUMBER, null);
        this.hotLeadZipCode = sessionSP.getString(Const.HOT_LEAD_ZIP_CODE, null);
        if(will.android.library.Utils.isNullOrEmpty(hotLeadPhoneNumber))
            this.hotLeadPhoneNumber = this.phoneNumber;

        // Splits the full name into first, middle and last only when no first name is stored; the
        // three parts come from index 0, 1 and 2 of Utils.separateName.
        if(will.android.library.Utils.isNullOrEmpty(this.firstName) && this.fullName != null){
            String[] nameComp = Utils.separateName(this.fullName);
            firstName = nameComp[0];
            middleName = nameComp[1];
            lastName = nameComp[2];
        }

        this.phoneNumber = sessionSP.getString(Const.LOGIN_PHONE_NUMBER, null);
        this.isLastFBLogin = sessionSP.getBoolean(Const.LAST_FB_LOGIN_STATUS, false);
        // The stored integer code goes through SearchMode.valueof, with NORMAL's code as the
        // default when nothing is stored.
        this.searchMode = SearchMode.valueof(sessionSP.getInt(Const.SEARCH_MODE, SearchMode.NORMAL.getCode()));

        // Temporary account age check: a stored start time at least 90 whole days old logs the
        // user out and removes the timestamp. Example: a time stored 91 days ago gives a gap of 91
        // and triggers it; 89 days does not. -1 means no temporary account was recorded.
        long tempAccountTime = sessionSP.getLong(Const.TEMP_ACCOUNT_TIME, -1);
        if(tempAccountTime!= -1){
            int dateGap = getDateGap(tempAccountTime);
            if (dateGap >= 90 ){
                //delete session if is over 90 days
                Logout();
                deleteTimeStamp();
            }
        }

        //get phone number
        if(will.android.library.Utils.isNullOrEmpty(this.phoneNumber))
        {
            // Only with phone permission. A null or empty getLine1Number result leaves phoneNumber
            // unset, and any exception is logged and ignored so startup continues.
            if (PermissionUtil.isPhonePermissionGranted(context)) {
                try {
                    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String dPhoneNumber = tm.getLine1Number();
                    if (!will.android.library.Utils.isNullOrEmpty(dPhoneNumber))
                        this.phoneNumber = dPhoneNumber;
                }catch (Exception ex){
                    Logs.E(getClass().getName(), ex.getMessage(), ex);
                }
            }
        }

        //get saved search condition
        final String searchConditionJson =sessionSP.getString(Const.SEARCH_CONDITION_JSON_KEY, null);
        // Nothing stored means the default empty condition stays in place.
        if (!will.android.library.Utils.isNullOrEmpty(searchConditionJson))
        {
            try
            {
                // The saved condition is parsed into a temporary object and only its filter fields
                // and sort are copied into the live searchCondition, keeping that object's
                // identity for holders of the reference.
                SearchCondition conditionFromSession = SharedJsonMapper.getSharedObjectMapper().readValue(searchConditionJson, SearchCondition.class);
                conditionFromSession.setInput(conditionFromSession.getInput());
                SearchFilter.copyFilterFields(conditionFromSession, this.searchCondition);
                this.searchCondition.setSortColumn(conditionFromSession.getSortColumn());
                this.searchCondition.setSortOrder(conditionFromSession.getSortOrder());
                this.searchCondition.setHomeRoam(false); //always initial false
                // The restored ranges are checked against the current resource choices; values no
                // longer offered are reset to 0 before the search runs.
                handleConditionPrice();
                handleConditionYearBuilt();
                hanldeConditionSqft();
                // Rebuilds the static type mask from the restored condition; this form reads
                // JalvivexSession.instance and returns early when it is null.
                PropertyTypes.setPropertyTypesBitMask();
            } catch (IOException e) {
                Logs.E("Init Search Object Error", e.getMessage(), e);
            }
        }

        //get serialized last jalvivex geo search
        Gson gson = new Gson();
        // Gson restores the last geo search; its school id, when present, seeds schoolId.
        String lstGeoJson = sessionSP.getString(Const.KEY_LAST_USED_JALVIVEX_GEO_RESULT, "");
        if (!will.android.library.Utils.isNullOrEmpty(lstGeoJson))
        {
            this.lastJalvivexGeoSearch = gson.fromJson(lstGeoJson, JalvivexGeo.class);
            if(this.lastJalvivexGeoSearch!= null && !will.android.library.Utils.isNullOrEmpty(this.lastJalvivexGeoSearch.getSchoolid()))
                this.setSchoolId(this.lastJalvivexGeoSearch.getSchoolid());
        }

        // An empty string is how saveDppCommuteSeclectedLocation records no selection, so it
        // leaves dppCommuteLastSelected null.
        String dppCommute = sessionSP.getString(Const.KEY_DPP_COMMUTE_LAST_SELECTED, "");
        if (!will.android.library.Utils.isNullOrEmpty(dppCommute))
        {
            dppCommuteLastSelected = gson.fromJson(dppCommute, CommuteDistanceRequest.CommuteLocation.class);
        }

        Gson gsonAttr = new Gson();
        String lstattrJson = sessionSP.getString(Const.KEY_LAST_USED_ATTRIBUTES_INFO, "");
        if (!will.android.library.Utils.isNullOrEmpty(lstattrJson))
        {
            // TypeToken captures the generic list type so Gson builds AttributeTagInfo items
            // rather than plain maps.
            Type type = new TypeToken<List<AttributeTagInfo>>(){}.getType();
            this.lastSelectedAttributes = gsonAttr.fromJson(lstattrJson, type);
        }

        // Guards the field so the loop below can append.
        if(lastSearchInputs == null)
            this.lastSearchInputs = new LinkedList<>();

        // Reads slots lastUsedSearchInput0, 1, 2 and so on until MAX_LAST_SEARCH_INPUTS (7)
        // entries are loaded or a slot is empty or holds a saved or favorite homes label; the loop
        // has no other bound on index.
        for (int index = 0; lastSearchInputs.size() < Const.MAX_LAST_SEARCH_INPUTS; index++)
        {
            if (will.android.library.Utils.isNullOrEmpty(sessionSP.getString(String.format(Const.KEY_LAST_USED_SEARCH_INPUT_FMT, index), null)) || sessionSP.getString(String.format(Const.KEY_LAST_USED_SEARCH_INPUT_FMT, index), "").equalsIgnoreCase(Const.SAVED_HOMES) ||sessionSP.getString(String.format(Const.KEY_LAST_USED_SEARCH_INPUT_FMT, index), "").equalsIgnoreCase(Const.FAVORITE_HOMES) ){
                break;
            }
            Gson searchInputGson = new Gson();
            String searchInputJson = sessionSP.getString(String.format(Const.KEY_LAST_USED_SEARCH_INPUT_FMT, index), "");
            if (will.android.library.Utils.isNullOrEmpty(searchInputJson))
            {
                break;
            }

            JalvivexGeo searchInputGeo = searchInputGson.fromJson(searchInputJson, JalvivexGeo.class);
            this.lastSearchInputs.add(searchInputGeo);
        }

        // The restored search starts at page 1 with no map area, whatever was saved.
        this.searchCondition.setPageIndex(1);
        this.searchCondition.resetMapArea();
        this.isNeedShowLegalPopup = sessionSP.getBoolean(Const.KEY_IS_NEED_SHOW_LEGAL_POPUP, true);

        //dpp state
        dppSectionsExpendState = sessionSP.getLong(Const.KEY_DPP_SECTIONS_EXPENSE_STATE, Const.DPP_SECTION_PRICE_AMENITIES | Const.DPP_SECTION_WALK_SCORE);
        // Defaults are 2 | 16 = 18 for expand and show-all, matching the field initialisers; POI
        // types start collapsed (0) and map pins default to DPP_SECTION_MAP (8).
        dppSectionsShowAllDataState = sessionSP.getLong(Const.KEY_DPP_SHOW_ALL_DATA_STATE, Const.DPP_SECTION_PRICE_AMENITIES | Const.DPP_SECTION_WALK_SCORE);
        dppPoiSectionExpendState = sessionSP.getLong(Const.KEY_DPP_POI_TYPES_EXPANDE_STATE, 0);
        dppMapSectionsShowPins = sessionSP.getLong(Const.KEY_DPP_MAP_SHOW_PINS_FOR_SECTIONS, Const.DPP_SECTION_MAP);

        // FCMInit restores push tokens and binds the push integration; FCMInitAppInstanceId starts
        // an asynchronous lookup that fills appInstanceId later.
        FCMInit();
        FCMInitAppInstanceId(context);
    }

    /**
     * Writes only when the value changes, so repeated calls with the same value touch no storage.
     */
    public void setIsHotleadFirstSubmitted(boolean isHotleadFirstSubmitted) {
        if(this.isHotleadFirstSubmitted != isHotleadFirstSubmitted){
            this.isHotleadFirstSubmitted = isHotleadFirstSubmitted;
            SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
            editor.putBoolean(Const.KEY_IS_HOTLEAD_FIRST_SUBMITTED, this.isHotleadFirstSubmitted);
            editor.apply();
        }


    }

    public String getCurrentSearchUrl() {
        return currentSearchUrl;
    }

    /**
     * Memory only; the URL is lost when the process ends.
     */
    public void setCurrentSearchUrl(String currentSearchUrl) {
        this.currentSearchUrl = currentSearchUrl;
    }

    public String getVisitedSchoolName() {
        return visitedSchoolName;
    }

    public void setVisitedSchoolName(String visitedSchoolName) {
        this.visitedSchoolName = visitedSchoolName;
    }

    /**
     * Loaded in Init from the session file and kept in step by setIsHotleadFirstSubmitted.
     */
    public boolean isHotleadFirstSubmitted() {
        return this.isHotleadFirstSubmitted;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Changes and persists only when both the current and new values are non-null and differ
     * ignoring case. Example: current 'Main St' and new 'main st' changes nothing, and a null
     * current value also blocks the update.
     */
    public void setCurrentLocation(String currentLocation) {
        if(this.currentLocation != null && currentLocation !=null && !this.currentLocation.equalsIgnoreCase(currentLocation)) {
            this.currentLocation = currentLocation;
            SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
            editor.putString(Const.KEY_CURRENT_LOCATION, this.currentLocation);
            editor.apply();
        }
    }

    /**
     * Reads the preference each time instead of the currentLocationName field, so it reflects
     * setCurrentLocationName at once; missing gives an empty string.
     */
    public String getCurrentLocationName() {
        return getSessionSharedPreferences(context).getString(Const.KEY_CURRENT_LOCATION_NAME, "");
    }

    /**
     * Writes only the preference; the currentLocationName field loaded in Init is not updated.
     */
    public void setCurrentLocationName(String text) {
       SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
        editor.putString(Const.KEY_CURRENT_LOCATION_NAME, text);
        editor.apply();
    }

    /**
     * Read from preferences on each call, not from the field loaded in Init; 0 when never set.
     */
    public int getLastSelectedLowPriceIndex() {
        return getSessionSharedPreferences(context).getInt(Const.KEY_LAST_SELECTED_LOW_PRICE_INDEX, Const.DEFAULT_PRICE_INDEX);
    }

    /**
     * Writes the preference only; the lastSelectedLowPriceIndex field is not changed.
     */
    public void setLastSelectedLowPriceIndex(int index) {
        SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
        editor.putInt(Const.KEY_LAST_SELECTED_LOW_PRICE_INDEX, index);
        editor.apply();
    }

    /**
     * The default, used when nothing is stored, is the last row of the high price table for the
     * current mode. Example: a sale table of 20 rows gives index 19.
     */
    public int getLastSelectedHighPriceIndex() {
        int index = getInstance(context).getSearchCondition().getIsRental().intValue() == 1? (Utils.getArrayFromResource(context, R.array.show_price_high_rent).length -1 ):Utils.getArrayFromResource(context, R.array.show_price_high).length -1;
        return getSessionSharedPreferences(context).getInt(Const.KEY_LAST_SELECTED_HIGH_PRICE_INDEX, index);
    }

    /**
     * Writes the preference only; the lastSelectedHighPriceIndex field is not changed.
     */
    public void setLastSelectedHighPriceIndex(int index) {
        SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
        editor.putInt(Const.KEY_LAST_SELECTED_HIGH_PRICE_INDEX, index);
        editor.apply();
    }

    /**
     * Puts low back to DEFAULT_PRICE_INDEX (0) and high to the last row of the rent or sale table,
     * chosen by the mode at the time of the call; switching mode afterwards does not recompute it.
     */
    public void resetLastSelectedLowHighPriceIndex(Context context)
    {
        JalvivexSession.getInstance(context).setLastSelectedLowPriceIndex(Const.DEFAULT_PRICE_INDEX);
        String [][] highPrice = JalvivexSession.getInstance(context).getSearchCondition().getIsRental().intValue() == 1? Utils.getArrayFromResource(context, R.array.show_price_high_rent): Utils.getArrayFromResource(context, R.array.show_price_high);
        JalvivexSession.getInstance(context).setLastSelectedHighPriceIndex(highPrice.length-1);
    }

    /**
     * The sort getters and setters go straight to preferences; the matching fields loaded in Init
     * are not updated by them.
     */
    public long getSavedHomesSort() {
        return getSessionSharedPreferences(context).getLong(Const.KEY_SAVED_HOMES_SORT, 0L);
    }

    public void setSavedHomesSort(long sort){
        SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
        editor.putLong(Const.KEY_SAVED_HOMES_SORT, sort);
        editor.apply();
    }

    /**
     * Empty string when no sort name was saved.
     */
    public String getSavedHomesSortName() {
        return getSessionSharedPreferences(context).getString(Const.KEY_SAVED_HOMES_SORT_NAME, "");
    }

    public void setSavedHomesSortName(String sort) {
        SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
        editor.putString(Const.KEY_SAVED_HOMES_SORT_NAME, sort);
        editor.apply();
    }

    /**
     * 0 when no saved-search sort was saved.
     */
    public long getSavedSearchSort() {
        return getSessionSharedPreferences(context).getLong(Const.KEY_SAVED_SEARCH_SORT, 0L);
    }

    public void setSavedSearchSort(long sort){
        SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
        editor.putLong(Const.KEY_SAVED_SEARCH_SORT, sort);
        editor.apply();
    }

    /**
     * Kept as the raw text entered, so the reader parses it; the getter returns an empty string
     * when never set.
     */
    public void setLastEnteredDownPayment(String downpayment) {
        SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
        editor.putString(Const.KEY_PAYMENT_CALCULATOR_DOWNPAYMENT, downpayment);
        editor.apply();
    }

    public String getLastEnteredDownpayment(){
       return getSessionSharedPreferences(context).getString(Const.KEY_PAYMENT_CALCULATOR_DOWNPAYMENT, "");
    }

    /**
     * Same raw-text storage for the percentage form of the down payment.
     */
    public void setLastEnteredDownPaymentPercent(String downpayment) {
        SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
        editor.putString(Const.KEY_PAYMENT_CALCULATOR_DOWNPAYMENT_PERCENT, downpayment);
        editor.apply();
    }

    public String getLastEnteredDownpaymentPercent(){
        return getSessionSharedPreferences(context).getString(Const.KEY_PAYMENT_CALCULATOR_DOWNPAYMENT_PERCENT, "");
    }

    /**
     * Writes the preference only; the lastVisitedschoolName field is loaded from it in Init.
     */
    public void setLastSchoolVisited(String text){
        SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
        editor.putString(Const.KEY_LAST_VIDITED_SCHOOOL, text);
        editor.apply();
    }

    /**
     * Stored in the claimed-home file, so clearing that file resets it to false.
     */
    public Boolean getIsHomeOwnerClaimUpdatedOrSkipped(){
        SharedPreferences propertyClaimHomeSharedPreferences = getPropertyClaimHomeSharedPreferences(context);
        return propertyClaimHomeSharedPreferences.getBoolean(Const.KEY_HOME_OWNER_CLAIM_UPDATED, false);
    }

    public void setIsHomeOwnerClaimUpdatedOrSkipped(Boolean isUpdated){
        SharedPreferences.Editor editor;
        editor = getPropertyClaimHomeSharedPreferences(context).edit();
        editor.putBoolean(Const.KEY_HOME_OWNER_CLAIM_UPDATED, isUpdated);
        editor.apply();
    }

    /**
     * Stored in the main session file, so clearLastSearches resets it to false.
     */
    public Boolean getIsHomeOwnerBannerClosed(){
        return getSessionSharedPreferences(context).getBoolean(Const.KEY_HOME_OWNER_BANNER_CLOSED, false);
    }

    public void setIsHomeOwnerBannerClosed(Boolean isClosed){
        SharedPreferences.Editor editor;
        editor = getSessionSharedPreferences(context).edit();
        editor.putBoolean(Const.KEY_HOME_OWNER_BANNER_CLOSED, isClosed);
        editor.apply();
    }

    /**
     * One-way flag: there is no setter back to false, only clearing the session file resets it.
     */
    public void setIsMyAgentScreenShownDuringOnboard(){
        SharedPreferences.Editor editor;
        editor = getSessionSharedPreferences(context).edit();
        editor.putBoolean(Const.KEY_MYAGENT_SCREEN_SHOWN_ONBOARDING, true);
        editor.apply();
    }

    public Boolean getIsMyAgentScreenShownDuringOnboard(){
        return getSessionSharedPreferences(context).getBoolean(Const.KEY_MYAGENT_SCREEN_SHOWN_ONBOARDING, false);
    }

    /**
     * Empty or null text is ignored. The field holds the upper-cased value while the file keeps
     * the text as given, which Init reads back unchanged. Example: 'ca' sets the field to 'CA' and
     * stores 'ca'.
     */
    public void saveCurrentState(String text){
        if(!TextUtils.isEmpty(text)) {
            currentState = text.toUpperCase();
            SharedPreferences.Editor editor = getSessionSharedPreferences(context).edit();
            editor.putString(Const.CURRENT_STATE, text);
            editor.apply();
        }
    }

    /**
     * Turns the static mask into type names in a fixed order. Example: mask 5 (1 | 4) gives
     * SINGLE_FAMILY_HOUSE, MOBILE. Since isCurrentStateIncludeNewTypes returns true, the removal
     * block does not run.
     */
    public List<String> getRealPropertyTypes() {
        List<String> list = new ArrayList<>();

        if (PropertyTypes.isAllow(1)) {
            list.add("SINGLE_FAMILY_HOUSE");
        }
        if (PropertyTypes.isAllow(2)) {
            list.add("CONDO");
        }
        if (PropertyTypes.isAllow(4)) {
            list.add("MOBILE");
        }
        if (PropertyTypes.isAllow(8)) {
            list.add("MULTI_FAMILY");
        }
        if (PropertyTypes.isAllow(16)) {
            list.add("LAND");
        }
        if (PropertyTypes.isAllow(32)) {
            list.add("OTHER");
        }

        if(!isCurrentStateIncludeNewTypes()){
            list.remove("MOBILE");
            list.remove("MULTI_FAMILY");
            list.remove("LAND");
            list.remove("OTHER");
        }
        return list;
    }

    public String getCurrentState() {
        return currentState;
    }

    /**
     * With the state check returning true, this returns SUPPORTED_PROPERTY_TYPES_COUNT (6).
     */
    public int getSupportedPropertyTypesCountForCurrentState() {
        if (isCurrentStateIncludeNewTypes()){
            return Const.SUPPORTED_PROPERTY_TYPES_COUNT;
        } else {
            return 2;
        }
    }

    /**
     * Returns true for every state, so the branches that depend on it take their full-type path.
     */
    public boolean isCurrentStateIncludeNewTypes(){
        return true;
    }

    /**
     * Rental mode wins over the state check and selects the rental type table; otherwise the full
     * table is used.
     */
    public String[][] getSupportedPropertyTypesCurrentState(Context context){
        return searchCondition.getIsRental().intValue() == 1? Utils.getArrayFromResource(context, R.array.rental_filter_property_types): isCurrentStateIncludeNewTypes()? Utils.getArrayFromResource(context, R.array.full_filter_property_types) : Utils.getArrayFromResource(context, R.array.basic_filter_property_types);
    }

    /**
     * True selects the rent price table, false the sale table.
     */
    public String[][] getSupportedPriceHighList(boolean prices){
        return prices? Utils.getArrayFromResource(context, R.array.show_price_high_rent): Utils.getArrayFromResource(context, R.array.show_price_high);
    }

    public String[][] getSupportedPriceLowList(boolean prices){
        return prices? Utils.getArrayFromResource(context, R.array.show_price_low_rent): Utils.getArrayFromResource(context, R.array.show_price_low);
    }

    /**
     * Adds the extra property types to the filter, since the state check returns true.
     */
    public void handleFilterType(){
        if (isCurrentStateIncludeNewTypes()){
            SearchFilter.addMorePropertyTypes();
        }else{
            SearchFilter.removeMorePropertyTypes();
        }
    }

    /**
     * Persisted with apply; Init reads it back with true as the default.
     */
    public void setIsNeedShowLegalPopup(boolean isNeedShowLegalPopup)
    {
        this.isNeedShowLegalPopup = isNeedShowLegalPopup;

        SharedPreferences.Editor editor;
        editor = this.getSessionSharedPreferences(this.context).edit();
        editor.putBoolean(Const.KEY_IS_NEED_SHOW_LEGAL_POPUP, this.isNeedShowLegalPopup);
        editor.apply();
    }

    public boolean isNeedShowLegalPopup()
    {
        return this.isNeedShowLegalPopup;
    }

    public SearchMode getSearchMode()
    {
        return this.searchMode;
    }
    /**
     * Persists the mode's code only when it changes; Init maps it back through SearchMode.valueof.
     */
    public void setSearchMode(final SearchMode newSearchMode)
    {
        if (this.searchMode != newSearchMode)
        {
            this.searchMode = newSearchMode;

            SharedPreferences.Editor editor;
            editor = this.getSessionSharedPreferences(this.context).edit();
            editor.putInt(Const.SEARCH_MODE, this.searchMode.getCode());
            editor.apply();

        }
    }

    /**
     * Stored under a session-file key, so clearLastSearches also resets it to 0 on the next load.
     */
    public void setFavoritesSyncTimeStamp(long time) {
        this.favoritesSyncTimeStamp = time;

        SharedPreferences.Editor editor;
        editor = this.getSessionSharedPreferences(this.context).edit();
        editor.putLong(Const.KEY_FAVORITES_SYNC_TIME_STAMP, this.favoritesSyncTimeStamp);
        editor.apply();
    }

    public void setSavedSearchSyncTimeStamp(long time) {
        this.savedSearchSyncTimeStamp = time;

        SharedPreferences.Editor editor;
        editor = this.getSessionSharedPreferences(this.context).edit();
        editor.putLong(Const.KEY_SAVED_SEARCH_SYNC_TIME_STAMP, this.savedSearchSyncTimeStamp);
        editor.apply();
    }

    /**
     * True when the current version string differs from the one saved by updateSessionAppVersion,
     * including the first run when the saved value is empty.
     */
    public boolean isAppUpdated(){
        String appVersion = JalvivexSystem.getInstance(context).getAppVersion();
        return !appVersion.equals(this.lastSessionAppVersion);
    }

    /**
     * Records the running version so isAppUpdated returns false until the next version change.
     */
    public void updateSessionAppVersion() {
        this.lastSessionAppVersion = JalvivexSystem.getInstance(context).getAppVersion();
        SharedPreferences.Editor editor;
        editor = this.getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.LAST_SESSION_APP_VERSION, this.lastSessionAppVersion);
        editor.apply();
    }

    //region fcm
    public void FCMInit(){
        // Loads the registration token, the token and analytics id last sent for the feed, and the
        // feed notification switch; all default to empty or false.
        FcmRegisteredToken = getSessionSharedPreferences(this.context).getString(Const.KEY_GCM_REGISTER_ID, "");
        sentFeedFcmToken = getSessionSharedPreferences(this.context).getString(Const.KEY_PUSH_ZINGAYA_FEED_FCM_TOKEN_SUCCESS, "");
        sentFeedAnalyticsId = getSessionSharedPreferences(this.context).getString(Const.KEY_SEND_FEED_ANALYTICS_ID, "");
        isFeedNotificationEnabled = getSessionSharedPreferences(this.context).getBoolean(Const.KEY_FEED_NOTIFICATION_STATUS, false);
        new CustomFirebaseInstanceIDService();
        // Runs after the token is loaded above, since binding needs it.
        bindApptentiveNotification();
    }

    /**
     * The lookup completes later on the Task's callback; until then, and after a failure,
     * appInstanceId keeps its previous value, empty at start.
     */
    public void FCMInitAppInstanceId(Context context) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        firebaseAnalytics.getAppInstanceId()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching App Instance ID failed", task.getException());
                        return;
                    }
                    appInstanceId = task.getResult();
                    Log.d(TAG, "App Instance ID: " + appInstanceId);
                }
            });
    }

    /**
     * May still be empty if the asynchronous lookup has not finished or failed.
     */
    public String getFCMAppInstanceId() {
        return appInstanceId;
    }

    /**
     * Stores the token and the current app version code together with commit, so both are written
     * before this returns.
     */
    public void setFcmToken(String token) {
        FcmRegisteredToken = token;

        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        int appVersionCode = JalvivexSystem.getAppVersionCode(this.context);
        editor.putString(Const.KEY_GCM_REGISTER_ID, token);
        editor.putInt(Const.KEY_GCM_REGISTER_APPVERSION, appVersionCode);
        editor.commit();
    }

    /**
     * Loaded in Init and kept in step by setFeedNotificationStatus.
     */
    public boolean isFeedNotificationEnabled(){
        return isFeedNotificationEnabled;
    }

    /**
     * Commits the switch synchronously so it is stored before this returns.
     */
    public void setFeedNotificationStatus(boolean enabled){
        isFeedNotificationEnabled = enabled;
        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        JalvivexSystem.getAppVersionCode(this.context);
        editor.putBoolean(Const.KEY_FEED_NOTIFICATION_STATUS, enabled);
        editor.commit();
    }

    public void setSentFcmToken(String token) {
        sentFeedFcmToken = token;

        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.KEY_PUSH_ZINGAYA_FEED_FCM_TOKEN_SUCCESS, FcmRegisteredToken);
        editor.commit();
    }

    /**
     * Empty ids are ignored so a blank never overwrites a saved one.
     */
    public void saveSentFeedAnalyticsId(String id){
        if(will.android.library.Utils.isNullOrEmpty(id))
            return;

        sentFeedAnalyticsId = id;

        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.KEY_SEND_FEED_ANALYTICS_ID, id);
        editor.commit();
    }

    /**
     * Registers the push token with Apptentive only when one is known.
     */
    public void bindApptentiveNotification(){
        if(!TextUtils.isEmpty(getFcmRegisteredToken())){
            Apptentive.setPushNotificationIntegration(0, getFcmRegisteredToken());
        }
    }

    /**
     * Needs both a push token and a uid; otherwise it returns without a request. setUid calls
     * this, so setting a uid while a token is known registers the device at once, and Logout's
     * setUid("") skips it.
     */
    public void sendRegisterDevice() {
        if(will.android.library.Utils.isNullOrEmpty(getFcmRegisteredToken()) || will.android.library.Utils.isNullOrEmpty(getUid()))
            return;

        RegisterDeviceRequest req = new RegisterDeviceRequest();
        req.setOutkey(uid); //user nova id
        req.setDeviceToken(FcmRegisteredToken);
        req.setTimezone(JalvivexSystem.getInstance(context).getTimeZone());
        // The OS type code is fixed for this platform.
        req.setOstype(2); //android
        req.setOsname(JalvivexSystem.getInstance(context).getOsName());
        req.setDeviceIdentity(JalvivexSystem.getInstance(context).getDeviceToken());
        req.setAppversion(JalvivexSystem.getInstance(context).getAppVersion());

        try {
            // The request goes through a proxy built for ITaskServer; any failure building or
            // calling it is logged and not rethrown.
            ITaskServer taskService = AnnotationServiceHelp.createProxyInterface(context, TaskService.class, Long.valueOf(0L), ITaskServer.class, TasksID.MethodHandler.class);
            taskService.registerDeviceToken(req);
        } catch (Exception e) {
            Logs.E("HomeApp", "Error registering device", e);
        }
    }

    /**
     * Reads through the static singleton, which is this same object once built.
     */
    public String getHotLeadZipCode() {
        return instance.hotLeadZipCode;
    }

    /**
     * Updates the singleton and this object, the same object once built, and persists with apply;
     * CommitSession also writes it.
     */
    public void setHotLeadZipCode(String hotLeadZipCode) {
        instance.hotLeadZipCode = hotLeadZipCode;
        this.hotLeadZipCode = hotLeadZipCode;
        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.HOT_LEAD_ZIP_CODE, hotLeadZipCode);
        editor.apply();
    }

    //endregion

    public boolean isExpandHomeFeatures() {
        return isExpandHomeFeatures;
    }

    /**
     * The expand and show flags in this block change memory only; saveDppFoldingStatus writes them
     * to the DPP state file and getDppFoldingStatus reads them back.
     */
    public void setIsExpandHomeFeatures(boolean isExpandHomeFeatures) {
        this.isExpandHomeFeatures = isExpandHomeFeatures;
    }

    public boolean isExpandPropertyInsight() {
        return isExpandPropertyInsight;
    }

    public void setIsExpandPropertyInsight(boolean isExpandPropertyInsight) {
        this.isExpandPropertyInsight = isExpandPropertyInsight;
    }

    public boolean isExpandAssignedSchools() {
        return isExpandAssignedSchools;
    }

    public void setIsExpandAssignedSchools(boolean isExpandAssignedSchools) {
        this.isExpandAssignedSchools = isExpandAssignedSchools;
    }

    /**
     * Loaded by getDspFoldingStatus with true as the default.
     */
    public boolean isShowDspSchoolDetails() {
        return isShowDspSchoolDetails;
    }
    public boolean isShowDspMoreReviews() {
        return isShowDspMoreReviews;
    }
    public void setIsShowDspMoreReview(boolean isShowDspMoreReview) {
        this.isShowDspMoreReviews = isShowDspMoreReview;
    }
    public boolean isShowDspMoreNearSchools() {
        return isShowDspMoreNearSchools;
    }
    public void setShowDspMoreNearSchools(boolean isShowDspMoreNearSchool) {
        this.isShowDspMoreNearSchools = isShowDspMoreNearSchool;
    }
    public boolean isShowDspHomeMatch() {
        return isShowDspHomeMatch;
    }
    public boolean isExpandMonthlyPaymentBreakdown() {
        return isExpandMonthlyPaymentBreakdown;
    }
    public void setIsExpandMonthlyPaymentBreakdown(boolean isExpandMonthlyPaymentBreakdown) {
        this.isExpandMonthlyPaymentBreakdown = isExpandMonthlyPaymentBreakdown;
    }
    public boolean isExpandHomeValueEstimate() {
        return isExpandHomeValueEstimate;
    }
    public void setIsExpandHomeValueEstimate(boolean isExpandHomeValueEstimate) {
        this.isExpandHomeValueEstimate = isExpandHomeValueEstimate;
    }
    public boolean isExpandHomeValueEstimateTable() {
        return isExpandHomeValueEstimateTable;
    }
    public void setIsExpandHomeValueEstimateTable(boolean isExpandHomeValueEstimateTable) {
        this.isExpandHomeValueEstimateTable = isExpandHomeValueEstimateTable;
    }
    public boolean isExpandMarketStatistics() {
        return isExpandMarketStatistics;
    }
    public void setIsExpandMarketStatistics(boolean isExpandMarketStatistics) {
        this.isExpandMarketStatistics = isExpandMarketStatistics;
    }
    public boolean isExpandOpenHouse() {
        return isExpandOpenHouse;
    }
    public void setIsExpandOpenHouse(boolean isExpandOpenHouse) {
        this.isExpandOpenHouse = isExpandOpenHouse;
    }

    /**
     * Memory only; starts as true on each launch.
     */
    public boolean isShowSellHotleadForm() {
        return isShowSellHotleadForm;
    }
    public void setShowSellHotleadForm(boolean isShowSellHotleadForm) {
        this.isShowSellHotleadForm = isShowSellHotleadForm;
    }

    /**
     * Memory only; starts as false on each launch.
     */
    public boolean isCheckboxVeteranLeadEnabled() {
        return isCheckboxVeteranLeadEnabled;
    }
    public void setCheckboxVeteranLeadEnabled(boolean checkboxVeteranLead){
       this.isCheckboxVeteranLeadEnabled = checkboxVeteranLead;
    }

    public boolean isExpandPropertyHistory() {
        return isExpandPropertyHistory;
    }

    public void setIsExpandPropertyHistory(boolean isExpandPropertyHistory) {
        this.isExpandPropertyHistory = isExpandPropertyHistory;
    }

    public boolean isExpandPublicRecordBasicInfo() {
        return isExpandPublicRecordBasicInfo;
    }
    public void setIsExpandPublicRecordBasicInfo(boolean isExpandPublicRecordBasicInfo) {
        this.isExpandPublicRecordBasicInfo = isExpandPublicRecordBasicInfo;
    }

    public boolean isExpandPublicRecordFeatures() {
        return isExpandPublicRecordFeatures;
    }
    public void setIsExpandPublicRecordFeatures(boolean isExpandPublicRecordFeatures) {
        this.isExpandPublicRecordFeatures = isExpandPublicRecordFeatures;
    }

    public boolean isExpandPublicRecords() {
        return isExpandPublicRecords;
    }
    public void setIsExpandPublicRecords(boolean isExpandPublicRecords) {
        this.isExpandPublicRecords = isExpandPublicRecords;
    }
    /**
     * Saved through saveDppFoldingStatus under IS_SHOW_MORE_SCHOOL.
     */
    public void setIsShowMoreSchools(boolean isShowMoreSchools) {
        this.isShowMoreSchools = isShowMoreSchools;
    }
    public boolean isShowMoreSchools(){
        return this.isShowMoreSchools;
    }

    public boolean isShowNearbySchool() {
        return isShowNearbySchool;
    }

    /**
     * One flag per house feature category, filled by getDppFoldingStatus; callers may change
     * entries in place before saveDppFoldingStatus writes them.
     */
    public List<Boolean> getIsExpandHouseFeatures() {
        return this.isExpandHouseFeatures;
    }

    public int getNotifiSearchesCount() {
        return notifiSearchesCount;
    }

    /**
     * Fires search_count_changed with the previous and new count; listeners get nothing when the
     * count is unchanged.
     */
    public void setNotifiSearchesCount(int count) {
        int lastCount = notifiSearchesCount;
        notifiSearchesCount = count;
        firePropertyChange("search_count_changed", lastCount, count);
    }

    public String getSchoolId() {
        return schoolId;
    }

    /**
     * Memory only; resetSchoolInfo sets it back to null.
     */
    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Empties the same map in place, then setSchoolInfo saves the empty map, so the stored filter
     * becomes an empty JSON object.
     */
    public void clearSchoolInfo() {
        LinkedHashMap<String, Object> filters = getSchoolInfo();
        filters.clear();
        setSchoolInfo(filters);
    }

    /**
     * Also drops the school ids on the session and on the current search condition.
     */
    public void clearAndResetSchoolInfo() {
        LinkedHashMap<String, Object> filters = getSchoolInfo();
        filters.clear();
        setSchoolInfo(filters);

        resetSchoolInfo();
    }

    /**
     * Clears school and boundary ids in both places so the next search carries no school filter.
     */
    public void resetSchoolInfo(){
        setSchoolId(null);
        setSchoolBoundaryId(null);

        getSearchCondition().setSchoolid(null);
        getSearchCondition().setSchoolboundaryid(null);
    }

    /**
     * Memory only; not written to any preference file.
     */
    public void setSchoolLon(double schoolLon){
        this.schoolLon = schoolLon;
    }
    public void setSchoolLat(double schoolLat){
        this.schoolLat = schoolLat;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolBoundaryId() {
        return schoolBoundaryId;
    }

    public void setSchoolBoundaryId(String schoolBoundaryId) {
        this.schoolBoundaryId = schoolBoundaryId;
    }

    public String getGoogleClickSource(){
        return this.googleClickSource;
    }

    /**
     * Empty values are ignored, so a later launch without a click source keeps the earlier one;
     * written with commit.
     */
    public void setGoogleClickSource(String googleClickSource){
        if(will.android.library.Utils.isNullOrEmpty(googleClickSource))
            return;

        this.googleClickSource = googleClickSource;

        SharedPreferences.Editor editor = this.getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.GOOGLE_CLICK_SOURCE, this.googleClickSource);
        editor.commit();


    }

    public String getGoogleClickId() {
        return this.googleClickId;
    }

    /**
     * Same keep-if-empty rule as the click source, also written with commit.
     */
    public void setGoogleClickId(String googleClickId){
        if(will.android.library.Utils.isNullOrEmpty(googleClickId))
            return;

        this.googleClickId = googleClickId;

        SharedPreferences.Editor editor = this.getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.GOOGLE_CLICK_ID, this.googleClickId);
        editor.commit();


    }

    /**
     * Besides resetting search state in memory, clears the entire main session file, which also
     * holds the uid, tokens, login flag, names and other keys; fields still in memory keep their
     * values until changed.
     */
    public final void clearLastSearches() {
        this.geoResult= new GEOResult();
        this.lastBoundaryCondition = new SearchCondition();
        this.searchCondition = new SearchCondition();
        this.lastJalvivexGeoSearch = null;
        this.lastSearchInputs.clear();

        SharedPreferences.Editor editor;
        editor = this.getSessionSharedPreferences(this.context).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Steps in order: sync times to 0, login off with counts reset and a login_status_changed
     * event, identity and tokens blanked, stored account and agent info blanked, analytics reset,
     * school filter cleared, identity saved by CommitSession, then external sign-out, per-user
     * tables deleted, claimed-home file cleared, and finally clearLastSearches empties the session
     * file, which also removes what CommitSession just wrote.
     */
    public void Logout()
    {
        setFavoritesSyncTimeStamp(0);
        setSavedSearchSyncTimeStamp(0);
        setLogin(false);
        setUid("");
        setOjoId("");
        setUserToken("");
        setUserRefreshToken("");
        setAccountUserInfo(null);
        setAssignedAgentInfo(null);
        this.isLogin = false;
        setLoginEmail(null);
        AnalyticsHelper.resetUser(context);
        clearAndResetSchoolInfo();
        this.CommitSession();
        // Errors from the Google sign-out are swallowed so they do not stop the cleanup below.
        try {
            LoginFragment.newInstance().googleLogout();
        }
        catch (Exception e) {}

        // Remove data that is only available for the user
        JalvivexContentProvider.TABLE_PROPERTY_SHARE.AsynDeleteAll(this.context);
        JalvivexContentProvider.TABLE_SAVED_SEARCH.AsynDeleteAllSavedSearch(this.context);
        JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.AsynDeleteAllFavorite(this.context);
        JalvivexContentProvider.TABLE_BOUNDARY.AsynDeleteAllBoundaryResults(this.context);
        JalvivexContentProvider.TABLE_GEO_CODER.AsynDeleteAllGeoCoderResults(this.context);
        clearAllClaimedHomesCaches();
        clearLastSearches();

    }

    /**
     * Writes the in-memory identity and contact fields to the main file in one batch; synchronized
     * so two commits do not interleave their puts. setUserToken and setLoginEmail change memory
     * only and reach storage through this method.
     */
    synchronized public void CommitSession()
    {
        if (this.context == null)
            return;

        SharedPreferences.Editor editor;
        editor = this.getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.USER_NOVA_ID, this.uid);
        editor.putString(Const.OJO_ID, this.ojoId);
        editor.putString(Const.USER_TOKEN, this.userToken);
        editor.putString(Const.USER_REFRESH_TOKEN, this.userRefreshToken);
        editor.putBoolean(Const.IS_LOGIN_ON, this.isLogin);
        editor.putString(Const.LOGIN_EMAIL, this.loginEmail);
        editor.putString(Const.HOTLEAD_EMAIL, this.hotLeadEmail);
        editor.putString(Const.LOGIN_FULL_NAME, this.fullName);
        editor.putString(Const.LOGIN_PHONE_NUMBER, this.phoneNumber);
        editor.putBoolean(Const.LAST_FB_LOGIN_STATUS, this.isLastFBLogin);
        editor.putString(Const.FIRST_NAME, this.firstName);
        editor.putString(Const.MIDDLE_NAME, this.middleName);
        editor.putString(Const.LAST_NAME, this.lastName);
        editor.putString(Const.FULL_NAME_KEY, this.hotLeadName);
        editor.putString(Const.HOTLEAD_PHONE_NUMBER, this.hotLeadPhoneNumber);
        editor.putString(Const.HOT_LEAD_ZIP_CODE, this.hotLeadZipCode);
        editor.putString(Const.TEMP_HOTLEAD_NAME, this.tempHotleadName);
        editor.putString(Const.TEMP_HOTLEAD_PHONE, this.tempHotleadPhone);
        editor.putString(Const.TEMP_HOTLEAD_EMAIL, this.tempHotleadEmail);

        editor.apply();
    }

    /**
     * Start time of a temporary account, checked against 90 days in Init.
     */
    synchronized public void saveTimeStamp(long timeStamp)
    {
        SharedPreferences.Editor editor;
        editor = this.getSessionSharedPreferences(this.context).edit();
        editor.putLong(Const.TEMP_ACCOUNT_TIME, timeStamp);
        editor.apply();
    }
    /**
     * Removes the start time so Init no longer runs the 90-day check.
     */
    synchronized public void deleteTimeStamp()
    {
        SharedPreferences.Editor editor;
        editor = this.getSessionSharedPreferences(this.context).edit();
        editor.remove(Const.TEMP_ACCOUNT_TIME);
        editor.apply();
    }


     /**
      * Keeps a most-recent-first list of up to MAX_LAST_SEARCH_INPUTS (7) inputs keyed by display
      * text, compared ignoring case. Empty text and the current location, saved homes and favorite
      * homes labels are not recorded. The geo also becomes lastJalvivexGeoSearch. Only memory
      * changes; SaveSearchFilterCondition persists.
      */
     public void addLastSearchesInput(JalvivexGeo jalvivexGeo){
         if(will.android.library.Utils.isNullOrEmpty(jalvivexGeo.getFormattedDisplayText()) || jalvivexGeo.getFormattedDisplayText().equalsIgnoreCase(context.getResources().getString(R.string.current_location)) || jalvivexGeo.getFormattedDisplayText().equalsIgnoreCase(Const.SAVED_HOMES) || jalvivexGeo.getFormattedDisplayText().equalsIgnoreCase(Const.FAVORITE_HOMES))
            return;

         setLastJalvivexGeoSearch(jalvivexGeo);

         // if the jalvivex geo was saved before, move it to first
         for(JalvivexGeo geoResult: lastSearchInputs){
             // A match moves the new object to the front; returning right after the removal avoids
             // continuing the for-each loop over a changed list, which would throw.
             if(jalvivexGeo.getFormattedDisplayText().equalsIgnoreCase(geoResult.getFormattedDisplayText())){
                 this.lastSearchInputs.remove(geoResult);
                 this.lastSearchInputs.remove(geoResult.getFormattedDisplayText().equalsIgnoreCase(Const.SAVED_HOMES));
                 this.lastSearchInputs.remove(geoResult.getFormattedDisplayText().equalsIgnoreCase(Const.FAVORITE_HOMES));
                 this.lastSearchInputs.addFirst(jalvivexGeo);
                 return;
             }
         }

         // At the cap the oldest entry at the end is dropped before adding. Example: 7 entries A
         // to G with new H gives H, A to F.
         if (lastSearchInputs.size() >= Const.MAX_LAST_SEARCH_INPUTS) {
             this.lastSearchInputs.removeLast();
             this.lastSearchInputs.addFirst(jalvivexGeo);
         } else {
             this.lastSearchInputs.addFirst(jalvivexGeo);
        }
    }

    /**
     * Returns the live list; callers that change it also change what SaveSearchFilterCondition
     * writes.
     */
    public LinkedList<JalvivexGeo> getLastSearchInputs() {
        return this.lastSearchInputs;
    }

    /**
     * Writes the six school-detail flags to their file; errors are logged and nothing is saved.
     */
    public void saveDspFoldingStatus(){
        try
        {
            final SharedPreferences.Editor editor = this.getDspStateSharedPreferences(this.context).edit();

            editor.putBoolean(Const.IS_SHOW_DSP_SCHOOL_DETAILS, this.isShowDspSchoolDetails);
            editor.putBoolean(Const.IS_SHOW_DSP_REVIEWS, this.isShowDspReviews);
            editor.putBoolean(Const.IS_SHOW_DSP_MORE_REVIEW, this.isShowDspMoreReviews);
            editor.putBoolean(Const.IS_SHOW_DSP_NEAR_SCHOOLS, this.isShowDspNearSchools);
            editor.putBoolean(Const.IS_SHOW_DSP_MORE_SCHOOLS, this.isShowDspMoreNearSchools);
            editor.putBoolean(Const.IS_SHOW_DSP_HOME_MATCH, this.isShowDspHomeMatch);

            editor.apply();
        }
        catch (Exception ex)
        {
            Utils.printErrorMessage(JalvivexSession.class.getName(), ex);
        }
    }

    /**
     * Trims to MAX_RECENT_VIEWED_PROPERTIES_SIZE (100) by removing the oldest keys, then stores
     * the map as JSON. Example: 103 entries remove keys 0, 1 and 2 of the insertion order. The key
     * list is a copy, so removing from the map does not disturb the loop.
     */
    public void saveRecentViewedProperties()
    {
       final SharedPreferences.Editor editor = this.getViewedPropertiesSharedPreferences(this.context).edit();
        try
        {
            if(this.mRecentViewedHomeProperties.size()>Const.MAX_RECENT_VIEWED_PROPERTIES_SIZE){
                List<String> keys = new ArrayList<>(mRecentViewedHomeProperties.keySet());
                for (int i = 0; i < keys.size()-Const.MAX_RECENT_VIEWED_PROPERTIES_SIZE; i++) {
                    mRecentViewedHomeProperties.remove(keys.get(i));
                }
            }
            editor.putString(Const.RECENT_VIEWED_HOME_PROPERTIES, SharedJsonMapper.getSharedObjectMapper().writeValueAsString(this.mRecentViewedHomeProperties));
        }
        catch (JsonProcessingException ex)
        {
            Utils.printErrorMessage(JalvivexSession.class.getName(), ex);
        }
        // apply runs even after a serialization failure, committing an editor with no change.
        editor.apply();
    }

    /**
     * Stores schoolInfo as JSON; on failure nothing is put, and the apply leaves the file as it
     * was.
     */
    public void saveSchoolFilterCondition() {
        SharedPreferences.Editor editor = this.getSchoolFilterConditionSharedPreferences(this.context).edit();
        try
        {
            editor.putString(Const.SCHOOL_FILTER_CONDITION_KEY, SharedJsonMapper.getSharedObjectMapper().writeValueAsString(this.schoolInfo));
        }
        catch (JsonProcessingException ex)
        {
            Utils.printErrorMessage(JalvivexSession.class.getName(), ex);
        }
        editor.apply();
    }

    /**
     * Writes every DPP fold flag plus one flag per house feature category, keys
     * IS_EXPAND_HOUSE_FEATURES0 to 4. get(index) needs at least five entries in
     * isExpandHouseFeatures, which getDppFoldingStatus provides; otherwise the exception is
     * caught, logged and no flag is saved.
     */
    public void saveDppFoldingStatus(){
        try
        {
            final SharedPreferences.Editor editor = this.getDppStateSharedPreferences(this.context).edit();

            editor.putBoolean(Const.IS_SHOW_PROPERTY_DETAILS, this.isShowPropertyDetails);
            editor.putBoolean(Const.IS_SHOW_OPEN_HOUSE_TIMES, this.isShowOpenHouseTimes);
            editor.putBoolean(Const.IS_SHOW_HOUSE_FEATURES, this.isShowHouseFeatures);
            editor.putBoolean(Const.IS_SHOW_MAP, this.isShowMap);
            editor.putBoolean(Const.IS_SHOW_PUBLIC_RECORDS, this.isShowPublicRecords);
            editor.putBoolean(Const.IS_SHOW_PRICE_HISTORY, this.isExpandPropertyHistory);
            editor.putBoolean(Const.IS_SHOW_SCHOOLS, this.isShowSchools);
            editor.putBoolean(Const.IS_SHOW_NEARBY_HOMES, this.isShowNearbyHomes);
            editor.putBoolean(Const.IS_SHOW_NEARBY_SCHOOL, this.isShowNearbySchool);
            editor.putBoolean(Const.IS_SHOW_MORE_SCHOOL, this.isShowMoreSchools);
            editor.putBoolean(Const.IS_EXPAND_PR_BASIC_INFO, this.isExpandPublicRecordBasicInfo);
            editor.putBoolean(Const.IS_EXPAND_PR_FEATURES, this.isExpandPublicRecordFeatures);
            editor.putBoolean(Const.IS_EXPAND_COMPARE_HOMES, this.isExpandCompareHomes);
            editor.putBoolean(Const.IS_EXPAND_ASSIGNED_SCHOOLS, this.isExpandAssignedSchools);
            editor.putBoolean(Const.IS_EXPAND_PROPERTY_HIGHLIGHTS, this.isExpandPropertyHighlights);
            editor.putBoolean(Const.IS_EXPAND_HOME_FEATURES, this.isExpandHomeFeatures);
            editor.putBoolean(Const.IS_EXPAND_HOT_LEAD_FORM, this.isExpandHotLeadForm);
            editor.putBoolean(Const.IS_EXPAND_PUBLIC_RECORDS, this.isExpandPublicRecords);
            editor.putBoolean(Const.IS_EXPAND_PROPERTY_HISTORY, this.isExpandPropertyHistory);
            editor.putBoolean(Const.IS_EXPAND_MONTHLY_PAYMENT_BREAKDOWN, this.isExpandMonthlyPaymentBreakdown);
            editor.putBoolean(Const.IS_EXPAND_HOME_VALUE_ESTIMATE, this.isExpandHomeValueEstimate);
            editor.putBoolean(Const.IS_EXPAND_HOME_VALUE_ESTIMATE_TABLE, this.isExpandHomeValueEstimateTable);
            editor.putBoolean(Const.IS_EXPAND_PROPERTY_INSIGHT, this.isExpandPropertyInsight);
            editor.putBoolean(Const.IS_EXPAND_MARKET_STATISTICS, this.isExpandMarketStatistics);
            editor.putBoolean(Const.IS_EXPAND_OPEN_HOUSE, this.isExpandOpenHouse);
            for (int index = 0; index < Const.MAX_HOME_FEATURE_CATEGORIES; index++) {
                editor.putBoolean(String.format(Const.IS_EXPAND_HOUSE_FEATURES_FMT, index), this.isExpandHouseFeatures.get(index));
            }

            editor.apply();
        }
        catch (Exception ex)
        {
            Utils.printErrorMessage(JalvivexSession.class.getName(), ex);
        }
    }

    /**
     * Defaults show details, reviews, nearby schools and home match, and keep the more-reviews and
     * more-schools lists collapsed.
     */
    public void getDspFoldingStatus(SharedPreferences sharedPreferences)
    {
        this.isShowDspSchoolDetails = sharedPreferences.getBoolean(Const.IS_SHOW_DSP_SCHOOL_DETAILS, true);
        this.isShowDspReviews =  sharedPreferences.getBoolean(Const.IS_SHOW_DSP_REVIEWS, true);
        this.isShowDspMoreReviews =  sharedPreferences.getBoolean(Const.IS_SHOW_DSP_MORE_REVIEW, false);
        this.isShowDspNearSchools =  sharedPreferences.getBoolean(Const.IS_SHOW_DSP_NEAR_SCHOOLS, true);
        this.isShowDspMoreNearSchools =  sharedPreferences.getBoolean(Const.IS_SHOW_DSP_MORE_SCHOOLS, false);
        this.isShowDspHomeMatch =  sharedPreferences.getBoolean(Const.IS_SHOW_DSP_HOME_MATCH, true);
    }

    /**
     * Reads each flag with its default; the house feature flags are appended, not replaced, so the
     * list grows by five per call and the first five entries are the ones saved.
     */
    public void getDppFoldingStatus(SharedPreferences sharedPreferences)
    {
        this.isShowPropertyDetails = sharedPreferences.getBoolean(Const.IS_SHOW_PROPERTY_DETAILS, true);
        this.isShowOpenHouseTimes = sharedPreferences.getBoolean(Const.IS_SHOW_OPEN_HOUSE_TIMES, true);
        this.isShowHouseFeatures = sharedPreferences.getBoolean(Const.IS_SHOW_HOUSE_FEATURES, true);
        this.isShowMap = sharedPreferences.getBoolean(Const.IS_SHOW_MAP, true);
        this.isShowPublicRecords = sharedPreferences.getBoolean(Const.IS_SHOW_PUBLIC_RECORDS, true);
        this.isShowPriceHistory = sharedPreferences.getBoolean(Const.IS_SHOW_PRICE_HISTORY, true);
        this.isShowSchools = sharedPreferences.getBoolean(Const.IS_SHOW_NEARBY_SCHOOL, true);
        this.isShowNearbyHomes = sharedPreferences.getBoolean(Const.IS_SHOW_NEARBY_HOMES, true);
        this.isShowNearbySchool = sharedPreferences.getBoolean(Const.IS_SHOW_NEARBY_SCHOOL, true);
        this.isShowMoreSchools = sharedPreferences.getBoolean(Const.IS_SHOW_MORE_SCHOOL, false);
        this.isExpandPublicRecordBasicInfo = sharedPreferences.getBoolean(Const.IS_EXPAND_PR_BASIC_INFO, false);
        this.isExpandPublicRecordFeatures = sharedPreferences.getBoolean(Const.IS_EXPAND_PR_FEATURES, false);
        this.isExpandCompareHomes = sharedPreferences.getBoolean(Const.IS_EXPAND_COMPARE_HOMES, true);
        this.isExpandAssignedSchools = sharedPreferences.getBoolean(Const.IS_EXPAND_ASSIGNED_SCHOOLS, false);
        this.isExpandHomeFeatures = sharedPreferences.getBoolean(Const.IS_EXPAND_HOME_FEATURES, false);
        this.isExpandPropertyHighlights = sharedPreferences.getBoolean(Const.IS_EXPAND_PROPERTY_HIGHLIGHTS, false);
        this.isExpandHotLeadForm = sharedPreferences.getBoolean(Const.IS_EXPAND_HOT_LEAD_FORM, true);
        this.isExpandPublicRecords = sharedPreferences.getBoolean(Const.IS_EXPAND_PUBLIC_RECORDS, false);
        this.isExpandPropertyHistory = sharedPreferences.getBoolean(Const.IS_EXPAND_PROPERTY_HISTORY, false);
        this.isExpandMonthlyPaymentBreakdown = sharedPreferences.getBoolean(Const.IS_EXPAND_MONTHLY_PAYMENT_BREAKDOWN, false);
        this.isExpandHomeValueEstimate = sharedPreferences.getBoolean(Const.IS_EXPAND_HOME_VALUE_ESTIMATE, false);
        this.isExpandHomeValueEstimateTable = sharedPreferences.getBoolean(Const.IS_EXPAND_HOME_VALUE_ESTIMATE_TABLE, false);
        this.isExpandPropertyInsight = sharedPreferences.getBoolean(Const.IS_EXPAND_PROPERTY_INSIGHT, false);
        this.isExpandMarketStatistics = sharedPreferences.getBoolean(Const.IS_EXPAND_MARKET_STATISTICS, false);
        this.isExpandOpenHouse = sharedPreferences.getBoolean(Const.IS_EXPAND_OPEN_HOUSE, false);
        for (int index = 0; index < Const.MAX_HOME_FEATURE_CATEGORIES; index++) {
            this.isExpandHouseFeatures.add(sharedPreferences.getBoolean(String.format(Const.IS_EXPAND_HOUSE_FEATURES_FMT, index), false));
        }
    }

    /**
     * Saves the search condition as Jackson JSON and each recent input as Gson JSON at its list
     * index, plus the last geo search; Init reads these back. Synchronized with the other session
     * writers on this object.
     */
    synchronized public void SaveSearchFilterCondition()
    {
        SharedPreferences.Editor editor = this.getSessionSharedPreferences(this.context).edit();
        try
        {
            editor.putString(Const.SEARCH_CONDITION_JSON_KEY, SharedJsonMapper.getSharedObjectMapper().writeValueAsString(this.searchCondition));
        }
        catch (JsonProcessingException ex)
        {
            Logs.E("Error", ex.getMessage(), ex);
        }

        Gson gson = new Gson();
        // Slots are written by position, so index 0 holds the most recent input, matching the
        // order Init rebuilds.
        for (int index = 0; index < this.lastSearchInputs.size(); index++)
        {
            if (this.lastSearchInputs.get(index) != null)
            {
                String searchInputJson = gson.toJson(this.lastSearchInputs.get(index));
                editor.putString(String.format(Const.KEY_LAST_USED_SEARCH_INPUT_FMT, index), searchInputJson);
            }
        }
        // Gson turns a null geo into the text null, which reads back as null in Init.
        editor.putString(Const.KEY_LAST_USED_JALVIVEX_GEO_RESULT, gson.toJson(this.lastJalvivexGeoSearch));
        editor.apply();
    }

    public List<AttributeTagInfo> getLastSelectedAttributes() {
        return this.lastSelectedAttributes;
    }

    /**
     * Moves or adds an attribute so the newest pick sits at the end of the list; entries without
     * an id never match. The list is saved as Gson JSON at once, and any error is logged.
     */
    synchronized public void updateLastSelectedAttributes(AttributeTagInfo attributeTagInfo)
    {
        if (attributeTagInfo == null || will.android.library.Utils.isNullOrEmpty(attributeTagInfo.getId()))
            return;

        SharedPreferences.Editor editor = this.getSessionSharedPreferences(this.context).edit();
        try
        {
            if (this.lastSelectedAttributes.size() > 0)
            {
                // find the attribute with the same id and remove it
                Iterator<AttributeTagInfo> iterator = this.lastSelectedAttributes.iterator();
                // After the loop, index points at the first matching entry, or equals the size
                // when none matched, so the removal below is skipped.
                int index = 0;
                while (iterator.hasNext())
                {
                    AttributeTagInfo savedInfo = iterator.next();
                    if (!will.android.library.Utils.isNullOrEmpty(savedInfo.getId()) && attributeTagInfo.getId().equals(savedInfo.getId()))
                        break;
                    index++;
                }
                if (index < this.lastSelectedAttributes.size())
                    this.lastSelectedAttributes.remove(index);
            }
            this.lastSelectedAttributes.add(attributeTagInfo);
            if (this.lastSelectedAttributes.size() > Const.MAX_LAST_SELECTED_ATTRIBUTES)
                this.lastSelectedAttributes.remove(this.lastSelectedAttributes.size() - 1);

            editor.putString(Const.KEY_LAST_USED_ATTRIBUTES_INFO, new Gson().toJson(this.lastSelectedAttributes));
            editor.apply();
            Logs.I("check here", "lastSelectedAttributes add attribute id = " + attributeTagInfo.getId() + " name = " + attributeTagInfo.getDisplayName() + " size = " + this.lastSelectedAttributes.size());
        }
        catch (Exception ex)
        {
            Logs.E("Error", ex.getMessage(), ex);
        }
    }

    /**
     * A null location or one with a zero latitude or longitude counts as no selection: the field
     * becomes null and an empty string is stored. Example: lat 0.0 with any lng clears the saved
     * commute.
     */
    synchronized public void saveDppCommuteSeclectedLocation(CommuteDistanceRequest.CommuteLocation commuteLocation)
    {
        SharedPreferences.Editor editor = this.getSessionSharedPreferences(this.context).edit();
        String commuteJson;
        if (commuteLocation != null && commuteLocation.getLat() != 0.0 && commuteLocation.getLng() != 0.0)
        {
            this.dppCommuteLastSelected = commuteLocation;
            commuteJson = new Gson().toJson(commuteLocation);
        }
        else
        {
            commuteJson = "";
            this.dppCommuteLastSelected = null;
        }
        editor.putString(Const.KEY_DPP_COMMUTE_LAST_SELECTED, commuteJson);
        editor.apply();
    }

    public CommuteDistanceRequest.CommuteLocation getDppCommuteLastSelected() {
        return this.dppCommuteLastSelected;
    }

    /**
     * Parses the stored JSON on each call; missing, empty or unreadable data gives null.
     */
    public UserInfo getAccountUserInfo() {
        UserInfo userInfo = null;
        try {
            String userInfoJson = getSessionSharedPreferences(this.context).getString(Const.ACCOUNT_USER_INFO, null);
            if (!will.android.library.Utils.isNullOrEmpty(userInfoJson)) {
                userInfo = new Gson().fromJson(userInfoJson, UserInfo.class);
            }
        } catch (Exception e) {
            Utils.printErrorMessage(UserInfo.class.getName(), e);
        }
        return userInfo;
    }

    /**
     * Null stores an empty string, which getAccountUserInfo reads as no info. When the info
     * belongs to the current uid and ojoId is empty or differs, the info's ojoId is adopted and
     * written in the same batch.
     */
    public void setAccountUserInfo(UserInfo userInfo) {
        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        String userInfoJson;
        if (userInfo == null) {
            userInfoJson = "";
        } else {
            userInfoJson = new Gson().toJson(userInfo);
            if (uid.equals(userInfo.getId()) && (will.android.library.Utils.isNullOrEmpty(ojoId) || !ojoId.equals(userInfo.getOjoId()))) {
                ojoId = userInfo.getOjoId();
                editor.putString(Const.OJO_ID, ojoId);
            }
        }
        editor.putString(Const.ACCOUNT_USER_INFO, userInfoJson);
        editor.apply();
        Logs.I("check once", " saved OJO_ID = " + getSessionSharedPreferences(this.context).getString(Const.OJO_ID, null));
    }

    /**
     * Cached rate response as Gson JSON, read fresh on each call; null when missing or unreadable.
     */
    public MortgageAnnualRateResponse getMortgageAnnualRateResponse() {
        MortgageAnnualRateResponse response = null;
        try {
            String responseJson = getSessionSharedPreferences(this.context).getString(Const.MORTGAGE_ANNUAL_RATE_RESPONSE, null);
            if (!will.android.library.Utils.isNullOrEmpty(responseJson)) {
                response = new Gson().fromJson(responseJson, MortgageAnnualRateResponse.class);
            }
        } catch (Exception e) {
            Utils.printErrorMessage(UserInfo.class.getName(), e);
        }
        return response;
    }

    /**
     * Null is stored as an empty string, which reads back as null.
     */
    public void setMortgageAnnualRateResponse(MortgageAnnualRateResponse response) {
        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.MORTGAGE_ANNUAL_RATE_RESPONSE, response == null ? "" : new Gson().toJson(response));
        editor.apply();
    }

    public String getRandomUuid() {
        return this.randomUuid;
    }

    /**
     * Persisted right away, since generateUserIdentifier relies on the same value across launches.
     */
    public void setRandomUuid(String randomUuid) {
        this.randomUuid = randomUuid;
        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.RANDOM_UUID, this.randomUuid);
        editor.apply();
        Logs.I("check once", " here UserId saved uuid  = " + getSessionSharedPreferences(this.context).getString(Const.RANDOM_UUID, null));
    }

    /**
     * Parses the stored agent JSON on each call; null when missing, empty or unreadable.
     */
    public AgentInfo getAssignedAgentInfo() {
        AgentInfo agentInfo = null;
        try {
            String agentInfoJson = getSessionSharedPreferences(this.context).getString(Const.ASSIGNED_AGENT_INFO, null);
            if (!will.android.library.Utils.isNullOrEmpty(agentInfoJson)) {
                agentInfo = new Gson().fromJson(agentInfoJson, AgentInfo.class);
            }
        } catch (Exception e) {
            Utils.printErrorMessage(AgentInfo.class.getName(), e);
        }
        return agentInfo;
    }

    /**
     * Null clears the stored agent by writing an empty string.
     */
    public void setAssignedAgentInfo(AgentInfo agentInfo) {
        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.ASSIGNED_AGENT_INFO, agentInfo == null ? "" : new Gson().toJson(agentInfo));
        editor.apply();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.listeners.addPropertyChangeListener(listener);
    }

    /**
     * The boolean and int forms let callers fire without boxing; equal old and new values deliver
     * no event.
     */
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        this.listeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        this.listeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.listeners.removePropertyChangeListener(listener);
    }

    /**
     * Memory only; starts as true on each launch.
     */
    public void setNeedPullSavedDetails(boolean isNeedPullSavedDetails) {
        this.isNeedPullSavedDetails = isNeedPullSavedDetails;
    }

    /**
     * Memory only, so each new process starts as not yet sent.
     */
    public boolean isAppLaunchSignalSent() {
        return appLaunchSignalSent;
    }

    public void setAppLaunchSignalSent(boolean appLaunchSignalSent) {
        this.appLaunchSignalSent = appLaunchSignalSent;
    }

    public boolean isAppBackgroundSignalSent() {
        return appBackgroundSignalSent;
    }

    public void setAppBackgroundSignalSent(boolean appBackgroundSignalSent) {
        this.appBackgroundSignalSent = appBackgroundSignalSent;
    }

    /**
     * Memory only; separate from the stored last selected low price index.
     */
    public int getMinPriceIndex() {
        return minPriceIndex;
    }

    public void setMinPriceIndex(int minPriceIndex) {
        this.minPriceIndex = minPriceIndex;
    }

    public int getMaxPriceIndex() {
        return maxPriceIndex;
    }

    public void setMaxPriceIndex(int maxPriceIndex) {
        this.maxPriceIndex = maxPriceIndex;
    }

    public boolean getIsFromOnBoardingFlow() {
        return fromOnBoardingFlow;
    }

    public void setIsFromOnBoardingFlow(boolean fromOnBoardingFlow) {
        this.fromOnBoardingFlow = fromOnBoardingFlow;
    }

    /**
     * Prefers the uid; without it falls back to the stored random UUID, creating and persisting
     * one the first time. Example: a logged-out first run creates a new UUID, and later runs reuse
     * it until the session file is cleared.
     */
    public UserIdentifier generateUserIdentifier() {
        if (!will.android.library.Utils.isNullOrEmpty(getUid())) {
            return new UserIdentifier(getUid(), null);
        }
        if (!will.android.library.Utils.isNullOrEmpty(getRandomUuid())) {
            return new UserIdentifier(null, getRandomUuid());
        }
        setRandomUuid(UUID.randomUUID().toString());
        return new UserIdentifier(null, getRandomUuid());
    }

    /**
     * Checks linked accounts in a fixed order, Apple, Google, Facebook, so a user linked to both
     * Google and Facebook reports google_connected; no stored info or no link gives
     * email_password.
     */
    public String generateLoginReason() {
        UserInfo accountUserInfo = getAccountUserInfo();
        if (accountUserInfo != null) {
            if (accountUserInfo.isAppleConnected()) {
                return "apple_connected";
            }
            if (accountUserInfo.isGoogleConnected()) {
                return "google_connected";
            }
            if (accountUserInfo.isFaceBookConnected()) {
                return "facebook_connected";
            }
        }
        return "email_password";
    }

    /**
     * Each helper asks the given context for a fixed private preference file; the same name
     * returns the same shared object, so writes through one call are seen by reads through
     * another.
     */
    public final SharedPreferences getSessionSharedPreferences(final Context c) { return c.getSharedPreferences("movotoconfig", Context.MODE_PRIVATE); }
    public final SharedPreferences getDppStateSharedPreferences(final Context c) { return c.getSharedPreferences("dpp_state_shared", Context.MODE_PRIVATE); }
    public final SharedPreferences getDspStateSharedPreferences(final Context c) { return c.getSharedPreferences("dsp_state_shared", Context.MODE_PRIVATE); }
    public final SharedPreferences getViewedPropertiesSharedPreferences(final Context c) { return c.getSharedPreferences("recent_viewed_properties", Context.MODE_PRIVATE); }
    public final SharedPreferences getSchoolFilterConditionSharedPreferences(final Context c) {
        return c.getSharedPreferences("school_filter_condition", Context.MODE_PRIVATE);
    }
    public final SharedPreferences getScheduleViewsPropertyIdSharedPreferences(final Context c) { return c.getSharedPreferences("SCHEDULE_VIEW_PROPERTY_ID_SAVED", Context.MODE_PRIVATE); }
    public final SharedPreferences getPropertyHightlightSharedPreferences(final Context c) { return c.getSharedPreferences("PROPERTY_HIGHTLIGHT_ID_SAVED", Context.MODE_PRIVATE); }
    public final SharedPreferences getPropertyClaimHomeSharedPreferences(final Context c) { return c.getSharedPreferences("PROPERTY_CLAIM_HOME_ID", Context.MODE_PRIVATE); }

    public String getUid(){
       return this.uid;
    }
    /**
     * Setting the uid also tries device registration, which needs a push token and a non-empty
     * uid. The uid itself is persisted only by CommitSession.
     */
    public void setUid(String text){
        this.uid = text;
        sendRegisterDevice();
    }
    /**
     * Memory only; persisted by CommitSession or by setAccountUserInfo when it adopts a new value.
     */
    public void setOjoId(String text){
        this.ojoId = text;
    }

    /**
     * Persists at once with commit, unlike setUserToken, which waits for CommitSession.
     */
    public void updateUserToken(String token){
        this.userToken = token;
        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.USER_TOKEN, this.userToken);
        editor.commit();
    }

    public String getUserToken(){
        return this.userToken;
    }

    /**
     * set userToken
     * @param text user nova token
     */
    public void setUserToken(String text){
        this.userToken = text;
    }

    /**
     * Persists the claim and sets the not-home-owner flag to the opposite through the singleton.
     * Both flags live in the claimed-home file, so clearAllClaimedHomesCaches resets both to
     * false.
     */
    public void setIsHomeClaimed(boolean isHomeClaimed){
        this.isHomeClaimed = isHomeClaimed;
        SharedPreferences.Editor editor = getPropertyClaimHomeSharedPreferences(this.context).edit();
        editor.putBoolean(Const.IS_HOME_CLAIMED, this.isHomeClaimed);
        editor.commit();

        // the user is not a home owner unless a home is claimed
        JalvivexSession.getInstance(this.context).setIsNotHomeOwner(!isHomeClaimed);
    }

    /**
     * Reads the file, not the isHomeClaimed field, so it reflects the last stored value.
     */
    public boolean IsHomeClaimed(){
        return getPropertyClaimHomeSharedPreferences(this.context).getBoolean(Const.IS_HOME_CLAIMED,false);
    }

    /**
     * These hide flags are one-way: set to true here and reset only when the claimed-home file is
     * cleared.
     */
    public void setIsHybridFeedClaimHomeNudgeHided() {
        SharedPreferences.Editor editor = getPropertyClaimHomeSharedPreferences(this.context).edit();
        editor.putBoolean(Const.IS_HYBRID_FEED_CLAIM_HOME_NUDGE_HIDED, true);
        editor.commit();
    }

    public boolean isHybridFeedClaimHomeNudgeHided() {
        return getPropertyClaimHomeSharedPreferences(this.context).getBoolean(Const.IS_HYBRID_FEED_CLAIM_HOME_NUDGE_HIDED,false);
    }

    public void setIsHybridFeedStartSearchingNudgeHided() {
        SharedPreferences.Editor editor = getPropertyClaimHomeSharedPreferences(this.context).edit();
        editor.putBoolean(Const.IS_HYBRID_FEED_START_SEARCHING_NUDGE_HIDED, true);
        editor.commit();
    }

    public boolean isHybridFeedStartSearchingNudgeHided() {
        return getPropertyClaimHomeSharedPreferences(this.context).getBoolean(Const.IS_HYBRID_FEED_START_SEARCHING_NUDGE_HIDED,false);
    }

    public void setIsHybridFeedInformativeBannerHided() {
        SharedPreferences.Editor editor = getPropertyClaimHomeSharedPreferences(this.context).edit();
        editor.putBoolean(Const.IS_HYBRID_FEED_INFORMATIVE_BANNER_HIDED, true);
        editor.commit();
    }

    public boolean isHybridFeedInformativeBannerHided() {
        return getPropertyClaimHomeSharedPreferences(this.context).getBoolean(Const.IS_HYBRID_FEED_INFORMATIVE_BANNER_HIDED,false);
    }

    /**
     * Kept in the main session file, so clearLastSearches resets it to false.
     */
    public void setIsDppStateReset(boolean isDppStateReset){
        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        editor.putBoolean(Const.IS_DPP_STATE_RESET, isDppStateReset);
        editor.commit();
    }

    public boolean IsDppStateReset(){
        return getSessionSharedPreferences(this.context).getBoolean(Const.IS_DPP_STATE_RESET,false);
    }

    public void setIsNotHomeOwner(boolean isNotHomeOwner) {
        this.isNotHomeOwner = isNotHomeOwner;
        SharedPreferences.Editor editor = getPropertyClaimHomeSharedPreferences(this.context).edit();
        editor.putBoolean(Const.IS_NOT_HOME_OWNER, this.isNotHomeOwner);
        editor.commit();
    }

    /**
     * Reads the stored value rather than the field; false when missing.
     */
    public boolean isNotHomeOwner() {
        return getPropertyClaimHomeSharedPreferences(this.context).getBoolean(Const.IS_NOT_HOME_OWNER, false);
    }

    public boolean isNewClaimedHomeAdded() {
        return newClaimedHomeAdded;
    }

    /**
     * Memory only; starts as false on each launch.
     */
    public void setNewClaimedHomeAdded(boolean newClaimedHomeAdded) {
        this.newClaimedHomeAdded = newClaimedHomeAdded;
    }

    public String getClaimedHomeClickedUrl() {
        return claimedHomeClickedUrl;
    }

    public void setClaimedHomeClickedUrl(String claimedHomeClickedUrl) {
        this.claimedHomeClickedUrl = claimedHomeClickedUrl;
    }

    public String getUserRefreshToken() {
        return userRefreshToken;
    }

    /**
     * Memory only; persisted by CommitSession.
     */
    public void setUserRefreshToken(String userRefreshToken) {
        this.userRefreshToken = userRefreshToken;
    }

    public int getClickedHybridHomesPosition() {
        return clickedHybridHomesPosition;
    }

    public void setClickedHybridHomesPosition(int clickedHybridHomesPosition) {
        this.clickedHybridHomesPosition = clickedHybridHomesPosition;
    }

    public boolean isHomeJustClaimed() {
        return homeJustClaimed;
    }

    public void setHomeJustClaimed(boolean homeJustClaimed) {
        this.homeJustClaimed = homeJustClaimed;
    }

    /**
     * Committed at once; Init reads it back into registerUid.
     */
    public void setRegisterUid(String text){
        this.registerUid = text;
        SharedPreferences.Editor editor = getSessionSharedPreferences(this.context).edit();
        editor.putString(Const.REGISTER_USER_ID, this.registerUid);
        editor.commit();
    }

    public String getFullName(){
        return this.fullName;
    }
    /**
     * Also splits the name into first, middle and last using Utils.separateName; memory only until
     * CommitSession.
     */
    public void setFullName(String text){
        this.fullName = text;

        String[] nameComp = Utils.separateName(text);
        firstName = nameComp[0];
        middleName = nameComp[1];
        lastName = nameComp[2];
    }
    public String getFirstName(){
        return this.firstName;
    }
    public String getLastName(){
        return this.lastName;
    }
    public String getHotLeadEmail(){
        return this.hotLeadEmail;
    }
    /**
     * Memory only; persisted by CommitSession.
     */
    public void setHotLeadEmail(String text){
        this.hotLeadEmail = text;
    }
    public String getFcmRegisteredToken() {
        return FcmRegisteredToken;
    }
    public String getHotLeadName(){
        return this.hotLeadName;
    }
    /**
     * Memory only; getDisplayHotleadName prefers this value when it is non-null.
     */
    public void setHotLeadName(String hotLeadName){
        this.hotLeadName = hotLeadName;
    }
    public String getHotLeadPhoneNumber(){
        return this.hotLeadPhoneNumber;
    }
    public void setHotLeadPhoneNumber(String hotLeadPhoneNumber){
        this.hotLeadPhoneNumber = hotLeadPhoneNumber;
    }

    public String getTempHotleadName(){
        return this.tempHotleadName;
    }
    /**
     * The temporary hot lead values are the last fallback of the display helpers and are saved by
     * CommitSession.
     */
    public void setTempHotleadName(String tempHotleadName){
        this.tempHotleadName = tempHotleadName;
    }
    public String getTempHotleadPhone(){
        return this.tempHotleadPhone;
    }
    public void setTempHotleadPhone(String tempHotleadPhone){
        this.tempHotleadPhone = tempHotleadPhone;
    }
    public String getTempHotleadEmail(){
        return this.tempHotleadEmail;
    }
    public void setTempHotleadEmail(String tempHotleadEmail){
        this.tempHotleadEmail = tempHotleadEmail;
    }

    /**
     * Sets the field read by isPermissionHaveRequested, which Init loads from
     * KEY_IS_PERMISSION_ALWAYS_DENY.
     */
    public void setIsPermissionAlwaysDeny(boolean permissionAlwaysDeny){this.isPermissionHaveRequested = permissionAlwaysDeny;}
    public boolean isPermissionHaveRequested(){return this.isPermissionHaveRequested;}


    public String getLoginEmail(){
        return this.loginEmail;
    }
    /**
     * Memory only; persisted by CommitSession, and Logout sets it to null.
     */
    public void setLoginEmail(String loginEmail){
        this.loginEmail = loginEmail;
    }

    public String getPhoneNumber(){
        return this.phoneNumber;
    }
    /**
     * Memory only; Init may also fill it from the device when permission is granted.
     */
    public void setPhoneNumber(String phoneNumber){
        this.phoneNumber = phoneNumber;
    }

    public JalvivexGeo getLastJalvivexGeoSearch(){
        return this.lastJalvivexGeoSearch;
    }
    /**
     * Memory only; SaveSearchFilterCondition persists it.
     */
    public final void setLastJalvivexGeoSearch(final JalvivexGeo lastJalvivexGeoSearch)
    {
        this.lastJalvivexGeoSearch = lastJalvivexGeoSearch;
    }

    public boolean isLogin(){
        return this.isLogin;
    }
    /**
     * Synchronized; logging out also zeroes both notification counts, each firing its own change
     * event, before login_status_changed is fired with the old and new status.
     */
    public synchronized void setLogin(boolean isLogin)
    {
        boolean lastStatus = this.isLogin;
        this.isLogin = isLogin;
        if (!isLogin)
        {
            setNotifiSearchesCount(0);
            setNotifiFavoritesCount(0);
        }
        firePropertyChange("login_status_changed", lastStatus, isLogin);
    }

    public int getNotifiFavoritesCount() {
        return notifiFavoritesCount;
    }

    /**
     * Fires favorite_count_changed; no event when the count is unchanged.
     */
    public void setNotifiFavoritesCount(int count) {
        int lastCount = notifiFavoritesCount;
        this.notifiFavoritesCount = count;
        firePropertyChange("favorite_count_changed", lastCount, count);
    }

    public boolean isLastFBLogin(){
        return this.isLastFBLogin;
    }
    /**
     * Memory only; persisted by CommitSession under LAST_FB_LOGIN_STATUS.
     */
    public void setLastFBLogin(boolean isLastFBLogin){
        this.isLastFBLogin = isLastFBLogin;
    }

    /**
     * Preference keys and limits used only inside this class; changing a key string leaves values
     * already stored on devices unread.
     */
    private final static class Const
    {
        public static final String USER_NOVA_ID = "UserNovaID";
        public static final String OJO_ID = "OjoId";
        public static final String USER_TOKEN = "USER_TOKEN";
        public static final String USER_REFRESH_TOKEN = "USER_REFRESH_TOKEN";
        public static final String RANDOM_UUID = "RandomUuid";
        public static final String REGISTER_USER_ID = "RegisterUserID";
        public static final String IS_LOGIN_ON = "isLoginOn";
        public static final String LOGIN_EMAIL= "LoginEmail";
        public static final String HOTLEAD_EMAIL= "Email";
        public static final String LOGIN_FULL_NAME = "LoginFullName";
        public static final String FIRST_NAME = "FIRST_NAME";
        public static final String MIDDLE_NAME = "MIDDLE_NAME";
        public static final String LAST_NAME = "LAST_NAME";
        public static final String FULL_NAME_KEY = "fullName";
        public static final String HOTLEAD_PHONE_NUMBER = "hotLeadPhoneNumber";
        public static final String HOT_LEAD_ZIP_CODE = "HOT_LEAD_ZIP_CODE";
        public static final String TEMP_HOTLEAD_NAME = "TEMP_HOTLEAD_NAME";
        public static final String TEMP_HOTLEAD_PHONE = "TEMP_HOTLEAD_PHONE";
        public static final String TEMP_HOTLEAD_EMAIL = "TEMP_HOTLEAD_EMAIL";
        public static final String LOGIN_PHONE_NUMBER = "LoginPhoneNumber";
        public static final String LAST_FB_LOGIN_STATUS = "isLastFBLogin";
        public static final String SEARCH_MODE = "SearchMode";
        /**
         * Key for the temporary account start time that Init checks against 90 days.
         */
        public static final String TEMP_ACCOUNT_TIME = "TEMP_ACCOUNT_TIME_ACCOUNT";
        public static final String SEARCH_CONDITION_JSON_KEY = "SEARCH_CONDITION_JSON_KEY";
        public static final String SCHOOL_FILTER_CONDITION_KEY = "SCHOOL_FILTER_CONDITION_KEY";
        public static final String ACCOUNT_USER_INFO = "ACCOUNT_USER_INFO";
        public static final String ASSIGNED_AGENT_INFO = "ASSIGNED_AGENT_INFO";
        public static final String MORTGAGE_ANNUAL_RATE_RESPONSE = "MORTGAGE_ANNUAL_RATE_RESPONSE";


        public static final String KEY_GCM_REGISTER_ID = "gcm_register_id";
        public static final String KEY_GCM_REGISTER_APPVERSION = "gcm_register_appVersion";
        public static final String KEY_SEND_FEED_ANALYTICS_ID = "sent_feed_analytics_id";
        public static final String KEY_PUSH_ZINGAYA_FEED_FCM_TOKEN_SUCCESS = "sent_feed_fcm_token";
        public static final String KEY_FEED_NOTIFICATION_STATUS = "feed_notification_status";

        public static final String CURRENT_STATE = "CURRENT_STATE";

        public static final String IS_HOME_CLAIMED = "IS_HOME_CLAIMED";
        public static final String IS_NOT_HOME_OWNER = "IS_NOT_HOME_OWNER";

        public static final String IS_HYBRID_FEED_CLAIM_HOME_NUDGE_HIDED = "IS_HYBRID_FEED_CLAIM_HOME_NUDGE_HIDED";
        public static final String IS_HYBRID_FEED_START_SEARCHING_NUDGE_HIDED = "IS_HYBRID_FEED_START_SEARCHING_NUDGE_HIDED";
        public static final String IS_HYBRID_FEED_INFORMATIVE_BANNER_HIDED = "IS_HYBRID_FEED_INFORMATIVE_BANNER_HIDED";
        public static final String IS_DPP_STATE_RESET = "IS_DPP_STATE_RESET";

        public static final String KEY_IS_PERMISSION_ALWAYS_DENY = "IS_PERMISSION_ALWAYS_DENY";

        public static final String KEY_IS_HOTLEAD_FIRST_SUBMITTED = "IS_HOTLEAD_FIRST_SUBMITTED";

        public static final String KEY_CURRENT_LOCATION = "CURRENT_LOCATION";
        public static final String KEY_CURRENT_LOCATION_NAME = "CURRENT_LOCATION_NAME";
        public static final String KEY_LAST_VIDITED_SCHOOOL = "last_visited_school_name";
        public static final String KEY_LAST_SELECTED_LOW_PRICE_INDEX = "LAST_SELECTED_LOW_PRICE_INDEX";
        public static final String KEY_LAST_SELECTED_HIGH_PRICE_INDEX = "LAST_SELECTED_HIGH_PRICE_INDEX";
        public static final String KEY_FAVORITES_SYNC_TIME_STAMP = "favorites_sync_time";
        public static final String KEY_SAVED_SEARCH_SYNC_TIME_STAMP = "saved_search_sync_time";
        public static final String KEY_SAVED_HOMES_SORT = "SAVED_HOMES_SORT";
        public static final String KEY_SAVED_HOMES_SORT_NAME = "SAVED_HOMES_SORT_NAME";
        public static final String KEY_SAVED_SEARCH_SORT = "SAVED_SEARCH_SORT";
    	
    	/**
    	 * Returned by getSupportedPropertyTypesCountForCurrentState; matches the six bits of
    	 * PropertyTypes.
    	 */
    	public static final int SUPPORTED_PROPERTY_TYPES_COUNT = 6;

        public static final String LAST_SESSION_APP_VERSION = "LAST_SESSION_APP_VERSION";

        public static final String KEY_PROPERTY_SEARCH_OF_CLAIMED_HOMES_RESPONSE = "PropertySearchofClaimedHomesResponse";
        /**
         * Suffixes appended to a property id to form per-property keys in the claimed-home file.
         */
        public static final String KEY_DPP_SUFFIX = "-DPP";
        public static final String KEY_COORDINATES_SUFFIX = "-COORDINATES";
        public static final String KEY_MARKETSTATUS_SUFFIX = "-MARKETSTATUS";
        public static final String PREF_REELS_VIEWED_HISTORY = "-VIEWED-REELS";
        /**
         * Prefix for red-dot times, followed directly by the property id.
         */
        public static final String KEY_RED_DOT_ = "red-dot";
        /**
         * Name of the separate preference file that holds red-dot times.
         */
        public static final String PROPERTY_CLAIMED_HOMES = "PROPERTY_CLAIMED_HOMES";
        public static final String IS_PROPERTY_CLAIM_AVAILABLE = "property_claim_available";
        public static final String KEY_SCHEDULE_VISIT_PROPERTYID = "scheduleViewPropertyID_Date";
        public static final String KEY_PROPERTY_HIGHLIGHT_COUNT = "attribute_Id";
        public static final String KEY_NEXT_DISPLAYED_POPOVER_TIME = "next-displayed-popover-time";
        public static final String KEY_DISPLAYED_POPOVER_COUNT = "displayed-popover-count";
        public static final String KEY_USER_CLOSED_SAVE_POPOVER_DPP = "user-closed-save-popover-dpp-screen";
        public static final String KEY_USER_CLOSED_SHARE_POPOVER_DPP = "user-closed-share-popover-dpp-screen";
        public static final String KEY_USER_CLOSED_SAVE_POPOVER_ALLPHOTOS = "user-closed-save-popover-allphotos-screen";
        public static final String KEY_USER_CLOSED_SHARE_POPOVER_ALLPHOTOS = "user-closed-share-popover-allphotos-screen";
        public static final String KEY_USER_CLOSED_SAVE_POPOVER_SINGLEPHOTO = "user-closed-save-popover-singlephoto-screen";
        public static final String KEY_USER_CLOSED_SHARE_POPOVER_SINGLEPHOTO = "user-closed-share-popover-singlephoto-screen";
        public static final String KEY_MORE_PROPERTY_STATES = "MORE_PROPERTY_STATES";
        public static final String KEY_MORE_PROPERTY_STATES_TIMESTAMP = "MORE_PROPERTY_STATES_TIMESTAMP";
        public static final String KEY_MORTGAGE_ANNUAL_RATE_RESPONSE_TIMESTAMP = "MORTGAGE_ANNUAL_RATE_RESPONSE_TIMESTAMP";
        public static final String KEY_SCHEDULE_VISITING_PROPERTY_DATE = "SCHEDULE_VIEW_PROPERTY_DATE";
        public static final String KEY_SCHEDULE_VISITING_PROPERTYID = "SCHEDULE_VIEW_PROPERTYID";
        /**
         * DAYS_DISPLAY_RED_DOT is the days between red dot showings, HOURS_DISPLAY_DPP_POPOVER the
         * hours before the popover may show again, and TIMES_DISPLAY_DPP_POPOVER the count the
         * stored popover count must exceed to report the maximum.
         */
        public static final int DAYS_DISPLAY_RED_DOT = 7;
        public static final int HOURS_DISPLAY_DPP_POPOVER = 24;
        public static final int TIMES_DISPLAY_DPP_POPOVER = 10;
        public static final String KEY_PAYMENT_CALCULATOR_DOWNPAYMENT = "PAYMENT_CALCULATOR_DOWNPAYMENT";
        public static final String KEY_PAYMENT_CALCULATOR_DOWNPAYMENT_PERCENT = "PAYMENT_CALCULATOR_DOWNPAYMENT_PERCENT";

        /**
         * google click id
         */
        public static final String GOOGLE_CLICK_ID = "GOOGLE_CLICK_ID";
        /**
         * google click source
         */
        public static final String GOOGLE_CLICK_SOURCE = "GOOGLE_CLICK_SOURCE";

        public static final String KEY_HOME_OWNER_CLAIM_UPDATED = "home_owner_claim_updated";
        public static final String KEY_HOME_OWNER_BANNER_CLOSED = "home_owner_banner_closed";
        public static final String KEY_MYAGENT_SCREEN_SHOWN_ONBOARDING = "myagent_screen_shown_onboarding";

        /**
         * Number of house feature flags read and saved by the DPP fold methods, and the starting
         * capacity of isExpandHouseFeatures.
         */
        public static final int MAX_HOME_FEATURE_CATEGORIES = 5;
        public static final String RECENT_VIEWED_HOME_PROPERTIES = "RECENT_VIEWED_HOME_PROPERTIES";
        /**
         * Upper bound on saved recently viewed homes; saveRecentViewedProperties trims to it.
         */
        public static final int MAX_RECENT_VIEWED_PROPERTIES_SIZE = 100;
        public static final String KEY_IS_NEED_SHOW_LEGAL_POPUP = "IS_NEED_SHOW_LEGAL_POPUP";
        public static final String KEY_LAST_USED_JALVIVEX_GEO_RESULT = "_LAST_USED_JALVIVEX_GEO_RESULT";
        public static final String KEY_LAST_USED_ATTRIBUTES_INFO = "_LAST_USED_ATTRIBUTES_RESULT";
        /**
         * Format for numbered recent-input slots, e.g. index 2 gives lastUsedSearchInput2.
         */
        public static final String KEY_LAST_USED_SEARCH_INPUT_FMT = "lastUsedSearchInput%d";
        public static final String KEY_DPP_COMMUTE_LAST_SELECTED = "dpp_commute_last_selected";
        /**
         * Display labels that addLastSearchesInput refuses to record as recent search inputs.
         */
        public static final String SAVED_HOMES = "Saved Homes";
        public static final String FAVORITE_HOMES = "Favorite Homes";

        /**
         * Caps for recent search inputs and recently picked attributes.
         */
        public static final int MAX_LAST_SEARCH_INPUTS = 7;
        public static final int MAX_LAST_SELECTED_ATTRIBUTES = 10;
        public static final int DEFAULT_PRICE_INDEX = 0;


        /**
         * Main-file keys of the four DPP bit masks; Init uses 18 as the default for the first two
         * when missing.
         */
        public static final String KEY_DPP_SECTIONS_EXPENSE_STATE = "DPP_SECTIONS_EXPAND_STATE";
        public static final String KEY_DPP_SHOW_ALL_DATA_STATE = "DPP_SHOW_EXPAND_STATE";
        public static final String KEY_DPP_MAP_SHOW_PINS_FOR_SECTIONS = "DPP_MAP_SHOW_PINS_FOR_SECTIONS";
        public static final String KEY_DPP_POI_TYPES_EXPANDE_STATE = "DPP_POI_TYPES_EXPAND_STATE";

        public static final String IS_SHOW_PROPERTY_DETAILS = "IS_SHOW_PROPERTY_DETAILS";
        public static final String IS_SHOW_OPEN_HOUSE_TIMES = "IS_SHOW_OPEN_HOUSE_TIMES";
        public static final String IS_SHOW_HOUSE_FEATURES = "IS_SHOW_HOUSE_FEATURES";
        public static final String IS_SHOW_PUBLIC_RECORDS = "IS_SHOW_PUBLIC_RECORDS";
        public static final String IS_SHOW_PRICE_HISTORY = "IS_SHOW_PRICE_HISTORY";
        public static final String IS_EXPAND_PR_BASIC_INFO = "IS_EXPAND_PR_BASIC_INFO";
        public static final String IS_EXPAND_PR_FEATURES = "IS_EXPAND_PR_FEATURES";
        public static final String IS_SHOW_MAP = "IS_SHOW_MAP";
        public static final String IS_SHOW_NEARBY_HOMES = "IS_SHOW_NEARBY_HOMES";
        public static final String IS_SHOW_NEARBY_SCHOOL = "IS_SHOW_NEARBY_SCHOOL";
        public static final String IS_SHOW_MORE_SCHOOL = "IS_SHOW_MORE_SCHOOL";
        public static final String IS_SHOW_SCHOOLS = "IS_SHOW_SCHOOLS";

        public static final String IS_SHOW_DSP_SCHOOL_DETAILS = "IS_SHOW_DSP_SCHOOL_DETAILS";
        public static final String IS_SHOW_DSP_REVIEWS = "IS_SHOW_DSP_REVIEWS";
        public static final String IS_SHOW_DSP_MORE_REVIEW = "IS_SHOW_DSP_MORE_REVIEW";
        public static final String IS_SHOW_DSP_NEAR_SCHOOLS = "IS_SHOW_DSP_NEAR_SCHOOLS";
        public static final String IS_SHOW_DSP_MORE_SCHOOLS = "IS_SHOW_DSP_MORE_SCHOOLS";
        public static final String IS_SHOW_DSP_HOME_MATCH = "IS_SHOW_DSP_HOME_MATCH";

        public static final String IS_EXPAND_COMPARE_HOMES = "IS_EXPAND_COMPARE_HOMES";
        public static final String IS_EXPAND_ASSIGNED_SCHOOLS = "IS_EXPAND_ASSIGNED_SCHOOLS";
        public static final String IS_EXPAND_HOME_FEATURES = "IS_EXPAND_HOME_FEATURES";
        public static final String IS_EXPAND_HOT_LEAD_FORM = "IS_EXPAND_HOT_LEAD_FORM";
        public static final String IS_EXPAND_PUBLIC_RECORDS = "IS_EXPAND_PUBLIC_RECORDS";
        public static final String IS_EXPAND_PROPERTY_HISTORY = "IS_EXPAND_PROPERTY_HISTORY";
        public static final String IS_EXPAND_MONTHLY_PAYMENT_BREAKDOWN = "IS_EXPAND_MONTHLY_PAYMENT_BREAKDOWN";
        public static final String IS_EXPAND_HOME_VALUE_ESTIMATE = "IS_EXPAND_HOME_VALUE_ESTIMATE";
        public static final String IS_EXPAND_HOME_VALUE_ESTIMATE_TABLE = "IS_EXPAND_HOME_VALUE_ESTIMATE_TABLE";
        public static final String IS_EXPAND_PROPERTY_INSIGHT = "IS_EXPAND_PROPERTY_INSIGHT";
        public static final String IS_EXPAND_PROPERTY_HIGHLIGHTS = "IS_EXPAND_PROPERTY_HIGHLIGHTS";
        public static final String IS_EXPAND_MARKET_STATISTICS = "IS_EXPAND_MARKET_STATISTICS";
        public static final String IS_EXPAND_OPEN_HOUSE = "IS_EXPAND_OPEN_HOUSE";

        /**
         * Format for per-category house feature keys, e.g. index 0 gives
         * IS_EXPAND_HOUSE_FEATURES0.
         */
        public static final String IS_EXPAND_HOUSE_FEATURES_FMT = "IS_EXPAND_HOUSE_FEATURES%d";

        /**
         * Section bits used to build the DPP masks: 2 | 16 = 18 for expand and show-all, and 8
         * alone for map pins.
         */
        public static final long  DPP_SECTION_PRICE_AMENITIES = 2;
        public static final long  DPP_SECTION_WALK_SCORE = 16;
        public static final long DPP_SECTION_MAP = 8;
    }
}
