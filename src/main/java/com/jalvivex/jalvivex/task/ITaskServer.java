/*
 * Declares the app's server calls as annotated interface methods, grouped by area: search and
 * details, user, saved searches, device, favorites, leads, feed, and homeowner. Each area's ids
 * sit just above a multiple of 4096 (4096 search, 8193 user, 12289 saved searches, 16385 device,
 * 20481 favorites, 24577 leads, 28673 feed, 32769 homeowner), and a second homeowner block runs
 * from 524307 to 524313. Several overloads share one id and differ only by an extra tagged
 * argument marked @ParcelableTag or @StringTag. TasksID.MethodHandler reads args[1] of operation
 * 12289 as an Integer page index, so getSavedSearchList must keep its int page as the second
 * parameter.
 */
package com.jalvivex.jalvivex.task;

import com.jalvivex.jalvivex.models.FeedDetails;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.AgentFeedbackRequest;
import com.jalvivex.jalvivex.request.BottomSeo;
import com.jalvivex.jalvivex.request.ClaimHomeRequest;
import com.jalvivex.jalvivex.request.ClaimedHomesMaintenanceTaskRequest;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.FeedDisableZipcodeRequest;
import com.jalvivex.jalvivex.request.FeedEnableZipcodeRequest;
import com.jalvivex.jalvivex.request.FeedSubscribeRequest;
import com.jalvivex.jalvivex.request.FindSingleClaimedPropertyRequest;
import com.jalvivex.jalvivex.request.HomePhotosRequest;
import com.jalvivex.jalvivex.request.HotleadRequest;
import com.jalvivex.jalvivex.request.LoginRequest;
import com.jalvivex.jalvivex.request.MortgagePublicDataRequest;
import com.jalvivex.jalvivex.request.RegisterDeviceRequest;
import com.jalvivex.jalvivex.request.RegisterInfo;
import com.jalvivex.jalvivex.request.RegisterRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.request.RemoveSavedSearchRequest;
import com.jalvivex.jalvivex.request.ResetPasswordRequest;
import com.jalvivex.jalvivex.request.SaveMortgageRequest;
import com.jalvivex.jalvivex.request.SaveSearchPathRequest;
import com.jalvivex.jalvivex.request.SaveSearchUndoRequest;
import com.jalvivex.jalvivex.request.SearchClaimedHomesRequest;
import com.jalvivex.jalvivex.request.SearchRequest;
import com.jalvivex.jalvivex.request.SendErrorLogRequest;
import com.jalvivex.jalvivex.request.SettingUpdateRequest;
import com.jalvivex.jalvivex.request.SignalCreateEventAsyncRequest;
import com.jalvivex.jalvivex.request.ThumbtackProvidersRequest;
import com.jalvivex.jalvivex.request.UnclaimHomeRequest;
import com.jalvivex.jalvivex.request.UpdateClaimedHomePropertyRequest;
import com.jalvivex.jalvivex.request.UpdateMaintenanceTaskRequest;
import com.jalvivex.jalvivex.request.UpdateUserProfile;
import com.jalvivex.jalvivex.response.*;
import com.jalvivex.jalvivex.response.handler.StringSimpleResponseHandler;
import com.jalvivex.jalvivex.tables.DoSearchRequestTag;

import will.android.library.annotation.http.BaseUrl;
import will.android.library.annotation.http.Header;
import will.android.library.annotation.http.HeaderVariable;
import will.android.library.annotation.http.HttpMethod;
import will.android.library.annotation.http.Path;
import will.android.library.annotation.http.PathVariable;
import will.android.library.annotation.http.QueryVariable;
import will.android.library.annotation.http.ResponseBody;
import will.android.library.annotation.tags.ParcelableTag;
import will.android.library.annotation.tags.StringTag;
import will.android.library.annotation.task.LongIdentity;
import will.android.library.net.http.HttpMethodEnum;

/**
 * Every server call of the app. The id picks the postResult branch, the return type the parsing;
 * an unannotated parameter is the JSON body. The homeowner calls post an envelope naming the
 * downstream path and method to one proxy endpoint.
 */
@BaseUrl("https://www.jalvivex.com/")
@Header(headerKey = "Content-Type", headerValue = "application/json")
@ResponseBody(StringSimpleResponseHandler.class)
public interface ITaskServer {

    // search and details
    @LongIdentity(4096) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/dosearch")
    SearchResultResponse DoSearchHomes(SearchRequest request, @ParcelableTag DoSearchRequestTag tag);

    /**
     * Shares id 4096 with DoSearchHomes, so both reach the same result branch; the path segment is
     * URL-encoded, and the BottomSeo body and the uid query go separately.
     */
    @LongIdentity(4096) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/dosearch/path/{path}")
    SearchResultResponse searchHomesFromPathHybridFeed(@PathVariable(value = "path", urlEncode = true) String url,
            @QueryVariable("uid") String uid, BottomSeo bottomSeo, @ParcelableTag DoSearchRequestTag tag);

    /**
     * Same SearchRequest body and tag as the plain search, but its own id 4097 and a
     * MagicResponse, so its results are kept apart from ordinary searches.
     */
    @LongIdentity(4097) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/dosearch/magic")
    MagicResponse DoSearchJalvivexMagicHomes(SearchRequest request, @ParcelableTag DoSearchRequestTag tag);

    /**
     * Declares no HttpMethod, unlike the POST calls, so it uses the library's default method; the
     * school id is URL-encoded into the path.
     */
    @LongIdentity(4098) @Path("api/v1/schools/{id}")
    DspResponse getDetailSchool(@PathVariable(value = "id", urlEncode = true) String schoolId, @QueryVariable("uid") String uid);

    /**
     * The property path is not marked urlEncode, so callers pass it already in the form it must
     * take in the URL; getPropertyUpdatingCache uses the same path under id 524309.
     */
    @LongIdentity(4099) @Path("api/v1/property/{path}")
    DppResponse getProperty(@PathVariable("path") String path, @QueryVariable("uid") String uid);

    /**
     * The location is URL-encoded; openHouse goes as a boolean query value next to the uid, which
     * is not encoded.
     */
    @LongIdentity(4100) @Path("api/v1/openhouses")
    OpenHouseResponse getOpenHouses(@QueryVariable(value = "location", urlEncode = true) String location,
            @QueryVariable("openHouse") boolean openHouse, @QueryVariable("uid") String uid);

    /**
     * Takes the same location string as getOpenHouses, URL-encoded, without the openHouse flag.
     */
    @LongIdentity(4101) @Path("api/v1/newlistings")
    NewListingResponse getNewListing(@QueryVariable(value = "location", urlEncode = true) String location, @QueryVariable("uid") String uid);

    /**
     * Fourteen query values, each URL-encoded and each a String, so numbers such as price, score
     * or discountPoints must be formatted by the caller.
     */
    @LongIdentity(4102) @Path("api/v1/mortgagerates")
    MortgageRatesResponse getMortgageRatesFromSplit(@QueryVariable(value = "state", urlEncode = true) String state,
            @QueryVariable(value = "price", urlEncode = true) String price,
            @QueryVariable(value = "propertyType", urlEncode = true) String propertyType,
            @QueryVariable(value = "city", urlEncode = true) String city,
            @QueryVariable(value = "listingType", urlEncode = true) String listingType,
            @QueryVariable(value = "zipcode", urlEncode = true) String zipcode,
            @QueryVariable(value = "loanType", urlEncode = true) String loanType,
            @QueryVariable(value = "discountPoints", urlEncode = true) String discountPoints,
            @QueryVariable(value = "score", urlEncode = true) String score,
            @QueryVariable(value = "campaign", urlEncode = true) String campaign,
            @QueryVariable(value = "listingPrice", urlEncode = true) String listingPrice,
            @QueryVariable(value = "purpose", urlEncode = true) String purpose,
            @QueryVariable(value = "source", urlEncode = true) String source,
            @QueryVariable(value = "splitName", urlEncode = true) String splitName);

    /**
     * Five URL-encoded query values: four name an area (city code, neighborhood id, zipcode,
     * county id) and one the period.
     */
    @LongIdentity(4103) @Path("api/v1/marketstatistics")
    MarketStatisticsResponse getMarketStatistics(@QueryVariable(value = "cityCode", urlEncode = true) String cityCode,
            @QueryVariable(value = "neighborhoodId", urlEncode = true) String neighborhoodId,
            @QueryVariable(value = "zipcode", urlEncode = true) String zipcode,
            @QueryVariable(value = "countyId", urlEncode = true) String countyId,
            @QueryVariable(value = "period", urlEncode = true) String period);

    /**
     * Posts the error log as the JSON body and gets back only a StatusResponse.
     */
    @LongIdentity(4113) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/errorlog")
    StatusResponse sendErrorLog(SendErrorLogRequest request);

    /**
     * The only call in the search block with an Authorization header; its value is passed per
     * call, not fixed like the class-level Content-Type header.
     */
    @LongIdentity(4114) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/signal/events")
    SignalCreateEventAsyncResponse sendJwtSignalCreateEventAsync(SignalCreateEventAsyncRequest request,
            @HeaderVariable("Authorization") String authorization);

    /**
     * Same SearchRequest body and tag as DoSearchHomes, but its own id 4115 and a
     * FilterSearchResultsResponse from the count endpoint.
     */
    @LongIdentity(4115) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/dosearch/count")
    FilterSearchResultsResponse DoSearchHomesForCount(SearchRequest request, @ParcelableTag DoSearchRequestTag tag);

    // user
    @LongIdentity(8193) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/forgetpassword")
    StatusResponse forgetPassword(@QueryVariable(value = "email", urlEncode = true) String email);

    /**
     * Posts a LoginRequest body; getUserInfoByUserId and getUserInfoByEmail return the same
     * LoginResponse type.
     */
    @LongIdentity(8194) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/login")
    LoginResponse login(LoginRequest request);

    /**
     * The body is RegisterInfo, not the RegisterRequest that registerEmail posts, though both
     * return a RegisterResponse.
     */
    @LongIdentity(8195) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/register")
    RegisterResponse registerAccount(RegisterInfo request);

    /**
     * Same path as updateSetting; this one reads by uid while updateSetting posts a body, and ids
     * 8197 and 8198 tell them apart.
     */
    @LongIdentity(8197) @Path("api/v1/user/settings")
    SettingsResponse getUserNotificationSetting(@QueryVariable("uid") String uid);

    /**
     * Only a StatusResponse comes back, not the settings themselves.
     */
    @LongIdentity(8198) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/settings")
    StatusResponse updateSetting(SettingUpdateRequest request);

    /** The name comes URL-encoded already. */
    @LongIdentity(8199) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/google")
    GoogleLoginResponse google(@QueryVariable("name") String name, @QueryVariable(value = "email", urlEncode = true) String email,
            @QueryVariable(value = "googleId", urlEncode = true) String googleId,
            @QueryVariable(value = "idToken", urlEncode = true) String idToken);

    /**
     * Returns a LoginResponse like login; the uid goes into the query without URL encoding.
     */
    @LongIdentity(8200) @Path("api/v1/user/info")
    LoginResponse getUserInfoByUserId(@QueryVariable("uid") String uid);

    /**
     * Posts an UpdateUserProfile body and answers with a status only.
     */
    @LongIdentity(8201) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/profile")
    StatusResponse updateProfile(UpdateUserProfile request);

    /**
     * The token is URL-encoded into the query.
     */
    @LongIdentity(8209) @Path("api/v1/user/validatetoken")
    ValidateTokenResponse validateUserToken(@QueryVariable(value = "token", urlEncode = true) String token);

    /**
     * updateUserPassword and activateUserPassword post the same ResetPasswordRequest type and get
     * the same response type; only the path and the id (8210 or 8211) differ.
     */
    @LongIdentity(8210) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/password/update")
    ResetPasswordResponse updateUserPassword(ResetPasswordRequest request);

    /**
     * See updateUserPassword; id 8211 keeps the two apart in result handling.
     */
    @LongIdentity(8211) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/password/activate")
    ResetPasswordResponse activateUserPassword(ResetPasswordRequest request);

    /** A 401 refreshes the token at BaseUrl + "api/refreshtoken/" and retries once. */
    @LongIdentity(8212) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/delete/{userId}")
    StringSimpleResponse deleteUserInfo(@PathVariable(value = "userId", urlEncode = true) String userId,
            @HeaderVariable("Authorization") String authorization, @QueryVariable("uid") String uid);

    /**
     * Reads by uid; sendAssignedAgentFeedback posts to this path plus /feedback.
     */
    @LongIdentity(8213) @Path("api/v1/user/agent")
    AssignedAgentInfoResponse getAssignedAgentInfo(@QueryVariable("uid") String uid);

    /**
     * The email is URL-encoded, unlike the uid in getUserInfoByUserId.
     */
    @LongIdentity(8215) @Path("api/v1/user/infobyemail")
    LoginResponse getUserInfoByEmail(@QueryVariable(value = "email", urlEncode = true) String email);

    /**
     * Posts a RegisterRequest, a different body type from the RegisterInfo of registerAccount.
     */
    @LongIdentity(8216) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/registeremail")
    RegisterResponse registerEmail(RegisterRequest request);

    /**
     * Same path as resendActivationEmailByEmail; the query key (uid or email) and ids 8217 and
     * 8224 tell the two apart.
     */
    @LongIdentity(8217) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/activationemail")
    BooleanResultResponse resendActivationEmailById(@QueryVariable("uid") String uid);

    /**
     * The email is URL-encoded here, while the uid in the sibling call is not.
     */
    @LongIdentity(8224) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/activationemail")
    BooleanResultResponse resendActivationEmailByEmail(@QueryVariable(value = "email", urlEncode = true) String email);

    /**
     * The body is an AgentFeedbackRequest; only a status comes back.
     */
    @LongIdentity(8225) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/user/agent/feedback")
    StatusResponse sendAssignedAgentFeedback(AgentFeedbackRequest request);

    // saved searches
    @LongIdentity(12289) @Path("api/v1/savedsearches")
    UriSavedSearchResponse getSavedSearchList(@QueryVariable("uid") String uid, @QueryVariable("page") int page,
            @QueryVariable("size") int size, @QueryVariable("sort") String sort);

    /**
     * Same path as getSavedSearchList, but with a posted SaveSearchPathRequest body and id 12290.
     */
    @LongIdentity(12290) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/savedsearches")
    AddSearchResponse addSavedSearchByPath(SaveSearchPathRequest request);

    /**
     * Shares id 12291 with the overload below, which adds the search's name as a tagged argument.
     */
    @LongIdentity(12291) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/savedsearches/remove")
    RemoveSavedSearchResponse removeSavedSearch(RemoveSavedSearchRequest request);

    @LongIdentity(12291) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/savedsearches/remove")
    RemoveSavedSearchResponse removeSavedSearch(RemoveSavedSearchRequest request, @StringTag String searchName);

    /**
     * The uid comes first and the id second here, the reverse of the path-first order in
     * getDetailSchool.
     */
    @LongIdentity(12292) @Path("api/v1/savedsearches/{id}")
    SavedSearchResponse getSavedSearch(@QueryVariable("uid") String uid, @PathVariable(value = "id", urlEncode = true) String savedSearchId);

    /**
     * Posts a SaveSearchUndoRequest to the undo path and returns a SavedSearchUndoResponse.
     */
    @LongIdentity(12294) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/savedsearches/undo")
    SavedSearchUndoResponse undoSavedSearch(SaveSearchUndoRequest request);

    // device
    @LongIdentity(16385) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/device")
    RegisterDeviceResponse registerDeviceToken(RegisterDeviceRequest request);

    // favorites
    @LongIdentity(20481) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/favorites")
    FavoriteAddResponse addFavorite(FavoriteAndNoteRequest request);

    @LongIdentity(20481) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/favorites")
    FavoriteAddResponse addFavorite(FavoriteAndNoteRequest request, @ParcelableTag SimpleHome home);

    /**
     * Posts the same FavoriteAndNoteRequest body type as addFavorite, but to the note path under
     * id 20482.
     */
    @LongIdentity(20482) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/favorites/note")
    NoteUpdateResponse updateNote(FavoriteAndNoteRequest request);

    /**
     * Takes a RemoveFavoriteRequest body, the type that both enable overloads use.
     */
    @LongIdentity(20483) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/favorites/enable")
    FavoriteEnableResponse enableFavorite(RemoveFavoriteRequest request);

    /**
     * Same id 20483 as the overload above plus the SimpleHome tag, matching the two forms of
     * addFavorite.
     */
    @LongIdentity(20483) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/favorites/enable")
    FavoriteEnableResponse enableFavorite(RemoveFavoriteRequest request, @ParcelableTag SimpleHome home);

    /**
     * A paged list with page, size and a URL-encoded sort; it shares id 20484 with
     * getAllFavoriteStatus.
     */
    @LongIdentity(20484) @Path("api/v1/favorites")
    FavoriteListResponse getFavoriteList(@QueryVariable("page") int page, @QueryVariable("uid") String uid,
            @QueryVariable("size") int size, @QueryVariable(value = "sort", urlEncode = true) String sort);

    /**
     * Same path and id as getFavoriteList, but with the uid only and no page, size or sort.
     */
    @LongIdentity(20484) @Path("api/v1/favorites")
    FavoriteListResponse getAllFavoriteStatus(@QueryVariable("uid") String uid);

    // leads
    @LongIdentity(24577) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/hotlead")
    HotleadResponse sendHotlead(HotleadRequest request, @ParcelableTag HotleadRequest tag);

    @LongIdentity(24582) @Path("api/v1/autocomplete/attributes")
    AttributeAutoCompleteResponse getAttributeAutoCompleteResults(@QueryVariable(value = "q", urlEncode = true) String query,
            @QueryVariable(value = "type", urlEncode = true) String type, @StringTag String extra);

    // feed
    @LongIdentity(28673) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/feed/subscribe")
    FeedUpdateTokenResponse feedSubscribe(FeedSubscribeRequest request, @ParcelableTag FeedDetails feed);

    /**
     * Enable and disable by zip code use ids 28678 and 28679, and each posts its own request type
     * with the FeedDetails tag.
     */
    @LongIdentity(28678) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/feed/enable")
    FeedEnableDisableResponse feedEnableByZipCode(FeedEnableZipcodeRequest request, @ParcelableTag FeedDetails feed);

    /**
     * Matches feedEnableByZipCode, with the disable request type and path.
     */
    @LongIdentity(28679) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/feed/disable")
    FeedEnableDisableResponse feedDisableByZipCode(FeedDisableZipcodeRequest request, @ParcelableTag FeedDetails feed);

    // homeowner: envelopes posted to the proxy endpoint
    @LongIdentity(32769) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    ClaimHomeResponse DoclaimHome(ClaimHomeRequest request);

    /**
     * As the proxy path is shared, the id 32771 and the request and response types are the only
     * per-call differences on the client side.
     */
    @LongIdentity(32771) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    PropertySearchofClaimedHomesResponse DoPropertySearchOfClaimedHomes(SearchClaimedHomesRequest request);

    /**
     * Posts an UnclaimHomeRequest envelope to the shared proxy and reads an UnclaimHomeResponse.
     */
    @LongIdentity(32772) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    UnclaimHomeResponse unclaimHome(UnclaimHomeRequest request);

    /**
     * Maintenance tasks of a claimed home, under id 32773 on the proxy.
     */
    @LongIdentity(32773) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    ClaimHomeMaintenanceTaskResponse getClaimedHomeMaintenanceTask(ClaimedHomesMaintenanceTaskRequest request);

    /**
     * Service providers through the proxy, under id 32774.
     */
    @LongIdentity(32774) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    ThumbtackProvidersResponse getThumbtackProviders(ThumbtackProvidersRequest request);

    /**
     * The matching update call for maintenance tasks, under id 32775.
     */
    @LongIdentity(32775) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    UpdateMaintenanceTaskResponse UpdateMaintenanceTask(UpdateMaintenanceTaskRequest request);

    /**
     * Public mortgage data through the proxy, under id 32776; saveMortgageData follows at 32777.
     */
    @LongIdentity(32776) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    MortgagePublicDataResponse getMortgagePublicData(MortgagePublicDataRequest request);

    /**
     * Posts a SaveMortgageRequest envelope and reads a SaveMortgageResponse.
     */
    @LongIdentity(32777) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    SaveMortgageResponse saveMortgageData(SaveMortgageRequest request);

    /**
     * Starts the 524307 to 524313 block; this call also posts to the proxy.
     */
    @LongIdentity(524307) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    UpdateClaimedHomePropertyResponse updateClaimedHomeProperty(UpdateClaimedHomePropertyRequest request);

    /**
     * Looks up one claimed property through the proxy, under id 524308.
     */
    @LongIdentity(524308) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    FindSingleClaimedPropertyResponse findSingleClaimedProperty(FindSingleClaimedPropertyRequest request);

    /**
     * Same request and response types as DoPropertySearchOfClaimedHomes; only the id differs
     * (524310, not 32771), so its result goes to a different branch.
     */
    @LongIdentity(524310) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homeowner/proxy")
    PropertySearchofClaimedHomesResponse DoPropertySearchOfClaimedHomesUpdatingCache(SearchClaimedHomesRequest request);

    // homeowner: area data
    /** The address parts come URL-encoded already. */
    @LongIdentity(32784) @Path("api/v1/smarty/street-address")
    JsonArrayResponse getSmartyAddress(@QueryVariable("street") String street, @QueryVariable("city") String city,
            @QueryVariable("state") String state);

    /**
     * lat and lng are boxed Double, unlike the int size; type is URL-encoded, and the coordinates
     * are not.
     */
    @LongIdentity(32785) @Path("api/v1/nearby/listed")
    NearbyHomesRecentlyListedResponse getNearbyHomesRecentlyListed(@QueryVariable("lat") Double lat, @QueryVariable("lng") Double lng,
            @QueryVariable("size") int size, @QueryVariable(value = "type", urlEncode = true) String type);

    /**
     * Same as getNearbyHomesRecentlyListed, but without the type value.
     */
    @LongIdentity(32786) @Path("api/v1/nearby/sold")
    NearbyHomesRecentlySoldResponse getNearbyHomesRecentlySold(@QueryVariable("lat") Double lat, @QueryVariable("lng") Double lng,
            @QueryVariable("size") int size);

    /**
     * The path is a full Google Maps URL marked fullUrl, not a path under the base URL; street,
     * city and state match its {street},{city},{state} placeholders and are not encoded, while key
     * is.
     */
    @LongIdentity(32800) @Path(value = "https://maps.googleapis.com/maps/api/geocode/json?address={street},{city},{state}", fullUrl = true)
    GoogleMapsApiResponse getGoogleMapsLocation(@QueryVariable("street") String street, @QueryVariable("city") String city,
            @QueryVariable("state") String state, @QueryVariable(value = "key", urlEncode = true) String key);

    /**
     * Same address pattern as getGoogleMapsLocation, on the street view metadata endpoint,
     * answered as a generic JsonResponse.
     */
    @LongIdentity(32801) @Path(value = "https://maps.googleapis.com/maps/api/streetview/metadata?location={street},{city},{state}", fullUrl = true)
    JsonResponse getStreetViewMetadata(@QueryVariable("street") String street, @QueryVariable("city") String city,
            @QueryVariable("state") String state, @QueryVariable(value = "key", urlEncode = true) String key);

    /**
     * Posts a HomePhotosRequest; the answer is the untyped JsonResponse.
     */
    @LongIdentity(32802) @HttpMethod(HttpMethodEnum.POST) @Path("api/v1/homes/photos")
    JsonResponse getHomesPhotos(HomePhotosRequest request);

    /**
     * Same path and parameters as getProperty; only the id differs, 524309 instead of 4099.
     */
    @LongIdentity(524309) @Path("api/v1/property/{path}")
    DppResponse getPropertyUpdatingCache(@PathVariable("path") String path, @QueryVariable("uid") String uid);

    /**
     * Each market-trend call takes only a zipcode, not URL-encoded, and returns a
     * MarketTrendsResponse; ids 524311 to 524313 keep them apart.
     */
    @LongIdentity(524311) @Path("api/v1/markettrends/median-list-price")
    MarketTrendsResponse getMarketTrendMedianListPrice(@QueryVariable("zipcode") String zipcode);

    /**
     * Inventory trend for the zipcode, under id 524312.
     */
    @LongIdentity(524312) @Path("api/v1/markettrends/inventory")
    MarketTrendsResponse getMarketTrendInventory(@QueryVariable("zipcode") String zipcode);

    /**
     * Median days-on-market trend, under id 524313.
     */
    @LongIdentity(524313) @Path("api/v1/markettrends/median-dom")
    MarketTrendsResponse getMarketTrendMedianDom(@QueryVariable("zipcode") String zipcode);
}
