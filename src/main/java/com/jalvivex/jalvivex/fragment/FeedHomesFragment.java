/*
 * Abstract base for the feed screen. It shows the homes that match a saved feed's search
 * conditions in two child fragments, a map and a list, and the static factory returns the tablet
 * or the phone subclass. A feed is chosen into selectedFeedDetails, and its search is sent through
 * taskServer with a DoSearchRequestTag that is remembered as currentSearchRequestTag. When a
 * broadcast says the response was written to the database, writeDBReceiver drops stale responses,
 * rebuilds the cursor-backed homesModel and refreshes both children. homesModel is shared state:
 * updateHomes rebuilds it, closes the old cursor and carries over the server total, and several
 * callbacks return early while it is null. Network callbacks branch on numeric tags, and favorite
 * toggles change the local row before the server request is sent.
 */
package com.jalvivex.jalvivex.fragment;

import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.RecyclerView;

import com.apptentive.android.sdk.Apptentive;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.FeedIdsListAdapter;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.AnalyticsPropertiesMapper;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.enumType.SearchActivityType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.FeedHomesPhoneFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.FeedHomesTabletFragment;
import com.jalvivex.jalvivex.fragment.listener.IFeedItemListener;
import com.jalvivex.jalvivex.fragment.listener.INavigationCallback;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.Disclaimers1ForAPP;
import com.jalvivex.jalvivex.models.FavoriteAddResult;
import com.jalvivex.jalvivex.models.FavoriteEnableResult;
import com.jalvivex.jalvivex.models.FeedDetails;
import com.jalvivex.jalvivex.models.FeedEnableDisableResult;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.SavedSearch;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.FeedDisableZipcodeRequest;
import com.jalvivex.jalvivex.request.FeedEnableZipcodeRequest;
import com.jalvivex.jalvivex.request.FeedSubscribeRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.request.RemoveSavedSearchRequest;
import com.jalvivex.jalvivex.request.SaveSearchPathRequest;
import com.jalvivex.jalvivex.request.SearchRequest;
import com.jalvivex.jalvivex.request.SendErrorLogRequest;
import com.jalvivex.jalvivex.response.AddSearchResponse;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.FavoriteEnableResponse;
import com.jalvivex.jalvivex.response.FeedEnableDisableResponse;
import com.jalvivex.jalvivex.response.RemoveSavedSearchResponse;
import com.jalvivex.jalvivex.response.SearchResultResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.tables.CursorDetails;
import com.jalvivex.jalvivex.tables.DoSearchRequestTag;
import com.jalvivex.jalvivex.tables.IAccessPropertyDetails;
import com.jalvivex.jalvivex.tables.Table_Feed;
import com.jalvivex.jalvivex.tables.Table_Property_Feed;
import com.jalvivex.jalvivex.tables.Table_Property_Share;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import java.util.ArrayList;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;

/**
 * Serves as the search and navigation callback for its own map and list children. It also receives
 * the save-search dialog's callback and the filter-edit dialog's fragment result.
 */
public abstract class FeedHomesFragment extends JalvivexFragment implements ISearch, INavigationCallback, IFeedItemListener,
        SaveSearchDialogFragment.ISaveSearch, FragmentResultListener{
    
    /**
     * None of these view fields is assigned in this class, and onDestroyView sets them back to
     * null. Code that touches one without a null check needs the view to exist:
     * showNoFeedsProperties, showNoFeedsThere, loadFeedForFeedDetails and updateTitle.
     */
    public View noFeedsAvailable;
    public View noFeedProperties;
    public RecyclerView feedIdsListView;
    
    /**
     * Holds the user's feeds. reloadHomesUI, searchMore, sendSearchRequest and onFragmentResult
     * read it without a null check, so it has to be set before onResume runs.
     */
    public FeedIdsListAdapter feedIdsListAdapter = null;
    public TextView feedUpdateTime;
    /**
     * clearResultMessageAnimation ends it, but only when feedUpdateTime is also non-null.
     */
    public AnimatorSet resultAnimationSet;
    /**
     * Inline spinner that postBefore shows for tag 4096. It is hidden after the database write
     * completes, and on a network exception.
     */
    public ProgressBar requestProgressBar = null;
    /**
     * Clicking it does the same as clicking saveFeedHolder. With the network up, it runs
     * optCurrentSearch, which saves or unsaves the feed's search.
     */
    public TextView warningActionHolder = null;
    /**
     * Card that updateSaveFeedUi hides when no feed is selected. Otherwise the card shows either
     * the "save" or the "saved" state.
     */
    public CardView saveFeedHolder;
    public TextView saveFeed;

    /**
     * Gives no arguments to the returned fragment. The only difference is the concrete class,
     * picked by the system's tablet flag.
     */
    public static FeedHomesFragment Instance(Context context){
        FeedHomesFragment feedHomesFragment = JalvivexSystem.getInstance(context).getIsTablet() ? new FeedHomesTabletFragment() : new FeedHomesPhoneFragment();
        return feedHomesFragment;
    }


    //==================parameter==================
    public String currentIgenKey;
    /**
     * Identity of this screen for detail-page broadcasts. onCreate sets it to the creation time in
     * milliseconds, or restores it from saved state. openDpp passes it to DppFragment, and
     * homeChangedReceiver only reacts when a broadcast carries the same value back.
     */
    public long homesource;
    /**
     * A fresh instance sets it to true when the session reports more than zero favorite
     * notifications. It is saved and restored across recreation.
     */
    public boolean isHighLight;
    /**
     * onResume passes it to reloadHomesUI. When true, a feed that has conditions is kept, and
     * cached rows are shown without a new search as long as there are any.
     */
    public boolean isOnlyReloadUI = false;
    public SearchActivityType searchActivityType = SearchActivityType.SEARCH_FEED;
    /**
     * Sort key handed to getCursorDetailsBySearchType each time the cursor is rebuilt. performSort
     * replaces it, and it is restored from saved state.
     */
    public String sort = "CITY";
    /**
     * -1 means no sort spinner position has been chosen. performSort stores the position, and
     * onSaveInstanceState saves it.
     */
    public int spinnerIndex = -1;
    
    /**
     * Set to the property-feed table in both onCreate and onCreateView. onCreateView casts it to
     * Table_Property_Feed for the map, so it must stay that type.
     */
    public IAccessPropertyDetails accessPropertyDetails = null;
    public Table_Feed feedTable = null;
    /**
     * Tag of the most recent search sent. getDoSearchRequestTag overwrites it each time.
     * writeDBReceiver ignores completions whose timestamp differs and clears it when the matching
     * one arrives.
     */
    public DoSearchRequestTag currentSearchRequestTag = null;
    /**
     * Cursor over the current feed's homes, plus the server's total count. A total of -1, set for
     * a fresh instance, means no search result has been seen yet.
     */
    public CursorDetails homesModel;
    /**
     * Starts at 0. selectIndex skips work when it is asked for the index already stored here.
     */
    public int selectedIndex;
    
    
   
    
    //==================subcomponents======================
    
    public SearchMapFragment searchMapFragment = null;
    public FeedListFragment searchListViewFragment = null;
    
    /**
     * Called by the subclass with the container ids for the map and the list. After recreation, it
     * finds the existing children by tag so they are not added twice. Either way, it then wires
     * the map to the feed table and sets up the two save buttons.
     */
    public void onCreateView(int mapId, int listId){
        accessPropertyDetails = JalvivexContentProvider.TABLE_PROPERTY_FEED;
        // map
        String tag = SearchMapFragment.class.getName();
        // The child manager keeps fragments across configuration changes. Without this lookup,
        // each recreation would stack another map fragment into the container.
        searchMapFragment = (SearchMapFragment) getChildFragmentManager().findFragmentByTag(tag);
        if(searchMapFragment == null){
            searchMapFragment = SearchMapFragment.instanceWithLocation();
            getChildFragmentManager().beginTransaction().add(mapId, searchMapFragment, SearchMapFragment.class.getName()).commit();
        }
        // The table has to be handed over here, on each call and not only at creation, because a
        // restored map fragment needs it again.
        searchMapFragment.setAccessPropertyDetails((Table_Property_Feed) accessPropertyDetails);
        searchMapFragment.setHomeHolderPurpose(SearchListViewFragment.HomeHolderPurpose.FEED_LIST);
        
        // list
        tag = SearchListViewFragment.class.getName();
        // The list child is stored under SearchListViewFragment's class name even though its class
        // is FeedListFragment. viewedReceiver looks it up by that same tag, so the two must stay
        // identical.
        searchListViewFragment = (FeedListFragment)getChildFragmentManager().findFragmentByTag(tag);
        if(searchListViewFragment == null){
            searchListViewFragment = FeedListFragment.newInstance(true);
            getChildFragmentManager().beginTransaction().add(listId, searchListViewFragment, SearchListViewFragment.class.getName()).commit();
        }
        
        // Both click handlers need network access before they toggle the saved state. Offline taps
        // do nothing beyond whatever checkNet itself does.
        if(null != saveFeedHolder){
            saveFeedHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBaseActivity().checkNet()) {
                        optCurrentSearch();
                    }
                }
            });
        }
        if(null != warningActionHolder){
            warningActionHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBaseActivity().checkNet()) {
                        optCurrentSearch();
                    }
                }
            });
        }
    }
    
    /**
     * Clears the view references so they do not outlive the destroyed view hierarchy. The fragment
     * itself can be kept, and methods that check these fields for null then skip their UI work.
     */
    @Override
    public void onDestroyView() {
        
        noFeedsAvailable = null;
        noFeedProperties = null;
        feedIdsListView = null;
        feedUpdateTime = null;
        resultAnimationSet = null;
        requestProgressBar = null;
        warningActionHolder = null;
        saveFeedHolder = null;
        saveFeed = null;

        super.onDestroyView();
    }
    
    /**
     * Sets accessPropertyDetails before anything else, because the CursorDetails built below is
     * tied to it. Then it restores or initialises state, starts the favorite-status check and
     * registers three broadcast receivers with the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        accessPropertyDetails = JalvivexContentProvider.TABLE_PROPERTY_FEED;
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        homesModel = new CursorDetails(accessPropertyDetails);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState. On restore,
            // homesModel keeps the total of the CursorDetails just constructed, because
            // setTotal(-1) only runs on a fresh start.
            isHighLight = savedInstanceState.getBoolean("HIGH_LIGHT_KEY", false);
            homesource =  savedInstanceState.getLong("HOME_SOURCE_KEY", 0l);
            sort = savedInstanceState.getString("SORT_KEY");
            spinnerIndex = savedInstanceState.getInt("SPINNER_INDEX", -1);
        } else {
            // A fresh instance takes the current time as its homesource. A total of -1 makes
            // isNeedTrackAfterGetData true, so the first successful search gets reported to
            // recordSegmentTrack.
            homesource = System.currentTimeMillis();
            homesModel.setTotal(-1);
            boolean hasFavorites =  JalvivexSession.getInstance(getActivity()).getNotifiFavoritesCount() > 0;
            isHighLight = hasFavorites;
        }
        
        // homesModel was just constructed, so this check always passes here. The async favorites
        // load calls back once per property it reports.
        if(null != homesModel){
            JalvivexContentProvider.TABLE_PROPERTY_SHARE.AsynLoadFavoritesStatus(getActivity(), homesModel, new Table_Property_Share.FavoriteStatusCallback() {
                @Override
                public void getFavoriteStatusSuccessfully(String propertyId, boolean isFavorite) {
                    // For each property reported as not a favorite, its row is deleted from the
                    // feed table. The UI is touched only while the fragment is resumed, so a late
                    // callback after pause changes only the table.
                    if(!isFavorite) {

                        accessPropertyDetails.deleteHome(propertyId);
                        try {
                            if(isResumed()){
                                // A total of zero goes to showNoFeedsProperties, which still
                                // rebuilds the cursor. Any other total rebuilds the cursor and
                                // refreshes the list. In both cases, the deleted property's marker
                                // is then removed from the map.
                                if(homesModel.getTotal() == 0){
                                    showNoFeedsProperties();
                                }else{
                                    updateHomes();
                                    if(null != searchListViewFragment)
                                        searchListViewFragment.refreshData();
                                }
                                if(searchMapFragment!=null) {

                                    searchMapFragment.removeMarker(propertyId);
                                }
                            }

                        } catch (Exception e){
                            Utils.printErrorMessage(FeedHomesFragment.class.getName(), e);
                        }
                    }
                }
            });
        }

        // Three filters. The first matches detail-page selection changes, the second matches
        // favorite updates, and the third matches the notice that search results have been written
        // to the database. Each filter carries the category the broadcasts are sent with.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
        intentFilter.addAction("ACTION_CURRENT_DPP_CHANGED");
        IntentFilter favoriteIntentFilter = new IntentFilter();
        favoriteIntentFilter.addAction("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");
        favoriteIntentFilter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
        IntentFilter wtiteToDBIntentFilter = new IntentFilter();
        wtiteToDBIntentFilter.addCategory("com.jalvivex.jalvivex.common.FeedAction.FeedCategory");
        wtiteToDBIntentFilter.addAction("com.jalvivex.jalvivex.common.FilterAction.WRITE_DB_FEED_DONE");
        // Registered on the activity, not on the fragment's context. They stay active from
        // onCreate to onDestroy, including while the fragment is paused.
        getActivity().registerReceiver(writeDBReceiver, wtiteToDBIntentFilter);
        getActivity().registerReceiver(homeChangedReceiver, intentFilter);
        getActivity().registerReceiver(favoriteStatusChangedReceiver, favoriteIntentFilter);

        // Starts on the most recently updated feed. This may be null when the user has no feeds,
        // and updateUI later shows the empty state for that.
        selectedFeedDetails = JalvivexContentProvider.TABLE_FEED.getRecentUpdatedFeed();

    }
    
    /**
     * Unregisters exactly the receivers registered in onCreate. Android throws
     * IllegalArgumentException for a receiver that is not registered, so the two lists must change
     * together.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(homeChangedReceiver);
        getActivity().unregisterReceiver(favoriteStatusChangedReceiver);
        
        getActivity().unregisterReceiver(writeDBReceiver);
        super.onDestroy();
    }

    /**
     * Applies a private-note change to one home. The home is saved through the favorites table
     * with the new note, and the cursor is reopened while the old total is kept. updateHomes then
     * rebuilds once more, whether or not the home was found.
     */
    public BroadcastReceiver noteChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(homesModel == null)
                return;

            // The property id and the note text come from the intent extras. If no home with that
            // id exists, only the rebuild and refresh below run.
            String propertyId = intent.getStringExtra("PROPERTY_ID");
            String noteData = intent.getStringExtra("PRIVATE_NOTE_KEY");
            SimpleHome simpleHome = accessPropertyDetails.getSimpleHome(propertyId);
            if(simpleHome != null) {
                simpleHome.setNoteData(noteData);
                ArrayList<SimpleHome> homes = new ArrayList<>();
                homes.add(simpleHome);
                JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.InsertAll(homes, false);
                if(homesModel != null && homesModel.cursor != null && !homesModel.cursor.isClosed())
                    homesModel.cursor.close();

                CursorDetails previousModel = homesModel;
                // Needs selectedFeedDetails and a numeric zipcode. Integer.parseInt throws
                // NumberFormatException for anything else, such as a zipcode with a suffix.
                homesModel = accessPropertyDetails.getCursorDetailsBySearchType(sort, Integer.parseInt(selectedFeedDetails.getSearchCondition().getZipcode()));
                // The new cursor only knows how many rows it has locally. The server-wide total
                // from the previous model is copied so that searchMore can still tell whether more
                // pages exist.
                if(previousModel != null)
                    homesModel.setTotal(previousModel.total);
                else
                    homesModel.setTotal(homesModel.count);
            }
            updateHomes();
            searchListViewFragment.refreshData();
        }
    };
    
    /**
     * Keeps the selected home in step with the detail page. Broadcasts from detail pages opened by
     * another screen carry a different source and are ignored.
     */
    public BroadcastReceiver homeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long source = intent.getLongExtra("CURRENT_DPP_CHANGED_SOURCE", 0);
            if(source == homesource) {
                int index = intent.getIntExtra("INDEX_KEY", -1);
                // The sender is null, so selectIndex updates both children: the list scrolls and
                // the map selects the marker.
                selectIndex(null, index);
            }
        }
    };
    
    /**
     * Marks a home as viewed once and refreshes the map icon and the list. An empty id, an unknown
     * home or an already-viewed home returns early, so repeated broadcasts cost nothing.
     */
    public BroadcastReceiver viewedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String propertyId = intent.getStringExtra("PROPERTY_ID");
                if(TextUtils.isEmpty(propertyId))
                    return;
                
                SimpleHome simpleHome = accessPropertyDetails.getSimpleHome(propertyId);
                if(simpleHome == null)
                    return;
                if(simpleHome.isViewed())
                    return;
                
                // The flag is set on the object the table returns before updateHomes rebuilds the
                // cursor.
                simpleHome.setIsViewed(true);
                updateHomes();


                // The children are found again by tag instead of through the fields. The map's
                // favorite-icon update is reused to redraw the marker for its new viewed state.
                SearchMapFragment fragment = (SearchMapFragment) getChildFragmentManager().findFragmentByTag(SearchMapFragment.class.getName());
                if(null != fragment){
                    fragment.updateIconAfterFavoriteChanged(propertyId);
                }


                FeedListFragment feedListFragment = (FeedListFragment) getChildFragmentManager().findFragmentByTag(SearchListViewFragment.class.getName());
                if(null != feedListFragment){
                    feedListFragment.refreshData();
                }
            }catch (Exception ex){
                // Any failure in the lookup or the refresh is only logged. The broadcast then
                // leaves the UI as it was.
                Utils.printErrorMessage(SearchFragment.class.getName(), ex);
            }
        }
    };
    
    /**
     * Runs after search results have been written to the local database. It drops results that no
     * longer matter, stores the server's view URL as the feed's search path, rebuilds the UI and
     * reports analytics. It also releases the in-memory response and stops both progress
     * indicators.
     */
    public BroadcastReceiver writeDBReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras();
            // doSearchRequestTag must be present. Its response tag is the key of the cached
            // SearchResultResponse, and its timestamp identifies which search finished.
            DoSearchRequestTag doSearchRequestTag = intent.getParcelableExtra("com.jalvivex.jalvivex.common.FilterAction.DO_SEARCH_TAG");

            // When the activity is gone, finishing, or not showing the feed, the cached response
            // is discarded right away, because nothing will display it.
            if(getBaseActivity() == null || getBaseActivity().isDestroyed() || getBaseActivity().isFinishing() || !getBaseActivity().isActiveFeed()) {
                Logs.I("check once", "writeDBReceiver Memory Cache ModelObject remove feed start tag = " + doSearchRequestTag.getResponseTag());
                MemoryCacheUtil.getInstance().removeModelObject(doSearchRequestTag.getResponseTag());
                return;
            }

            // The cached response is expected to be present. It is read by the response tag turned
            // into a string.
            SearchResultResponse response = (SearchResultResponse) MemoryCacheUtil.getInstance().getModelObject(doSearchRequestTag.getResponseTag()+"");
            if(response.getData() != null) {
                Logs.I("check once", "writeDBReceiver DoSearchRequestTag request input tag = " + doSearchRequestTag.getTimeStamp() + " totalCount " + response.getData().getTotalCount());
            }

            if(currentSearchRequestTag != null) {
                Logs.I("check once ", "writeDBReceiver DoSearchRequestTag request currentSearchRequestTag tag = " + doSearchRequestTag.getTimeStamp());
            }

            // Example: a search sent at time T1 is followed by one at T2, so
            // currentSearchRequestTag holds T2. When the T1 broadcast arrives, it returns here and
            // leaves the UI alone. The T2 broadcast passes and clears the field. A completion that
            // arrives while no search is pending still goes on to the UI update.
            if (currentSearchRequestTag != null) {
                if (doSearchRequestTag.getTimeStamp() != currentSearchRequestTag.getTimeStamp()) {
                    Logs.I("check once ", "writeDBReceiver DoSearchRequestTag this need to wait for recent search request");
                    return;
                } else {
                    currentSearchRequestTag = null;
                    Logs.I("check once ", "writeDBReceiver DoSearchRequestTag this is recent search request");
                }
            } else {
                Logs.I("check once ", "writeDBReceiver DoSearchRequestTag not expecting this case");
            }

            // Status code 0 is success. Only then is a non-empty view URL stored.
            if(response.getStatus().getCode() == 0) {
                if(!will.android.library.Utils.isNullOrEmpty(response.getData().getViewUrl())) {
                    SearchRequest searchRequest = doSearchRequestTag.getSearchRequest();
                    if(searchRequest != null && searchRequest.getConditions() != null) {
                        // The feed row is keyed as zipcode, comma, space, state; a zipcode Z and
                        // state S give "Z, S". The stored path is what optCurrentSearch,
                        // SaveThisSearch and updateSaveFeedUi later use to find or create the
                        // saved search.
                        String formatted_city_address = searchRequest.getConditions().getZipcode() + ", " + searchRequest.getConditions().getState();
                        Logs.I("check once","feed going to set path localFeedId = #" + formatted_city_address + "# #" + selectedFeedDetails.getLocalFeedId()+"# " + response.getData().getViewUrl());
                        JalvivexContentProvider.TABLE_FEED.updateSearchPath(formatted_city_address, response.getData().getViewUrl());
                    }

                }

            }

            // updateUI re-reads the selected feed so that the search path just written is picked
            // up. It then rebuilds homesModel before the count below is checked.
            updateUI();
            // With no model or no rows, the list is made invisible and the no-properties view is
            // shown. Otherwise the list is made visible and that view is hidden.
            if (homesModel == null || homesModel.getCount() < 1) {
                searchListViewFragment.listView.setVisibility(View.INVISIBLE);
                if(noFeedProperties != null) {
                    noFeedProperties.setVisibility(View.VISIBLE);
                }
            } else {
                searchListViewFragment.listView.setVisibility(View.VISIBLE);
                if(noFeedProperties != null) {
                    noFeedProperties.setVisibility(View.GONE);
                }
            }

            // Analytics are reported for both outcomes. Then the cache entry is removed, so each
            // response is held in memory only until this point.
            boolean isSuccess = response.getStatus().getCode() == 0;
            trackSearchResult(response, isSuccess, doSearchRequestTag);
            Logs.I("check once", "Memory Cache ModelObject remove feed end tag = " + doSearchRequestTag.getResponseTag());
            MemoryCacheUtil.getInstance().removeModelObject(doSearchRequestTag.getResponseTag());
            if(requestProgressBar != null)
                requestProgressBar.setVisibility(View.INVISIBLE);
            getBaseActivity().stopProgramBar();

            if(requestProgressBar != null)
                requestProgressBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Builds one analytics event for a search result from the session's search condition and the
     * response. Success adds the map center when present, the listing count, the same count as a
     * label (37 becomes "37") and the user's location. Failure adds the error message and the
     * request payload.
     */
    public final void trackSearchResult(SearchResultResponse response, boolean isSuccess, DoSearchRequestTag doSearchRequestTag){
        // Any exception in building or sending the event is only logged, so analytics cannot
        // interrupt writeDBReceiver.
        try {
            AnalyticsEventPropertiesMapper eventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
            eventPropertiesMapper.useSearchCondition(JalvivexSession.getInstance(getActivity()).getSearchCondition());
            eventPropertiesMapper.useSearchResultResponse(response);
            if(isSuccess) {
                eventPropertiesMapper.setApiResult(getResources().getString(R.string.value_succeed));
                if(response.getData().getCenterLocation()!=null) {
                    if (response.getData().getCenterLocation().getLat() != null)
                        eventPropertiesMapper.setLatitude(response.getData().getCenterLocation().getLat());
                    if (response.getData().getCenterLocation().getLng() != null)
                        eventPropertiesMapper.setLongitude(response.getData().getCenterLocation().getLng());
                }
                eventPropertiesMapper.setListingCount(response.getData().getTotalCount());
                eventPropertiesMapper.setLabel(Integer.valueOf(response.getData().getTotalCount()).toString());

                eventPropertiesMapper.setReasonSearchResult(doSearchRequestTag.getReasonSearchRequest());
                AnalyticsEventPropertiesMapper eventPropertiesMapperWithUserLocation = AnalyticsHelper.addUserLocation(getActivity(), eventPropertiesMapper, searchMapFragment);
                AnalyticsHelper.EventFormInputTrack(getActivity(), getResources().getString(R.string.track_feed_search_result), eventPropertiesMapperWithUserLocation);
            } else {
                eventPropertiesMapper.setApiResult(getResources().getString(R.string.value_fail));
                eventPropertiesMapper.setReasonSearchResult(doSearchRequestTag.getReasonSearchRequest());
                eventPropertiesMapper.setErrorMsg(response.getStatus().getMsg());
                eventPropertiesMapper.setPayload(doSearchRequestTag.getSearchRequestString());                                
                AnalyticsHelper.EventFormInputTrack(getActivity(), getResources().getString(R.string.track_feed_search_result), eventPropertiesMapper);


            }
        } catch (Exception ex){
            Utils.printErrorMessage(SearchFragment.class.getName(), ex);
        }
    }

    /**
     * Re-reads the selected feed by its local id. If that feed is gone, it falls back to the most
     * recently updated one. With a feed it rebuilds homes and refreshes the list, otherwise it
     * shows the no-feeds state, and in both cases it recomputes the save button.
     */
    public void updateUI() {

        if(this.selectedFeedDetails != null) {
            // Reloading picks up changes written elsewhere, such as the search path or the
            // notification status. It returns null if the feed was deleted, which triggers the
            // fallback below.
            this.selectedFeedDetails = JalvivexContentProvider.TABLE_FEED.getFeed(this.selectedFeedDetails.getLocalFeedId());
        }

        if(this.selectedFeedDetails == null){
            this.selectedFeedDetails = JalvivexContentProvider.TABLE_FEED.getRecentUpdatedFeed();
        }


        if (this.selectedFeedDetails != null) {
            if(null != noFeedsAvailable)
                noFeedsAvailable.setVisibility(View.GONE);
            updateHomes();
            searchListViewFragment.refreshData();
        } else {
            showNoFeedsThere();
        }


        updateSaveFeedUi();

    }
    
    /**
     * Opens a new cursor for the current sort and the selected feed's zipcode, read as an int,
     * before closing the old one. The old model's server total is copied onto the new one. When no
     * model existed, the new one keeps its own default total.
     */
    private void updateHomes(){
        // selectedFeedDetails and its search condition must be non-null, and the zipcode must
        // parse as an int, or this line throws.
        CursorDetails tempModel = accessPropertyDetails.getCursorDetailsBySearchType(sort,Integer.parseInt(selectedFeedDetails.getSearchCondition().getZipcode()));
        if(homesModel != null){
            Cursor cursor = homesModel.cursor;
            if(cursor != null && !cursor.isClosed())
                homesModel.cursor.close();
            tempModel.setTotal(homesModel.total);
        }
        homesModel = tempModel;
    }
    
    /**
     * Reacts to favorite changes only while resumed and while a model exists. The favorite flag is
     * refreshed asynchronously. When the property is no longer in the feed table, the model and
     * the paging state are reset.
     */
    public BroadcastReceiver favoriteStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isResumed())
                return;
            if (homesModel==null)
                return;
            
            String id = intent.getStringExtra("PROPERTY_ID");
            updateFavoriteStatus(id);
            SimpleHome simpleHome = accessPropertyDetails.getSimpleHome(id);
            if(simpleHome!=null)
                return;
            // Clearing homesModel makes getSize and getTotal return 0, and several callbacks
            // return early until the cursor is rebuilt.
            homesModel = null;
            pageIndex = 1;
            currentIgenKey = null;
        }
    };

    /**
     * The feed whose homes are on screen. Null means there are no feeds, and updateUI replaces it
     * with a fresh copy from the feed table.
     */
    public FeedDetails selectedFeedDetails = null;
    
    /**
     * The keys here must match the ones read back in onCreate when the fragment is recreated.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("HIGH_LIGHT_KEY", isHighLight);
        outState.putString("CURRENT_IGENKEY_KEY", currentIgenKey);
        outState.putLong("HOME_SOURCE_KEY", homesource);
        outState.putString("SORT_KEY", sort);
        outState.putInt("SPINNER_INDEX", spinnerIndex);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * While it is false, changeFavoriteStatus(sender, propertyId) stores the property id and
     * starts progress before going on with the toggle.
     */
    public boolean isGettingFavoriteHomesDone = false;
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBaseActivity().hideBack();
        getBaseActivity().setTitle(R.string.str_feed);
    }

    /**
     * Reports a feed search to analytics. The label is chosen in order of priority: school
     * boundary id, then "school_" plus the school id (a school id of 42 gives "school_42"), then
     * the geocoded address, the request path, and finally the typed input. When the map has
     * bounds, their center and the camera zoom are added.
     */
    public final void recordSegmentSearchEvent(SearchRequest searchRequest, String searchResultReason){
        try {
            
            String property_label = "";
            if (searchRequest.getConditions()!=null && !will.android.library.Utils.isNullOrEmpty(searchRequest.getConditions().getSchoolboundaryid()))
                property_label = searchRequest.getConditions().getSchoolboundaryid();
            else if (searchRequest.getConditions()!=null && !will.android.library.Utils.isNullOrEmpty(searchRequest.getConditions().getSchoolid()))
                property_label = "school_" + searchRequest.getConditions().getSchoolid();
            else if (searchRequest.getGeoResult() != null) {
                property_label = searchRequest.getGeoResult().getFormatted_address();
            } else if (!will.android.library.Utils.isNullOrEmpty(searchRequest.getPath())) {
                property_label = searchRequest.getPath();
            } else if (searchRequest.getConditions() != null && !will.android.library.Utils.isNullOrEmpty(searchRequest.getConditions().getInput())) {
                property_label = searchRequest.getConditions().getInput();
            } else if (searchRequest.getConditions() != null && !will.android.library.Utils.isNullOrEmpty(searchRequest.getConditions().getInput())) {
                property_label = searchRequest.getConditions().getInput();
            }
            // Only moveSearchPropertiesMapper is filled in and sent; segmentEventPropertiesMapper
            // is not passed on.
            AnalyticsEventPropertiesMapper segmentEventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
            AnalyticsEventPropertiesMapper moveSearchPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
            moveSearchPropertiesMapper.useSearchRequest(searchRequest);
            moveSearchPropertiesMapper.setReasonSearchResult(searchResultReason);
            moveSearchPropertiesMapper.setSearchString(JalvivexSession.getInstance(getActivity()).getSearchCondition().getInput());
            if(searchMapFragment!=null && searchMapFragment.getLastBounds()!=null){
                moveSearchPropertiesMapper.setLatitude(searchMapFragment.getLastBounds().getCenter().latitude);
                moveSearchPropertiesMapper.setLongitude(searchMapFragment.getLastBounds().getCenter().longitude);
                if(searchMapFragment.getGoogleMap()!=null)
                    moveSearchPropertiesMapper.setZoom(searchMapFragment.getGoogleMap().getCameraPosition().zoom);
            }
            
            moveSearchPropertiesMapper.useSearchCondition(JalvivexSession.getInstance(getActivity()).getSearchCondition());
            
            moveSearchPropertiesMapper.setLabel(property_label);
        
            AnalyticsHelper.EventFormInputTrack(getActivity(),getResources().getString(R.string.track_feed_search),moveSearchPropertiesMapper);
            
        } catch(Exception e) {
            Utils.printErrorMessage(SearchFragment.class.getName(), e);
        }
    }


    /**
     * Changes the feed's search condition in place and returns the same object. If any property
     * type is MULTI_FAMILY, OTHER or LAND, ignoring case, both the minimum and maximum beds are
     * set to 0. For example, the types [SINGLE_FAMILY, land] end with min and max beds at 0. A
     * null or empty type list leaves it untouched.
     */
    public final FeedDetails updateFeedDetailsForDoSearch(FeedDetails feedDetails){
        if(feedDetails == null || feedDetails.getSearchCondition() == null || feedDetails.getSearchCondition().getPropertyTypes() == null || feedDetails.getSearchCondition().getPropertyTypes().size() <= 0)
            return feedDetails;

        for(String propertyType : feedDetails.getSearchCondition().getPropertyTypes()){
            if(propertyType.equalsIgnoreCase("MULTI_FAMILY")
                    || propertyType.equalsIgnoreCase("OTHER")
                    || propertyType.equalsIgnoreCase("LAND") )
            {
                feedDetails.getSearchCondition().setMinBed(0);
                feedDetails.getSearchCondition().setMaxBed(0);
                return feedDetails;
            }
        }
        return feedDetails;
    }

    /**
     * Sends a search for one feed's conditions with the user's id. It returns with nothing sent if
     * the feed has no conditions or checkNet fails. The tag built here records the current
     * pageIndex and becomes currentSearchRequestTag before the request goes out.
     */
    public void getFeedDataForFeedDetails(FeedDetails feedDetails) {
        if(feedDetails == null || feedDetails.getSearchCondition() == null)
            return;

        if(!getBaseActivity().checkNet())
            return;

        // The bedroom bounds are adjusted on the feed object itself, so the request below carries
        // the changed condition.
        updateFeedDetailsForDoSearch(feedDetails);

        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setConditions(feedDetails.getSearchCondition());
        searchRequest.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
        // The zipcode is parsed as an int for the tag, with the same NumberFormatException rule as
        // updateHomes.
        DoSearchRequestTag doSearchRequestTag = getDoSearchRequestTag(AnalyticsPropertiesMapper.getEventValue(getActivity(), MessageDoSearchType.FEED_TYPE), searchRequest, Integer.parseInt(feedDetails.getSearchCondition().getZipcode()));
        taskServer.DoSearchHomes(searchRequest, doSearchRequestTag);

        String reason = AnalyticsPropertiesMapper.getEventValue(getActivity(), MessageDoSearchType.FEED_TYPE);
        recordSegmentSearchEvent(searchRequest, reason);
    }


    /**
     * With isReloadCache false, it always switches to the most recently updated feed and requests
     * fresh data. With true, it keeps the current feed if that feed has conditions, and reuses
     * cached rows when any exist. For example, onResume with isOnlyReloadUI false sends a new
     * search for the newest feed.
     */
    public void reloadHomesUI(boolean isReloadCache){
        if(selectedFeedDetails== null || selectedFeedDetails.getSearchCondition() == null || !isReloadCache)
            selectedFeedDetails  = JalvivexContentProvider.TABLE_FEED.getRecentUpdatedFeed();

        if(selectedFeedDetails != null) {
            // The adapter is pointed at the feed about to be loaded, so the feed list and the
            // homes stay consistent.
            feedIdsListAdapter.updateCursorDetails(this.selectedFeedDetails);
        }
        loadFeedForFeedDetails(selectedFeedDetails, !isReloadCache);
    }
    
    public void onResume() {
        super.onResume();
        // Each resume reloads the feed. Unless isOnlyReloadUI is true, this sends a network search
        // every time the screen comes back.
        reloadHomesUI(isOnlyReloadUI);
        sendAppOpenSignal();
    }
    
    public void onPause() {
        super.onPause();
    }
    
    /**
     * Despite the name, this still rebuilds the cursor and refreshes the list. Callers use it when
     * a search or favorite change leaves zero results. It needs noFeedsAvailable and a selected
     * feed with a numeric zipcode.
     */
    public void showNoFeedsProperties() {
        // should dismiss noFeedLayout
        noFeedsAvailable.setVisibility(View.GONE);
        updateHomes();
        searchListViewFragment.refreshData();
        updateSaveFeedUi();
    }
    
    /**
     * Shows the layout for having no feeds, clears homesModel and hides both children. Its button
     * switches the activity to the main search and records an analytics event. When the view is
     * already gone, it does nothing.
     */
    public void showNoFeedsThere() {
        try {
            if(getView() == null) {
                return;
            }
            noFeedsAvailable.setVisibility(View.VISIBLE);
            noFeedsAvailable.bringToFront();
            Button searchNowButton = (Button) noFeedsAvailable.findViewById(R.id.bt_search_now);
            homesModel = null;
            searchNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().switchToMSP();
                    AnalyticsEventPropertiesMapper eventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_feed_start_searching), eventPropertiesMapper);
                }
            });
            
            // The children are hidden but not removed. The map and the list therefore keep their
            // state, and they stay hidden until some other code shows them again.
            getChildFragmentManager().beginTransaction()
                .hide(searchListViewFragment)
                .hide(searchMapFragment)
                .commit();
        } catch (Exception e) {
            Utils.printErrorMessage(FeedHomesFragment.class.getName(), e);
        }
    }
    
    // ================start info about current select home=============
    public <T> void selectIndex(T sender, int index) {
        // Asking for the index already selected returns at once, so a child that reports the
        // selection back does not cause a loop. The index is stored even when no model exists yet.
        if(selectedIndex == index)
            return;
        selectedIndex = index;
        
        if(homesModel == null) {
            return;
        }
        // The sender is used to avoid sending the change back to its source. A tap on the map
        // scrolls the list but does not reselect the marker, and a tap in the list does the
        // reverse.
        if(!(sender instanceof FeedListFragment) && null != searchListViewFragment){
            searchListViewFragment.scrollToVisibleForCurrentSelect();
        }
        if(!(sender instanceof SearchMapFragment) && searchMapFragment != null){
            SimpleHome home = accessPropertyDetails.getSimpleHome(homesModel, index);
            if (home != null) {
                searchMapFragment.selectHome(home.getPropertyId(), index);
            } else {
                // When the index has no row, the map still receives the index, with a null
                // property id.
                searchMapFragment.selectHome((String)null, index);
            }
        }
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSize() {
        // Negative counts are reported as 0, so children never see a negative size.
        return (homesModel == null || homesModel.count < 1 ) ? 0 : homesModel.count;
    }
    
    @Override
    public SimpleHome getSimpleHome(int index) {
        if(homesModel == null)
            return null;
        return accessPropertyDetails.getSimpleHome(homesModel, index);
    }
    
    @Override
    public <T> Map<String, Disclaimers1ForAPP> getDisclaimer(T sender) {
        // Returns null while no cursor is loaded.
        return homesModel == null ? null : homesModel.getDisclaimers();
    }
    
    @Override
    public <T> void searchMore(T sender) {
        // Loads another page only while the server total is larger than the rows held. For
        // example, a total of 120 with 50 rows loaded raises pageIndex from 1 to 2. pageIndex is
        // raised before the tag is built, because getDoSearchRequestTag reads it.
        if(homesModel != null && homesModel.getTotal() > homesModel.count) {
            pageIndex++;
            getFeedDataForFeedDetails(feedIdsListAdapter.getSelectedFeedDetails());
        }
    }
    
    @Override
    public <T> void changeFavoriteStatus(T sender, int index) {
        // Does nothing when logged out or when the index has no row. Unlike the overload that
        // takes a property id, this one does not ask the user to log in.
        if(getSimpleHome(index) == null || !JalvivexSession.getInstance(getActivity()).isLogin())
            return;
        
        SimpleHome simpleHome = getSimpleHome(index);
        if(getSimpleHome(index).isFavorite())
        {
            // The local row is flipped and saved before the server call, so the UI changes at
            // once. The home is passed as the sender so that postResult can report analytics for
            // it.
            simpleHome.setIsFavorite(false);
            accessPropertyDetails.updateSimpleHome(getContext(),simpleHome);
            taskServer.enableFavorite(new RemoveFavoriteRequest(simpleHome.getPropertyId(), 0,
                    JalvivexSession.getInstance(getActivity()).getUid(), simpleHome.getId()), simpleHome);
        }
        else
        {
            simpleHome.setIsFavorite(true);
            accessPropertyDetails.updateSimpleHome(getContext(),simpleHome);
            taskServer.addFavorite(new FavoriteAndNoteRequest(simpleHome.getPropertyId(),
                    JalvivexSession.getInstance(getActivity()).getUid(), simpleHome.getId()), simpleHome);
        }
    }
    // ===================end========================


    
    @Override
    public <T> void sendSearchRequest(T sender, String searchText) {
        // Resets paging and drops the model before the search, so the list refresh right away sees
        // a size of 0. The query comes from the adapter's selected feed.
        pageIndex = 1;
        homesModel = null;
        searchMapFragment.Clear(true);
        searchListViewFragment.refreshData();
        getFeedDataForFeedDetails(feedIdsListAdapter.getSelectedFeedDetails());

    }
    
    @Override
    public int getTotal() {
        // 0 while no cursor is loaded. Otherwise it is the server total, which is -1 before the
        // first result on a fresh instance.
        return homesModel == null ? 0 : homesModel.getTotal();
    }
    
    // ======================start NetworkListener==============
    @Override
    public void postInternetNotAvailable(long tag) {
        AlertUtils.InternetNotAvailable(getActivity());
    }

    @Override
    public void postFinish(Long tag) {
        // Tags 4113, 28673 and 4114 are the same ones postBefore skips before it calls
        // startProgress. Both lists have to change together, or the progress indicator would be
        // stopped without having been started, or started and never stopped.
        if(4113L == tag)
            return;

        if(28673L == tag)
            return;

        if(4114L == tag)
            return;

        stopProgress();
    }
    
    @Override
    public void postException(Long tag, BaseException e) {
        // Handles failure on tag 28678. If the session has both an FCM app instance id and a
        // registered token, and the selected feed has conditions, a feed subscribe request is
        // sent. It then returns without showing the generic error.
        if(28678L == tag){
            String appInstance = JalvivexSession.getInstance(getActivity()).getFCMAppInstanceId();
            String token = JalvivexSession.getInstance(getActivity()).getFcmRegisteredToken();

            if(selectedFeedDetails != null && selectedFeedDetails.getSearchCondition() != null) {
                if (!will.android.library.Utils.isNullOrEmpty(appInstance) && !will.android.library.Utils.isNullOrEmpty(token)) {
                    FeedSubscribeRequest request = new FeedSubscribeRequest(token, appInstance, JalvivexSession.getInstance(getActivity()).getUid(), JalvivexContentProvider.TABLE_FEED.getFeedSubscribeDetails(selectedFeedDetails.getSearchCondition()));
                    taskServer.feedSubscribe(request, selectedFeedDetails);
                }
            }
            return;
        }

        if(4096L == tag){
            try {
                // The error-log counter is shared with the failure path in postResult. At most two
                // error logs are sent per fragment instance across both paths.
                if (currentSearchRequestTag != null && sentErrorLogCount < 2) {
                    sentErrorLogCount++;

                    // The user-agent string joins the app version with the system's http.agent
                    // property.
                    String ua = "Android/" + JalvivexSystem.getInstance(getBaseActivity()).getAppVersion()
                            + " " + System.getProperty("http.agent");
                    SendErrorLogRequest sendErrorLogRequest = new SendErrorLogRequest("APPAPI ERROR", "feed dosearch", ua, "post exception",
                            -999999, "api/v1/dosearch", currentSearchRequestTag.getSearchRequestString());
                    taskServer.sendErrorLog(sendErrorLogRequest);
                }
            } catch (Exception e1) {

            }
        }else if(4114L == tag){
            // A failure on tag 4114 shows a short alert only at log level 3 or below. In all cases
            // it returns before the generic error alert below.
            if (Logs.LogLevel <= 3) {
                AlertUtils.AlertCustomizeMessage(getBaseActivity(), "Signal API issue.", 14.0F);
            }

            return;
        }

        // Every other failure hides the inline spinner and shows an error built from the
        // exception.
        if(requestProgressBar != null)
            requestProgressBar.setVisibility(View.INVISIBLE);

        AlertUtils.AlertError(getActivity(), e);
    }
    
    @Override
    public void postBefore(Long tag) {
        // On tablets, a running result-message animation is stopped before any request starts.
        if(JalvivexSystem.getInstance(getBaseActivity()).getIsTablet())
            clearResultMessageAnimation();
        // Tag 4096 only shows the inline spinner. It returns before the shared startProgress and
        // before the superclass's postBefore.
        if (4096L == tag) {
            if (requestProgressBar != null) {
                requestProgressBar.setVisibility(View.VISIBLE);
            }
            return;
        }

        if(4113L == tag)
            return;

        if(28673L == tag)
            return;

        if(4114L == tag)
            return;

        // startProgress is paired with stopProgress in postFinish for the tags not skipped above.
        startProgress();

        
        super.postBefore(tag);
    }
    
    public boolean isNeedTrackAfterGetData()
    {
        // True before the first result has been recorded, so recordSegmentTrack reports a search
        // total once per fresh model.
        return (homesModel == null || homesModel.getTotal() == -1);
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long tag, Result result, T sender) {
        // Tag 4096 results are cast to SearchResultResponse. On success with listings, the model's
        // total is updated and pull-to-load is enabled only while pageIndex is below the
        // response's page index. For example, 1 against 3 enables it. An empty listing shows the
        // empty state.
        if(4096L == tag){
            SearchResultResponse response = (SearchResultResponse) result;
            if(response.getStatus().getCode() == 0) {
                if(isNeedTrackAfterGetData())
                    recordSegmentTrack(response.getData().getTotalCount());

                if(response.getData().getListings() != null && response.getData().getListings().size() != 0) {
                    if(homesModel != null)
                        homesModel.setTotal(response.getData().getTotalCount());
                    // totalPage receives the total listing count from the response.
                    totalPage = response.getData().getTotalCount();
                    searchListViewFragment.setPullLoadEnable(pageIndex < response.getData().getPageIndex());
                } else {
                    showNoFeedsProperties();
                }
            } else {
                // On a failure status, an error log with the status message and the request string
                // is sent, up to the shared cap of two. A failed cast of the sender is caught and
                // ignored.
                try {
                    DoSearchRequestTag doSearchRequestTag = (DoSearchRequestTag) sender;
                    if (doSearchRequestTag != null && sentErrorLogCount < 2) {
                        sentErrorLogCount++;

                        String ua = "Android/" + JalvivexSystem.getInstance(getBaseActivity()).getAppVersion()
                                + " " + System.getProperty("http.agent");
                        SendErrorLogRequest sendErrorLogRequest = new SendErrorLogRequest("APPAPI ERROR", "feed dosearch", ua, response.getStatus().getMsg(),
                                response.getStatus().getCode(), "api/v1/dosearch", doSearchRequestTag.getSearchRequestString());
                        taskServer.sendErrorLog(sendErrorLogRequest);
                    }
                } catch (Exception e) {

                }

                // Status code 21 is shown as an empty result rather than as an error alert.
                if(response.getStatus().getCode() == 21)
                    showNoFeedsProperties();
                else
                    AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        } else if(20481L == tag){
            FavoriteAddResponse response = (FavoriteAddResponse) result;
            if(response.getStatus().getCode() == 0) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_add_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Apptentive.engage(getActivity(), "Significant");

                if(sender instanceof SimpleHome) {
                    SimpleHome home = (SimpleHome) sender;
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), home, true);
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_save));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, home);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
                }

                if(homesModel != null) {
                    // The server's property id is re-read asynchronously from the share table. The
                    // flag shown therefore follows the stored state, not only the change made at
                    // tap time.
                    updateFavoriteStatus(((FavoriteAddResult) response.getData()).getPropertyId());
                    homesModel.setTotal(homesModel.getTotal());
                    if(homesModel.getTotal() == 0) {
                        showNoFeedsProperties();
                        if(null != searchListViewFragment)
                            searchListViewFragment.refreshData();
                    } else {
                        updateHomes();
                        searchListViewFragment.refreshData();
                    }
                }
            } else {
                // On failure, the locally flipped flag is not reverted here. Only the failure is
                // tracked and the error shown.
                if(sender instanceof SimpleHome)
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) sender, true, response.getStatus().getMsg());
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        } else if(20483L == tag){
            FavoriteEnableResponse response = (FavoriteEnableResponse) result;
            if(response.getStatus().getCode() == 0) {
                try {
                    Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_remove_successfully), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_remove));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) sender);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) sender, false);

                    if(homesModel != null) {
                        updateFavoriteStatus(((FavoriteEnableResult) response.getData()).getPropertyId());
                        homesModel.setTotal(homesModel.getTotal());
                        if(homesModel.getTotal() == 0) {
                            showNoFeedsProperties();
                            if(null != searchListViewFragment)
                                searchListViewFragment.refreshData();
                        } else {
                            updateHomes();
                            searchListViewFragment.refreshData();
                        }
                    }
                } catch (Exception e) {
                    Utils.printErrorMessage(FeedHomesFragment.class.getName(), e);
                }

                if(sender instanceof SimpleHome)
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) sender, false);
            } else {
                if(sender instanceof SimpleHome)
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) sender, false, response.getStatus().getMsg());
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        } else if(12290L == tag){
            AnalyticsEventPropertiesMapper eventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
            eventPropertiesMapper.setSearchString(JalvivexSession.getInstance(getActivity()).getSearchCondition().getInput());
            if(result instanceof AddSearchResponse) {
                AddSearchResponse response = (AddSearchResponse) result;
                if(response.getStatus().getCode() == 0) {
                    eventPropertiesMapper.setSavedSearchId(response.getId());
                    eventPropertiesMapper.setApiResult(getResources().getString(R.string.value_succeed));
                    eventPropertiesMapper.setSavedProperty(true);
                    Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.saved_search), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Apptentive.engage(getActivity(), "Significant");
                    // Setting the id here makes updateSaveFeedUi show the "saved" state, even
                    // before the saved-search table has the new entry.
                    selectedFeedDetails.setSavedSearchId(response.getId());
                    updateSaveFeedUi();
                    taskServer.getSavedSearchList(JalvivexSession.getInstance(getActivity()).getUid(), 1, 100, "CREATE_TIME");
                } else {
                    AlertUtils.AlertError(getActivity(), response.getStatus());
                    eventPropertiesMapper.setApiResult(getResources().getString(R.string.value_fail));
                    eventPropertiesMapper.setErrorMsg(response.getStatus().getMsg());
                }
                AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_save_feed_result), eventPropertiesMapper);
            }
        } else if(12291L == tag){
            AnalyticsEventPropertiesMapper eventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
            eventPropertiesMapper.setSearchString(JalvivexSession.getInstance(getActivity()).getSearchCondition().getInput());
            RemoveSavedSearchResponse response = (RemoveSavedSearchResponse) result;
            if(response.getStatus().getCode() == 0) {
                eventPropertiesMapper.setSavedSearchId((String) response.getData());
                eventPropertiesMapper.setApiResult(getResources().getString(R.string.value_succeed));
                eventPropertiesMapper.setSavedProperty(false);
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.removed_search), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());
                eventPropertiesMapper.setApiResult(getResources().getString(R.string.value_fail));
                eventPropertiesMapper.setErrorMsg(response.getStatus().getMsg());
            }
            AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_save_search_result), eventPropertiesMapper);
            updateUI();
        } else if(28678L == tag){
            FeedEnableDisableResponse response = (FeedEnableDisableResponse) result;
            if(sender instanceof FeedDetails) {
                FeedDetails feedDetails = (FeedDetails) sender;
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.str_enabled), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if(response.getData() != null && !will.android.library.Utils.isNullOrEmpty(((FeedEnableDisableResult) response.getData()).getMessage())) {
                    JalvivexContentProvider.TABLE_FEED.updateFeedStatus(feedDetails.getLocalFeedId(), 1);
                    updateUI();
                }
            }
        } else if(28679L == tag){
            FeedEnableDisableResponse response = (FeedEnableDisableResponse) result;
            if(sender instanceof FeedDetails) {
                FeedDetails feedDetails = (FeedDetails) sender;
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.str_disabled), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if(response.getData() != null && !will.android.library.Utils.isNullOrEmpty(((FeedEnableDisableResult) response.getData()).getMessage())) {
                    JalvivexContentProvider.TABLE_FEED.updateFeedStatus(feedDetails.getLocalFeedId(), 2);
                    updateUI();
                }
            }
        }
    }

    /**
     * Called from postResult with the total listing count of the first successful search result
     * for a model.
     */
    public abstract void recordSegmentTrack(int totalNum);

    /**
     * The property id most recently toggled while isGettingFavoriteHomesDone was false.
     */
    public String clearFavoriteStatusPropertyId = null;
    @Override
    public <T> void changeFavoriteStatus(T sender, String propertyId) {
        // Progress starts here, but the method does not return. The toggle below goes ahead in the
        // same call.
        if(!isGettingFavoriteHomesDone){
            clearFavoriteStatusPropertyId = propertyId;
            startProgress();
        }
        // A logged-out user is sent to log in. The property id and listing id are stashed under
        // the keys that onActivityResult reads back, and the login type depends on the home's
        // current favorite flag. This path needs the home to exist in the table.
        if (!JalvivexSession.getInstance(getActivity()).isLogin()){

            SimpleHome simpleHome = accessPropertyDetails.getSimpleHome(propertyId);

            Bundle bundle = new Bundle(1);
            bundle.putString("PROPERTY_ID", simpleHome.getPropertyId());
            bundle.putString("PROPERTY_LISTING_ID", simpleHome.getId());
            if(simpleHome.isFavorite())
                loginRequest(LoginType.LOGIN_TYPE_REMOVE_HOME, bundle);
            else
                loginRequest(LoginType.LOGIN_TYPE_SAVE_HOME, bundle);
            return ;
        }
        
        // When logged in, nothing happens without a loaded model. The home looked up below must
        // exist, or reading its favorite flag throws.
        if(homesModel == null) {
            return;
        }
        SimpleHome simpleHome = accessPropertyDetails.getSimpleHome(propertyId);
        try{

            // The toggle event records the state before the flip. A tracking failure is caught, so
            // the toggle still goes ahead.
            AnalyticsEventPropertiesMapper properties =new AnalyticsEventPropertiesMapper(getActivity(),simpleHome).isFavorite(simpleHome.isFavorite()).build();
            AnalyticsHelper.EventButtonEngagedTrack(getActivity(),getResources().getString(R.string.track_favorite_home_toggle),properties);
        } catch(Exception e){
            Utils.printErrorMessage(FeedListFragment.class.getName(), e);
        }

        // The row is flipped and saved first, then the matching remove or add request is sent with
        // the home as the sender for postResult.
        if(simpleHome.isFavorite()){
            simpleHome.setIsFavorite(false);
            accessPropertyDetails.updateSimpleHome(getContext(), simpleHome);
            taskServer.enableFavorite(new RemoveFavoriteRequest(simpleHome.getPropertyId(), 0, JalvivexSession.getInstance(getActivity()).getUid(), simpleHome.getId()), simpleHome);
        } else {
            simpleHome.setIsFavorite(true);
            accessPropertyDetails.updateSimpleHome(getContext(), simpleHome);
            taskServer.addFavorite(new FavoriteAndNoteRequest(simpleHome.getPropertyId(),JalvivexSession.getInstance(getActivity()).getUid(), simpleHome.getId()), simpleHome);

        }
    }
    
    /**
     * These interface members do nothing or return false. The children therefore see the feed
     * screen as never being in a boundary, current-location or home-roam mode.
     */
    @Override
    public <T> void deleteHome(T sender, int index) {
        
    }
    
    @Override
    public boolean isInBoundaryNormalMode() {
        
        return false;
    }
    
    @Override
    public boolean isInCurrentLocationeMode() {
        
        return false;
    }
    
    @Override
    public boolean isInBoundaryHomeRoamMode() {
        
        return false;
    }

    @Override
    public boolean isHomeRoam() {
        return false;
    }

    @Override
    public void exitHomeRoam() {
    }
    
    @Override
    public boolean isInBoundaryLineFromBoundaryHomeRoamMode() {
        
        return false;
    }
    
    @Override
    public void setBoundaryMode(int Mode) {
        
    }
    
    @Override
    public <T> void enterCurrentLocation(T sender) {
        
    }
    
    @Override
    public void updateSearchText() {
        
    }
    
    @Override
    public <T> void exitCurrentLocation(T sender) {
        
    }
           
    @Override
    public void updateTitleWithBoundary() {
        
    }
    
    @Override
    public void disableHighLight() {
        
    }
    
    @Override
    public void performSort(String sort, int position){
        // Re-sorts rows already loaded. The map is cleared and the list refreshed, then the new
        // sort and spinner position are stored. updateUI rebuilds the cursor with the new sort,
        // and no network search is sent.
        pageIndex = 1;
        searchMapFragment.Clear(true);
        searchListViewFragment.refreshData();
        this.sort = sort;
        this.spinnerIndex = position;
        updateUI();
    }
    
    public void setSearchActivityType(SearchActivityType type){
        // Passed to each DppFragment that openDpp opens.
        searchActivityType = type;
    }

    @Override
    public <T> void openDpp(T sender, String propertyId) {

        // Opens the detail page only when a model exists and the property is in the feed table.
        // The detail page receives homesource, so its selection broadcasts reach
        // homeChangedReceiver.
        if(homesModel == null) {
            return;
        }
        SimpleHome home = accessPropertyDetails.getSimpleHome(propertyId);
        if (home != null) {
            DppFragment dpp = DppFragment.newInstance(getActivity(), null, home.getPropertyId(), 0, homesource, true, searchActivityType);

            getBaseActivity().PushFragment(dpp, dpp.getDppTag());

        }
    }
    
    @Override
    public void bindBoundaryButtonOperation(TextView titleText) {
        
    }
    
    @Override
    public void changeBoundaryTitleTColor(int color) {
        
    }
    
    @Override
    public <T> void selectProperty(T sender, String propertyId, int index) {
        // Updates the selection through selectIndex, which leaves out the child that sent it, then
        // refreshes the list so the highlighted row changes.
        if(homesModel == null) {
            return;
        }
        selectIndex(sender, index);
        searchListViewFragment.refreshData();
    }
    
    @Override
    public String getSelectedPropertyId() {
        // Resolves the stored index against the current cursor. The result is null when no model
        // exists or when the index is beyond the rows.
        SimpleHome home = getSimpleHome(getSelectedIndex());
        return home == null ? null : home.getPropertyId();
    }
    
    @Override
    public SimpleHome getSimpleHome(String propertyId) {
        // Looks the property up through the model's own table reference. It returns null while no
        // cursor is loaded.
        return homesModel != null ? homesModel.accessPropertyDetails.getSimpleHome(propertyId) : null;
    }


    /**
     * Re-reads one property's favorite state off the main thread, then writes it to the shared
     * SimpleHome. It refreshes the list and redraws the map marker and card. It returns early when
     * there are no rows, or when the property is not in the feed table.
     */
    private void updateFavoriteStatus(String propertyId){
        if (homesModel==null || homesModel.count==0)
            return;
        final SimpleHome simpleHome = accessPropertyDetails.getSimpleHome(propertyId);
        if(simpleHome==null)
            return;

        // Each call runs the database read on a newly created thread.
        Observable.just(propertyId)
                .map(new Func1<String, Boolean>() {
                         @Override
                         public Boolean call(String s) {
                             return JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(),propertyId);
                         }
                     }
                )
                .subscribeOn(Schedulers.newThread()) // 让 Observable 在新的线程中订阅事件
                .observeOn(AndroidSchedulers.mainThread())// 切换到主线程
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        simpleHome.setIsFavorite(aBoolean);
                        // The map calls are guarded only by the list fragment check. The map child
                        // has to be present whenever the list child is.
                        if (searchListViewFragment!=null) {
                            searchListViewFragment.refreshData();
                            searchMapFragment.updateIconAfterFavoriteChanged(simpleHome.getPropertyId());
                            searchMapFragment.refreshCard();
                        }

                    }
                });

    }

    /**
     * Listeners are removed before end(). end() reports the end of the animation to any listeners,
     * and their completion logic would otherwise run during the clear.
     */
    public void clearResultMessageAnimation(){
        if(feedUpdateTime != null && resultAnimationSet != null) {
            resultAnimationSet.removeAllListeners();
            resultAnimationSet.end();
            resultAnimationSet.cancel();
        }
    }

    @Override
    public void editFeed(FeedDetails feedDetails) {
        // The dialog is opened for selectedFeedDetails, not for the argument, while the analytics
        // below describe the argument. This fragment is registered for the dialog's result under
        // the key that onFragmentResult checks.
        FeedFilterEditDialogFragment.showFragment(this, selectedFeedDetails);
        getChildFragmentManager().setFragmentResultListener("FeedFilterSelectDialogKey", this, this);

        AnalyticsEventPropertiesMapper eventProperties = new AnalyticsEventPropertiesMapper(getActivity());
        eventProperties.useSearchCondition(feedDetails.getSearchCondition());
        eventProperties.setLabel(feedDetails.getLocalFeedId());
        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_feed_edit), eventProperties);
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        Logs.I("check once ", " onFragmentResult requestKey = " + requestKey);
        // Only results for the filter-edit key are handled. A missing action code defaults to 0,
        // which matches no case.
        if(will.android.library.Utils.isNullOrEmpty(requestKey) || !requestKey.equals("FeedFilterSelectDialogKey"))
            return;

        int resultCode = bundle.getInt("FEED_FILTER_ACTION_KEY", 0);
        switch (resultCode){
            // Code 3 reloads the most recently updated feed and searches for it. After updateUI
            // has refreshed selectedFeedDetails, a feed subscription is sent for it when both FCM
            // ids are present.
            case 3:
                Logs.I("check once ", " onFragmentResult FEED_FILTER_ACTION_APPLY");
                Table_Feed feedTable = JalvivexContentProvider.TABLE_FEED;
                FeedDetails feedDetails = feedTable.getRecentUpdatedFeed();
                feedIdsListAdapter.updateCursorDetails(feedDetails);
                getFeedDataForFeedDetails(feedDetails);
                updateUI();

                String appInstance = JalvivexSession.getInstance(getActivity()).getFCMAppInstanceId();
                String token = JalvivexSession.getInstance(getActivity()).getFcmRegisteredToken();

                if (!will.android.library.Utils.isNullOrEmpty(appInstance) && !will.android.library.Utils.isNullOrEmpty(token)){
                    FeedSubscribeRequest request = new FeedSubscribeRequest(token, appInstance, JalvivexSession.getInstance(getActivity()).getUid(), feedTable.getFeedSubscribeDetails(selectedFeedDetails.getSearchCondition()));
                    taskServer.feedSubscribe(request, selectedFeedDetails);
                }
                break;

            // Code 2 keeps the previously selected feed before switching to the most recent one.
            // updateUI would otherwise replace selectedFeedDetails, and the disable request would
            // lose the zipcode it must send.
            case 2:
                Logs.I("check once ", " onFragmentResult FEED_FILTER_ACTION_DELETE");
                FeedDetails deleteFeedDetails = selectedFeedDetails;
                FeedDetails defaultFeedDetails = JalvivexContentProvider.TABLE_FEED.getRecentUpdatedFeed();
                feedIdsListAdapter.updateCursorDetails(defaultFeedDetails);
                getFeedDataForFeedDetails(defaultFeedDetails);
                updateUI();

                if(deleteFeedDetails != null) {

                    FeedDisableZipcodeRequest request = new FeedDisableZipcodeRequest(JalvivexSession.getInstance(getActivity()).getFcmRegisteredToken(), AnalyticsHelper.getGoogleAnalyticsId(),
                            deleteFeedDetails.getSearchCondition().getZipcode());
                    taskServer.feedDisableByZipCode(request, deleteFeedDetails);

                    AnalyticsEventPropertiesMapper eventProperties = new AnalyticsEventPropertiesMapper(getActivity());
                    eventProperties.useSearchCondition(deleteFeedDetails.getSearchCondition());
                    eventProperties.searchTerm(deleteFeedDetails.getLocalFeedId());
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_feed_filter_delete), eventProperties);
                }

                break;


            // Code 4 writes status 3 locally before sending the enable request. The enable result
            // later writes status 1, if the response has a message.
            case 4:
                FeedDetails feedDetailsEnable = selectedFeedDetails;
                if(feedDetailsEnable != null) {
                    JalvivexContentProvider.TABLE_FEED.updateFeedStatus(feedDetailsEnable.getLocalFeedId(), 3);
                    FeedEnableZipcodeRequest request = new FeedEnableZipcodeRequest(JalvivexSession.getInstance(getActivity()).getFcmRegisteredToken(), AnalyticsHelper.getGoogleAnalyticsId(),
                            selectedFeedDetails.getSearchCondition().getZipcode());
                    taskServer.feedEnableByZipCode(request, selectedFeedDetails);

                    AnalyticsEventPropertiesMapper eventProperties = new AnalyticsEventPropertiesMapper(getActivity());
                    eventProperties.useSearchCondition(selectedFeedDetails.getSearchCondition());
                    eventProperties.searchTerm(selectedFeedDetails.getLocalFeedId());
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_feed_enable_notification), eventProperties);
                }
                break;

            // Code 5 sends a disable request for the selected feed without changing its local
            // status here. The disable result later writes status 2, if the response has a
            // message.
            case 5:
                if(selectedFeedDetails != null) {

                    FeedDisableZipcodeRequest request = new FeedDisableZipcodeRequest(JalvivexSession.getInstance(getActivity()).getFcmRegisteredToken(), AnalyticsHelper.getGoogleAnalyticsId(),
                            selectedFeedDetails.getSearchCondition().getZipcode());
                    taskServer.feedDisableByZipCode(request, selectedFeedDetails);

                    AnalyticsEventPropertiesMapper eventProperties = new AnalyticsEventPropertiesMapper(getActivity());
                    eventProperties.useSearchCondition(selectedFeedDetails.getSearchCondition());
                    eventProperties.searchTerm(selectedFeedDetails.getLocalFeedId());
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_feed_disable_notification), eventProperties);
                }
                break;

            // Codes 6 and 7 both run optCurrentSearch, which saves or unsaves the search. They
            // differ only in the analytics event recorded, and both need selectedFeedDetails to be
            // non-null.
            case 6:
                optCurrentSearch();

                AnalyticsEventPropertiesMapper eventProperties = new AnalyticsEventPropertiesMapper(getActivity());
                eventProperties.useSearchCondition(selectedFeedDetails.getSearchCondition());
                eventProperties.searchTerm(selectedFeedDetails.getLocalFeedId());
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_feed_get_email), eventProperties);
                break;

            case 7:
                optCurrentSearch();

                AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(getActivity());
                properties.useSearchCondition(selectedFeedDetails.getSearchCondition());
                properties.searchTerm(selectedFeedDetails.getLocalFeedId());
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_feed_stop_email), properties);

                break;


        }
    }


    @Override
    public void selectedFeed(FeedDetails feedDetails){
        // Choosing a feed always sends a new search, because needGetData is true.
        selectedFeedDetails = feedDetails;
        loadFeedForFeedDetails(selectedFeedDetails, true);

        AnalyticsEventPropertiesMapper eventProperties = new AnalyticsEventPropertiesMapper(getActivity());
        eventProperties.useSearchCondition(feedDetails.getSearchCondition());
        eventProperties.setLabel(feedDetails.getLocalFeedId());
        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_feed_selected), eventProperties);
    }

    /**
     * A missing feed or condition shows the no-feeds state. Otherwise the map is cleared and, when
     * cached data is allowed, rows already loaded are shown with no request. Falling through sends
     * a search and shows the feed from local rows while it runs. noFeedProperties and both
     * children must exist.
     */
    public final void loadFeedForFeedDetails(FeedDetails feedDetails, boolean needGetData) {
        if(feedDetails==null || feedDetails.getSearchCondition() == null) {
            showNoFeedsThere();
            return;
        }
        noFeedProperties.setVisibility(View.GONE);
        searchMapFragment.Clear(true);

        // With needGetData false, cached data is used only when the rebuilt cursor has at least
        // one row. An empty cache still falls through to a network search.
        if(!needGetData) {
            updateUI();
            if (homesModel != null && homesModel.getCount() > 0) {
                updateTitle(selectedFeedDetails);
                updateSaveFeedUi();
                return;
            }
        }

        getFeedDataForFeedDetails(feedDetails);
        updateHomes();
        searchListViewFragment.refreshData();
        updateTitle(selectedFeedDetails);
        updateSaveFeedUi();
    }

    public void updateTitle(FeedDetails feedDetails){
        String timeDiffString = "";
        if(feedDetails != null){
            // The title shows how long ago the feed was updated, or an empty string when no feed
            // is given.
            timeDiffString = HomeInfos.getTimeDiffStringDateToNow(feedDetails.getUpdatedTimeStamp());
        }

        feedUpdateTime.setText(getString(R.string.feed_list_title, timeDiffString));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only request codes 4097 and 1 with result code 4096 are treated as a login return. Any
        // other combination goes to the superclass.
        if((requestCode != 4097 && requestCode != 1) || resultCode != 4096){
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        LoginType loginType = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", LoginType.LOGIN_TYPE_NONE.getCode()));
        if(loginType == LoginType.LOGIN_TYPE_OPT_CURRENT_SEARCH){
            // The replay of optCurrentSearch waits 1000 ms. If the fragment is still not resumed
            // by then, optCurrentSearch itself keeps retrying every 1500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    optCurrentSearch();
                }
            },1000);
        } else if(loginType == LoginType.LOGIN_TYPE_REMOVE_HOME){
            Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
            if(null != bundle){
                String propertyId = bundle.getString("PROPERTY_ID");
                String propertyListingId = bundle.getString("PROPERTY_LISTING_ID");
                if(!will.android.library.Utils.isNullOrEmpty(propertyId) && !will.android.library.Utils.isNullOrEmpty(propertyListingId)) {
                    RemoveFavoriteRequest request = new RemoveFavoriteRequest(propertyId, 0, JalvivexSession.getInstance(getActivity()).getUid(), propertyListingId);
                    // The sender is looked up from the table and may be null. postResult only
                    // reads it after an instanceof check, except inside the try on the
                    // remove-success path.
                    taskServer.enableFavorite(request, accessPropertyDetails.getSimpleHome(propertyId));
                }
            }
        } else if(loginType == LoginType.LOGIN_TYPE_SAVE_HOME){
            Bundle bundle = null;
            // Tablets return the stashed ids under a different bundle key than phones do. The key
            // is therefore chosen by the system's tablet flag.
            if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
                bundle = data.getBundleExtra("ARGUMENT_BUNDLE_KEY");
            } else{
                bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
            }

            if(null != bundle){
                String propertyId = bundle.getString("PROPERTY_ID");
                String propertyListingId = bundle.getString("PROPERTY_LISTING_ID");
                if(!will.android.library.Utils.isNullOrEmpty(propertyId) && !will.android.library.Utils.isNullOrEmpty(propertyListingId)) {
                    FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(propertyId, "",
                            JalvivexSession.getInstance(getActivity()).getUid(), propertyListingId);
                    taskServer.addFavorite(request, accessPropertyDetails.getSimpleHome(propertyId));
                }
            }
        }
    }

    /**
     * The activity must implement IHome, or this cast throws ClassCastException. The activity
     * handles the login and reports back through onActivityResult.
     */
    public void loginRequest(final LoginType loginType, Bundle bundle) {
        LoginType lt = LoginType.LOGIN_TYPE_NONE;

        ((IHome) getActivity()).Login(this, loginType, bundle);
    }

    /**
     * Saves the selected feed's search when no saved search matches its path. When one does, and
     * the network is up, the saved search is removed. The method does nothing while the fragment
     * is being removed or no feed is selected.
     */
    public void optCurrentSearch() {
        if (selectedFeedDetails == null)
            return;

        if (isRemoving()) {
            return;
        }
        // When not resumed, it re-posts itself every 1500 ms until the fragment resumes or is
        // being removed.
        if (!isResumed()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    optCurrentSearch();
                }
            },1500);
            return;
        }

        boolean isLogin = JalvivexSession.getInstance(getActivity()).isLogin();
        // A logged-out user is sent to log in with the type that onActivityResult replays after
        // 1000 ms.
        if(!isLogin) {
            loginRequest(LoginType.LOGIN_TYPE_OPT_CURRENT_SEARCH, null);
            return;
        }
        SavedSearch savedSearch = null;
        // Without a stored search path, savedSearch stays null and the save dialog opens.
        // SaveThisSearch will then send nothing until writeDBReceiver has stored a path.
        if(!will.android.library.Utils.isNullOrEmpty(selectedFeedDetails.getSearchPath()))
            savedSearch = JalvivexContentProvider.TABLE_SAVED_SEARCH.getSavedSearchByPath(selectedFeedDetails.getSearchPath());

        if(null == savedSearch) {
            AnalyticsEventPropertiesMapper eventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
            eventPropertiesMapper.setSearchString(JalvivexSession.getInstance(getActivity()).getSearchCondition().getInput());
            AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_save_feed_toggle), eventPropertiesMapper);

            Bundle bundle = new Bundle();
            bundle.putString(getResources().getString(R.string.para_link_name), getResources().getString(R.string.value_save_add));
            bundle.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_bottom_navigation));
            bundle.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_button));
            FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_feed), bundle);


            // The dialog calls back into SaveThisSearch with the chosen name.
            SaveSearchDialogFragment.showFragment(this, selectedFeedDetails);
        } else {
            if(getBaseActivity().checkNet()) {
                AnalyticsEventPropertiesMapper eventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
                eventPropertiesMapper.setSavedSearchId(savedSearch.getSearchID());
                eventPropertiesMapper.setSearchString(JalvivexSession.getInstance(getActivity()).getSearchCondition().getInput());
                AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_save_feed_toggle), eventPropertiesMapper);

                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.para_link_name), getResources().getString(R.string.value_save_remove));
                bundle.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_bottom_navigation));
                bundle.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_button));
                FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_feed), bundle);


                RemoveSavedSearchRequest request = new RemoveSavedSearchRequest();
                request.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
                request.setSearchId(savedSearch.getSearchID());
                taskServer.removeSavedSearch(request);
            }
        }
    }

    @Override
    public <T> void SaveThisSearch(T sender, String searchName) {
        // Requires network access and a stored search path. The new saved search is created from
        // that path, not from the feed's conditions.
        if(getBaseActivity().checkNet()) {
            if(selectedFeedDetails != null && !will.android.library.Utils.isNullOrEmpty(selectedFeedDetails.getSearchPath())) {
                SaveSearchPathRequest request = new SaveSearchPathRequest();
                request.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
                request.setSearchName(searchName);
                request.setUrl(selectedFeedDetails.getSearchPath());
                taskServer.addSavedSearchByPath(request);
            }
        }
    }

    /**
     * Recomputes the save button from the local saved-search table. An empty path clears the saved
     * id. A path with no matching saved search leaves any id already set, such as the one
     * postResult stores after a save. The label then shows "save" or "saved", with different
     * colors.
     */
    public void updateSaveFeedUi(){
        if(saveFeedHolder != null){
            if(selectedFeedDetails ==  null) {
                saveFeedHolder.setVisibility(View.GONE);
                return;
            }

            saveFeedHolder.setVisibility(View.VISIBLE);

            if(will.android.library.Utils.isNullOrEmpty(selectedFeedDetails.getSearchPath()))
                selectedFeedDetails.setSavedSearchId(null);
            else {
                SavedSearch savedSearch = JalvivexContentProvider.TABLE_SAVED_SEARCH.getSavedSearchByPath(selectedFeedDetails.getSearchPath());

                if(savedSearch != null)
                    selectedFeedDetails.setSavedSearchId(savedSearch.getSearchID());
            }



            if(will.android.library.Utils.isNullOrEmpty(selectedFeedDetails.getSavedSearchId())) {
                saveFeed.setText(R.string.save);
                saveFeed.setCompoundDrawablesWithIntrinsicBounds(will.android.library.Utils.getDrawable(getActivity(), R.drawable.ic_search_bookemark), null, null, null);
                saveFeedHolder.setCardBackgroundColor(getResources().getColor(R.color.color_button));
                saveFeedHolder.setAlpha(1f);
            }else{
                saveFeed.setText(R.string.saved);
                saveFeed.setCompoundDrawablesWithIntrinsicBounds(will.android.library.Utils.getDrawable(getActivity(), R.drawable.ic_search_bookemark), null, null, null);
                saveFeedHolder.setCardBackgroundColor(getResources().getColor(R.color.color_disabled));
                saveFeedHolder.setAlpha(1f);
            }
        }
    }







    /**
     * One-based page counter. sendSearchRequest, performSort and favoriteStatusChangedReceiver
     * reset it, searchMore raises it, and each new request tag records it.
     */
    public int pageIndex = 1;
    /**
     * Holds the total listing count from the latest non-empty search result.
     */
    public int totalPage = 0;
    public final DoSearchRequestTag getDoSearchRequestTag(String stringValue, SearchRequest searchRequest, int commuId){
        DoSearchRequestTag doSearchRequestTag;

        // The creation time in milliseconds is the tag's identity; writeDBReceiver compares it
        // with currentSearchRequestTag. The third argument is true only for page 1.
        currentSearchRequestTag = doSearchRequestTag = new DoSearchRequestTag(System.currentTimeMillis(), pageIndex, pageIndex == 1, stringValue, searchRequest, commuId, true);

        return doSearchRequestTag;
    }
}
