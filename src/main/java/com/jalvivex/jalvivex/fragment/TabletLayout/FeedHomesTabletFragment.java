/*
 * Tablet version of the feed-homes screen. It adds a map child fragment and a list child fragment
 * into two containers, and a split arrow flips listHidden. Bottom buttons open settings or saved
 * searches in a right-side container that is registered with the base activity. listHidden
 * survives rotation through the saved-state bundle and decides both the arrow image and which
 * screen events are tracked. The fragment listens to session property changes from onCreate until
 * onDestroy, and goes back to search when a logout is reported.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.FeedHomesFragment;
import com.jalvivex.jalvivex.fragment.SavedSearchListFragment;
import com.jalvivex.jalvivex.fragment.SearchListViewFragment;
import com.jalvivex.jalvivex.fragment.SearchMapFragment;
import com.jalvivex.jalvivex.fragment.SettingFragment;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import will.android.library.Logs;

public class FeedHomesTabletFragment extends FeedHomesFragment implements PropertyChangeListener, FragmentResultListener  {

    /**
     * Only ever read as screenListFeedHomes - 1, so every sendScreenEventOnce call in
     * recordSegmentTrack gets 0 as its last argument.
     */
    public final int screenListFeedHomes = 1;

    public ImageView SplitView;
    public TextView  resultSummaryMessage;
    public View setting_holder;
    public View settingsLineView;
    public View savedSearchView;
    public View searchLineView;
    /**
     * Flipped by the split arrow and saved under LIST_HIDDEN_KEY. It picks the arrow drawable, the
     * Firebase screens tracked in onResume, and the screen events sent in recordSegmentTrack.
     */
    public boolean listHidden = false;

    public FeedHomesTabletFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so any use of this field inside the base onCreate
        // already sees the property-search table.
        accessPropertyDetails = JalvivexContentProvider.TABLE_PROPERTY_SEARCH;

        super.onCreate(savedInstanceState);

        //Required for showing options in an actionbar
        setHasOptionsMenu(true);

        //-------------- for screen rotate ------------------------------
        //only do restore when page is run by app restore
        if(savedInstanceState != null)
            listHidden = savedInstanceState.getBoolean("LIST_HIDDEN_KEY", false);

        // Paired with the removal in onDestroy, so propertyChange only receives session events
        // between onCreate and onDestroy.
        JalvivexSession.getInstance(getActivity()).addPropertyChangeListener(this);
    }

    //----------------------- screen rotate -------------------------------
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Read back in onCreate under the same key, defaulting to false (list shown) when the key
        // is absent.
        outState.putBoolean("LIST_HIDDEN_KEY", listHidden);
        super.onSaveInstanceState(outState);
    }

    //---------------- split screen left/right toggle --------------------
    public void showHideList() {

        // Each child fragment is added only when it is not yet added. This lets onResume and the
        // arrow click call this method repeatedly without adding duplicate fragments to the same
        // container.
        if (!searchMapFragment.isAdded()) {
            FragmentManager fManager = getChildFragmentManager();
            FragmentTransaction fTran = fManager.beginTransaction();
            fTran.add(R.id.search_map_tablet, searchMapFragment, SearchMapFragment.class.getName()).commit();
        }

        if (!searchListViewFragment.isAdded()) {
            FragmentManager fManager = getChildFragmentManager();
            FragmentTransaction fTran = fManager.beginTransaction();
            fTran.add(R.id.search_right_tablet, searchListViewFragment, SearchListViewFragment.class.getName()).commit();
        }


        //the view may not exist yet, so check after adding the child fragments
        if (getView() == null)
            return;

        View right = getView().findViewById(R.id.search_right_tablet);
        View left = getView().findViewById(R.id.search_left_tablet);

        // Hidden list shows the left arrow and visible list shows the right arrow, so the image
        // always reflects the current listHidden value.
        if (listHidden) {
            SplitView.setImageResource(R.drawable.split_arrow_left);
        } else {
            SplitView.setImageResource(R.drawable.split_arrow_right);
        }

        // When the base class is not waiting for data before tracking, the screen is tracked right
        // away with the current total.
        if (!isNeedTrackAfterGetData()) {
            recordSegmentTrack(getTotal());
        }

    }

    /**
     * Inflates the tablet layout, hides the map controls this screen does not use, and wires the
     * settings, saved-search, split and right-panel clicks. It then hands the map and list
     * container ids to the base onCreateView overload and registers the right-side container with
     * the base activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_favorite_homes_tablet, container, false);

        SplitView = (ImageView) view.findViewById(R.id.hide_show_holder);

        View noticeHolder = view.findViewById(R.id.notice_holder);
        noticeHolder.setVisibility(View.INVISIBLE);//special case: no notice text at all

        resultSummaryMessage = (TextView) view.findViewById(R.id.right_home_result_title);
        resultSummaryMessage.setVisibility(View.VISIBLE);

        setting_holder = view.findViewById(R.id.setting_holder);
        settingsLineView = view.findViewById(R.id.setting_line_holder);
        setting_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible underline is treated as settings already being open, so a second tap
                // clears the right side instead of loading another SettingFragment.
                if (settingsLineView.getVisibility() == View.VISIBLE) {
                    getBaseActivity().clearFragmentsAndView();
                }
                else {
                    SettingFragment settingFragment = SettingFragment.newInstance();
                    getBaseActivity().loadFragment(settingFragment, settingsLineView);
                }
            }
        });

        savedSearchView = view.findViewById(R.id.bottom_saved_search);
        searchLineView = view.findViewById(R.id.saved_search_line_holder);
        savedSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the settings button, keyed on the saved-search underline view.
                if (searchLineView.getVisibility() == View.VISIBLE) {
                    getBaseActivity().clearFragmentsAndView();
                }
                else {
                    SavedSearchListFragment searchListFragment = SavedSearchListFragment.newInstance();
                    getBaseActivity().loadFragment(searchListFragment, searchLineView);
                }
            }
        });

        SplitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is flipped first, so showHideList sees the new state when it picks the
                // arrow and tracks the screen.
                listHidden = !listHidden;
                showHideList();
            }

        });

        //make boundary button disappear
        CardView boundarySwitchHolder = (CardView) view.findViewById(R.id.map_satellite_boundary_switcher_holder);
        boundarySwitchHolder.setVisibility(View.GONE);

        CardView jalvivexLocate =  view.findViewById(R.id.map_locate_me_holder);
        jalvivexLocate.setVisibility(View.GONE);

        CardView boundaryHolder =  view.findViewById(R.id.map_jalvivex_magic_holder);
        boundaryHolder.setVisibility(View.GONE);

        // Passes the map container and the list container ids to the base class overload, which
        // works with these two ids rather than the inflated view.
        onCreateView(R.id.search_map_tablet, R.id.search_right_list_tablet);

        view.findViewById(R.id.tablet_only_right_content_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the right content holder itself clears whatever fragment is loaded
                // there.
                getBaseActivity().clearFragmentsAndView();
            }
        });
        // Fragments loaded by the base activity go through this child fragment manager into
        // R.id.search_right_side, with the holder view passed along.
        getBaseActivity().registerFragmentContainerAndManager(getChildFragmentManager(), R.id.search_right_side,
                view.findViewById(R.id.tablet_only_right_content_holder));

        //site wide, special case, all boundary hidden
        view.findViewById(R.id.map_search_boundary_switcher_holder).setVisibility(View.GONE);


        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops references to views that are destroyed here; onCreateView assigns them again when
        // a new view is created.
        setting_holder = null;
        SplitView = null;
        resultSummaryMessage = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Must run before super.onDestroy so the session stops calling propertyChange on this
        // fragment.
        JalvivexSession.getInstance(getActivity()).removePropertyChangeListener(this);
        super.onDestroy();
    }
    @Override
    public void onResume() {

        super.onResume();

        // The split layout is set up again only for a logged-in session.
        if (JalvivexSession.getInstance(getActivity()).isLogin()) {
            showHideList();
        }

        // With the list hidden only the map screen is reported; otherwise both the list and the
        // map screens are reported.
        if(listHidden){
            FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_feed_map));
        }
        else{
            FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_feed_list));
            FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_feed_map));
        }


        // ------------------ frag communication: listener setup --------------
        getChildFragmentManager().setFragmentResultListener("Map_FeedFragmentKey", this, this);
        // Both keys deliver to onFragmentResult. Because this fragment is passed as the lifecycle
        // owner, the listeners are tied to its lifecycle and are set again on every resume.
        getChildFragmentManager().setFragmentResultListener("List_FeedFragmentKey", this, this);
    }


    /**
     * Builds screen properties from the listing count, the map's last bounds centre and, when a
     * GoogleMap exists, its camera zoom. Any exception while reading the map or sending events is
     * caught and logged, so the caller never sees it.
     */
    @Override
    public void recordSegmentTrack(int totalCount) {
        try {
            AnalyticsScreenPropertiesMapper screenMapper = new AnalyticsScreenPropertiesMapper(getActivity());
            screenMapper.setListingCount(totalCount);
            if(searchMapFragment!=null){
                screenMapper.setLongitude(searchMapFragment.getLastBounds().getCenter().longitude);
                screenMapper.setLatitude(searchMapFragment.getLastBounds().getCenter().latitude);
                if(searchMapFragment.getGoogleMap() != null){
                    screenMapper.setZoom(searchMapFragment.getGoogleMap().getCameraPosition().zoom);
                }
            }
            if(listHidden){
                // Map-only event when the list is hidden; the else branch sends both the map and
                // the list events.
                sendScreenEventOnce(R.string.screen_map_feed_homes, screenMapper, screenListFeedHomes - 1);
            }
            else {
                sendScreenEventOnce(R.string.screen_map_feed_homes, screenMapper, screenListFeedHomes - 1);
                sendScreenEventOnce(R.string.screen_list_feed_homes, screenMapper, screenListFeedHomes - 1);
            }
        }
        catch (Exception e) {
            Utils.printErrorMessage(FeedHomesTabletFragment.class.getName(), e);
        }
    }
    @Override
    public <T> void updateTitle(T met, String text) {
        // Only titles coming from a SearchMapFragment update the summary text; calls from any
        // other type are ignored.
        if (met instanceof SearchMapFragment) {
            resultSummaryMessage.setText(text);
        }
    }

    /**
     * Left empty, so calls from the base class do nothing on tablet.
     */
    @Override
    public void resetJalvivexGeoLocation() {
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Clearing first keeps items from piling up, because the menu is prepared again each time
        // it is shown.
        menu.clear(); // clear menu before adding the logo icon
        FragmentHelper.AddLogoIcon(menu, 2);
        updateBadge();
    }
    private void updateBadge(){
        // The badge on the saved-search button shows the session's count of saved-search
        // notifications.
        FragmentHelper.setBadge(savedSearchView, JalvivexSession.getInstance(getActivity()).getNotifiSearchesCount());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        try {
            // Only login status changes are handled; a change that leaves the session logged out
            // sends the activity back to search.
            if ("login_status_changed".equals(evt.getPropertyName())) {
                if (!JalvivexSession.getInstance(getActivity()).isLogin()) {
                    getBaseActivity().GoToSearchFromSetting();
                }
            }
        }
        catch (Exception ex) {
            // Any exception from the session or activity is logged here instead of being passed to
            // whoever fired the event.
            Log.e(this.getClass().getName(), ex.getMessage(), ex);
        }

    }

    @Override
    public void performSort(String key, int index){
        super.performSort(key, index);

        // After the base class applies the sort, the right-side panel is cleared.
        getBaseActivity().clearFragmentsAndView();

        Resources res = getResources();
        TypedArray sort_features = res.obtainTypedArray(R.array.favorite_home_sort_type);

        for(int i = 0; i < sort_features.length(); i++) {
            int id = sort_features.getResourceId(i, 0);
            getResources().getStringArray(id);
        }
    }




    //--------------------------- frag communication:  call back ---------------------------
    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        // Results from the map and list child fragments are only logged with their request key.
        Logs.I("check once", "frag comm search here requestKey = " +requestKey);
    }

    @Override
    public boolean isInBoundaryMode() {
        // Boundary mode is always off on this screen, which matches the boundary switchers hidden
        // in onCreateView.
        return false;
    }

}
