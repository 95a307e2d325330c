/*
 * Tablet version of the favorite-homes screen: it reuses the parent fragment's map and list
 * children in tablet containers and adds a side panel for settings and saved searches, plus a
 * sign-in card for logged-out users. onCreate selects the favorites table before the inherited
 * setup runs, then subscribes to session changes and registers a search broadcast receiver;
 * onDestroy undoes both, so the two must stay paired. onResume switches between the sign-in card
 * and the results, then sends screen tracking whose choice depends on listHidden, which survives
 * recreation through the saved state. Search requests that arrive while this screen is active are
 * re-sent to the map search screen.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentResultListener;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.fragment.FavoriteHomesFragment;
import com.jalvivex.jalvivex.fragment.RegisterFragment;
import com.jalvivex.jalvivex.fragment.SavedSearchListFragment;
import com.jalvivex.jalvivex.fragment.SearchListViewFragment;
import com.jalvivex.jalvivex.fragment.SearchMapFragment;
import com.jalvivex.jalvivex.fragment.SettingFragment;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import will.android.library.Logs;

public class FavoriteHomesTabletFragment extends FavoriteHomesFragment implements PropertyChangeListener, FragmentResultListener {

    /**
     * Root view inflated in onCreateView; onResume reads it directly, so onResume must only run
     * after the view exists.
     */
    public View view;
    public final int screenListFavoriteHomes = 1;
    /**
     * Flipped by the split arrow, saved under "LIST_HIDDEN_KEY" and restored in onCreate; it
     * selects the arrow drawable and which screen events are sent.
     */
    public boolean listHidden;
    public ImageView SplitView;
    /**
     * Host activity, cast in onAttach; used for login and for navigation after a login result.
     */
    public IHome mListener;
    /**
     * Shows the total text that the map fragment passes to updateTitle.
     */
    public TextView resultSummaryMessage;
    public View setting_holder;
    /**
     * The visibility of this line view and of searchLineView is read as the open/closed state of
     * the matching side panel.
     */
    public View settingsLineView;
    public View savedSearchView;
    public View searchLineView;

    /**
     * Registered for the fragment's whole life, from onCreate to onDestroy, so it can fire while
     * the view is torn down.
     */
    public BroadcastReceiver doSearchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored unless the activity reports the saved-homes tablet list as
            // the active screen.
            if (!getBaseActivity().isActiveSavedHomesListTablet()) return;
            // The broadcast is also dropped when the activity is gone or finishing, or when there
            // is no intent.
            if (getBaseActivity() == null ||
                    getBaseActivity().isDestroyed() ||
                    getBaseActivity().isFinishing() ||
                    intent == null)
                return;

            // A missing extra defaults to the NONE code, which falls to the default branch and is
            // ignored.
            MessageDoSearchType messageDoSearchType = MessageDoSearchType.valueof(intent.getIntExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.NONE.getCode()));
            // Every location, school and saved search type below takes the same path.
            switch (messageDoSearchType) {
                case SCHOOL_SEARCH_TYPE:
                case NEIGHBORHOOD_SEARCH_TYPE:
                case COUNTY_SEARCH_TYPE:
                case ZIP_SEARCH_TYPE:
                case CITY_SEARCH_TYPE:
                case NO_HOMES_NEIGHBORHOOD_SEARCH_TYPE:
                case NO_HOMES_COUNTY_SEARCH_TYPE:
                case NO_HOMES_ZIP_SEARCH_TYPE:
                case NO_HOMES_CITY_SEARCH_TYPE:
                case PERSISTENT_NEIGHBORHOOD_SEARCH_TYPE:
                case PERSISTENT_COUNTY_SEARCH_TYPE:
                case PERSISTENT_ZIP_SEARCH_TYPE:
                case PERSISTENT_CITY_SEARCH_TYPE:
                case SAVED_SEARCH_TYPE: {
                    // The screen is switched first, then the same intent, with all its extras, is
                    // re-sent under the MSP_DO_SEARCH action, so the search type carries over
                    // unchanged.
                    getBaseActivity().switchToMSP();
                    intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                    // Forward the search request to the search screen.
                    getBaseActivity().sendBroadcast(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public FavoriteHomesTabletFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before calling super.onCreate so the field is already set when the inherited
        // onCreate runs.
        accessPropertyDetails = JalvivexContentProvider.TABLE_PROPERTY_FAVORITE;
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true);

        // On a first start there is no bundle, so listHidden keeps false and the list is shown.
        if (savedInstanceState != null)
            listHidden = savedInstanceState.getBoolean("LIST_HIDDEN_KEY", false);

        // Paired with the removal in onDestroy; events arrive in propertyChange.
        JalvivexSession.getInstance(getActivity()).addPropertyChangeListener(this);

        // We need to listen to it for actions.
        IntentFilter filterDoSearch = new IntentFilter("com.jalvivex.jalvivex.common.FilterAction.FAVORITE_DO_SEARCH");
        // Paired with unregisterReceiver in onDestroy; a second registration without it would leak
        // the receiver.
        getActivity().registerReceiver(doSearchReceiver, filterDoSearch);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("LIST_HIDDEN_KEY", listHidden);
        super.onSaveInstanceState(outState);
    }

    public void showHideList() {
        // Each child is added only if not already added, so repeated calls from onResume and the
        // split button never stack duplicates; each add is its own commit.
        if (!searchMapFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().
                    add(R.id.search_map_tablet, searchMapFragment, SearchMapFragment.class.getName()).commit();
        }

        if (!searchListViewFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().
                    add(R.id.search_right_tablet, searchListViewFragment, SearchListViewFragment.class.getName()).commit();
        }

        // The child transactions above are still committed even when there is no view yet.
        if (getView() == null)
            return;

        View rightDiv = getView().findViewById(R.id.search_right_tablet);
        View leftDiv = getView().findViewById(R.id.search_left_tablet);

        // A hidden list shows the left arrow and a visible list the right arrow.
        if (listHidden)
            SplitView.setImageResource(R.drawable.split_arrow_left);
        else
            SplitView.setImageResource(R.drawable.split_arrow_right);

        // When tracking must wait for loaded data, it is skipped here; otherwise it is recorded
        // now with the current total.
        if (!isNeedTrackAfterGetData())
            recordSegmentTrack(getTotal());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorite_homes_tablet, container, false);

        TextViewWithFont titleText = ((TextViewWithFont) view.findViewById(R.id.title));
        // The title is set in code rather than taken from the layout.
        titleText.setText("Favorite Homes");

        SplitView = (ImageView) view.findViewById(R.id.hide_show_holder);

        view.findViewById(R.id.notice_holder).setVisibility(View.INVISIBLE);

        resultSummaryMessage = (TextView) view.findViewById(R.id.right_home_result_title);
        resultSummaryMessage.setVisibility(View.VISIBLE);

        setting_holder = view.findViewById(R.id.setting_holder);
        settingsLineView = view.findViewById(R.id.setting_line_holder);
        // noFav is an inherited field that this layout supplies.
        noFav = view.findViewById(R.id.no_favorite_rel);

        setting_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible settings line means the settings panel is open, so a tap closes it;
                // otherwise a new SettingFragment is loaded together with that line view.
                if(settingsLineView.getVisibility() == View.VISIBLE){
                    getBaseActivity().clearFragmentsAndView();
                }
                else{
                    SettingFragment settingFragment = SettingFragment.newInstance();
                    getBaseActivity().loadFragment(settingFragment, settingsLineView);
                }

            }
        });
        savedSearchView = view.findViewById(R.id.bottom_saved_search);
        searchLineView = view.findViewById(R.id.saved_search_line_holder);
        savedSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the settings button, using the saved search line as the open
                // flag.
                if (searchLineView.getVisibility() == View.VISIBLE) {
                    getBaseActivity().clearFragmentsAndView();
                } else {
                    SavedSearchListFragment savedSearchListFragment = SavedSearchListFragment.newInstance();
                    getBaseActivity().loadFragment(savedSearchListFragment, searchLineView);
                }
            }
        });

        SplitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before showHideList so the arrow matches the new state.
                listHidden = !listHidden;
                showHideList();
            }
        });

        // These three map control cards are hidden on this screen.
        CardView cardZoomSwitcher = (CardView) view.findViewById(R.id.map_satellite_boundary_switcher_holder);
        cardZoomSwitcher.setVisibility(View.GONE);

        CardView cardLocateHome = (CardView) view.findViewById(R.id.map_locate_me_holder);
        cardLocateHome.setVisibility(View.GONE);

        CardView cardMagic = (CardView) view.findViewById(R.id.map_jalvivex_magic_holder);
        cardMagic.setVisibility(View.GONE);

        // The inherited setup receives the tablet map and list container ids.
        onCreateView(R.id.search_map_tablet, R.id.search_right_list_tablet);

        // Tapping the right content holder closes any loaded side panel.
        view.findViewById(R.id.tablet_only_right_content_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().clearFragmentsAndView();
            }
        });

        // Hands the activity this fragment's child manager, the side container id and the holder
        // view, for the fragments the activity loads.
        getBaseActivity().registerFragmentContainerAndManager(this.getChildFragmentManager(),
                R.id.search_right_side,
                view.findViewById(R.id.tablet_only_right_content_holder));

        // The boundary switcher is hidden too, matching isInBoundaryMode always returning false.
        view.findViewById(R.id.map_search_boundary_switcher_holder).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Set these references to null so that they can be garbage collected.
        setting_holder = null;
        SplitView = null;
        resultSummaryMessage = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onCreate; unregisterReceiver throws
        // IllegalArgumentException if the receiver is not registered, so these calls depend on
        // onCreate having run.
        JalvivexSession.getInstance(getActivity()).removePropertyChangeListener(this);
        getActivity().unregisterReceiver(doSearchReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so a sign-in done elsewhere swaps the card for the results when
        // the user returns.
        if (JalvivexSession.getInstance(getActivity()).isLogin()) {
            view.findViewById(R.id.sign_in_card_holder).setVisibility(View.GONE);
            view.findViewById(R.id.tablet_layout_home_result1_holder).setVisibility(View.VISIBLE);
        }
        else {
            view.findViewById(R.id.sign_in_card_holder).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tablet_layout_home_result1_holder).setVisibility(View.GONE);

            // Click handlers are set only in the signed-out branch, where the buttons are visible.
            view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Handler is created on the main thread, and the login call runs on it
                    // after 500 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.Login(FavoriteHomesTabletFragment.this, LoginType.LOGIN_TYPE_NONE, null);
                        }
                    }, 500);
                }
            });

            view.findViewById(R.id.login_join_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On a tablet with locally loaded fragments, if the previous fragment is
                    // already the register screen, the current one is unloaded to go back to it
                    // instead of stacking a second one.
                    if (getBaseActivity().isAvailableLocalLoadedFragments() && JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                        String previousFragmentFragmentName = getBaseActivity().getPreviousFragmentName();
                        if (previousFragmentFragmentName != null && previousFragmentFragmentName.equals(RegisterFragment.class.getName())) {
                            getBaseActivity().unloadCurrentFragment();
                        } else {
                            RegisterFragment registerFragment = RegisterFragment.getInstance();
                            getBaseActivity().loadFragmentOnCurrnetOld(registerFragment);
                        }
                    } else {
                        // Otherwise an existing register fragment is popped; if there is none,
                        // AccountActivity opens straight to registration.
                        if (getBaseActivity().getFragmentManager().findFragmentByTag(
                                RegisterFragment.class.getName()) != null){
                            getBaseActivity().PopFragment();
                        } else {
                            startActivity(new Intent()
                                    .setClass(getActivity(), AccountActivity.class)
                                    .putExtra("REGISTER_FRAGMENT_KEY", true)
                                    .putExtra("IS_FROM_LOGIN_FRAGMENT_KEY", true));
                        }
                    }

                }
            });
        }

        // The map and list are set up only when signed in, since signed-out users see the sign-in
        // card instead.
        if (JalvivexSession.getInstance(getActivity()).isLogin())
            showHideList();

        // With the list hidden only the map screen is tracked; otherwise both list and map are.
        if (listHidden)
            FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_favorites_map));
        else {
            FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_favorites_list));
            FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_favorites_map));
        }

        // Both keys use this fragment as lifecycle owner; registering again on each resume
        // replaces the earlier listener for the same key.
        getChildFragmentManager().setFragmentResultListener("Map_FavoriteFragmentKey", this,this );
        getChildFragmentManager().setFragmentResultListener("List_FavoriteFragmentKey", this,this );
    }

    @Override
    public void recordSegmentTrack(int totalCount) {
        // Any exception while reading map state, such as missing bounds, is caught and logged so
        // tracking never breaks the screen.
        try {
            AnalyticsScreenPropertiesMapper properties = new AnalyticsScreenPropertiesMapper(getActivity());
            properties.setListingCount(totalCount);
            // Latitude and longitude come from the centre of the last map bounds; zoom is added
            // only once the map object exists.
            if (searchMapFragment != null) {
                properties.setLongitude(searchMapFragment.getLastBounds().getCenter().longitude);
                properties.setLatitude(searchMapFragment.getLastBounds().getCenter().latitude);
                if (searchMapFragment.getGoogleMap() != null)
                    properties.setZoom(searchMapFragment.getGoogleMap().getCameraPosition().zoom);
            }
            // Same split as in onResume: map-only when the list is hidden, map and list otherwise.
            if (listHidden)
                sendScreenEventOnce(R.string.screen_map_favorite_homes, properties, 0);
            else {
                sendScreenEventOnce(R.string.screen_map_favorite_homes, properties, 0);
                sendScreenEventOnce(R.string.screen_list_favorite_homes, properties, 0);
            }
        } catch (Exception exception) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(FavoriteHomesTabletFragment.class.getName(), exception);
        }
    }

    @Override
    public <T> void updateTitle(T obj, String totalResults) {
        // Only counts from the map fragment update the summary; calls from other senders are
        // ignored.
        if(obj instanceof SearchMapFragment)
            resultSummaryMessage.setText(totalResults);
    }

    @Override
    public boolean isInBoundaryMode() {
        return false;
    }

    @Override
    public void resetJalvivexGeoLocation() {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The menu is cleared first so items from other fragments do not remain, then the logo is
        // added and the badge refreshed.
        menu.clear();
        FragmentHelper.AddLogoIcon(menu, 2);
        updateBadge();
    }

    public final void updateBadge() {
        // The badge on the saved search button shows the session's count of notified searches.
        FragmentHelper.setBadge(savedSearchView, JalvivexSession.getInstance(getActivity()).getNotifiSearchesCount());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        try {
            // Only login status changes are handled; a logout sends the user back to search from
            // this screen.
            if ("login_status_changed".equals(event.getPropertyName())) {
                if (!JalvivexSession.getInstance(getActivity()).isLogin()) {
                    getBaseActivity().GoToSearchFromSetting();
                }
            }
        } catch (Exception ignore) {
            Logs.E(getClass().getName(), " propertyChange " + ignore.getMessage(), ignore);
        }
    }

    @Override
    public void performSort(String sortField, int iTmp) {
        super.performSort(sortField, iTmp);

        // After the inherited sort runs, any open side panel is closed.
        getBaseActivity().clearFragmentsAndView();
        // handle check sort
        TypedArray resIds = getResources().obtainTypedArray(R.array.favorite_home_sort_type);
        for (int i1 = 0; i1 < resIds.length(); i1++) {
            String[] item = getResources().getStringArray(resIds.getResourceId(i1, 0));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not an IHome fails attachment with a ClassCastException.
            mListener = (IHome) activity;
        } catch (Exception e) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request and result code pair is handled; the login type comes from the extras
        // and defaults to NONE.
        if(requestCode == 4097 && resultCode == 4096) {
            LoginType loginType = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", LoginType.LOGIN_TYPE_NONE.getCode()));
            if(loginType == LoginType.LOGIN_TYPE_NONE) {
                boolean isOpenFilter = data.getBooleanExtra("OPEN_MENU_ORDER_KEY", false);
                // A plain login reruns onStart to refresh the screen; the other login types hand
                // navigation to the host.
                onStart();
            } else if (loginType == LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES) {
                mListener.openFavoriteHomes(this);
            } else if (loginType == LoginType.LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST) {
                mListener.openSavedSearchesList(this);
            } else if (loginType == LoginType.LOGIN_TYPE_OPEN_NOTIFICATION) {
                mListener.openNotificationSetting(this);
            }
        }
    }

    // It is called when the fragment is shown or hidden.
    // Non-favorite homes are deleted on every change.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs on every visibility change, both hiding and showing.
        JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.deleteNonFavoriteHome();

        if (hidden) {
            // Hiding refreshes the UI; showing sets isTaskRunning and reruns onResume to refresh
            // the sign-in state, tracking and result listeners.
            updateUI();
        } else {
            isTaskRunning = true;

            onResume();
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {

    }
}
