/*
 * Shows a map of nearby homes that have an open house under way, with a swipeable card pager below
 * it and a bouncing pin for the selected home. Control runs from map readiness and location
 * permission into sendRequest, which waits for a first location fix; the camera is then framed
 * around that fix and, once it is idle, Send issues the search. postResult filters the reply to at
 * most five homes, sorts them, draws the pins and shows the pager. If the restricted pass finds
 * nothing, the search runs again over a larger box. The pager, marker clicks, favorite updates and
 * broadcast receivers all share listings, the selection currentAnnation and the marker map result,
 * and updateAnimation and updateCurrentMarker keep them in step.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.DoubleMap;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.PermissionUtil;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.enumType.SearchActivityType;
import com.jalvivex.jalvivex.fragment.AlertUtils;
import com.jalvivex.jalvivex.fragment.BaseMapFragment;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.GoogleLocation;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.SaveNoteFragment;
import com.jalvivex.jalvivex.fragment.SearchFragment;
import com.jalvivex.jalvivex.fragment.SearchListViewFragment;
import com.jalvivex.jalvivex.fragment.SearchMapFragment;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.FavoriteAddResult;
import com.jalvivex.jalvivex.models.FavoriteEnableResult;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.OpenHouses;
import com.jalvivex.jalvivex.models.SearchFilter;
import com.jalvivex.jalvivex.models.SearchResult;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.popup.PopupActivity;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.request.SearchRequest;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.FavoriteEnableResponse;
import com.jalvivex.jalvivex.response.MagicResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.tables.DoSearchRequestTag;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.InfinitePagerAdapter;
import com.jalvivex.jalvivex.widget.InfiniteViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import will.android.library.Exception.BaseException;
import will.android.library.view.ActivityCampt;

/**
 * The instance is retained across configuration changes (see newInstance), so fields such as
 * listings, homesource and the receivers registered in onCreate outlive a single view; view
 * references are dropped in onDestroyView and rebuilt in onCreateView.
 */
public class MagicFragment extends JalvivexFragment {

    /**
     * Host activity, cast in onAttach and cleared in onDetach; here it is used only to start a
     * login flow when a logged-out user taps the favorite heart.
     */
    public IHome mListener;
    public TextView magic_notice_holder;
    public InfiniteViewPager viewPager;
    /**
     * Adapter whose pages are built from listings; its next and previous items wrap around the
     * ends of the list.
     */
    public final InfinitePagerAdapter infinitePagerAdapter = new MagicPagerAdapter(SimpleHome.class);
    /**
     * Homes currently shown, at most five after a search. The same list object backs the pager,
     * the pins in result and the list handed to DppFragment, so it is emptied and refilled in
     * place rather than replaced.
     */
    public ArrayList<SimpleHome> listings;
    /**
     * Point the current search is centred on. It is null until locationChangeListener takes the
     * first fix, and it is the reference for the 100-metre move check and for distance sorting.
     */
    public LatLng lastLocation;
    public BaseMapFragment mapFragment = null;
    public GoogleMap mGoogleMap;
    /**
     * Camera position that moveBounds reuses when isLast is true and that cameraIdleListener
     * checks. Clear resets it to null, and within this class it is otherwise set only from the
     * saved instance state.
     */
    public CameraPosition lastPosition = null;
    /**
     * Box of the last search, rebuilt from lastLocation with the radius for the current pass.
     */
    public LatLngBounds searchBounds = null;
    public GoogleLocation googleLocation;
    /**
     * Home selected in both the pager and the map. Several checks compare it by reference (!=),
     * and result looks up its pin by it, so it needs to be an element of listings itself;
     * onSaveInstanceState stores its index so that the restored selection is an element of the
     * restored list.
     */
    public SimpleHome currentAnnation;
    /**
     * Reference time in milliseconds, reset on every onCreateView. Open-house windows are tested
     * against it in postResult and sortPropertyList.
     */
    public long triggerTimeStamp = 0;
    /**
     * True for the first, narrower pass, which keeps only homes with an open house under way.
     * searchWithBoardCondition turns it off for the wider fallback, which also changes the radius,
     * the header text, the card binding and the sort order.
     */
    public boolean isRestrictCondition = true;
    /**
     * Lets only one location-moved dialog appear at a time: it is cleared while the dialog is up
     * and set again by either button.
     */
    public boolean isNeedShowLocationChangeDialog = true;
    public boolean expand;
    /**
     * Identifier for this fragment's list, taken from the clock on first creation and kept across
     * restore. It is passed to DppFragment, and homeChangedReceiver applies a broadcast only when
     * the broadcast carries this same value.
     */
    public long homesource;
    /**
     * Two-way map between pins and homes, rebuilt by updateMarker. It is null until pins exist and
     * is cleared together with the map in Clear.
     */
    public DoubleMap<Marker, SimpleHome> result = null;

    /**
     * Set once search data has arrived, so that onResume sends the screen-tracking event again on
     * later returns; it is saved and restored with the instance state.
     */
    public boolean isNeedTrackAfterGetData = false;

    /**
     * Reacts to favorite-status broadcasts. When the PROPERTY_ID extra matches a shown home, the
     * stored favorite state is read again and that home's pin and card are refreshed; exceptions
     * are logged and not rethrown.
     */
    public BroadcastReceiver statusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (listings == null) {
                    return;
                }
                String propertyId = intent.getStringExtra("PROPERTY_ID");
                for (SimpleHome simpleHome : listings) {
                    if (propertyId.equals(simpleHome.getPropertyId())) {
                        updateStateAfterChange(propertyId);
                    }
                }
            } catch (Exception e) {
                Utils.printErrorMessage(MagicFragment.class.getName(), e);
            }
        }
    };

    /**
     * Marks the matching listing as viewed and redraws the pins through updateMarker. It stops
     * early when the id is empty, no listing has that id, the home was already viewed, or no pins
     * exist yet.
     */
    public BroadcastReceiver viewedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String propertyId = intent.getStringExtra("PROPERTY_ID");
                if (TextUtils.isEmpty(propertyId)) {
                    return;
                }

                if (listings == null || listings.size() == 0) {
                    return;
                }

                SimpleHome viewedHome = null;
                for (int i = 0; i < listings.size(); i++) {
                    if (listings.get(i).getPropertyId().equals(propertyId)) {
                        viewedHome = listings.get(i);
                        break;
                    }
                }

                if (viewedHome == null) {
                    return;
                }

                if (viewedHome.isViewed()) {
                    return;
                } else {
                    viewedHome.setIsViewed(true);
                }


                if (mapFragment == null) {
                    return;
                }

                if (result == null || result.size() == 0) {
                    return;
                }

                updateMarker();

            } catch (Exception e) {
                Utils.printErrorMessage(SearchFragment.class.getName(), e);
            }
        }
    };

    /**
     * Follows the detail screen's current home. When the broadcast's source equals homesource, the
     * listing at INDEX_KEY (0 if the extra is absent) becomes the selection, and the pager and pin
     * move to it with the bounce restarted.
     */
    public BroadcastReceiver homeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                long source=intent.getLongExtra("CURRENT_DPP_CHANGED_SOURCE",0);

                if (source==homesource) {
                    int index=intent.getIntExtra("INDEX_KEY",0);
                    if (listings==null) {
                        return;
                    }

                    currentAnnation = listings.get(index);

                    updateAnimation(true,true);

                }

            } catch (Exception e) {
                Utils.printErrorMessage(MagicFragment.class.getName(), e);
            }
        }
    };

    /**
     * setRetainInstance keeps this object alive when the activity is recreated, so the receivers
     * and state fields set up in onCreate stay with it.
     */
    public static MagicFragment newInstance() {
        MagicFragment fragment = new MagicFragment();
        fragment.setRetainInstance(true);
        return fragment;
    }

    public MagicFragment() {

    }

    /**
     * Writes the camera as a JSON string into private preferences named after this class, so that
     * initGoogle can reopen the map where it was left. A null position is ignored, and commit
     * writes synchronously before returning.
     */
    public final void SaveLastPosition(CameraPosition position) {
        if (position == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("latitude", position.target.latitude);
            json.put("longitude", position.target.longitude);
            json.put("bearing", position.bearing);
            json.put("tilt", position.tilt);
            json.put("zoom", position.zoom);
            getActivity().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE).edit().putString("MagicFragment.LAST_BOUNDS_KEY", json.toString()).commit();
        } catch (Exception e) {
            Utils.printErrorMessage(MagicFragment.class.getName(), e);
        }

    }

    /**
     * Inverse of SaveLastPosition: rebuilds the camera from the stored JSON. It returns null when
     * nothing was saved or a field is missing or not numeric, and the parse error is logged.
     */
    public final CameraPosition readCameraPosition() {
        String str = getActivity().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE).getString("MagicFragment.LAST_BOUNDS_KEY", null);
        if (!will.android.library.Utils.isNullOrEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                CameraPosition position = CameraPosition.builder().target(new LatLng(json.getDouble("latitude"), json.getDouble("longitude"))).bearing((float) json.getDouble("bearing")).tilt(((float) json.getDouble("tilt"))).zoom((float) json.getDouble("zoom")).build();

                return position;
            } catch (Exception e) {
                Utils.printErrorMessage(MagicFragment.class.getName(), e);
            }
        }
        return null;

    }

    /**
     * Creates a new location client and starts it; this runs from onCreateView and again once
     * location permission is granted. Fixes reach this class only after sendRequest or initGoogle
     * attaches a listener and calls startLocationRequest.
     */
    public final void initGoogleLocation() {
        googleLocation = new GoogleLocation(getActivity());
        googleLocation.startLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        // On restore, the list comes back from the parcel and the selection is linked again by its
        // saved index. An index of -1 or one out of range leaves currentAnnation null.
        if (savedInstanceState!=null) {
            listings = savedInstanceState.getParcelableArrayList(MagicFragment.HOME_INFO_KEY);
            int currentAnnationIndex=savedInstanceState.getInt(MagicFragment.CURRENT_ANNATION_KEY,-1);
            if (listings!=null && currentAnnationIndex>=0 && currentAnnationIndex<listings.size()) {
                currentAnnation=listings.get(currentAnnationIndex);
            }
            lastLocation = savedInstanceState.getParcelable(MagicFragment.LAST_LOCATION_KEY);
            lastPosition = savedInstanceState.getParcelable(MagicFragment.LAST_BOUNDS_KEY);
            searchBounds = savedInstanceState.getParcelable(MagicFragment.LAST_SEARCH_BOUNDS);
            expand = savedInstanceState.getBoolean(MagicFragment.PROPERTY_EXPAND_KEY, false);
            homesource=savedInstanceState.getLong(MagicFragment.HOME_SOURCE_KEY);
            isNeedTrackAfterGetData = savedInstanceState.getBoolean(IS_NEED_TRACK);
        } else {
            expand = false;
            // A fresh fragment gets a new homesource; a restored one keeps its old value, so
            // broadcasts from a detail screen opened earlier still match.
            homesource=System.currentTimeMillis();
            listings = new ArrayList<SimpleHome>();
        }

        // Both receivers are registered on the activity here rather than per view, so they stay
        // active while the retained fragment's view is recreated; onDestroy unregisters them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
        intentFilter.addAction("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");

        IntentFilter homeChangedFilter = new IntentFilter();
        homeChangedFilter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
        homeChangedFilter.addAction("ACTION_CURRENT_DPP_CHANGED");

        getActivity().registerReceiver(statusChangedReceiver, intentFilter);
        getActivity().registerReceiver(homeChangedReceiver, homeChangedFilter);
    }

    @Override
    public void onDestroy() {
        // A failure to unregister is logged, and the location shutdown below still runs.
        try {
            getActivity().unregisterReceiver(statusChangedReceiver);
            getActivity().unregisterReceiver(homeChangedReceiver);
        } catch (Exception e) {
            Utils.printErrorMessage(MagicFragment.class.getName(), e);
        }

        // Location requests and the client are stopped and released before the fragment is
        // destroyed, so no listener calls back into it afterwards.
        if (googleLocation != null) {
            googleLocation.stopLocationRequest();
            googleLocation.stopLocation();
            googleLocation = null;
        }

        super.onDestroy();
    }

    /**
     * Keys for the instance-state bundle. The string value of LAST_BOUNDS_KEY is also used,
     * written out as a literal, as the preference entry in SaveLastPosition.
     */
    private static final String HOME_INFO_KEY = "MagicFragment.HOME_INFO_KEY";
    private static final String CURRENT_ANNATION_KEY = "MagicFragment.CURRENT_ANNATION_KEY";
    private static final String LAST_LOCATION_KEY = "MagicFragment.LAST_LOCATION_KEY";
    private static final String LAST_BOUNDS_KEY = "MagicFragment.LAST_BOUNDS_KEY";
    private static final String LAST_SEARCH_BOUNDS = "MagicFragment.LAST_SEARCH_BOUNDS";
    private static final String PROPERTY_EXPAND_KEY = "MagicFragment.PROPERTY_EXPAND_KEY";
    private static final String HOME_SOURCE_KEY = "MagicFragment.HOME_SOURCE_KEY";
    private static final String IS_NEED_TRACK = "IS_NEED_TRACK";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(MagicFragment.HOME_INFO_KEY, listings);

        // The selection is saved as its position in listings: the third home saves 2, and -1 means
        // nothing is selected.
        int currentAnnationIndex=-1;
        if (listings!=null && currentAnnation!=null) {
            currentAnnationIndex=listings.indexOf(currentAnnation);
        }
        outState.putInt(MagicFragment.CURRENT_ANNATION_KEY,currentAnnationIndex);

        outState.putParcelable(MagicFragment.LAST_LOCATION_KEY, lastLocation);
        outState.putParcelable(MagicFragment.LAST_BOUNDS_KEY, lastPosition);
        outState.putParcelable(MagicFragment.LAST_SEARCH_BOUNDS, searchBounds);
        outState.putBoolean(MagicFragment.PROPERTY_EXPAND_KEY, expand);
        outState.putLong(MagicFragment.HOME_SOURCE_KEY,homesource);
        outState.putBoolean(IS_NEED_TRACK,isNeedTrackAfterGetData);
        super.onSaveInstanceState(outState);
    }

    public GoogleMap getGoogleMap() {
        return mGoogleMap;
    }

    /**
     * Starts a fresh search from the device location. It re-posts itself every 300 ms until the
     * child map fragment is resumed and not being removed, resets all results, then turns on the
     * my-location layer and asks googleLocation for a fix. No request is sent here:
     * locationChangeListener takes the fix and moves the camera with the search flag set, and Send
     * runs when the camera becomes idle.
     */
    public void sendRequest() {

        if (mapFragment == null) {
            return;
        }

        if (!mapFragment.isResumed() || mapFragment.isRemoving()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sendRequest();
                }
            }, 300);
            return;
        }

        final GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            AlertUtils.AlertError(getActivity(), (BaseException) null);
            return;
        }

        // Clear empties listings and removes pins, bounds and the selection. lastLocation is also
        // nulled, so myLocationChangeListener ignores fixes until a new reference point is taken.
        Clear();

        lastLocation = null;

        if (PermissionUtil.isLocationPermissionGranted(getActivity())) {
            Toast toast = Toast.makeText(getActivity(), R.string.wait_location, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        UiSettings settings = googleMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        // Installs the listener that restarts the bounce after the camera moves; moveBounds
        // replaces it for one move and then puts it back.
        googleMap.setOnCameraIdleListener(cameraIdleListener);

        // Without permission the flow stops here; onRequestPermissionsResult calls sendRequest
        // again once access is granted.
        if (!PermissionUtil.isLocationPermissionGranted(getActivity())) {
            return;
        }

        // The layer is switched off and then on. The catch covers the SecurityException the map
        // throws when location permission is not held at the moment of the call.
        try {
            googleMap.setMyLocationEnabled(false);
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            Utils.printErrorMessage(SearchMapFragment.class.getName(), e);
        }

        // locationChangeListener handles only the first fix and then hands later fixes to
        // myLocationChangeListener.
        if (googleLocation != null) {
            googleLocation.setLocationListener(locationChangeListener);
            googleLocation.startLocationRequest();
        }

    }


    /**
     * Builds and sends the open-house search around lastLocation, and does nothing before a fix
     * has been taken. The box uses the smaller radius 3862.0 in the restricted pass and 7890.0 in
     * the wider one. Filter fields are copied from the session's search condition and then
     * overridden for this screen.
     */
    public final void Send() {
        if (lastLocation != null) {
            if (isRestrictCondition) {
                searchBounds = SearchMapFragment.getBoundsBy(lastLocation, 3862.0);
            } else {
                searchBounds = SearchMapFragment.getBoundsBy(lastLocation, 7890.0);
            }

            // The box alone limits the results: free-text input and location are cleared, and only
            // open houses, active and pending status, and the first page are requested.
            SearchCondition condition = new SearchCondition();
            SearchFilter.copyFilterFieldsForMagic(JalvivexSession.getInstance(getActivity()).getSearchCondition(),condition);

            condition.setInput(null);
            condition.setMinLat(searchBounds.southwest.latitude);
            condition.setMaxLat(searchBounds.northeast.latitude);
            condition.setMinLng(searchBounds.southwest.longitude);
            condition.setMaxLng(searchBounds.northeast.longitude);
            condition.setHomeRoam(true);
            condition.setIsOpenHousesOnly(1);
            condition.setSearchPropertyStatus("ACTIVE_AND_PENDING");
            condition.setPageIndex(1);


            // An empty property-type filter is replaced by the session's full list instead of
            // being sent empty.
            if (condition.getPropertyTypes()==null || condition.getPropertyTypes().size()==0) {
                condition.setPropertyTypes(JalvivexSession.getInstance(getActivity()).getRealPropertyTypes());
            }

            SearchRequest request = new SearchRequest();
            request.setConditions(condition);
            request.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
            request.getConditions().setSearchType("CITY");
            request.getConditions().setLocation(null);
            // The tag carries the send time, a tracking label and the request; on a failed search,
            // postResult casts its userData to this type to add the request string to analytics.
            DoSearchRequestTag tagOfParam = new DoSearchRequestTag(System.currentTimeMillis(), getResources().getString(R.string.track_jalvivex_magic), request);
            taskServer.DoSearchJalvivexMagicHomes(request, tagOfParam);
        }
    }

    /**
     * Resets everything tied to a search: positions, bounds, the bounce animation, the selection,
     * every map overlay and the marker map. listings is emptied in place, so the adapter keeps
     * reading the same object. The header is then refreshed so that it shows no count.
     */
    public final void Clear() {

        GoogleMap googleMap = null;

        lastPosition = null;
        lastLocation = null;
        if (listings != null) {
            listings.clear();
        }

        if (animateMarker != null) {
            animateMarker.stop();
            animateMarker = null;
        }

        currentAnnation = null;
        searchBounds = null;
        googleMap = getGoogleMap();
        if (googleMap != null) {
            googleMap.clear();
        }

        if (result != null) {
            result.clear();
            result = null;
        }

        updateText();

    }


    /**
     * Builds the header from string resources. The count part is a single space when listings is
     * empty and otherwise magic_total filled with the size; the distance part follows
     * isRestrictCondition. The leading stretch, as long as magic_title_near formatted with the
     * same count, is grey, and the stretch from where magic_title_miles appears to the end uses
     * the primary colour, so the title template has to begin with the near text and contain the
     * miles text.
     */
    public final void updateText() {
        if (magic_notice_holder != null) {

            String distance;
            if (isRestrictCondition) {
                distance = getString(R.string.mile_2_5);
            } else {
                distance = getString(R.string.mile_5);
            }

            String number = " ";
            if (listings != null && listings.size() > 0) {
                number = getString(R.string.magic_total, String.valueOf(listings.size()));
            }

            String totalString = getString(R.string.magic_title, number, distance);
            String start = getString(R.string.magic_title_near, number);
            String end = getString(R.string.magic_title_miles, distance);

            SpannableString string = new SpannableString(totalString);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#777777"));
            string.setSpan(span, 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            span = new ForegroundColorSpan(getResources().getColor(R.color.color_primary_color));
            string.setSpan(span, totalString.indexOf(end), totalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            magic_notice_holder.setText(string);
        }
    }


    /**
     * Moves the camera to the given bounds and can search once the camera settles. With isLast set
     * and a saved lastPosition, it keeps that zoom, tilt and bearing and recentres on the centre
     * of the bounds; otherwise it fits the bounds into the display size with the map padding
     * resource.
     */
    public final void moveBounds(LatLngBounds boubls, boolean needAnimate, final boolean withSearch, boolean isLast) {

        try {
            final GoogleMap googleMap = getGoogleMap();
            if (googleMap == null) {
                return;
            }

            CameraUpdate update = null;

            if (isLast && lastPosition != null) {
                update = CameraUpdateFactory.newCameraPosition(new CameraPosition(boubls.getCenter(), lastPosition.zoom, lastPosition.tilt, lastPosition.bearing));
            } else {
                final Point p = JalvivexSystem.getDisplay(getActivity());
                if (getView() == null || getView().getMeasuredWidth() == 0 || getView().getMeasuredHeight() == 0) {
                    // the view is not measured yet, so move without animating
                    needAnimate = false;
                    update = CameraUpdateFactory.newLatLngBounds(boubls, p.x, p.y, getResources().getInteger(R.integer.map_padding));
                } else {
                    update = CameraUpdateFactory.newLatLngBounds(boubls, p.x, p.y, getResources().getInteger(R.integer.map_padding));
                }
            }

            // A one-shot idle listener runs Send when withSearch is set, passes the event on to
            // cameraIdleListener and then reinstalls it, so the search waits for the move to
            // finish.
            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    if (withSearch) {
                        Send();
                    }

                    cameraIdleListener.onCameraIdle();
                    googleMap.setOnCameraIdleListener(cameraIdleListener);

                }
            });


            if (!needAnimate) {
                googleMap.moveCamera(update);
            } else {
                googleMap.animateCamera(update);
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void postBefore(Long startTime) {
        startProgress();

        super.postBefore(startTime);
    }

    @Override
    public void postFinish(Long startTime) {

        stopProgress();
    }

    @Override
    public void postException(Long startTime, BaseException exception) {
        AlertUtils.AlertError(getActivity(), exception);
    }

    @Override
    public void postInternetNotAvailable(long startTime) {
        AlertUtils.InternetNotAvailable(getActivity());
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long startTime, Result result, T userData) {
        if (4097L == startTime) {
            // Analytics record for this result. Zoom and the device position are added when the
            // map has them, and any failure there is only logged so the response is still
            // processed.
            AnalyticsEventPropertiesMapper apiBuilder = new AnalyticsEventPropertiesMapper(getActivity());
            try {
                if (getGoogleMap() != null) {
                    apiBuilder.setZoom(getGoogleMap().getCameraPosition().zoom);
                    if (getGoogleMap().getMyLocation() != null) {
                        apiBuilder.setLongitude(getGoogleMap().getMyLocation().getLongitude());
                        apiBuilder.setLatitude(getGoogleMap().getMyLocation().getLatitude());
                    }
                }
            } catch (Exception e) {
                Utils.printErrorMessage(MagicFragment.class.getName(), e);
            }

            MagicResponse response = (MagicResponse) result;
            if (response.getStatus().getCode() == 0) {

                // listings is emptied in place rather than replaced, so the adapter keeps reading
                // the same object.
                if (listings != null) {
                    listings.clear();
                } else {
                    listings = new ArrayList<SimpleHome>();
                }

                List<SimpleHome> list = ((SearchResult) response.getData()).getListings();

                isNeedTrackAfterGetData = true;

                // Every returned home, not only the ones kept below, is written to the local
                // property search table.
                JalvivexContentProvider.TABLE_PROPERTY_SEARCH.InsertAll(list, 8);

                if (list != null && list.size() > 0) {
                    // The same two Date objects serve every window; generateOpenDate overwrites
                    // them in place.
                    Date OpenHouseStartDate = new Date();
                    Date OpenHouseEndDate = new Date();
                    // At most five homes are kept, in response order. In the restricted pass a
                    // home qualifies when any of its open houses has a date, start and end and its
                    // window contains triggerTimeStamp, start inclusive and end exclusive: with a
                    // 13:00:00 to 15:00:00 window, a trigger at 14:10:00 keeps the home, while
                    // 15:00:00 or 12:59:59 does not. In the wider pass every non-null home is
                    // kept.
                    for (int i = 0; i < list.size() && listings.size() < 5; i++) {
                        SimpleHome home = list.get(i);
                        if (home == null) {
                            continue;
                        }

                        if (isRestrictCondition) {
                            if (home.getOpenHouses() != null && home.getOpenHouses().size() != 0) {
                                for (OpenHouses openHouses : home.getOpenHouses()) {
                                    if (openHouses != null && !TextUtils.isEmpty(openHouses.getDate()) && !TextUtils.isEmpty(openHouses.getStartTimeRaw()) && !TextUtils.isEmpty(openHouses.getEndTimeRaw())) {
                                        generateOpenDate(OpenHouseStartDate, openHouses.getDate(), openHouses.getStartTimeRaw());
                                        generateOpenDate(OpenHouseEndDate, openHouses.getDate(), openHouses.getEndTimeRaw());

                                        if (triggerTimeStamp >= OpenHouseEndDate.getTime()) {
                                            continue;
                                        } else if (triggerTimeStamp < OpenHouseStartDate.getTime()) {
                                            continue;
                                        } else {
                                            listings.add(home);
                                            break;
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                            } else {
                                continue;
                            }
                        } else {
                            listings.add(home);
                        }
                    }

                    if (listings.size() <= 0) {
                        FirebaseHelper.ScreenTrack(getActivity(), getString(R.string.screen_nearby_open_houses_failure));
                    } else {
                        FirebaseHelper.ScreenTrack(getActivity(), getString(R.string.screen_nearby_open_houses_result));
                    }

                    Bundle bundle = new Bundle();
                    if (listings.size() <= 0) {
                        bundle.putString(getString(R.string.para_search_result_type), getString(R.string.value_no_results));
                    } else {
                        bundle.putString(getString(R.string.para_search_result_type), getString(R.string.value_results));
                    }
                    bundle.putString(getString(R.string.para_search_result_count), String.valueOf(listings.size()));
                    bundle.putString(getString(R.string.para_search_view), getString(R.string.value_NearbyOpenHouses));
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_view_search_results), bundle);


                    apiBuilder.setApiResult(getResources().getString(R.string.value_succeed));
                    apiBuilder.setListingCount(listings.size());

                    // An empty restricted result starts the wider search instead of showing
                    // anything. The return also skips the analytics event at the end for this
                    // pass.
                    if (listings.size() == 0 && isRestrictCondition) {
                        searchWithBoardCondition();
                        return;
                    }

                    // Sort, select the first home, draw all pins, then show the pager on the
                    // selection, which also gives its pin the selected icon and starts the bounce.
                    sortPropertyList(listings);

                    currentAnnation = listings.get(0);

                    updateMarker();

                    updateAnimation(true, true);


                    updateText();
                } else {

                    // The server returned no homes at all. The restricted pass widens the search;
                    // the wider pass asks whether to leave, and the button labelled yes (set as
                    // the negative button) pops this fragment while no keeps the empty map.
                    FirebaseHelper.ScreenTrack(getActivity(), getString(R.string.screen_nearby_open_houses_failure));

                    Bundle bundle = new Bundle();
                    if (listings.size() <= 0) {
                        bundle.putString(getString(R.string.para_search_result_type), getString(R.string.value_no_results));
                    } else {
                        bundle.putString(getString(R.string.para_search_result_type), getString(R.string.value_results));
                    }
                    bundle.putString(getString(R.string.para_search_result_count), String.valueOf(listings.size()));
                    bundle.putString(getString(R.string.para_search_view), getString(R.string.value_NearbyOpenHouses));
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_view_search_results), bundle);


                    if (isRestrictCondition) {
                        searchWithBoardCondition();
                        return;
                    } else {
                        updateText();

                        new AlertDialog.Builder(getActivity()).setMessage(R.string.magic_no_home_found_msg).setTitle(R.string.magic_no_home_fount_title).setCancelable(false).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    getBaseActivity().PopFragment();
                                } catch (Exception e) {
                                    Utils.printErrorMessage(MagicFragment.class.getName(), e);
                                }
                            }
                        }).setPositiveButton(R.string.no, null).create().show();
                    }
                }
            } else {
                // A non-zero status records its message and, when a tag is present, the request
                // string for analytics, then alerts the user.
                apiBuilder.setErrorMsg(response.getStatus().getMsg());
                if (userData != null) {
                    try {
                        apiBuilder.setPayload(((DoSearchRequestTag) userData).getSearchRequestString());
                    } catch (Exception e) {

                    }
                }
                apiBuilder.setApiResult(Boolean.FALSE.toString());
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }

            // Reached for every 4097 result except those that started the wider search.
            AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_jalvivex_magic_result), apiBuilder);

        } else if (20481L == startTime) {

            // On success this shows a toast, reads the stored favorite state for the returned
            // property again through updateStateAfterChange, and tracks the home passed as
            // userData; on failure it alerts and tracks the failure.
            FavoriteAddResponse response = (FavoriteAddResponse) result;

            if (response.getStatus().getCode() == 0) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_add_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                updateStateAfterChange(((FavoriteAddResult) response.getData()).getPropertyId());

                if (userData instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) userData, true);

                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_save));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) userData);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
                }

            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());

                SimpleHome dppObject = (SimpleHome) userData;

                AnalyticsHelper.trackFavoriteFailedResult(getActivity(), dppObject, true, response.getStatus().getMsg());
            }
        } else if (20483L == startTime) {
            // Removal mirrors adding but reports the remove event type. The success tracker gets
            // the same true flag as adding, while the failure tracker gets false.
            FavoriteEnableResponse response = (FavoriteEnableResponse) result;
            if (response.getStatus().getCode() == 0) {

                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_remove_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                updateStateAfterChange(((FavoriteEnableResult) response.getData()).getPropertyId());

                if (userData instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) userData, true);

                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_remove));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) userData);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
                }

            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());


                if (userData instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) userData, false, response.getStatus().getMsg());
                }
            }
        }


        super.postResult(startTime, result);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every new view resets the reference time, so filtering and sorting use the moment this
        // view was built.
        triggerTimeStamp = (new Date()).getTime();

        final View rootView = getActivity().findViewById(ActivityCampt.MAIN_CONTENT_HOLDER_ID);

        View view = inflater.inflate(R.layout.fragment_magic, container, false);


        // The child map fragment survives view recreation under this tag. It is looked up first
        // and created only when absent, so a second map is not stacked on the first.
        mapFragment = (BaseMapFragment) getChildFragmentManager().findFragmentByTag("com.jalvivex.jalvivex.fragment.PhoneLayout.MagicFragment.MAP_TAG");
        if (mapFragment == null) {
            mapFragment = new BaseMapFragment();
            getChildFragmentManager().beginTransaction().add(R.id.magic_map_fragment_holder, mapFragment, "com.jalvivex.jalvivex.fragment.PhoneLayout.MagicFragment.MAP_TAG").commit();
        }

        // Once the map is ready, either request location permission (the answer arrives in
        // onRequestPermissionsResult) or set up the map in initGoogle.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (!PermissionUtil.isLocationPermissionGranted(getActivity())) {
                    PermissionUtil.requestLocationPermission(MagicFragment.this, rootView);
                } else {
                    initGoogle(googleMap);
                }

            }
        });


        magic_notice_holder = (TextView) view.findViewById(R.id.magic_notice_holder);

        updateText();


        viewPager = (InfiniteViewPager) view.findViewById(R.id.magic_home_pager_holder);
        viewPager.setAdapter(infinitePagerAdapter);
        viewPager.setOnInfinitePageChangeListener(new InfiniteViewPager.OnInfinitePageChangeListener() {
            @Override
            public void onPageScrolled(Object fromleftIndicator, float fraction, int offset) {

            }

            @Override
            public void onPageSelected(Object currentId) {
                // Swiping makes the page's home current: every pin is reset to the normal icon,
                // then updateCurrentMarker gives the new one the selected icon and the bounce. The
                // identity check skips a page that is already current, such as one just chosen by
                // a marker tap.
                if (currentAnnation != currentId) {
                    currentAnnation = (SimpleHome) currentId;
                    if (currentAnnation == null) {
                        return;
                    }

                    Iterator<Marker> iMarker = result.getAllK().iterator();
                    while (iMarker.hasNext()) {
                        Marker marker = iMarker.next();
                        SimpleHome simpleHome = result.getVByK(marker);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), simpleHome, JalvivexSession.getInstance(getActivity()).isLogin())));
                    }


                    updateCurrentMarker();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts a location client for this view; listeners are attached later by sendRequest or
        // initGoogle.
        initGoogleLocation();

        return view;
    }


    /**
     * Opens directions to the selected home using its address parts and coordinates; with no
     * selection nothing happens.
     */
    public final void showDirection() {
        if (currentAnnation != null) {
            DppHelper.GotoDirections(getActivity(), currentAnnation.getAddress(), currentAnnation.getCity(), currentAnnation.getState(), currentAnnation.getZipCode(), new LatLng(currentAnnation.getLatitude(), currentAnnation.getLongitude()));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if ((requestCode == 4097 || requestCode == 1) && resultCode == 4096) {
            LoginType loginType = LoginType.valuesOfCode(intent.getIntExtra("LOGIN_TYPE", LoginType.LOGIN_TYPE_NONE.getCode()));

            if (loginType == LoginType.LOGIN_TYPE_REMOVE_HOME) {
                Bundle bundle = intent.getBundleExtra("PARAMS_BUNDLE_KEY");
                if (bundle != null) {
                    String propertyId = bundle.getString("PROPERTY_ID");
                    String propertyListingId = bundle.getString("PROPERTY_LISTING_ID");
                    if (!will.android.library.Utils.isNullOrEmpty(propertyId) && !will.android.library.Utils.isNullOrEmpty(propertyListingId)) {
                        // The ids come from the bundle, while the current selection is passed as
                        // userData for tracking in postResult.
                        RemoveFavoriteRequest request = new RemoveFavoriteRequest(propertyId, 0, JalvivexSession.getInstance(getActivity()).getUid(), propertyListingId);
                        taskServer.enableFavorite(request, currentAnnation);
                    }
                }
            } else if (loginType == LoginType.LOGIN_TYPE_SAVE_HOME) {
                Bundle bundle = intent.getBundleExtra("PARAMS_BUNDLE_KEY");
                if (bundle != null) {
                    String propertyId = bundle.getString("PROPERTY_ID");
                    String propertyListingId = bundle.getString("PROPERTY_LISTING_ID");
                    if (!will.android.library.Utils.isNullOrEmpty(propertyId) && !will.android.library.Utils.isNullOrEmpty(propertyListingId)) {
                        FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(propertyId, "", JalvivexSession.getInstance(getActivity()).getUid(), propertyListingId);
                        taskServer.addFavorite(request, currentAnnation);
                    }
                }
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Toggles the selected home's favorite state. Without a network connection it returns at once.
     * When logged in, it sends a removal or an add depending on isFavorite, with the home as
     * userData; when logged out, it asks the host activity to log in and packs both ids so that
     * onActivityResult can repeat the action.
     */
    private void changeFavoroiteStatus() {
        if (!getBaseActivity().checkNet()) {
            return;
        }

        if (JalvivexSession.getInstance(getActivity()).isLogin()) {
            if (currentAnnation != null) {

                if (currentAnnation.isFavorite()) {
                    RemoveFavoriteRequest request = new RemoveFavoriteRequest(currentAnnation.getPropertyId(), 0, JalvivexSession.getInstance(getActivity()).getUid(), currentAnnation.getId());
                    taskServer.enableFavorite(request, currentAnnation);

                } else {
                    FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(currentAnnation.getPropertyId(), "", JalvivexSession.getInstance(getActivity()).getUid(), currentAnnation.getId());
                    taskServer.addFavorite(request, currentAnnation);
                }
            }

        } else {
            if (mListener != null) {
                Bundle bundle = new Bundle(1);
                bundle.putString("PROPERTY_ID", currentAnnation.getPropertyId());
                bundle.putString("PROPERTY_LISTING_ID", currentAnnation.getId());
                if (currentAnnation.isFavorite()) {
                    mListener.Login(this, LoginType.LOGIN_TYPE_REMOVE_HOME, bundle);
                } else {
                    mListener.Login(this, LoginType.LOGIN_TYPE_SAVE_HOME, bundle);
                }
            }
        }
    }


    /**
     * Pager adapter keyed by home objects rather than positions. Neighbours are found in listings
     * with wrap-around: with three homes, next of the third is the first and previous of the first
     * is the third, and with one home both are that home. A missing list, no current item, or a
     * current item not in the list gives null.
     */
    public class MagicPagerAdapter extends InfinitePagerAdapter<SimpleHome> {

        public MagicPagerAdapter(Class<SimpleHome> clazz) {
            super(clazz);
        }

        @Override
        public SimpleHome getNextIndicator() {
            if (listings == null || listings.size() == 0) {
                return null;
            }

            SimpleHome currentId = getCurrentIndicator();
            if (currentId == null) {
                return null;
            }

            // indexOf compares with equals; a current item no longer in listings, for example
            // after Clear, gives -1 and so null.
            int index = listings.indexOf(currentId);
            if (index < 0) {
                return null;
            }

            if (index == listings.size() - 1) {
                return listings.get(0);
            } else {
                return listings.get(index + 1);
            }
        }

        @Override
        public SimpleHome getPreviousIndicator() {
            if (listings == null || listings.size() == 0) {
                return null;
            }

            SimpleHome currentId = getCurrentIndicator();
            if (currentId == null) {
                return null;
            }

            int index = listings.indexOf(currentId);
            if (index < 0) {
                return null;
            }

            if (index == 0) {
                return listings.get(listings.size() - 1);
            } else {
                return listings.get(index - 1);
            }

        }

        /**
         * Hands the parent fragment, cast to ISearch, to the card binder; the cast requires
         * whatever parent this fragment has to implement that interface.
         */
        private ISearch getResult() {
            return (ISearch) getParentFragment();
        }

        @Override
        public ViewGroup instantiateItem(final SimpleHome indicator) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_circle_homeinfo_item, null);

            SearchListViewFragment.HomeViewHolder viewHolder = new SearchListViewFragment.HomeViewHolder();
            SearchListViewFragment.setHolder(viewHolder, layout);
            layout.setTag(viewHolder);

            SearchListViewFragment.bindHomeHolder(getActivity(), viewHolder, indicator, false, false, true, false, false, isRestrictCondition, true, false, SearchListViewFragment.HomeHolderPurpose.MAGIC_LIST, getResult());
            layout.findViewById(R.id.magic_get_direction_holder).setVisibility(View.VISIBLE);
            SearchListViewFragment.bindHomeImageHolder(getActivity(), viewHolder, indicator);

            // Each new card is measured with an exact height from space_340, and the pager is
            // resized to that measured height, so the pager's height follows the most recently
            // built card.
            layout.measure(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.space_340), View.MeasureSpec.EXACTLY));
            int measureHeight = layout.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = measureHeight;
            viewPager.setLayoutParams(layoutParams);

            layout.findViewById(R.id.img_magic_get_direction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDirection();
                }
            });

            layout.findViewById(R.id.text_magic_get_direction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDirection();
                }
            });

            // The note editor opens as a popup on tablets and as a pushed fragment on phones; an
            // analytics failure is logged and does not stop it.
            viewHolder.noteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        AnalyticsEventPropertiesMapper apiBuilder = new AnalyticsEventPropertiesMapper(getActivity(), indicator).isFavorite(indicator.isFavorite()).build();
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_card_note_init), apiBuilder);
                    } catch (Exception e) {
                        Utils.printErrorMessage(SearchListViewFragment.class.getName(), e);
                    }

                    if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("DPP_OBJECT", indicator);
                        JalvivexFragment.showFragmentAsPopup(MagicFragment.this, null, PopupActivity.class, SaveNoteFragment.class, bundle);
                    } else {
                        getBaseActivity().PushFragment(SaveNoteFragment.newInstance(indicator), null);
                    }
                }
            });

            // The heart acts on currentAnnation rather than on this card's home; the two agree
            // whenever this card is the visible page.
            viewHolder.item_heart_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeFavoroiteStatus();
                }
            });

            // Opening the detail screen also uses currentAnnation, not the card's own home.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterDpp(currentAnnation);
                }
            });


            return layout;
        }
    }


    /**
     * Sets date to the instant given by the date string followed directly by the time string,
     * parsed with the pattern yyyy-MM-dd then HH:mm:ss and no separator, in US locale and the
     * default time zone. If parsing fails, the error is logged and date keeps the time it held
     * before.
     */
    public static void generateOpenDate(Date date, String openDateRaw, String hourRaw) {
        StringBuilder builder = new StringBuilder();
        builder.append(openDateRaw).append(hourRaw);
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.US);
        try {
            date.setTime(dataFormat.parse(builder.toString()).getTime());
        } catch (ParseException e) {
            Utils.printErrorMessage(MagicFragment.class.getName(), e);
        }
    }

    /**
     * Returns the milliseconds left in the first open house whose window contains triggerTime,
     * with both ends inclusive, or -1 when the home is null, has no open houses, or none is under
     * way. For a window that ends at 16:00:00 and a trigger at 15:30:00 on the same day, the
     * result is 1,800,000.
     */
    public static long getTimeGapWithTriggerTime(SimpleHome home, long triggerTime) {
        long timeGap = -1;
        if (home == null) {
            return timeGap;
        }
        if (home.getOpenHouses() == null || home.getOpenHouses().size() == 0) {
            return timeGap;
        }

        Date OpenHouseStartDate = new Date();
        Date OpenHouseEndDate = new Date();

        for (OpenHouses openHouses : home.getOpenHouses()) {
            if (openHouses != null && !TextUtils.isEmpty(openHouses.getDate()) && !TextUtils.isEmpty(openHouses.getStartTimeRaw()) && !TextUtils.isEmpty(openHouses.getEndTimeRaw())) {
                generateOpenDate(OpenHouseStartDate, openHouses.getDate(), openHouses.getStartTimeRaw());
                generateOpenDate(OpenHouseEndDate, openHouses.getDate(), openHouses.getEndTimeRaw());


                if (triggerTime > OpenHouseEndDate.getTime()) {
                    continue;
                } else if (triggerTime < OpenHouseStartDate.getTime()) {
                    continue;
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(openHouses.getDate()).append(openHouses.getEndTimeRaw());
                    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.US);
                    long end = 0;
                    try {
                        end = dataFormat.parse(builder.toString()).getTime();
                    } catch (ParseException e) {
                        Utils.printErrorMessage(MagicFragment.class.getName(), e);
                    }
                    timeGap = end - triggerTime;
                    return timeGap;
                }
            } else {
                continue;
            }
        }
        return timeGap;
    }


    public final GoogleMap.OnCameraIdleListener cameraIdleListener = new GoogleMap.OnCameraIdleListener() {
        // After the camera stops, the selected pin's bounce starts again from scratch. The raised
        // point is computed from the screen projection at the start of each leg, so a new
        // AnimateMarker recomputes the 50-pixel lift for the new zoom. Nothing happens without a
        // map, without lastPosition, or when no bounce is running.
        @Override
        public void onCameraIdle() {
            GoogleMap googleMap = getGoogleMap();
            if (googleMap == null) {
                return;
            }

            if (lastPosition == null) {
                return;
            }

            if (animateMarker == null) {
                return;
            }

            animateMarker.stop();

            Marker marker = animateMarker.marker;
            animateMarker = new AnimateMarker(marker);
            animateMarker.start();
        }
    };

    public final LocationListener myLocationChangeListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (getChildFragmentManager().findFragmentByTag("LOCATION_CHANGED_FRAGMENT_KEY") != null) {
                return;
            }

            try {
                if (getGoogleMap() == null) {
                    return;
                }

                if (lastLocation == null || location == null) {
                    return;
                }

                float[] distance = new float[3];
                Location.distanceBetween(lastLocation.latitude, lastLocation.longitude, location.getLatitude(), location.getLongitude(), distance);

                if (distance[0] < 100) {
                    return;
                }

                if (googleLocation != null) {
                    googleLocation.setLocationListener(null);
                    googleLocation.stopLocationRequest();
                }

                if (isNeedShowLocationChangeDialog) {
                    isNeedShowLocationChangeDialog = false;

                    new AlertDialog.Builder(getActivity()).setTitle(R.string.location_moved_title).setMessage(R.string.location_moved_msg).setCancelable(false).setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming restarts the search at the map's current my-location
                            // point: results are cleared, the pager is hidden, the bounds are
                            // rebuilt for the current radius, and the camera moves with a search
                            // on idle. If the map has no location yet, only the dialog flag
                            // changes.
                            isNeedShowLocationChangeDialog = true;

                            final GoogleMap googleMap = getGoogleMap();
                            if (googleMap == null) {
                                return;
                            }

                            Location curLocation = googleMap.getMyLocation();
                            if (curLocation != null) {

                                expand = false;

                                Clear();

                                updateAnimation(false, true);

                                lastLocation = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());

                                if (isRestrictCondition) {
                                    searchBounds = SearchMapFragment.getBoundsBy(lastLocation, 3862.0);
                                } else {
                                    searchBounds = SearchMapFragment.getBoundsBy(lastLocation, 7890.0);
                                }
                                moveBounds(searchBounds, true, true, false);
                                if (googleLocation != null) {
                                    googleLocation.setLocationListener(myLocationChangeListener);
                                }
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling keeps the results but takes the current location as the
                            // new reference, so the next 100-metre check starts from there.
                            isNeedShowLocationChangeDialog = true;

                            final GoogleMap googleMap = getGoogleMap();
                            if (googleMap != null) {
                                Location curLocation = googleMap.getMyLocation();
                                if (curLocation != null) {
                                    lastLocation = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
                                }
                                if (googleLocation != null) {
                                    googleLocation.setLocationListener(myLocationChangeListener);
                                }
                            }
                        }
                    }).create().show();
                }

            } catch (Exception e) {
                Utils.printErrorMessage(MagicFragment.class.getName(), e);
            }
        }
    };


    public final LocationListener locationChangeListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            final GoogleMap googleMap = getGoogleMap();
            if (googleMap == null) {
                return;
            }

            if (location != null) {
                lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
                if (googleLocation != null) {
                    googleLocation.setLocationListener(myLocationChangeListener);
                }

                if (isRestrictCondition) {
                    searchBounds = SearchMapFragment.getBoundsBy(lastLocation, 3862.0);
                } else {
                    searchBounds = SearchMapFragment.getBoundsBy(lastLocation, 7890.0);
                }
                moveBounds(searchBounds, true, true, false);
            }
        }
    };


    /**
     * Creates one pin per listing, anchored at its bottom centre and drawn with the normal icon
     * for the current login state, and records each pin with its home in a new result map that
     * replaces the previous one.
     */
    public void updateMarker() {
        final GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return;
        }

        result = new DoubleMap<Marker, SimpleHome>();
        for (int i = 0; i < listings.size(); i++) {
            final SimpleHome home = listings.get(i);

            Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(home.getLatitude(), home.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), home, JalvivexSession.getInstance(getActivity()).isLogin()))).title("").infoWindowAnchor(0.5F, 0.5F).anchor(0.5F, 1F));

            result.putV(home, marker);
        }
    }

    /**
     * The single running bounce, or null; updateCurrentMarker stops any existing one before
     * starting another.
     */
    public AnimateMarker animateMarker = null;

    /**
     * Sets up a ready map. It restores the camera saved at the last pause, then, if Play services
     * are available, installs the marker tap handler. When listings already holds homes, as after
     * a restore, it resumes move-watching, builds pins only if missing and shows the pager without
     * a new search; otherwise it starts a fresh search and hides the pager.
     */
    public final void initGoogle(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;

        if (googleMap != null) {
            CameraPosition position = readCameraPosition();
            if (position != null) {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
        }


        if (getBaseActivity().checkGooglePlayService()) {
            final GoogleMap googleMapFinal = getGoogleMap();
            if (googleMapFinal == null) {
                return;
            }

            googleMapFinal.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (result != null) {
                        SimpleHome home = result.getVByK(marker);
                        if (home == null) {
                            return false;
                        }

                        Iterator<Marker> iMarker = result.getAllK().iterator();
                        while (iMarker.hasNext()) {
                            Marker temp = iMarker.next();
                            Object simpleHome = result.getVByK(temp);
                            temp.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), (SimpleHome) simpleHome, JalvivexSession.getInstance(getActivity()).isLogin())));
                        }
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getSelectedPin(getActivity(), home, JalvivexSession.getInstance(getActivity()).isLogin())));
                        if (currentAnnation != home) {

                            viewPager.setCurrentIndicator(home);
                            currentAnnation = home;
                            updateAnimation(true, true);
                            return true;
                        }
                    }
                    return false;
                }
            });

            if (listings != null && listings.size() > 0) {
                UiSettings settings = googleMapFinal.getUiSettings();
                settings.setZoomControlsEnabled(false);
                settings.setMyLocationButtonEnabled(false);

                if (!PermissionUtil.isLocationPermissionGranted(getActivity())) {
                    return;
                }

                try {
                    googleMapFinal.setMyLocationEnabled(false);
                    googleMapFinal.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    Utils.printErrorMessage(SearchMapFragment.class.getName(), e);
                }

                googleMapFinal.setOnCameraIdleListener(cameraIdleListener);
                if (googleLocation != null) {
                    googleLocation.setLocationListener(myLocationChangeListener);
                    googleLocation.startLocationRequest();
                }

                // After a restore, result may already hold pins; they are built here only when
                // none exist.
                if (result == null || result.size() == 0) {
                    updateMarker();
                }

                updateAnimation(true, false);

            } else {
                sendRequest();
                updateAnimation(false, false);
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();

        DialogFragment fragment = (DialogFragment) getChildFragmentManager().findFragmentByTag("LOCATION_CHANGED_FRAGMENT_KEY");
        if (fragment != null) {
            fragment.dismiss();
        }

        if (animateMarker != null) {
            animateMarker.stop();
            animateMarker = null;
        }

        GoogleMap googleMap = getGoogleMap();

        if (googleLocation != null) {
            googleLocation.stopLocationRequest();
        }

        if (googleMap != null) {
            if (PermissionUtil.isLocationPermissionGranted(getActivity())) {
                try {
                    googleMap.setMyLocationEnabled(false);
                } catch (SecurityException e) {
                    Utils.printErrorMessage(SearchMapFragment.class.getName(), e);
                }

                SaveLastPosition(googleMap.getCameraPosition());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (isNeedTrackAfterGetData){
            if (listings!=null && listings.size()<=0) {
                FirebaseHelper.ScreenTrack(getActivity(), getString(R.string.screen_nearby_open_houses_failure));
            } else {
                FirebaseHelper.ScreenTrack(getActivity(), getString(R.string.screen_nearby_open_houses_result));
            }
        }
        if (currentAnnation!=null) {
            updateAnimation(true,true);
        }
    }

    /**
     * Shows the pager on currentAnnation and gives its pin the selected icon and the bounce, or
     * hides the pager; it does nothing before the view exists.
     */
    public final void updateAnimation(boolean visibility, boolean needAnimation) {
        if (viewPager == null) {
            return;
        }

        if (!visibility) {
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setCurrentIndicator(currentAnnation);
            viewPager.setVisibility(View.VISIBLE);

            updateCurrentMarker();
        }
    }

    /**
     * Reads the stored favorite flag for the property on an I/O thread and applies it on the main
     * thread: the selected home's flag, the matching pins and the pager pages are all refreshed.
     * The answer arrives later, so until then callers still see the old state.
     */
    private void updateStateAfterChange(final String propertyId) {
        Observable.just(propertyId).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String propertyId) {
                return JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(), propertyId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isFavorite) {
                if (currentAnnation.isFavorite() != isFavorite) {
                    currentAnnation.setIsFavorite(isFavorite);
                }
                refreshMarker(propertyId, isFavorite);
                if (viewPager != null) {
                    viewPager.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets the flag on every listing with this property id and redraws its pin with the normal
     * icon. The pin is looked up in result, so pins must already exist.
     */
    public final void refreshMarker(String propertyId, boolean isFavorite) {
        if (listings == null) {
            return;
        }
        for (SimpleHome simpleHome : listings) {
            if (propertyId.equals(simpleHome.getPropertyId())) {
                simpleHome.setIsFavorite(isFavorite);
                Marker marker = result.getKByV(simpleHome);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), simpleHome, JalvivexSession.getInstance(getActivity()).isLogin())));
            }
        }
    }

    /**
     * Gives the selected home's pin the selected icon and restarts its bounce. It stops when there
     * is no selection, no map, or no pin for that home in result.
     */
    public final void updateCurrentMarker() {
        if (currentAnnation == null) {
            return;
        }

        GoogleMap googleMap = getGoogleMap();
        if (googleMap == null) {
            return;
        }

        Marker marker = result.getKByV(currentAnnation);
        if (marker == null) {
            return;
        }

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getSelectedPin(getActivity(), currentAnnation, JalvivexSession.getInstance(getActivity()).isLogin())));

        if (animateMarker != null) {
            animateMarker.stop();
            animateMarker = null;
        }

        animateMarker = new AnimateMarker(marker);
        animateMarker.start();
    }

    /**
     * Bounces one pin between its resting position and a point 50 screen pixels above it, each leg
     * taking 2000 ms at about 16 ms per frame, until stop is called. All frames run through one
     * Handler; isAnimation is the only stop signal and is checked at every frame and before each
     * leg.
     */
    public final class AnimateMarker {
        public Marker marker;
        public LatLng orienLatLng;
        public Handler handler = new Handler();
        public boolean isAnimation;

        public AnimateMarker(Marker marker) {
            this.marker = marker;
            // The resting position is captured once; every leg is measured from it, and stop puts
            // the pin back there.
            this.orienLatLng = marker.getPosition();
            isAnimation = false;
        }

        public void start() {
            final GoogleMap googleMap = getGoogleMap();
            if (googleMap == null) {
                return;
            }

            // A second start on a running bounce is ignored.
            if (isAnimation) {
                return;
            }

            isAnimation = true;
            toUp();
        }

        public void toUp() {
            if (!isAnimation) {
                return;
            }

            final GoogleMap googleMap = getGoogleMap();
            if (googleMap == null) {
                return;
            }

            // The raised point comes from projecting the resting position to screen pixels,
            // shifting it 50 pixels up (y decreases upward) and projecting it back, so its height
            // in degrees depends on the zoom when the leg begins.
            final Projection projection = googleMap.getProjection();

            final long startTime = SystemClock.uptimeMillis();
            final LatLng markerLatLng = orienLatLng;
            final Point startPoint = projection.toScreenLocation(markerLatLng);
            startPoint.offset(0, -50);
            final LatLng startLatLng = projection.fromScreenLocation(startPoint);

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                public void run() {
                    if (!isAnimation) {
                        return;
                    }

                    long elapsedTime = SystemClock.uptimeMillis() - startTime;

                    // Linear progress: after 500 ms width is 0.25, which places the pin a quarter
                    // of the way from rest toward the raised point.
                    float time = elapsedTime / 2000f;
                    float width = interpolator.getInterpolation(time);
                    double lng = width * startLatLng.longitude + (1 - width) * markerLatLng.longitude;
                    double lat = width * startLatLng.latitude + (1 - width) * markerLatLng.latitude;
                    marker.setPosition(new LatLng(lat, lng));
                    if (width < 1) {
                        handler.postDelayed(this, 16);
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toDown();
                            }
                        }, 16);
                    }
                }
            });
        }

        /**
         * Mirror of toUp with the weights swapped, so the pin moves from the raised point back to
         * rest and then toUp begins again, which forms the loop.
         */
        public void toDown() {
            if (!isAnimation) {
                return;
            }

            final GoogleMap googleMap = getGoogleMap();
            if (googleMap == null) {
                return;
            }

            final Projection projection = googleMap.getProjection();

            final long startTime = SystemClock.uptimeMillis();
            final LatLng markerLatLng = orienLatLng;
            final Point startPoint = projection.toScreenLocation(markerLatLng);
            startPoint.offset(0, -50);
            final LatLng startLatLng = projection.fromScreenLocation(startPoint);

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                public void run() {
                    if (!isAnimation) {
                        return;
                    }

                    long elapsedTime = SystemClock.uptimeMillis() - startTime;

                    float time = elapsedTime / 2000f;
                    float width = interpolator.getInterpolation(time);
                    double lng = width * markerLatLng.longitude + (1 - width) * startLatLng.longitude;
                    double lat = width * markerLatLng.latitude + (1 - width) * startLatLng.latitude;
                    marker.setPosition(new LatLng(lat, lng));
                    if (width < 1) {
                        handler.postDelayed(this, 16);
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toUp();
                            }
                        }, 16);
                    }
                }
            });
        }

        /**
         * Clearing isAnimation makes pending frames exit on their next run, and the pin is reset
         * at once so it does not stay mid-bounce.
         */
        public void stop() {
            if (!isAnimation) {
                return;
            }
            isAnimation = false;
            marker.setPosition(orienLatLng);
        }
    }

    @Override
    public void onDestroyView() {

        mapFragment = null;
        viewPager = null;
        magic_notice_holder = null;

        super.onDestroyView();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getBaseActivity().setTitle(R.string.jalvivex_magic);
        getBaseActivity().showBack();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (8192 == item.getItemId()) {
            getBaseActivity().PopFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (IHome) activity;
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /**
     * Opens the detail screen over the whole current list at this home's position, passing
     * homesource, the value homeChangedReceiver compares against; a null home does nothing.
     */
    public final void enterDpp(SimpleHome home) {

        if (home!=null) {
            DppFragment fragment=DppFragment.newInstance(getActivity(),listings,home.getPropertyId(),listings.indexOf(home),homesource, SearchActivityType.SEARCH_MAGIC);

            getBaseActivity().PushFragment(fragment,fragment.getDppTag());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (2 == requestCode) {

            if (!JalvivexSession.getInstance(getActivity()).isPermissionHaveRequested()) {
                JalvivexSession.getInstance(getActivity()).setIsPermissionAlwaysDeny(true);
            }

            if (grantResults.length == PermissionUtil.PERMISSION_LOCATION.length && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initGoogleLocation();
                sendRequest();
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Switches to the wider pass; nothing in this class turns the flag back on. It shows a toast
     * and, two seconds later, moves the camera to the larger box around lastLocation with a search
     * on idle. Without lastLocation, only the flag and the toast change.
     */
    public final void searchWithBoardCondition() {
        isRestrictCondition = false;

        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.magic_expanding), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        if (lastLocation != null) {
            searchBounds = SearchMapFragment.getBoundsBy(lastLocation, 7890.0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveBounds(searchBounds, true, true, false);
                }
            }, 2000);
        }
    }

    /**
     * Restricted search: homes without a current open house first, then by remaining open house time,
     * then by days on Jalvivex, then by distance to the last location.
     * Otherwise: by distance to the last location.
     */
    public final void sortPropertyList(List<SimpleHome> listings) {
        // Without a reference location, or with no homes, the order stays as the response and the
        // filter left it.
        if (lastLocation == null) {
            return;
        }

        if (listings == null || listings.size() == 0) {
            return;
        }

        if (isRestrictCondition) {
            // Null entries are left out of a copy; the copy is sorted and then written back into
            // the same list object.
            List<SimpleHome> tempLists = new ArrayList<SimpleHome>();
            for (SimpleHome simpleHome : listings) {
                if (simpleHome == null) {
                    continue;
                }
                tempLists.add(simpleHome);
            }
            Collections.sort(tempLists, new Comparator<SimpleHome>() {
                @Override
                public int compare(SimpleHome lhs, SimpleHome rhs) {
                    try {
                        // Homes with no open house under way come first, then shorter remaining
                        // time: gaps of 1,800,000 and 3,600,000 put the first home ahead, since
                        // its open house ends sooner. Equal gaps fall through to the raw days
                        // strings, with empty ones first. Equal strings fall through to
                        // coordinates: a home with invalid coordinates comes before one with valid
                        // ones, and two valid homes are ordered nearer first.
                        long lhsTimeGap = getTimeGapWithTriggerTime(lhs, triggerTimeStamp);
                        long rhsTimeGap = getTimeGapWithTriggerTime(rhs, triggerTimeStamp);
                        if (lhsTimeGap == -1 && rhsTimeGap != -1) {
                            return -1;
                        } else if (lhsTimeGap != -1 && rhsTimeGap == -1) {
                            return 1;
                        } else if (lhsTimeGap == -1 && rhsTimeGap == -1) {
                            return 0;
                        } else if (lhsTimeGap != rhsTimeGap) {
                            return (int) (lhsTimeGap - rhsTimeGap);
                        }

                        if (TextUtils.isEmpty(lhs.getDaysOnJalvivexRaw()) && TextUtils.isEmpty(rhs.getDaysOnJalvivexRaw())) {
                            return 0;
                        } else if (TextUtils.isEmpty(lhs.getDaysOnJalvivexRaw()) && !TextUtils.isEmpty(rhs.getDaysOnJalvivexRaw())) {
                            return -1;
                        } else if (!TextUtils.isEmpty(lhs.getDaysOnJalvivexRaw()) && TextUtils.isEmpty(rhs.getDaysOnJalvivexRaw())) {
                            return 1;
                        } else if (lhs.getDaysOnJalvivexRaw().equals(rhs.getDaysOnJalvivexRaw())) {
                            if (lastLocation == null) {
                                return 0;
                            } else {
                                if (Utils.ValidateLatLng(lhs.getLatitude(), lhs.getLongitude()) && !Utils.ValidateLatLng(rhs.getLatitude(), rhs.getLongitude())) {
                                    return 1;
                                } else if (!Utils.ValidateLatLng(lhs.getLatitude(), lhs.getLongitude()) && Utils.ValidateLatLng(rhs.getLatitude(), rhs.getLongitude())) {
                                    return -1;
                                } else {

                                    float[] distanceLhs = new float[1];
                                    float[] distanceRhs = new float[1];
                                    Location.distanceBetween(lastLocation.latitude, lastLocation.longitude, lhs.getLatitude(), lhs.getLongitude(), distanceLhs);
                                    Location.distanceBetween(lastLocation.latitude, lastLocation.longitude, rhs.getLatitude(), rhs.getLongitude(), distanceRhs);

                                    return (int) (distanceLhs[0] - distanceRhs[0]);
                                }
                            }
                        } else {
                            // The days-on-Jalvivex strings are parsed as integers. A non-numeric
                            // value throws, and the catch below makes that pair compare equal.
                            return Integer.valueOf(lhs.getDaysOnJalvivexRaw()) - Integer.valueOf(rhs.getDaysOnJalvivexRaw());
                        }
                    } catch (Exception e) {
                        Utils.printErrorMessage(MagicFragment.class.getName(), e);
                    }
                    return 0;
                }
            });

            listings.clear();
            listings.addAll(tempLists);

        } else {
            // Wider pass: homes are ordered by metres from lastLocation by iterating a TreeMap
            // keyed on distance in ascending order, so homes at 1200 and 300 come out as 300 then
            // 1200.
            Map<Float, SimpleHome> tempMap = new TreeMap<>();
            // The one-element array is reused for every home; distance[0] is boxed into the key
            // before the next call overwrites it.
            float[] distance = new float[1];
            for (SimpleHome simpleHome : listings) {
                Location.distanceBetween(lastLocation.latitude, lastLocation.longitude, simpleHome.getLatitude(), simpleHome.getLongitude(), distance);
                tempMap.put(distance[0], simpleHome);
            }

            listings.clear();

            Set<Map.Entry<Float, SimpleHome>> sets = tempMap.entrySet();
            Iterator<Map.Entry<Float, SimpleHome>> iSet = sets.iterator();
            while (iSet.hasNext()) {
                Map.Entry<Float, SimpleHome> entry = iSet.next();
                listings.add(entry.getValue());
            }
        }

    }

}
