/*
 * Hosts a phone feed screen that keeps a list child fragment and a map child fragment in one
 * container and shows only one of them, chosen by currentStatus (LIST or MAP), which is saved and
 * restored through the instance-state bundle. onResume resets the table reference if needed, runs
 * goToMode to add, show and hide the children, logs a screen view, registers fragment-result
 * listeners and scrolls the feed list to the selected feed. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, re-sends certain search messages under another action
 * after switching the activity. Hiding or showing the fragment posts delayed handler messages, and
 * message 201 reloads the homes UI. Analytics screen events carry the listing count plus either a
 * one-time UTM URL (list) or map center and zoom (map).
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.FeedIdsListAdapter;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.CustomTypefaceSpan;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.fragment.FeedHomesFragment;
import com.jalvivex.jalvivex.fragment.SearchListViewFragment;
import com.jalvivex.jalvivex.fragment.SearchMapFragment;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.tables.Table_Property_Feed;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import will.android.library.Logs;
import will.android.library.Utils;

public class FeedHomesPhoneFragment extends FeedHomesFragment implements FragmentResultListener {
    public final int screen_list_feed_homes = 1;
    public final int count_screen_list_search = 1;
    public LinearLayout headerBar;
    public RelativeLayout rlRootHolder;

    /**
     * Handles FEED_DO_SEARCH broadcasts. It acts only while the feed is the active screen and the
     * activity is alive.
     */
    public BroadcastReceiver doSearchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!getBaseActivity().isActiveFeed()) {
                Logs.I("check once", "doSearchReceiver here dropping message, feed is not active fragment");
                return;
            }

            Logs.I("check once", "feed doSearchReceiver entered here");

            if (getBaseActivity() == null || getBaseActivity().isDestroyed()
                    || getBaseActivity().isFinishing()) {
                Logs.I("check once", "doSearchReceiver here dropping message activity is destoryed / fishing");
                return;
            }

            if (intent != null) {
                // A missing extra maps to NONE. NONE has no case in the switch below, so such a
                // message is ignored.
                MessageDoSearchType type = MessageDoSearchType.valueof(intent.getIntExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.NONE.getCode()));
                Logs.I("check once", "doSearchReceiver here type = " + type + " handling message ");
                switch (type) {
                    case NO_HOMES_NEIGHBORHOOD_SEARCH_TYPE:
                    case NO_HOMES_COUNTY_SEARCH_TYPE:
                    case NO_HOMES_ZIP_SEARCH_TYPE:
                    case NO_HOMES_CITY_SEARCH_TYPE:
                    case NEIGHBORHOOD_SEARCH_TYPE:
                    case PERSISTENT_NEIGHBORHOOD_SEARCH_TYPE:
                    case COUNTY_SEARCH_TYPE:
                    case PERSISTENT_COUNTY_SEARCH_TYPE:
                    case ZIP_SEARCH_TYPE:
                    case PERSISTENT_ZIP_SEARCH_TYPE:
                    case CITY_SEARCH_TYPE:
                    case PERSISTENT_CITY_SEARCH_TYPE:
                    case SCHOOL_SEARCH_TYPE:
                    case SAVED_SEARCH_TYPE:
                        // Switches the activity first, then re-sends the same intent under the MSP
                        // action. Reusing the intent keeps MESSAGE_DO_SEARCH_TYPE_TAG and any
                        // other extras for the receiver of the MSP broadcast.
                        getBaseActivity().switchToMSP();
                        intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                        getBaseActivity().sendBroadcast(intent);
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both tables are assigned before super.onCreate runs, so the values are already set
        // during the base class's onCreate.
        accessPropertyDetails = JalvivexContentProvider.TABLE_PROPERTY_FEED;
        feedTable = JalvivexContentProvider.TABLE_FEED;

        super.onCreate(savedInstanceState);
        // A fresh start always opens in list mode. A recreated fragment restores the mode from the
        // code written in onSaveInstanceState.
        if(savedInstanceState == null) {
            currentStatus = Status.LIST;
        } else {
            currentStatus = Status.valueOfCode(savedInstanceState.getInt("CURRENT_STATUS_KEY"));
        }

        IntentFilter messageFilter = new IntentFilter("com.jalvivex.jalvivex.common.FilterAction.FEED_DO_SEARCH");
        // Registered on the activity here and unregistered in onDestroy. These two calls must stay
        // paired, or the receiver outlives the fragment.
        getActivity().registerReceiver(doSearchReceiver, messageFilter);

        // The adapter is created once per fragment instance. onCreateView attaches it to each new
        // RecyclerView, so it survives view recreation.
        feedIdsListAdapter = new FeedIdsListAdapter(getBaseActivity(), FeedHomesPhoneFragment.this, selectedFeedDetails);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("CURRENT_STATUS_KEY", currentStatus.getCode());
        super.onSaveInstanceState(outState);
    }

    @Override
    public <T> void updateTitle(T frag, String title) {
    }

    /**
     * The int codes, not ordinals, are what is stored in the bundle under CURRENT_STATUS_KEY.
     */
    public enum Status {
        LIST(0),
        MAP(1);

        public final int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Linear lookup over both values. Any unknown code falls back to LIST, so a saved 7
         * restores as LIST rather than failing.
         */
        public static Status valueOfCode(int code) {
            for (Status item : values()) {
                if (item.getCode() == code) return item;
            }
            return LIST;
        }
    }

    public Status currentStatus;

    @Override
    public void resetJalvivexGeoLocation() {

    }

    @Override
    public boolean isInBoundaryMode() {
        return false;
    }

    /**
     * Finds the selected feed's row in the adapter cursor. A negative index means the feed is not
     * in the cursor, and the list is left where it is.
     */
    public final void reloodUI() {
        selectedPosition = JalvivexContentProvider.TABLE_FEED.getFeedIndex(feedIdsListAdapter.getCursorDetails(), selectedFeedDetails);

        if(selectedPosition >= 0){
            feedIdsListView.scrollToPosition(selectedPosition);
        }
    }

    @Override
    public void onResume() {
        // Restores the property-feed table if either this fragment or the map child has lost its
        // reference. The map child receives the same object cast to Table_Property_Feed.
        if(accessPropertyDetails == null || searchMapFragment.getAccessPropertyDetails() == null) {
            accessPropertyDetails = JalvivexContentProvider.TABLE_PROPERTY_FEED;
            searchMapFragment.setAccessPropertyDetails((Table_Property_Feed) accessPropertyDetails);
        }
        // goToMode runs before super.onResume so the correct child is already shown when the base
        // resume logic runs.
        goToMode();
        super.onResume();

        if (currentStatus == Status.LIST) {
            FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_feed_list));
        } else {
            FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_feed_map));
        }

        // Both keys are registered on the child fragment manager with this fragment as lifecycle
        // owner. Only the list key is inspected in onFragmentResult.
        getChildFragmentManager().setFragmentResultListener("Map_FeedFragmentKey", this, this);
        getChildFragmentManager().setFragmentResultListener("List_FeedFragmentKey", this, this);

        reloodUI();

        if(!getBaseActivity().isBottomNavigationViewing()) {
            getBaseActivity().showNavigation();
        }

        // Cleared here and set back to true in onDestroyView. The flag is true only between view
        // teardown and the next resume.
        isOnlyReloadUI = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        JalvivexSystem system = JalvivexSystem.getInstance(getActivity());
        // The action bar is hidden on tablets and phones alike, and the layout's own header bar
        // takes its place.
        if (system.getIsTablet()) {
            actionBar.hide();
        } else {
            actionBar.hide();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on each invalidate. A single "list" item, id 4353,
        // appears only in map mode, and onOptionsItemSelected maps it back to LIST.
        menu.clear();

        MenuItem itemListAsHome = null;
        if (currentStatus != Status.LIST) {
            itemListAsHome = menu.add(100, 4353, 4,
                    R.string.list);
            itemListAsHome.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
            itemListAsHome.setTitle(CustomTypefaceSpan.getCustomTypefaceSpanString(getContext(),
                    R.string.list, R.color.color_primary_color));
        }
    }

    /**
     * Posted to from onHiddenChanged. Only message 201 does any work, reloading the homes and then
     * re-scrolling to the selected feed. Returning false lets Handler's own handleMessage run as
     * well.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 201) {
                reloadHomesUI(false);
                reloodUI();
            }
            return false;
        }
    });

    @Override
    public <Result extends Parcelable, T> void postResult(Long id, Result result, T entity) {
        super.postResult(id, result, entity);
    }

    @Override
    public void postBefore(Long id) {
        super.postBefore(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 4353 switches to list mode, 4354 to map mode, and 4355 re-centres the map on the user's
        // location. The two mode changes log a screen view before re-laying out.
        if (item.getItemId() == 4353) {
            currentStatus = Status.LIST;
            FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_feed_list));
            goToMode();
            return true;
        } else if (item.getItemId() == 4354) {
            currentStatus = Status.MAP;
            FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_feed_map));
            goToMode();
            return true;
        } else if (item.getItemId() == 4355) {
            searchMapFragment.UpdateMyLocation();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each child is added to content_holder only once. After that, each call only flips show and
     * hide. The header bar is visible only in list mode. commit() is asynchronous, so the show and
     * hide take effect after this method returns.
     */
    public void goToMode() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (!searchMapFragment.isAdded()) {
            ft.add(R.id.content_holder, searchMapFragment, SearchMapFragment.class.getName());
        }

        if (!searchListViewFragment.isAdded()) {
            ft.add(R.id.content_holder, searchListViewFragment, SearchListViewFragment.class.getName());
        }

        if (currentStatus == Status.LIST) {
            ft.show(searchListViewFragment);
            ft.hide(searchMapFragment);
            headerBar.setVisibility(View.VISIBLE);
            updateTitle(searchListViewFragment, searchListViewFragment.getTitle());
        } else {
            ft.hide(searchListViewFragment);
            ft.show(searchMapFragment);
            updateTitle(searchMapFragment, searchMapFragment.getTitle());
            headerBar.setVisibility(View.GONE);
        }

        ft.commit();

        // Invalidating the menu makes onPrepareOptionsMenu run again, so the "list" item appears
        // or disappears with the new mode.
        getBaseActivity().supportInvalidateOptionsMenu();

        if (currentStatus != Status.LIST) {
            searchMapFragment.animatePins();
        }

        // When tracking is not deferred until data arrives, the screen event is recorded now with
        // the current total.
        if (!isNeedTrackAfterGetData()) {
            recordSegmentTrack(getTotal());
        }
    }

    public View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(
                R.layout.fragment_feed_homes_phone, container, false);
        headerBar = (LinearLayout) view.findViewById(R.id.feed_header_holder);

        noFeedsAvailable = view.findViewById(R.id.no_feeds);
        noFeedProperties = view.findViewById(R.id.no_feed_properties);
        feedIdsListView = (RecyclerView) view.findViewById(R.id.feeds_list_recycler_view);
        // The summary is INVISIBLE rather than GONE, so it keeps its space in the layout.
        view.findViewById(R.id.listing_count_summary).setVisibility(View.INVISIBLE);
        noFeedsAvailable.setVisibility(View.GONE);
        saveFeed = (TextView) view.findViewById(R.id.tv_save_remove);
        view.findViewById(R.id.new_list_map_btn_holder).setVisibility(View.GONE);
        feedUpdateTime = (TextView) view.findViewById(R.id.feed_updated_time);
        warningActionHolder = (TextView) view.findViewById(R.id.action_warning_holder);

        requestProgressBar = (ProgressBar) view.findViewById(R.id.content_progressbar_holder);
        // The progress bar is tinted with the primary color and starts hidden. The null check
        // allows layouts that do not include it.
        if (requestProgressBar != null) {
            requestProgressBar.getIndeterminateDrawable().setColorFilter(
                    getContext().getResources().getColor(R.color.color_primary_color), PorterDuff.Mode.SRC_IN);
            requestProgressBar.setVisibility(View.INVISIBLE);
        }

        // Passes content_holder for both container ids to the base class's two-id onCreateView.
        // The no-arg children added in goToMode use the same holder.
        onCreateView(R.id.content_holder, R.id.content_holder);
        feedIdsListView.setAdapter(feedIdsListAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // View references are released before super.onDestroyView. isOnlyReloadUI stays true until
        // onResume clears it.
        isOnlyReloadUI = true;
        feedUpdateTime = null;

        resultAnimationSet = null;
        feedIdsListView = null;
        headerBar = null;
        rlRootHolder = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        headerBar = null;
        rlRootHolder = null;

        // Matches the registration in onCreate. It runs after super.onDestroy, while getActivity()
        // still returns the host.
        getActivity().unregisterReceiver(doSearchReceiver);
    }

    /**
     * Index of the selected feed in the adapter, as last computed by reloodUI. A negative value
     * means the feed was not found.
     */
    public int selectedPosition = 0;

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        Logs.I("check once", "frag comm search here requestKey = " + requestKey);
        super.onFragmentResult(requestKey, result);

        // Empty or null keys are ignored after the base class has seen them. For the list key, the
        // action defaults to 0 when absent and is only logged.
        if (Utils.isNullOrEmpty(requestKey)) return;

        if (requestKey.equals("List_FeedFragmentKey")) {
            int action = result.getInt("FeedFragmentAction", 0);

            Logs.I("check once", " here FEED_FRAGMENT_KEY action " + action);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The root holder is looked up on each call from the stored view, because onDestroyView
        // nulls the field.
        rlRootHolder = (RelativeLayout) view.findViewById(R.id.feed_homes_phone_root_holder);

        if (hidden) {
            rlRootHolder.setVisibility(View.GONE);

            // Pending 201 and 202 messages are cancelled before posting a new one, so a quick
            // hide/show toggle runs only the latest request. Showing schedules a reload after 100
            // ms, and hiding schedules 202 after 300 ms.
            handler.removeMessages(202);
            handler.removeMessages(201);
            handler.sendEmptyMessageDelayed(202, 300L);
        } else {
            rlRootHolder.setVisibility(View.VISIBLE);

            handler.removeMessages(202);
            handler.removeMessages(201);
            handler.sendEmptyMessageDelayed(201, 100L);
        }
    }

    @Override
    public void recordSegmentTrack(int listSize) {
        try {
            AnalyticsScreenPropertiesMapper analyticsScreenPropertiesMapper = new AnalyticsScreenPropertiesMapper(getActivity());

            analyticsScreenPropertiesMapper.setListingCount(listSize);

            if (currentStatus == Status.LIST) {
                if (!Utils.isNullOrEmpty(utmUrl)) {
                    analyticsScreenPropertiesMapper.setUtmURL(utmUrl);
                    // Cleared after first use, so the UTM URL goes out with one list event only.
                    utmUrl = null;
                }

                sendScreenEventOnce(R.string.screen_list_feed_homes, analyticsScreenPropertiesMapper, 0);
            } else {
                if (searchMapFragment != null) {
                    if (searchMapFragment.getLastBounds() != null) {
                        analyticsScreenPropertiesMapper.setLatitude(searchMapFragment.getLastBounds().getCenter().latitude);
                        analyticsScreenPropertiesMapper.setLongitude(searchMapFragment.getLastBounds().getCenter().longitude);
                    }
                    if (searchMapFragment.getGoogleMap() != null) {
                        analyticsScreenPropertiesMapper.setZoom(searchMapFragment.getGoogleMap().getCameraPosition().zoom);
                    }
                }

                sendScreenEventOnce(R.string.screen_map_feed_homes, analyticsScreenPropertiesMapper, 0);
            }
        } catch (Exception e) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(FeedHomesPhoneFragment.class.getName(), e);
        }
    }
}
