/*
 * Base of the phone and tablet map search screens. It turns the session's SearchCondition, or a
 * saved or linked search path, into a server search, then reads the stored rows back into
 * homesModel, which the map and list children query through the ISearch methods. Each request is
 * marked by currentSearchRequestTag. Rows arrive through the WRITE_DB_DO_SEARCH_DONE broadcast and
 * are shown only when the timestamp matches; failures and error statuses clear the tag in
 * postException and postResult. Searches start from the search box, MSP_DO_SEARCH broadcasts,
 * filter, sort and no-homes results, and the first resume, and searchMore asks for the next page.
 * searchPath and savedSearchId, saved across re-creation with the condition id, decide whether a
 * search is path based and whether the save button adds or removes it.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.enumType.SearchActivityType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.FilterDialogFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.SearchPhoneFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.SearchTabletFragment;
import com.jalvivex.jalvivex.fragment.listener.INavigationCallback;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.Disclaimers1ForAPP;
import com.jalvivex.jalvivex.models.JalvivexGeo;
import com.jalvivex.jalvivex.models.NearByBasicInfo;
import com.jalvivex.jalvivex.models.SavedSearch;
import com.jalvivex.jalvivex.models.SearchResult;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.BottomSeo;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.request.RemoveSavedSearchRequest;
import com.jalvivex.jalvivex.request.SaveSearchPathRequest;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.request.SearchRequest;
import com.jalvivex.jalvivex.response.AddSearchResponse;
import com.jalvivex.jalvivex.response.SearchResultResponse;
import com.jalvivex.jalvivex.response.SimpleResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.tables.CursorDetails;
import com.jalvivex.jalvivex.tables.DoSearchRequestTag;
import com.jalvivex.jalvivex.tables.IAccessPropertyDetails;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;

import java.util.Map;

import will.android.library.Exception.BaseException;

/**
 * The map search page (MSP): runs the searches of the session's search condition, keeps their results for
 * its map and list children, and runs the searches other screens broadcast as MSP_DO_SEARCH.
 */
public abstract class SearchFragment extends JalvivexFragment implements ISearch, INavigationCallback,
        SaveSearchDialogFragment.ISaveSearch, FilterDialogFragment.ISaveSearch, FragmentResultListener {

    /** Set by the filter and sort screens: the next results keep the map where it is. */
    public static boolean isNeedKeepMapArea = false;
    /** Cleared by the map for a search around the user's location: its results show no count message. */
    public static boolean isNeedShowResultMessage = true;

    /**
     * The table the rows are read from; the same object is handed to the map child.
     */
    public IAccessPropertyDetails accessPropertyDetails = JalvivexContentProvider.TABLE_PROPERTY_SEARCH;
    /**
     * Cursor over the stored rows of searchConditionId, together with the total the server
     * reported. It is null before the first results.
     */
    public CursorDetails homesModel;
    public SearchResult searchResult;
    /**
     * Set by requestSearch and cleared when its answer is shown or fails. While it is non-null,
     * searchMore does nothing and onResume starts no first search.
     */
    public DoSearchRequestTag currentSearchRequestTag;
    public SearchMapFragment searchMapFragment;
    public SearchListViewFragment searchListViewFragment;
    public JalvivexEditTextWithFont searchText;
    public TextView titleText;
    public String searchPath;
    public String savedSearchId;
    /**
     * Server id of the last shown result's condition. 0 means none, and onCreate then skips
     * reloading after a restore.
     */
    public long searchConditionId;
    public long homesource = System.currentTimeMillis();
    /**
     * -1 together with a null selectedPropertyId means no home is highlighted; disableHighLight
     * restores that state.
     */
    public int selectedIndex = -1;
    public String selectedPropertyId;
    public int boundaryMode;
    public boolean isCurrentLocationMode;

    public static SearchFragment instance(Context context) {
        // The subclass is chosen by the system's tablet setting; both subclasses share all of the
        // search logic here.
        return JalvivexSystem.getInstance(context).getIsTablet() ? new SearchTabletFragment() : new SearchPhoneFragment();
    }

    public static SearchFragment instance(Context context, String searchId, String url) {
        SearchFragment fragment = instanceWithPath(context, url);
        // instanceWithPath always sets arguments, so getArguments is non-null here.
        fragment.getArguments().putString("SAVED_SEARCH_ID_KEY", searchId);
        return fragment;
    }

    public static SearchFragment instanceWithPath(Context context, String path) {
        SearchFragment fragment = instance(context);
        Bundle args = new Bundle();
        args.putString("SEARCH_PATH_KEY", path);
        fragment.setArguments(args);
        return fragment;
    }

    public static SearchFragment instanceWithIntent(Context context, Intent intent) {
        SearchFragment fragment = instance(context);
        Bundle args = new Bundle();
        // The intent stays in the arguments until the first resume, which runs it once and removes
        // it.
        args.putParcelable("DO_SEARCH_INTENT", intent);
        fragment.setArguments(args);
        return fragment;
    }

    /** Adds the map and list children into their holders, or finds them again after a restore. */
    public void onCreateView(int mapResourceId, int listResourceId) {
        // After a restore the child manager brings the children back, so they are looked up by
        // their class-name tag before any new one is added.
        searchMapFragment = (SearchMapFragment) getChildFragmentManager().findFragmentByTag(SearchMapFragment.class.getName());
        if (searchMapFragment == null) {
            searchMapFragment = SearchMapFragment.instance(true);
            getChildFragmentManager().beginTransaction().add(mapResourceId, searchMapFragment, SearchMapFragment.class.getName()).commit();
        }
        // The access object is set whether the child was found or just created.
        searchMapFragment.setAccessPropertyDetails(accessPropertyDetails);
        searchListViewFragment = (SearchListViewFragment) getChildFragmentManager().findFragmentByTag(SearchListViewFragment.class.getName());
        if (searchListViewFragment == null) {
            searchListViewFragment = SearchListViewFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(listResourceId, searchListViewFragment, SearchListViewFragment.class.getName()).commit();
        }
    }

    /** The search box runs what is typed, and offers the recent searches as a drop-down. */
    public void bindSearchText(JalvivexEditTextWithFont searchText) {
        this.searchText = searchText;
        SearchUIHelper.showRecentJalvivexMagicPopup(getActivity(), searchText, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof JalvivexGeo) searchInput((JalvivexGeo) item);
            }
        }, 7);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the widget keeps its default handling of
                // them.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                // The typed text is trimmed and goes through searchInput, the same path as a
                // picked recent item.
                searchInput(new JalvivexGeo(v.getText().toString().trim(), false));
                return true;
            }
        });
    }

    /** A new location replaces the one of the session's condition, and goes to the recent searches. */
    public final void searchInput(JalvivexGeo geo) {
        JalvivexSession session = JalvivexSession.getInstance(getActivity());
        SearchCondition condition = session.getSearchCondition();
        condition.setInput(geo.getFormattedDisplayText());
        // Area and home roam are cleared so the new input is searched on its own from page 1.
        // resetJalvivexGeoLocation then drops any path, and a saved search carried by the geo sets
        // path and id again.
        condition.resetMapArea();
        condition.setHomeRoam(false);
        condition.setPageIndex(1);
        resetJalvivexGeoLocation();
        if (geo.getSavedSearch() != null) {
            searchPath = geo.getSavedSearch().getUrl();
            savedSearchId = geo.getSavedSearch().getSearchID();
        }
        session.addLastSearchesInput(geo);
        disableHighLight();
        getBaseActivity().hideKeyboard();
        updateSearchText();
        requestSearch(getString(R.string.value_search_result_other_path));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers live from onCreate to onDestroy, across view re-creation; writeDBReceiver
        // still drops answers while there is no view.
        getActivity().registerReceiver(doSearchReceiver, new IntentFilter("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH"));
        IntentFilter writeDBFilter = new IntentFilter("com.jalvivex.jalvivex.common.FilterAction.WRITE_DB_DO_SEARCH_DONE");
        writeDBFilter.addCategory("com.jalvivex.jalvivex.common.FilterAction.DoSearchCategory");
        getActivity().registerReceiver(writeDBReceiver, writeDBFilter);
        if (savedInstanceState != null) {
            searchPath = savedInstanceState.getString("SEARCH_PATH_KEY");
            savedSearchId = savedInstanceState.getString("SAVED_SEARCH_ID_KEY");
            searchConditionId = savedInstanceState.getLong("SEARCH_CONDITION_ID_KEY");
            // A restored fragment reloads its rows from the table by the saved id. With no earlier
            // model, the total -1 falls back to the row count, so 40 stored rows give a total of
            // 40.
            if (searchConditionId != 0) updateHomes(-1);
        } else if (getArguments() != null) {
            searchPath = getArguments().getString("SEARCH_PATH_KEY");
            savedSearchId = getArguments().getString("SAVED_SEARCH_ID_KEY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("SEARCH_PATH_KEY", searchPath);
        outState.putString("SAVED_SEARCH_ID_KEY", savedSearchId);
        outState.putLong("SEARCH_CONDITION_ID_KEY", searchConditionId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Result listeners for the child sheets are set on every resume with this fragment as
        // lifecycle owner; onFragmentResult tells them apart by key.
        getChildFragmentManager().setFragmentResultListener("FilterSelectDialogKey", this, this);
        getChildFragmentManager().setFragmentResultListener("NoHomesDialogKey", this, this);
        getChildFragmentManager().setFragmentResultListener("SchoolFilterDialogKey", this, this);
        updateSearchText();
        // The first search runs once the map and list exist: the one the arguments ask for, else the session's.
        if (homesModel == null && currentSearchRequestTag == null) {
            Intent intent = getArguments() == null ? null : (Intent) getArguments().getParcelable("DO_SEARCH_INTENT");
            if (intent != null) {
                // The intent is removed before doSearch, so a later resume with no results yet
                // does not run it a second time.
                getArguments().remove("DO_SEARCH_INTENT");
                doSearch(intent);
            } else {
                // Otherwise the first search uses the session's current condition, or the path
                // taken from the arguments.
                requestSearch(getString(R.string.value_search_result_other_path));
            }
        }
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(doSearchReceiver);
        getActivity().unregisterReceiver(writeDBReceiver);
        super.onDestroy();
    }

    /** Called when the bottom menu opens the search tab again. */
    public void navigationTabSelected() {
        // Only re-animates the pins; no search runs when the tab comes back.
        if (searchMapFragment != null && searchMapFragment.isAdded()) searchMapFragment.animatePins();
    }

    public BroadcastReceiver doSearchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is gone or finishing are ignored.
            if (getBaseActivity() == null || getBaseActivity().isDestroyed() || getBaseActivity().isFinishing()) return;
            doSearch(intent);
        }
    };

    /** Runs the search an MSP_DO_SEARCH intent describes. */
    public void doSearch(Intent intent) {
        // A missing type extra is read as NONE.
        MessageDoSearchType type = MessageDoSearchType.valueof(intent.getIntExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.NONE.getCode()));
        SearchCondition condition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
        switch (type) {
            // Group card messages only show or hide the card. The home comes from the memory cache
            // by property id, and no search runs.
            case SHOW_GROUP_PROPERTY_CARD:
            case HIDE_GROUP_PROPERTY_CARD:
                String propertyId = intent.getStringExtra("PROPERTY_SEARCH_ID_TAG");
                showGroupPropertyCard(type == MessageDoSearchType.SHOW_GROUP_PROPERTY_CARD
                        ? (SimpleHome) MemoryCacheUtil.getInstance().getModelObject(propertyId) : null);
                return;
            case SAVED_SEARCH_TYPE:
                // A saved search is run by its path; the session condition only gets its page
                // reset below.
                savedSearchId = intent.getStringExtra("SAVED_SEARCH_ID_TAG");
                searchPath = intent.getStringExtra("PATH_SEARCH_TAG");
                break;
            case NONE:
                // NONE without a path does nothing, and NONE with a path searches that path.
                if (intent.getStringExtra("PATH_SEARCH_TAG") == null) return;
                searchPath = intent.getStringExtra("PATH_SEARCH_TAG");
                break;
            default:
                // Any other type is a place search. A NearByBasicInfo sets the input to its
                // display name, otherwise the current input stays; area, roam, path and saved id
                // are cleared.
                Parcelable info = intent.getParcelableExtra("INFO_SEARCH_TAG");
                if (info instanceof NearByBasicInfo) {
                    condition.setInput(((NearByBasicInfo) info).getDisplayName());
                }
                condition.resetMapArea();
                condition.setHomeRoam(false);
                searchPath = null;
                savedSearchId = null;
        }
        // Every branch that reaches here restarts at page 1 and clears the highlight.
        condition.setPageIndex(1);
        disableHighLight();
        updateSearchText();
        // The search string passed on is AnalyticsPropertiesMapper's value for this type.
        requestSearch(AnalyticsPropertiesMapper.getEventValue(getActivity(), type));
    }

    public BroadcastReceiver writeDBReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DoSearchRequestTag tag = intent.getParcelableExtra("com.jalvivex.jalvivex.common.FilterAction.DO_SEARCH_TAG");
            SearchResultResponse response = (SearchResultResponse) MemoryCacheUtil.getInstance().getModelObject(tag.getResponseTag());
            // Only the newest request of this fragment is shown; a late answer to an older one is dropped.
            if (currentSearchRequestTag == null || tag.getTimeStamp() != currentSearchRequestTag.getTimeStamp()) return;
            // The tag is cleared before the view check, so searchMore and new requests can go
            // ahead even when there is no view to show the results.
            currentSearchRequestTag = null;
            MemoryCacheUtil.getInstance().removeModelObject(tag.getResponseTag());
            if (response == null || getView() == null) return;
            showResults(response.getData(), tag.getPageIndex());
        }
    };

    public final void showResults(SearchResult result, int pageIndex) {
        searchResult = result;
        // For a path search the server's condition supplies the input text, so the box shows it
        // trimmed.
        if (searchPath != null && result.searchCondition != null && result.searchCondition.inputDisplay != null) {
            JalvivexSession.getInstance(getActivity()).getSearchCondition().setInput(result.searchCondition.inputDisplay.trim());
            updateSearchText();
        }
        // The new id chooses which stored rows updateHomes reads, and the server's total count
        // becomes the model's total.
        searchConditionId = result.getSearchConditionId();
        updateHomes(result.getTotalCount());
        if (searchMapFragment != null) {
            // The map fits itself to the results unless a filter, sort or next page asked to keep
            // its area. The flag is reset just after, so it holds for one result only.
            searchMapFragment.setHomes(null, !isNeedKeepMapArea, null, null, null, null, false, searchConditionId);
            searchMapFragment.setSchools(searchConditionId);
        }
        isNeedKeepMapArea = false;
        if (searchListViewFragment != null) {
            searchListViewFragment.stopRefreshProgress();
            // Paging is enabled only for condition searches with rows still to load. Example: a
            // total of 350 with 50 rows stored gives getSize 50, so refresh stays on and
            // searchMore asks for the next page.
            searchListViewFragment.setRefreshEnable(searchPath == null && getSize() < getTotal());
            searchListViewFragment.RefreshData();
        }
        // Only a first page decides the no-homes page: a zero total shows it, and anything else
        // removes it.
        if (pageIndex <= 1) showNoHomes(result.getTotalCount() == 0 ? result : null);
        String title = getString(getTotal() == 1 ? R.string.search_list_title_single : R.string.search_list_title, String.valueOf(getTotal()));
        updateTitle(this, title);
        // The toast is skipped once when the map cleared isNeedShowResultMessage, then the flag is
        // set back to true.
        if (isNeedShowResultMessage && pageIndex <= 1) Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
        isNeedShowResultMessage = true;
    }

    /** Reloads the rows of the current search; a total below 0 keeps the last one. */
    public final void updateHomes(int total) {
        CursorDetails newHomesModel = accessPropertyDetails.getCursorDetailsBySearchID(searchConditionId);
        // The old cursor is closed before it is replaced. A negative total then takes the old
        // model's total, so updateHomes(-1) after a total of 350 keeps 350.
        if (homesModel != null) {
            if (homesModel.cursor != null && !homesModel.cursor.isClosed()) homesModel.cursor.close();
            if (total < 0) total = homesModel.getTotal();
        }
        // With no old model, a negative total falls back to the new cursor's row count.
        if (newHomesModel != null) newHomesModel.setTotal(total < 0 ? newHomesModel.getCount() : total);
        homesModel = newHomesModel;
    }

    /** Shows the no-homes page for an empty result, or hides it for null. */
    public void showNoHomes(SearchResult emptyResult) {
        Fragment noHomes = getChildFragmentManager().findFragmentByTag(NoHomes_Fragment.class.getName());
        // Any old no-homes page is removed first, so at most one is attached under the tag.
        if (noHomes != null) getChildFragmentManager().beginTransaction().remove(noHomes).commit();
        // getView is used directly, so this runs only while the view exists.
        getView().findViewById(R.id.no_homes_holder).setVisibility(emptyResult == null ? View.GONE : View.VISIBLE);
        if (emptyResult != null) {
            getChildFragmentManager().beginTransaction().add(R.id.no_homes_holder,
                    NoHomes_Fragment.newInstance(emptyResult, JalvivexSession.getInstance(getActivity()).getSearchCondition().getInput(),
                            String.valueOf(emptyResult.getSchoolCount()), emptyResult.getBottomSEO()),
                    NoHomes_Fragment.class.getName()).commit();
        }
    }

    /** Shows the card of a group of homes at one address, or hides it for null. */
    public void showGroupPropertyCard(SimpleHome groupHome) {
        PropertyGroupDialogFragment groupFragment = (PropertyGroupDialogFragment) getChildFragmentManager()
                .findFragmentByTag(PropertyGroupDialogFragment.class.getName());
        if (groupFragment == null) {
            groupFragment = new PropertyGroupDialogFragment(this);
            // commitNow attaches the card before setGroupPropertyHome is called on it below.
            getChildFragmentManager().beginTransaction().add(R.id.group_card_holder, groupFragment,
                    PropertyGroupDialogFragment.class.getName()).commitNow();
        }
        getView().findViewById(R.id.group_card_holder).setVisibility(groupHome == null ? View.GONE : View.VISIBLE);
        if (groupHome != null) groupFragment.setGroupPropertyHome(groupHome);
    }


    /** A search asked for by a child (filters, sort, map move) runs on the session's conditions, no longer on a path. */
    @Override
    public <T> void sendSearchRequest(T sender, String searchString) {
        searchPath = null;
        savedSearchId = null;
        requestSearch(searchString);
    }

    public final void requestSearch(String searchString) {
        // With no activity or no network nothing is sent, and currentSearchRequestTag keeps its
        // old value.
        if (getBaseActivity() == null || !getBaseActivity().checkNet()) return;
        SearchCondition condition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
        // A missing page, or one below 1, is raised to 1.
        if (condition.getPageIndex() == null || condition.getPageIndex() < 1) condition.setPageIndex(1);
        SearchRequest request = new SearchRequest();
        request.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
        request.setConditions(condition);
        request.setSchoolInfo(JalvivexSession.getInstance(getActivity()).getSchoolInfo());
        request.setSchoolId(JalvivexSession.getInstance(getActivity()).getSchoolId());
        // The clock timestamp is what writeDBReceiver matches against. The tag also carries the
        // page index, whether it is page 1, and the search string.
        currentSearchRequestTag = new DoSearchRequestTag(System.currentTimeMillis(), condition.getPageIndex(), condition.getPageIndex() == 1,
                false, false, searchString, request);
        // Pages after the first carry the condition id of the rows already shown.
        if (condition.getPageIndex() > 1) currentSearchRequestTag.setSearchConditionId(searchConditionId);
        // A path (saved search, link) names its own conditions; it is searched as one page.
        if (searchPath != null) {
            taskServer.searchHomesFromPathHybridFeed(searchPath, request.userId, new BottomSeo(), currentSearchRequestTag);
        } else {
            taskServer.DoSearchHomes(request, currentSearchRequestTag);
        }
    }

    @Override
    public <T> void searchMore(T sender) {
        // A next page needs rows, a condition search, fewer rows than the total and no request in
        // flight. Otherwise only the list's spinner is stopped.
        if (homesModel == null || searchPath != null || getSize() >= getTotal() || currentSearchRequestTag != null) {
            if (searchListViewFragment != null) searchListViewFragment.stopRefreshProgress();
            return;
        }
        SearchCondition condition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
        // Example: page 2 becomes 3, and the map keeps its area while the new rows are added.
        condition.setPageIndex(condition.getPageIndex() + 1);
        isNeedKeepMapArea = true;
        requestSearch(getString(R.string.value_search_result_other_path));
    }

    @Override
    public void postBefore(Long tag) {
        // For this tag the base class's before and after hooks are skipped.
        if (4096L == tag) return;
        super.postBefore(tag);
    }

    @Override
    public void postFinish(Long tag) {
        if (4096L == tag) return;
        super.postFinish(tag);
    }

    @Override
    public void postException(Long tag, BaseException e) {
        if (4096L == tag) {
            // A failed search clears the in-flight tag, so a new search or next page can start.
            currentSearchRequestTag = null;
            if (searchListViewFragment != null) searchListViewFragment.stopRefreshProgress();
        }
        AlertUtils.AlertError(getActivity(), e);
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long tag, Result result, T sender) {
        if (4096L == tag) {
            SearchResultResponse response = (SearchResultResponse) result;
            // Answers with rows come through writeDBReceiver once they are stored.
            if (response.getStatus().getCode() != 0) {
                // Clearing the tag matters here too, because no write broadcast follows a failed
                // status.
                currentSearchRequestTag = null;
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        } else if (20481L == tag || 20483L == tag) {
            SimpleResponse response = (SimpleResponse) result;
            if (response.getStatus().getCode() != 0) AlertUtils.AlertError(getActivity(), response.getStatus());
            // For these two tags, a home sent as sender gets its icon refreshed whatever status
            // came back.
            if (sender instanceof SimpleHome) updateIconAfterFavoriteChanged(((SimpleHome) sender).getPropertyId());
        } else if (12290L == tag && result instanceof AddSearchResponse) {
            AddSearchResponse response = (AddSearchResponse) result;
            if (response.getStatus().getCode() == 0) {
                // The new id makes the next tap remove this search, and an open filter sheet is
                // told.
                savedSearchId = response.getId();
                showToast(R.string.saved_search);
                updateSavedSearchInfo();
            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        } else if (12291L == tag) {
            SimpleResponse response = (SimpleResponse) result;
            if (response.getStatus().getCode() == 0) {
                // With the id cleared, the next tap offers to save the search again.
                savedSearchId = null;
                showToast(R.string.removed_search);
                updateSavedSearchInfo();
            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        } else {
            super.postResult(tag, result, sender);
        }
    }

    public final void showToast(int textId) {
        Toast toast = Toast.makeText(getActivity(), getResources().getString(textId), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Tells an open filter sheet whether the current search is saved. */
    public final void updateSavedSearchInfo() {
        Bundle result = new Bundle();
        // A null id tells the sheet the search is not saved.
        result.putString("savedSearchInfo", savedSearchId);
        getChildFragmentManager().setFragmentResult("savedSearchInfoKey", result);
    }

    public final void updateIconAfterFavoriteChanged(String propertyId) {
        if (searchMapFragment != null) searchMapFragment.updateIconAfterFavoriteChanged(propertyId);
        if (searchListViewFragment != null) searchListViewFragment.RefreshData();
    }

    @Override
    public <T> void saveOrRemoveThisSearch(T filterFragment) {
        // Logged-out users are sent to login with this fragment and the current-search login type,
        // and nothing is saved.
        if (!JalvivexSession.getInstance(getActivity()).isLogin()) {
            ((com.jalvivex.jalvivex.common.IHome) getActivity()).Login(this, com.jalvivex.jalvivex.enumType.LoginType.LOGIN_TYPE_OPT_CURRENT_SEARCH, null);
            return;
        }
        // A path search may already be saved under that path. Its id is looked up locally so the
        // tap removes it rather than saving it a second time.
        if (savedSearchId == null && searchPath != null) {
            SavedSearch savedSearch = JalvivexContentProvider.TABLE_SAVED_SEARCH.getSavedSearchByPath(searchPath);
            if (savedSearch != null) savedSearchId = savedSearch.getSearchID();
        }
        if (savedSearchId == null) {
            SaveSearchDialogFragment.showFragment(this);
        } else if (getBaseActivity().checkNet()) {
            RemoveSavedSearchRequest request = new RemoveSavedSearchRequest();
            request.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
            request.setSearchId(savedSearchId);
            taskServer.removeSavedSearch(request);
        }
    }

    @Override
    public <T> void SaveThisSearch(T sender, String searchName) {
        // The search is saved by its path: the current path first, else the result's view url.
        // With neither, nothing is sent.
        String path = searchPath != null ? searchPath : searchResult != null ? searchResult.getViewUrl() : null;
        if (path == null || !getBaseActivity().checkNet()) return;
        SaveSearchPathRequest request = new SaveSearchPathRequest();
        request.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
        request.setSearchName(searchName);
        request.setUrl(path);
        taskServer.addSavedSearchByPath(request);
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        SearchCondition condition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
        if ("NoHomesDialogKey".equals(requestKey)) {
            int action = result.getInt("NoHomesDialogAction", 0);
            // No-homes actions: 2 opens the full filter dialog, 8 saves or removes the search, and
            // 6 does nothing.
            if (action == 2) {
                FilterDialogFragment.showFilterDialog(this, getTotal());
                return;
            } else if (action == 8) {
                saveOrRemoveThisSearch(this);
                return;
            } else if (action == 6) {
                return;
            }
            // Any other action that comes with a path searches that path; without one it falls
            // through to a new condition search.
            if (result.getString("NoHomesDialogPath") != null) {
                searchPath = result.getString("NoHomesDialogPath");
                savedSearchId = null;
                requestSearch(getString(R.string.value_search_result_other_path));
                return;
            }
        } else if (!("FilterSelectDialogKey".equals(requestKey)
                || ("SchoolFilterDialogKey".equals(requestKey) && result.getInt("SchoolFilterDialogAction", 0) == 2))) {
            return;
        }
        condition.setPageIndex(1);
        disableHighLight();
        // sendSearchRequest clears the path, so this search runs on the session condition from
        // page 1.
        sendSearchRequest(this, getString(R.string.value_search_result_other_path));
    }

    /** After a quick filter sheet changed the session's condition. */
    public void onFilterDrawerChange() {
        JalvivexSession.getInstance(getActivity()).getSearchCondition().setPageIndex(1);
        // A quick filter keeps the map area, unlike the results of the full filter dialog.
        isNeedKeepMapArea = true;
        disableHighLight();
        sendSearchRequest(this, getString(R.string.value_search_result_other_path));
    }

    // ======================ISearch==================
    @Override
    public int getTotal() {
        return homesModel == null ? 0 : homesModel.getTotal();
    }

    @Override
    public int getSize() {
        // A zero or negative row count gives 0.
        return (homesModel == null || homesModel.getCount() < 1) ? 0 : homesModel.getCount();
    }

    @Override
    public SimpleHome getSimpleHome(int position) {
        return homesModel == null ? null : accessPropertyDetails.getSimpleHome(homesModel, position);
    }

    @Override
    public SimpleHome getSimpleHome(String propertyId) {
        return homesModel == null ? null : accessPropertyDetails.getSimpleHome(propertyId);
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public String getSelectedPropertyId() {
        return selectedPropertyId;
    }

    @Override
    public <T> void selectProperty(T sender, String propertyId, int position) {
        // The children stay in step, and the one that sent the selection is not told again.
        selectedPropertyId = propertyId;
        selectedIndex = position;
        if (!(sender instanceof SearchMapFragment) && searchMapFragment != null) searchMapFragment.selectHome(propertyId, position);
        if (!(sender instanceof SearchListViewFragment) && searchListViewFragment != null) searchListViewFragment.RefreshData();
    }

    @Override
    public <T> Map<String, Disclaimers1ForAPP> getDisclaimer(T param) {
        return homesModel == null ? null : homesModel.getDisclaimers();
    }

    @Override
    public <T> void deleteHome(T param, int position) {
    }

    @Override
    public <T> void changeFavoriteStatus(T sender, int position) {
        SimpleHome home = getSimpleHome(position);
        if (home != null) changeFavoriteStatus(sender, home.getPropertyId());
    }

    @Override
    public <T> void changeFavoriteStatus(T sender, String propertyId) {
        SimpleHome home = getSimpleHome(propertyId);
        // Logged-out users, or a home not found, change nothing.
        if (home == null || !JalvivexSession.getInstance(getActivity()).isLogin()) return;
        String uid = JalvivexSession.getInstance(getActivity()).getUid();
        // The flag is flipped and stored locally before the server call, so the icon changes at
        // once; the new state chooses between adding and removing.
        home.setIsFavorite(!home.isFavorite());
        accessPropertyDetails.updateSimpleHome(getContext(), home);
        if (home.isFavorite()) {
            taskServer.addFavorite(new FavoriteAndNoteRequest(home.getPropertyId(), uid, home.getId()), home);
        } else {
            taskServer.enableFavorite(new RemoveFavoriteRequest(home.getPropertyId(), 0, uid, home.getId()), home);
        }
        updateIconAfterFavoriteChanged(propertyId);
    }

    @Override
    public <T> void openDpp(T sender, String propertyId) {
        SimpleHome home = getSimpleHome(propertyId);
        if (home != null) {
            DppFragment dpp = DppFragment.newInstance(getActivity(), null, home.getPropertyId(), 0, homesource, true, SearchActivityType.SEARCH_MSP);
            getBaseActivity().PushFragment(dpp, dpp.getDppTag());
        }
    }

    @Override
    public void performSort(String sortBy, int sortOrder) {
        JalvivexSession.getInstance(getActivity()).getSearchCondition().setPageIndex(1);
        // Sorting restarts at page 1 but keeps the map area.
        isNeedKeepMapArea = true;
        sendSearchRequest(this, getString(R.string.value_search_result_sort));
    }

    @Override
    public void setBoundaryMode(int mode) {
        boundaryMode = mode;
    }

    /** Boundary modes: 1 a boundary is drawn, 4 the map roams inside it; the map sets 2, 3 and 5 for searches without one. */
    @Override
    public boolean isInBoundaryMode() {
        return boundaryMode == 1 || boundaryMode == 4;
    }

    @Override
    public boolean isInBoundaryNormalMode() {
        return boundaryMode == 1;
    }

    @Override
    public boolean isInBoundaryHomeRoamMode() {
        return boundaryMode == 4;
    }

    @Override
    public boolean isInBoundaryLineFromBoundaryHomeRoamMode() {
        return false;
    }

    @Override
    public boolean isHomeRoam() {
        return JalvivexSession.getInstance(getActivity()).getSearchCondition().isHomeRoam();
    }

    @Override
    public void exitHomeRoam() {
        JalvivexSession.getInstance(getActivity()).getSearchCondition().setHomeRoam(false);
    }

    @Override
    public boolean isInCurrentLocationeMode() {
        return isCurrentLocationMode;
    }

    @Override
    public <T> void enterCurrentLocation(T params) {
        isCurrentLocationMode = true;
    }

    @Override
    public <T> void exitCurrentLocation(T params) {
        isCurrentLocationMode = false;
    }

    @Override
    public void resetJalvivexGeoLocation() {
        searchPath = null;
        savedSearchId = null;
    }

    @Override
    public void disableHighLight() {
        selectedIndex = -1;
        selectedPropertyId = null;
    }

    @Override
    public void updateSearchText() {
        if (searchText != null) searchText.setText(JalvivexSession.getInstance(getActivity()).getSearchCondition().getInput(), false);
    }

    @Override
    public <T> void updateTitle(T param, String title) {
        if (titleText != null) titleText.setText(title);
    }

    @Override
    public void updateTitleWithBoundary() {
        updateSearchText();
    }

    @Override
    public void changeBoundaryTitleTColor(int color) {
        if (titleText != null) titleText.setTextColor(color);
    }

    @Override
    public void bindBoundaryButtonOperation(final TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boundary button sets mode 5 and home roam on the session condition, then
                // searches it.
                setBoundaryMode(5);
                JalvivexSession.getInstance(getActivity()).getSearchCondition().setHomeRoam(true);
                sendSearchRequest(SearchFragment.this, getString(R.string.value_search_result_other_path));
            }
        });
    }
}
