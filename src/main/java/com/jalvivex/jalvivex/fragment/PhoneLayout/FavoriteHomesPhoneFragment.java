/*
 * Shows the user's favorite homes on a phone layout, or a sign-in card when the session is logged
 * out. When signed in, a map child fragment and a list child fragment share one container, and a
 * floating button toggles which one is visible. The current mode is kept in currentStatus and
 * survives recreation through saved state. onCreateView builds the views and registers two
 * broadcast receivers, which onDestroyView unregisters. onResume picks the signed-out or signed-in
 * view and calls goToMode, and sort requests from a broadcast or a fragment result end in
 * performSort.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.enumType.SearchMode;
import com.jalvivex.jalvivex.fragment.FavoriteHomesFragment;
import com.jalvivex.jalvivex.fragment.FavoriteListFragment;
import com.jalvivex.jalvivex.fragment.SearchListViewFragment;
import com.jalvivex.jalvivex.fragment.SearchMapFragment;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.tables.Table_Property_Favorite;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import will.android.library.Logs;

public class FavoriteHomesPhoneFragment extends FavoriteHomesFragment implements FragmentResultListener{

    //Listener
    public IHome mListener;

    /**
     * Screen mode; the int code is the value written to and read back from the saved-instance
     * Bundle.
     */
    public enum Status {
        LIST(0),
        MAP(1);

        public final int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * Linear search over the constants; any unknown code falls back to LIST, so 5 yields LIST
         * just as 0 does.
         */
        public static Status valueOfCode(int code) {
            for (Status status : values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return LIST;
        }
        public int getCode() {
            return code;
        }
    }
    /**
     * Set in onCreate, flipped by the list/map button and read by goToMode, updateTitle and
     * recordSegmentTrack to decide which child and which analytics screen apply.
     */
    public Status currentStatus;
    public final int screen_list_favorite_homes  = 1;
    public View view;
    //View
    public RelativeLayout headerBar;
    public Spinner sortSpinner;
    public FloatingActionButton listMapSwitch;

    //Listener
    public OnLogin mLoginListener;
    /**
     * Callback installed through setSavedFragmentObjectListener; onResume passes false while
     * logged out and true once logged in, so the host can toggle its sort menu.
     */
    public interface OnLogin {
        void enableDisableSortMenu(boolean isLogin);
    }

    /**
     * Handles the "com.jalvivex.Favorite" broadcast: the sort value sits in a Bundle extra named
     * "sortValue", under a string key of the same name, and is passed to performSort with 1.
     */
    public final BroadcastReceiver mFavoriteMessageReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                performSort(intent.getBundleExtra("sortValue").getString("sortValue"), 1);
            }
        }
    };

    /**
     * Any "myFavoriteMenu" broadcast re-runs onResume, which re-checks login and refreshes the
     * visible child.
     */
    public final BroadcastReceiver mMessageFavoriteMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onResume();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so whatever the base onCreate does with
        // accessPropertyDetails already sees the favorites table.
        accessPropertyDetails = JalvivexContentProvider.TABLE_PROPERTY_FAVORITE;
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            currentStatus = Status.LIST;
        } else {
            // Restores the mode saved in onSaveInstanceState; if the key is absent, getInt returns
            // 0, which maps to LIST.
            currentStatus = Status.valueOfCode(savedInstanceState.getInt("CURRENT_STATUS_KEY"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("CURRENT_STATUS_KEY", currentStatus.getCode());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        String LOG_TAG= "Sri";
        Logs.D(LOG_TAG,"Logout4");

        super.onResume();

        Logs.D(LOG_TAG,"Logout3");

        // Logged-out path: hides both the no-favorites view and the content, shows the sign-in
        // card, and wires the login button.
        if (!JalvivexSession.getInstance(getActivity()).isLogin()) {
            //Disable SortMenu before login
            if (mLoginListener != null) {

                mLoginListener.enableDisableSortMenu(false);
            }
            noFav.setVisibility(View.GONE);
            view.findViewById(R.id.sign_in_card_holder).setVisibility(View.VISIBLE);
            view.findViewById(R.id.content_holder).setVisibility(View.GONE);
            ((View) view.findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login request goes through a Handler bound to the current looper and
                    // runs after 500 ms rather than inside the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.Login(FavoriteHomesPhoneFragment.this, LoginType.LOGIN_TYPE_NONE, null);
                        }
                    }, 500);
                }
            });
        } else {
            if (mLoginListener != null) {
                mLoginListener.enableDisableSortMenu(true);
            }
            if (JalvivexSession.getInstance(getActivity()).isLogin()) {
                // If either this fragment or the map child has lost its table reference, both are
                // reset to the favorites table so the two read the same source.
                if (accessPropertyDetails == null || searchMapFragment.getAccessPropertyDetails() == null) {
                    accessPropertyDetails = JalvivexContentProvider.TABLE_PROPERTY_FAVORITE;
                    searchMapFragment.setAccessPropertyDetails((Table_Property_Favorite) accessPropertyDetails);
                }

                goToMode();

                if (currentStatus == Status.LIST) {
                    FirebaseHelper.ScreenTrack(getActivity(),getResources().getString(R.string.screen_firebase_favorites_list));
                } else {
                    FirebaseHelper.ScreenTrack(getActivity(),getResources().getString(R.string.screen_firebase_favorites_map));
                }

            }
            // Registered on every signed-in resume with this fragment as lifecycle owner, so
            // results from the map and list children reach onFragmentResult.
            this.getChildFragmentManager().setFragmentResultListener("Map_FavoriteFragmentKey",this, this);
            this.getChildFragmentManager().setFragmentResultListener("List_FavoriteFragmentKey",this, this);


            if ( JalvivexSession.getInstance(getActivity()).isLogin()){
                updateUI();
            }

        }
    }

    /**
     * The initial icon follows the session's search mode, not currentStatus: the map pin is shown
     * in list mode and the list icon otherwise. A click clears the base activity's fragments,
     * flips currentStatus, re-runs goToMode and swaps the icon, and any exception is only logged.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initListMapSwitcher() {
        if (listMapSwitch == null) {
            return;
        }
        //Change switch map icon color as per app theme
        listMapSwitch.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_white)));
        if (JalvivexSession.getInstance(getActivity()).getSearchMode() == SearchMode.LIST) {
            listMapSwitch.setImageResource(R.drawable.ic_map_pin);
        } else {
            listMapSwitch.setImageResource(R.drawable.ic_list_view);
        }

        listMapSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    getBaseActivity().clearFragmentsAndView();
                    if (currentStatus == Status.LIST) {
                        currentStatus = Status.MAP;
                        listMapSwitch.setImageResource(R.drawable.ic_list_view);

                        goToMode();
                    } else {
                        currentStatus = Status.LIST;
                        goToMode();
                        listMapSwitch.setImageResource(R.drawable.ic_map_pin);
                    }
                } catch (Exception ex) {
                    Utils.printErrorMessage(SearchPhoneFragment.class.getName(), ex);
                }
            }
        });
    }

    /**
     * Adds both children to content_holder in one transaction the first time, tagged by class
     * name, then shows one and hides the other. List mode shows the header and reapplies the sort
     * spinner at spinnerIndex, while map mode hides the header. The options menu is invalidated so
     * it matches the mode, and analytics is sent now unless isNeedTrackAfterGetData says to wait
     * for data.
     */
    public void goToMode() {

        FragmentTransaction tx = this.getChildFragmentManager().beginTransaction();
        if (!searchMapFragment.isAdded()) {
            tx.add(R.id.content_holder, searchMapFragment, SearchMapFragment.class.getName());
        }

        if (!searchListViewFragment.isAdded()) {
            tx.add(R.id.content_holder, searchListViewFragment, SearchListViewFragment.class.getName());
        }

        if (currentStatus == Status.LIST) {
            tx.show(searchListViewFragment);
            tx.hide(searchMapFragment);
            headerBar.setVisibility(View.VISIBLE);
            updateTitle(searchListViewFragment, searchListViewFragment.getTitle());
            setFavoriteSort(getActivity(), sortSpinner, this, spinnerIndex);
        } else {
            tx.hide(searchListViewFragment);
            tx.show(searchMapFragment);
            updateTitle(searchMapFragment, searchMapFragment.getTitle());
            headerBar.setVisibility(View.GONE);
        }

        tx.commit();
        getBaseActivity().supportInvalidateOptionsMenu();
        if (currentStatus != Status.LIST) {
            searchMapFragment.animatePins();
        }

        if (!isNeedTrackAfterGetData()) {
            recordSegmentTrack(getTotal());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the header, spinner, count text, progress bar, switch button and no-favorites view
        // before calling the base overload, which receives content_holder for both container
        // arguments.
        view = inflater.inflate(R.layout.fragment_favorite_homes_phone, container, false);
        boolean isTablet = JalvivexSystem.getInstance(getActivity()).getIsTablet();
        headerBar = view.findViewById(R.id.header_holder);
        sortSpinner = view.findViewById(R.id.saved_favorites_sort_spinner);
        resultMessage = view.findViewById(R.id.saved_favorites_count);

        bottomProgressBar = view.findViewById(R.id.favorite_progressbar_holder);
        listMapSwitch  = view.findViewById(R.id.new_list_map_btn_holder);

        noFav = view.findViewById(R.id.no_favorite_rel);
        if (bottomProgressBar != null) {
            // Tints the indeterminate progress drawable with the primary color and hides it until
            // loading starts.
            bottomProgressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.color_primary_color), PorterDuff.Mode.SRC_IN);
            bottomProgressBar.setVisibility(View.GONE);
        }
        onCreateView(R.id.content_holder, R.id.content_holder);

        sortSpinner.setDropDownVerticalOffset((int) getActivity().getResources().getDimension(R.dimen.space_40));

        initListMapSwitcher();

        // Registered once per created view; onDestroyView unregisters both receivers, so
        // registration and removal pair with the view lifecycle.
        getActivity().registerReceiver(mFavoriteMessageReciever,
                new IntentFilter("com.jalvivex.Favorite"));

        getActivity().registerReceiver(mMessageFavoriteMenuReceiver,
                new IntentFilter("com.example.andy.myFavoriteMenu"));

        // "Join now" takes the same delayed path to mListener.Login as the sign-in button.
        view.findViewById(R.id.login_join_now).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         mListener.Login(FavoriteHomesPhoneFragment.this, LoginType.LOGIN_TYPE_NONE, null);
                     }
                 }, 500);
             }
         });

        // Sets the initial visibility from the session; onResume applies it again for the
        // logged-out case.
        if (JalvivexSession.getInstance(getActivity()).isLogin()) {
            (view.findViewById(R.id.sign_in_card_holder)).setVisibility(View.GONE);
            (view.findViewById(R.id.content_holder)).setVisibility(View.VISIBLE);
        } else {
            (view.findViewById(R.id.sign_in_card_holder)).setVisibility(View.VISIBLE);

            (view.findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.Login(FavoriteHomesPhoneFragment.this, LoginType.LOGIN_TYPE_NONE, null);
                        }
                    }, 500);
                }
            });
            (view.findViewById(R.id.content_holder)).setVisibility(View.GONE);
        }
           return view;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped before super.onDestroyView, and the receivers are
        // unregistered afterwards through the still-attached activity.
        resultMessage = null;
        sortSpinner = null;
        headerBar = null;
        resultAnimationSet = null;
        super.onDestroyView();
        String LOG_TAG= "Sri";
        Logs.D(LOG_TAG,"FavoriteHomesPhone onDestroyView");

        getActivity().unregisterReceiver(mFavoriteMessageReciever);

        getActivity().unregisterReceiver(mMessageFavoriteMenuReceiver);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String LOG_TAG= "Sri";
        Logs.D(LOG_TAG,"FavoriteHomesPhone onDestroy");
    }

    /**
     * Builds screen properties with the listing count. In list mode a non-empty utmUrl is attached
     * and then nulled, so only the first list event carries it. In map mode the center of the last
     * bounds and the camera zoom are added when present, and any failure is logged rather than
     * thrown.
     */
    @Override
    public void recordSegmentTrack(int count) {
        try {

            {
                AnalyticsScreenPropertiesMapper analyticsScreenPropertiesMapper = new AnalyticsScreenPropertiesMapper(getActivity());
                analyticsScreenPropertiesMapper.setListingCount(count);
                if (currentStatus == Status.LIST) {
                    if (!will.android.library.Utils.isNullOrEmpty(utmUrl)) {

                        analyticsScreenPropertiesMapper.setUtmURL(utmUrl);
                        utmUrl = null;
                    }
                    sendScreenEventOnce(R.string.screen_list_favorite_homes, analyticsScreenPropertiesMapper, 0);   //Screen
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

                    sendScreenEventOnce(R.string.screen_map_favorite_homes, analyticsScreenPropertiesMapper, 0);   //Screen
                }
            }
        } catch (Exception e) {
            Utils.printErrorMessage(FavoriteHomesPhoneFragment.class.getName(), e);
        }
    }

    @Override
    public <T> void updateTitle(T instance, String newTitle) {
            // Writes the title only when the sender matches the visible mode; for example, a map
            // title that arrives while in LIST is ignored, and FavoriteListFragment also counts as
            // a list sender.
            if (instance != null && resultMessage != null) {
            if ((currentStatus == Status.MAP && instance instanceof SearchMapFragment) || (currentStatus == Status.LIST && (instance instanceof SearchListViewFragment || instance instanceof FavoriteListFragment))) {
                if (getView() != null) {
                    resultMessage.setText(newTitle);
                }
            }
        }
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long taskType, Result bundle, T instance) {
        super.postResult(taskType, bundle, instance);
    }

    @Override
    public void postBefore(Long taskType) {
        super.postBefore(taskType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    /**
     * Only the request key "Test1", compared ignoring case, triggers a sort; a result under any
     * other key is dropped.
     */
    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        if (requestKey.equalsIgnoreCase("Test1")){
            String sortValue = bundle.getString("sortValue");
            performSort(sortValue, 1);
        }
    }

    //Listener
    public void setSavedFragmentObjectListener(OnLogin mLoginListener) {
        this.mLoginListener = mLoginListener;
    }

    /**
     * The host activity must implement IHome, because mListener drives login and navigation; a
     * failed cast is rethrown as ClassCastException with a fixed message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (IHome) activity;
        } catch (Exception e) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public void resetJalvivexGeoLocation() {

    }
    @Override
    public boolean isInBoundaryMode() {
        return false;
    }

    /**
     * Acts only when requestCode is 4097 and resultCode is 4096. LOGIN_TYPE defaults to the NONE
     * code; NONE re-runs onStart, and the other login types navigate through mListener to
     * favorites, saved searches or notification settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logs.I("check once ", " fragment check requestCode = " + requestCode);
        if(requestCode == 4097){
            if(resultCode == 4096){
                LoginType loginType = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", LoginType.LOGIN_TYPE_NONE.getCode()));
                if (loginType == LoginType.LOGIN_TYPE_NONE) {
                    boolean isOpenMenu = data.getBooleanExtra("OPEN_MENU_ORDER_KEY", false);
                    onStart();
                } else if (loginType == LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES) {
                    mListener.openFavoriteHomes(this);
                } else if (loginType == LoginType.LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST) {
                    mListener.openSavedSearchesList(this);
                }else if (loginType == LoginType.LOGIN_TYPE_OPEN_NOTIFICATION) {
                    mListener.openNotificationSetting(this);
                }
            }
        }
    }
    /**
     * Hiding the fragment calls updateUI. Showing it marks isTaskRunning and re-runs onResume so
     * the login state and the visible child are refreshed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            updateUI();
        }else{
            isTaskRunning = true;
            onResume();
        }


    }

}
