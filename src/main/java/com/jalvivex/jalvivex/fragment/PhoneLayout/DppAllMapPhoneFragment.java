package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentResultListener;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.AnalyticsPropertiesMapper;
import com.jalvivex.jalvivex.common.DoubleMap;
import com.jalvivex.jalvivex.common.IFavorite;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.MarkBuilder;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.enumType.SearchActivityType;
import com.jalvivex.jalvivex.fragment.AlertUtils;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.DppLeadFormDialogFragment;
import com.jalvivex.jalvivex.fragment.DspFragment;
import com.jalvivex.jalvivex.fragment.HotLeadThankYouFragment;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.SaveNoteFragment;
import com.jalvivex.jalvivex.fragment.SearchFragment;
import com.jalvivex.jalvivex.fragment.SearchListViewFragment;
import com.jalvivex.jalvivex.fragment.SellHotLeadFragment;
import com.jalvivex.jalvivex.fragment.VeteransFormDialogFragment;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.FavoriteAddResult;
import com.jalvivex.jalvivex.models.FavoriteEnableResult;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.HotleadResult;
import com.jalvivex.jalvivex.models.PoiInfo;
import com.jalvivex.jalvivex.models.PoiTypesListInfo;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.popup.PopupActivity;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.FavoriteEnableResponse;
import com.jalvivex.jalvivex.response.HotleadResponse;
import com.jalvivex.jalvivex.response.SimpleResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.InfinitePagerAdapter;
import com.jalvivex.jalvivex.widget.InfiniteViewPager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import will.android.library.Exception.BaseException;
import will.android.library.Utils;

/**
 * Receives onMapReady and onStreetViewPanoramaReady because onCreateView passes this fragment to
 * getMapAsync and getStreetViewPanoramaAsync. Server calls made through taskServer report back
 * through the postBefore, postResult, postException and postFinish overrides at the end of the
 * class.
 */
public class DppAllMapPhoneFragment extends JalvivexFragment implements OnMapReadyCallback,
        OnStreetViewPanoramaReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener {

    /**
     * Arguments and saved state hold only the property id under this key. The DppObject itself is
     * parked in MemoryCacheUtil under that same id, and onCreate or onActivityCreated look it up
     * again from there.
     */
    private static final String CURRENT_DPP_ID_KEY = "DppAllMapFragment.CURRENT_DPP_ID";

    private static final String MAP_MODE_KEY = "DppAllMapFragment.MAP_MODE";
    private static final String DPP_FRAGMENT_TAG_KEY = "DppAllMapFragment.DPP_FRAGMENT_TAG";
    /**
     * Holds the cache key of a POI to preselect, in the form
     * "POI_<propertyId>_<categoryId>_<id>_<poiTypeId>"; the PoiInfo is cached under that key.
     */
    private static final String SELECTED_POI_ID_KEY = "DppAllMapFragment.SELECTED_POI_ID";
    /**
     * Read into callFromDpp, which only decides whether the contact-agent holder is visible. Only
     * the first Instance overload writes it, so with the POI overload getBoolean falls back to
     * false and the holder starts invisible.
     */
    private static final String CALLFROM_NON_DPP = "DppAllMapFragment.CALLFROM_NON_DPP";

    public View mapModeSwitcherHolder;
    public TextView mapModeSwitcherTitle;
    public ImageView mapModeSwitcherIcon;

    public View poiSwitcherHolder;
    public View soldSwitcherHolder;
    public View streetSwitcherHolder;
    public View getDirections;

    /**
     * Set in onAttach from the host activity and cleared in onDetach. It is used to start login
     * for save or remove, and it is handed to the save/remove dialog.
     */
    public IHome mListener;

    /**
     * Maps each property pin to its property id. loadMapMarkers and placePropertyMarker fill it
     * with putV(id, marker), and the pager, the receiver and the icon refresh find a home's pin
     * with getKByV(id). POI pins are not entered here.
     */
    public final DoubleMap<Marker, String> result = new DoubleMap<>();
    /**
     * Order of the cards the pager cycles through. loadMapMarkers appends the subject property
     * first, then the nearby homes, then the sold homes; POIs are not included.
     */
    public final ArrayList<SimpleHome> listings = new ArrayList<>();
    /**
     * Kept so the sold toggle can show or hide every sold pin at once without searching the map.
     */
    public final List<Marker> soldMarkersList = new ArrayList<>();
    /**
     * Kept so the POI toggle can show or hide all POI pins at once.
     */
    public final List<Marker> poiMarkersList = new ArrayList<>();

    /**
     * Created with the fragment, so it exists before onCreateView attaches it to the pager. As an
     * inner class it reads listings and currentDpp directly.
     */
    public final InfinitePagerAdapter infinitePagerAdapter = new NearByHomesPagerAdapter(SimpleHome.class);

    public InfiniteViewPager viewPager;

    /**
     * After a successful markerSelected, at most one of these two is set: a POI selection clears
     * the property marker and a property selection clears the POI marker.
     */
    public Marker currentSelectedPoiMarker = null;
    public Marker currentSelectedPropertyMarker = null;
    /**
     * Remembers the home whose pin was selected when the view is rebuilt. onCreateView copies it
     * here because the new map gets new Marker objects; loadMapMarkers then finds the new pin by
     * property id, selects it and clears this field.
     */
    public SimpleHome lastSelectedHome = null;

    public View poiInfoHolder;

    public ImageView save_remove_heart;

    public RelativeLayout save_remove_holder;

    public DppLeadFormDialogFragment leadFormDialogFragment;
    public TextView contactAgentHolder;

    /**
     * Tag attached to each POI pin. It pairs the category list, which supplies the icon and the
     * type name used in analytics, with the POI itself. markerSelected tells POI pins from home
     * pins by the tag's type.
     */
    public static class PoiMarkerInfo {
        public PoiTypesListInfo listInfo;
        public PoiInfo poiInfo;

        public PoiMarkerInfo(PoiTypesListInfo listInfo, PoiInfo poiInfo) {
            this.listInfo = listInfo;
            this.poiInfo = poiInfo;
        }
    }

    public MapView mapView;
    public StreetViewPanoramaView streetMapView;
    /**
     * Set by the panorama change listener: true only when a panorama location with links was
     * found, which is also when the street-view toggle is made visible.
     */
    public boolean isStreetViewEnable = false;
    // map modes: 64 = map, 128 = satellite, 192 = street view
    public int currentMapMode = 64;

    /**
     * Set only when the fragment starts in street mode (192). The panorama listener then shows a
     * toast if no panorama exists and falls back to the map.
     */
    public boolean showStreetViewErrorMsg = false;
    public int nextMapMode = -1;

    public GoogleMap mGoogleMap = null;

    public Marker currentDppMarker = null;
    public View whiteMask;
    /**
     * Initial camera target, computed in onMapReady. Each placePropertyMarker call registers a
     * camera-idle listener that applies it once and then removes itself.
     */
    public CameraUpdate cameraUpdate = null;

    /**
     * POI to preselect when the map opens. loadMapMarkers sets it to null once the matching pin is
     * found, so a later onSaveInstanceState no longer stores it and a recreated view does not
     * select it again.
     */
    public PoiInfo dppSelectedPoiInfo;
    public DppObject currentDpp;
    /**
     * Filled only from the arguments in onCreate, and not written to the saved state.
     */
    public boolean callFromDpp;
    public SearchActivityType searchActivityType = SearchActivityType.NONE;

    public String dppTag;
    /**
     * Generates the tag lazily the first time it is needed. onCreate restores it from the saved
     * state, and onSaveInstanceState writes it back, so the same tag survives recreation.
     */
    public String getDppTag() {
        if (!Utils.isNullOrEmpty(dppTag)) {
            return dppTag;
        } else {
            dppTag = generanalDppTag();
            return dppTag;
        }
    }

    /**
     * Refreshes the pager and the pin icon when a favorite-status broadcast names a home shown
     * here. The id is looked up in the sold homes first and then in the nearby homes, so a home in
     * both lists resolves to the nearby entry. An id matching neither list leaves home null, and
     * updateIconAfterFavoriteChanged then only refreshes the pager. Any exception is logged and
     * not rethrown.
     */
    public BroadcastReceiver statusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String propertyId = intent.getStringExtra("PROPERTY_ID");
                if (!Utils.isNullOrEmpty(propertyId)) {
                    SimpleHome home = null;
                    // search in sold array
                    for (SimpleHome curHome : currentDpp.getCompareSold()) {
                        if (propertyId.equals(curHome.getPropertyId())) {
                            home = curHome;
                            break;
                        }
                    }

                    // search in near by array
                    for (SimpleHome curHome : currentDpp.getCompareNearbys()) {
                        if (propertyId.equals(curHome.getPropertyId())) {
                            home = curHome;
                            break;
                        }
                    }

                    updateIconAfterFavoriteChanged(home);
                }
            } catch (Exception exception) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(SearchFragment.class.getName(), exception);
            }
        }
    };

    /**
     * Joins the class name and the fragment's toString with "_". It is used only when no tag was
     * restored.
     */
    public final String generanalDppTag() {
        return getClass().getName() + "_" + this;
    }

    /**
     * Builds the fragment from a property object. With a non-null dppobj the arguments carry its
     * id and the flag, and the object is cached by id. The mode and the search type code are
     * always stored. With a null dppobj, onCreate finds no id, currentDpp stays null, and
     * onActivityCreated later finishes the activity.
     */
    public static DppAllMapPhoneFragment Instance(DppObject dppobj, int mapMode, SearchActivityType searchActivityType, boolean callFromNonDpp) {
        final DppAllMapPhoneFragment fragment = new DppAllMapPhoneFragment();
        final Bundle bundle = new Bundle();
        if (dppobj != null) {
            bundle.putString(CURRENT_DPP_ID_KEY, dppobj.getPropertyId());
            bundle.putBoolean(CALLFROM_NON_DPP, callFromNonDpp);
            MemoryCacheUtil.getInstance().setModelObject(dppobj.getPropertyId(), dppobj);
        }
        bundle.putInt(MAP_MODE_KEY, mapMode);
        bundle.putInt("SEARCH_ACTIVITY_TYPE", searchActivityType.getCode());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Like the other factory, but it also preselects a POI. Example: property "P1", category 3,
     * POI id 42, type 7 give the key "POI_P1_3_42_7"; the PoiInfo is cached under it and the key
     * goes into the arguments. The key is built from dppobj, so dppobj has to be non-null whenever
     * poiInfo is given.
     */
    public static DppAllMapPhoneFragment Instance(DppObject dppobj, int mapMode, SearchActivityType searchActivityType, PoiInfo poiInfo) {
        final DppAllMapPhoneFragment fragment = new DppAllMapPhoneFragment();
        final Bundle bundle = new Bundle();
        if (dppobj != null) {
            bundle.putString(CURRENT_DPP_ID_KEY, dppobj.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dppobj.getPropertyId(), dppobj);
        }
        if (poiInfo != null) {
            final String poiId = "POI_" + dppobj.getPropertyId()
                    + "_" + poiInfo.getCategoryId()
                    + "_" + poiInfo.getId()
                    + "_" + poiInfo.getPoiTypeId();
            // add to bundle
            bundle.putString(SELECTED_POI_ID_KEY, poiId);
            // add to cache
            MemoryCacheUtil.getInstance().setModelObject(poiId, poiInfo);
        }
        bundle.putInt(MAP_MODE_KEY, mapMode);
        bundle.putInt("SEARCH_ACTIVITY_TYPE", searchActivityType.getCode());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Forwards resume to both views, because MapView and StreetViewPanoramaView need the host's
     * lifecycle calls. Any failure there is only logged, so the screen event and favorite check
     * still run.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mapView.onResume();
            streetMapView.onResume();
        } catch (Exception e) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppAllMapPhoneFragment.class.getName(), e);
        }
        sendScreenEventOnce(R.string.screen_dpp_map, R.string.screen_firebase_dpp_map);

        // Reads the favorite state from the content provider on an io thread and applies it on the
        // main thread. It can only turn the heart on: a false result leaves currentDpp unchanged,
        // and errors are ignored.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean isFavorite = JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(), currentDpp.getPropertyId());
                subscriber.onNext(isFavorite);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean isFavorite) {
                if (isFavorite) {
                    currentDpp.setIsFavorite(true);
                    updateSaveBtn();
                }
            }
        });
    }

    /**
     * Pauses both map views before the fragment itself pauses, mirroring onResume.
     */
    @Override
    public void onPause() {
        streetMapView.onPause();
        mapView.onPause();
        super.onPause();
    }

    /**
     * Null checks are needed here because onSaveInstanceState also calls this method, possibly
     * after onDestroyView has already nulled both views.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
        if (streetMapView != null) {
            streetMapView.onLowMemory();
        }
    }

    /**
     * Destroys both map views and drops the references while the view is torn down. onResume and
     * onPause use these fields directly, so they run only while a view exists.
     */
    @Override
    public void onDestroyView() {

        streetMapView.onDestroy();

        mapView.onDestroy();

        streetMapView = null;
        mapView = null;

        super.onDestroyView();
    }

    /**
     * Unregisters the receiver registered in onCreate, which keeps the registration paired with
     * the fragment's create/destroy lifetime rather than its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(statusChangedReceiver);
    }

    /**
     * Re-caches the current property and any still-pending POI under the same keys the factories
     * use, so onCreate or onActivityCreated can fetch them after recreation. The POI key has the
     * same format as in Instance: for example "POI_P1_3_42_7". onLowMemory is called first to pass
     * the low-memory hint to the map views.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        onLowMemory();
        super.onSaveInstanceState(outState);
        if (currentDpp != null) {
            outState.putString(CURRENT_DPP_ID_KEY, currentDpp.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(currentDpp.getPropertyId(), currentDpp);
            if (dppSelectedPoiInfo != null) {
                final String poiId = "POI_" + currentDpp.getPropertyId()
                        + "_" + dppSelectedPoiInfo.getCategoryId()
                        + "_" + dppSelectedPoiInfo.getId()
                        + "_" + dppSelectedPoiInfo.getPoiTypeId();
                // add to bundle
                outState.putString(SELECTED_POI_ID_KEY, poiId);
                // add to cache
                MemoryCacheUtil.getInstance().setModelObject(poiId, dppSelectedPoiInfo);
            }
        }
        outState.putString(DPP_FRAGMENT_TAG_KEY, getDppTag());
    }

    /**
     * Restores currentDpp, the pending POI and the settings from the arguments on first creation,
     * or from the saved state on recreation. It then makes sure POI pins are on when a POI is
     * preselected, registers the favorite receiver and hides the navigation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (savedInstanceState == null) {
            // The POI is looked up before the property; both lookups are skipped when their key is
            // null or empty, leaving the fields null.
            final String oldPoiId = getArguments().getString(SELECTED_POI_ID_KEY);
            if (!Utils.isNullOrEmpty(oldPoiId)) {
                dppSelectedPoiInfo = (PoiInfo) MemoryCacheUtil.getInstance().getModelObject(oldPoiId);
            }
            final String oldPropertyId = getArguments().getString(CURRENT_DPP_ID_KEY);
            callFromDpp = getArguments().getBoolean(CALLFROM_NON_DPP);
            if (!Utils.isNullOrEmpty(oldPropertyId)) {
                currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(oldPropertyId);
            }
            // Falls back to 64, the plain map, when no mode was given.
            currentMapMode = getArguments().getInt(MAP_MODE_KEY, 64);
            searchActivityType = SearchActivityType.valueof(getArguments().getInt("SEARCH_ACTIVITY_TYPE"));
        } else {
            final String oldPoiId = savedInstanceState.getString(SELECTED_POI_ID_KEY);
            if (!Utils.isNullOrEmpty(oldPoiId)) {
                dppSelectedPoiInfo = (PoiInfo) MemoryCacheUtil.getInstance().getModelObject(oldPoiId);
            }
            final String oldPropertyId = savedInstanceState.getString(CURRENT_DPP_ID_KEY);
            if (!Utils.isNullOrEmpty(oldPropertyId)) {
                currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(oldPropertyId);
            }
            dppTag = savedInstanceState.getString(DPP_FRAGMENT_TAG_KEY);
            currentMapMode = savedInstanceState.getInt(MAP_MODE_KEY, 64);
            searchActivityType = SearchActivityType.valueof(savedInstanceState.getInt("SEARCH_ACTIVITY_TYPE"));
        }

        // pin section 2 = POI pins, 4 = sold pins
        if (dppSelectedPoiInfo != null && !JalvivexSession.getInstance(getActivity()).isMapShowPinsForDPPSection(2L)) {
            // The session offers only a toggle, so it is called only when the flag is off, which
            // guarantees the flag ends up on and the preselected POI's pin is visible.
            JalvivexSession.getInstance(getActivity()).toggleMapShowPinsForDPPSection(2L);
        }

        // The receiver listens only for the favorite-status action in the filter category, which
        // the statusChangedReceiver handler matches by the PROPERTY_ID extra.
        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
        intentToReceiveFilter.addAction("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");
        getActivity().registerReceiver(statusChangedReceiver, intentToReceiveFilter);
        getBaseActivity().hideNavigation();
    }

    /**
     * Inflates the map screen, starts both map views and wires every control. It builds the bottom
     * bar from currentDpp, then resets the selection and mode state that a rebuilt view starts
     * from. Pins are not added here; onMapReady does that once the map arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_dpp_all_map, container, false);
        // send the hotlead when the lead form is submitted
        getChildFragmentManager().setFragmentResultListener("submitDppLead", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                // The parcelable carries the form's edit fields. The other bundle strings are
                // passed unchanged to DppHelper.sendHotlead together with currentDpp.
                DppLeadFormDialogFragment.UserInfo userInfo = result.getParcelable("userInfo");
                DppHelper.sendHotlead(DppAllMapPhoneFragment.this,currentDpp,(EditText) userInfo.getNameEdit(),(EditText) userInfo.getPhoneEdit(),(EditText) userInfo.getEmailEdit(),(EditText) userInfo.getMessageEdit(),(HotleadType)result.get("hotleadType"),result.getString("scheduleViewDate"),result.getString("scheduleViewDateInTime"),result.getString("scheduleViewType"),result.getString("cta"),result.getString("moveInDate"),result.getString("scheduleViewTime"));
            }
        });
        mapView = (MapView) rootView.findViewById(R.id.all_map_holder);

        // init street view
        streetMapView = (StreetViewPanoramaView) rootView.findViewById(R.id.all_street_map_holder);

        whiteMask = rootView.findViewById(R.id.white_mask);
        // Kept visible until 600 ms after the markers are placed, so the user does not see the map
        // before the pins and camera are set.
        whiteMask.setVisibility(View.VISIBLE);

        // Each view's onCreate receives the saved state before the async request for its map or
        // panorama is made.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        streetMapView.onCreate(savedInstanceState);
        streetMapView.getStreetViewPanoramaAsync(this);


        // Shows the panorama only when the mode is 192; otherwise it shows the map.
        turnModeMapView();
        if (mGoogleMap != null) {
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_dpp_map_touch), null);
                }
            });
        }

        mapModeSwitcherTitle = rootView.findViewById(R.id.switch_map_satellite_title);
        mapModeSwitcherIcon = rootView.findViewById(R.id.switch_map_satellite_icon);
        mapModeSwitcherHolder = rootView.findViewById(R.id.switch_map_satellite_holder);

        poiSwitcherHolder = rootView.findViewById(R.id.map_poi_pins_hide_show_holder);
        soldSwitcherHolder = rootView.findViewById(R.id.map_sold_pins_hide_show_holder);
        streetSwitcherHolder = rootView.findViewById(R.id.show_street_view_holder);

        getDirections = rootView.findViewById(R.id.map_get_directions);
        poiInfoHolder = rootView.findViewById(R.id.poi_info_holder);

        contactAgentHolder = rootView.findViewById(R.id.map_contact_agent_holder);
        // The contact-agent holder is made invisible rather than gone, so it still keeps its space
        // in the layout.
        if (callFromDpp) {
            contactAgentHolder.setVisibility(View.VISIBLE);
        } else {
            contactAgentHolder.setVisibility(View.INVISIBLE);
        }

        // The POI and sold toggles appear only when there is POI or sold data. Without a property,
        // both are hidden.
        if (currentDpp != null) {
            if (currentDpp.getPoiListInfos() != null && currentDpp.getPoiListInfos().size() > 0) {
                poiSwitcherHolder.setSelected(true);
                poiSwitcherHolder.setVisibility(View.VISIBLE);
            } else {
                poiSwitcherHolder.setVisibility(View.GONE);
            }

            if (currentDpp.getCompareSold() != null && currentDpp.getCompareSold().size() > 0) {
                soldSwitcherHolder.setSelected(true);
                soldSwitcherHolder.setVisibility(View.VISIBLE);
            } else {
                soldSwitcherHolder.setVisibility(View.GONE);
            }
        } else {
            poiSwitcherHolder.setVisibility(View.GONE);
            soldSwitcherHolder.setVisibility(View.GONE);
        }


        // The selected state is then taken from the saved session preference, overriding the true
        // set above. The toggle therefore reflects whether the pins are currently shown.
        poiSwitcherHolder.setSelected(JalvivexSession.getInstance(getActivity()).isMapShowPinsForDPPSection(2L));
        // Flips the session flag and the button state. It logs the new state, clears any selected
        // POI (which also hides the POI card) and then applies the button's state to every POI
        // pin.
        poiSwitcherHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JalvivexSession.getInstance(getActivity()).toggleMapShowPinsForDPPSection(2L);
                poiSwitcherHolder.setSelected(!poiSwitcherHolder.isSelected());

                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), currentDpp).isFavorite(currentDpp.isFavorite()).build();
                final Bundle bundle = new Bundle();
                // The label is chosen from the session flag after it was toggled, so it reports
                // the new state.
                if (JalvivexSession.getInstance(getActivity()).isMapShowPinsForDPPSection(2L)) {
                    mapper.setLabel(getString(R.string.value_on));
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_poi_on));
                } else {
                    mapper.setLabel(getString(R.string.value_off));
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_poi_off));
                }
                FirebaseHelper.mergeDppToBundle(getActivity(), bundle, currentDpp);
                FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_poi_toggle), bundle);

                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_poi_toggle), mapper);

                resetCurrentSelectedPoiMarker();

                if (poiMarkersList != null && poiMarkersList.size() > 0) {
                    for (Marker poiMarker : poiMarkersList) {
                        poiMarker.setVisible(poiSwitcherHolder.isSelected());
                    }
                }
            }
        });

        soldSwitcherHolder.setSelected(JalvivexSession.getInstance(getActivity()).isMapShowPinsForDPPSection(4L));
        // Same pattern as the POI toggle, except that the current selection is kept and the button
        // is flipped only after the analytics have read the new session state.
        soldSwitcherHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JalvivexSession.getInstance(getActivity()).toggleMapShowPinsForDPPSection(4L);
                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), currentDpp).isFavorite(currentDpp.isFavorite()).build();
                final Bundle bundle = new Bundle();
                if (JalvivexSession.getInstance(getActivity()).isMapShowPinsForDPPSection(4L)) {
                    mapper.setLabel(getString(R.string.value_on));
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_sold_on));
                } else {
                    mapper.setLabel(getString(R.string.value_off));
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_sold_off));
                }
                FirebaseHelper.mergeDppToBundle(getActivity(), bundle, currentDpp);
                FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_sold_toggle), bundle);
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sold_toggle), mapper);

                soldSwitcherHolder.setSelected(!soldSwitcherHolder.isSelected());

                if (soldMarkersList != null && soldMarkersList.size() > 0) {
                    for (Marker soldMarker : soldMarkersList) {
                        soldMarker.setVisible(soldSwitcherHolder.isSelected());
                    }
                }
            }
        });

        // Switches between the panorama and the map. On return to the map, it reapplies the map
        // type for mode 64 or 128, so the map comes back in the type chosen before.
        streetSwitcherHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!streetSwitcherHolder.isSelected()) {
                    streetSwitcherHolder.setSelected(true);
                    mapView.setVisibility(View.INVISIBLE);
                    streetMapView.setVisibility(View.VISIBLE);
                } else {
                    streetSwitcherHolder.setSelected(false);
                    mapView.setVisibility(View.VISIBLE);
                    streetMapView.setVisibility(View.INVISIBLE);

                    if (currentMapMode == 64) {
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else if (currentMapMode == 128) {
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                }

                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), currentDpp).isFavorite(currentDpp.isFavorite()).build();
                final Bundle bundle = new Bundle();
                // The button state was flipped above, so a selected button reports that street
                // view is now showing.
                if (streetSwitcherHolder.isSelected()) {
                    mapper.setLabel(getString(R.string.value_on));
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_show_street_view));
                } else {
                    mapper.setLabel(getString(R.string.value_off));
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_hide_street_view));
                }
                FirebaseHelper.mergeDppToBundle(getActivity(), bundle, currentDpp);
                FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_street_toggle), bundle);
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_street_toggle), mapper);
            }
        });

        // Switches the map type between 64 (normal) and 128 (satellite). It always leaves street
        // view first. The title names the type the next tap will switch to: after switching to
        // satellite it reads "map". The tap does nothing until both views exist and the map is
        // ready.
        mapModeSwitcherHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapView == null || streetMapView == null) {
                    return;
                }
                if (mGoogleMap == null) {
                    return;
                }

                streetSwitcherHolder.setSelected(false);
                mapView.setVisibility(View.VISIBLE);
                streetMapView.setVisibility(View.INVISIBLE);

                GoogleMap googleMap = mGoogleMap;

                if (currentMapMode == 64) {
                    currentMapMode = 128;
                    mapModeSwitcherTitle.setText(getResources().getString(R.string.map));
                    mapModeSwitcherIcon.setSelected(true);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (currentMapMode == 128) {
                    currentMapMode = 64;
                    mapModeSwitcherTitle.setText(getResources().getString(R.string.satellite));
                    mapModeSwitcherIcon.setSelected(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }

                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), currentDpp).isFavorite(currentDpp.isFavorite()).build();
                final Bundle bundle = new Bundle();
                if (currentMapMode == 128) {
                    mapper.setLabel(getString(R.string.value_satellite_view));
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_show_satellite));
                } else {
                    mapper.setLabel(getString(R.string.value_map_view));
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_show_map));
                }
                FirebaseHelper.mergeDppToBundle(getActivity(), bundle, currentDpp);
                FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_map_toggle), bundle);

                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_map_toggle), mapper);
            }
        });

        // Starts directions to the subject property, passing both its address parts and its
        // coordinates, then records the tap.
        getDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DppHelper.GotoDirections(getActivity(), currentDpp.getAddress(), currentDpp.getCity(), currentDpp.getState(), currentDpp.getZipCode(),new LatLng(currentDpp.getLatitude(),currentDpp.getLongitude()));
                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), currentDpp).isFavorite(currentDpp.isFavorite()).build();
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_directions), mapper);
            }
        });

        viewPager = (InfiniteViewPager) rootView.findViewById(R.id.near_by_home_pager_holder);
        viewPager.setAdapter(infinitePagerAdapter);
        // Keeps the map in step with swiping. The card's home is used to find its pin by property
        // id; the pin is selected and the camera centered on it.
        viewPager.setOnInfinitePageChangeListener(new InfiniteViewPager.OnInfinitePageChangeListener() {
            @Override
            public void onPageScrolled(Object page, float ratio, int ratioPixels) {

            }

            @Override
            public void onPageSelected(Object page) {
                SimpleHome currentSelectedPropertyHome = null;
                if (currentSelectedPropertyMarker != null) {
                    currentSelectedPropertyHome = (SimpleHome) currentSelectedPropertyMarker.getTag();
                }

                // If the page is the home already selected, for example because markerSelected
                // moved the pager itself, it stops here and does not select the pin again.
                if (currentSelectedPropertyHome == page) {
                    return;
                }

                SimpleHome home = (SimpleHome) page;
                if (home == null) {
                    return;
                }
                final Marker selectedMarker = result.getKByV(home.getPropertyId());
                // Returns when the page's home has no pin in result.
                if (selectedMarker == null) {
                    return;
                }
                markerSelected(selectedMarker);
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(selectedMarker.getPosition()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        View bottomBar = rootView.findViewById(R.id.map_bottom_bar_holder);
        // Sharing always acts on the subject property, not on the card showing in the pager.
        bottomBar.findViewById(R.id.map_share_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DppPhoneHelper.DppShareHome(DppAllMapPhoneFragment.this, currentDpp);
            }
        });
        if (currentDpp == null) {
            getBaseActivity().finish();
        }

        save_remove_holder = (RelativeLayout) bottomBar.findViewById(R.id.map_save_remove_holder);
        save_remove_heart = (ImageView) bottomBar.findViewById(R.id.map_save_remove_heart);
        // Logs the tap, then hands the decision to save or remove to DppPhoneHelper. The IFavorite
        // callbacks send the matching request with currentDpp as the extra, and the outcome is
        // handled by postResult.
        save_remove_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), currentDpp).isFavorite(currentDpp.isFavorite()).build();
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_favorite_home_toggle), mapper);
                } catch (Exception ex) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(), ex);
                }
                DppPhoneHelper.showSaveOrRemoveHome(DppAllMapPhoneFragment.this, currentDpp, mListener, new IFavorite() {
                    @Override
                    public void addFavorite(FavoriteAndNoteRequest request) {
                        taskServer.addFavorite(request, currentDpp);

                    }

                    @Override
                    public void removeFavorite(RemoveFavoriteRequest request) {
                        taskServer.enableFavorite(request, currentDpp);
                    }


                });
            }
        });

        Button text_go_see = (Button) bottomBar.findViewById(R.id.map_go_see_this_home_btn_holder);

        // An agent first name takes precedence for the button text. Otherwise the property label
        // is trimmed and lowercased, so " Sold " matches "sold". "off market" or a pr-only
        // property gets the valuation text. Any other label keeps the layout's default text.
        if (currentDpp != null && currentDpp.getListingAgentData() != null && !TextUtils.isEmpty(currentDpp.getListingAgentData().getFirstName())) {
            final String goSeeAgent = getResources().getString(R.string.contact_agent_name, currentDpp.getListingAgentData().getFirstName());
            text_go_see.setText(goSeeAgent);
        } else if (currentDpp != null && !TextUtils.isEmpty(currentDpp.getLabel())) {
            final String label = currentDpp.getLabel().toLowerCase().trim();
            if (label.equals("sold")) {
                text_go_see.setText(getResources().getString(R.string.go_see_similar_homes));
            } else if (label.equals("off market") || currentDpp.isPrOnly()) {
                text_go_see.setText(getResources().getString(R.string.get_free_valuation));
            }
        }
        text_go_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHotLeadView();
            }
        });

        if (currentDpp != null && currentDpp.getListingAgentData() != null && !TextUtils.isEmpty(currentDpp.getListingAgentData().getFirstName())) {
            final String agentName = getResources().getString(R.string.contact_agent_name, currentDpp.getListingAgentData().getFirstName());
            contactAgentHolder.setText(agentName);
        }


        // set agentAvatar
        final ImageView agentAvatar = rootView.findViewById(R.id.map_phone_agent_profile_);
        // The avatar is shown only when the listing agent has an image. It is resized to a square
        // of the space_44 dimension and center-cropped, with the broker drawable used while
        // loading and on error.
        if (currentDpp != null && currentDpp.getListingAgentData() != null && !TextUtils.isEmpty(currentDpp.getListingAgentData().getAgentImage())) {
            agentAvatar.setVisibility(View.VISIBLE);
            final int mapAgentAvatarSize = (int) getResources().getDimension(R.dimen.space_44);
            Picasso.get()
                    .load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(currentDpp.getListingAgentData().getAgentImage()))
                    .placeholder(R.color.color_white)
                    .resize(mapAgentAvatarSize, mapAgentAvatarSize)
                    .centerCrop()
                    .placeholder(R.drawable.blue_broker_agent_profile)
                    .error(R.drawable.blue_broker_agent_profile)
                    .into(agentAvatar);
        } else {
            agentAvatar.setVisibility(View.GONE);
        }

        contactAgentHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHotLeadView();
            }
        });

        // Sets the heart from currentDpp right away. onResume can still switch it on later after
        // the database read.
        updateSaveBtn();

        // A rebuilt view starts with nothing selected: the pager and the POI card are hidden and
        // the mode switcher is shown.
        viewPager.setVisibility(View.GONE);
        poiInfoHolder.setVisibility(View.GONE);
        mapModeSwitcherHolder.setVisibility(View.VISIBLE);

        // The old property pin belongs to the previous map, so only its home is kept, in
        // lastSelectedHome; loadMapMarkers selects the new pin for it.
        if (currentSelectedPropertyMarker != null)
        {
            lastSelectedHome = (SimpleHome) currentSelectedPropertyMarker.getTag();
            currentSelectedPropertyMarker = null;
        }
        if (currentSelectedPoiMarker != null) {
            currentSelectedPoiMarker = null;
        }

        // Starting in street mode shows the panorama, as turnModeMapView already did, with the
        // street toggle selected. The mode is then reset to 64 so that the map-type toggle and
        // onMapReady treat the map as normal. The error flag makes the panorama listener explain
        // the fallback if no panorama exists.
        if (currentMapMode == 192) {
            mapModeSwitcherTitle.setText(getResources().getString(R.string.satellite));
            mapModeSwitcherIcon.setSelected(false);
            streetSwitcherHolder.setSelected(true);
            currentMapMode = 64;
            showStreetViewErrorMsg = true;
        }else{
            streetSwitcherHolder.setSelected(false);
        }

        return rootView;
    }

    /**
     * Records the lead-open events and then shows the lead form dialog for the subject property.
     * An analytics failure is logged and does not stop the dialog. The submitted form comes back
     * through the "submitDppLead" listener registered in onCreateView.
     */
    public final void loadHotLeadView() {
        try
        {
            AnalyticsPropertiesMapper<AnalyticsEventPropertiesMapper> builder = new AnalyticsEventPropertiesMapper(getActivity(), currentDpp);
            HotleadType type = HotleadType.HotLeadType_AllPhotoViewHome;
            AnalyticsEventPropertiesMapper mapper = (AnalyticsEventPropertiesMapper) builder.leadType(type.getCode())
                    .leadName(type.name())
                    .buttonType(getResources().getString(R.string.value_tap))
                    .buttonText(getResources().getString(R.string.value_go))
                    .build();
            AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_open), mapper);
            final Bundle bundle = new Bundle();
            FirebaseHelper.mergeScreenName(getActivity(), bundle, currentDpp);
            bundle.putString(getResources().getString(R.string.para_link_name), getResources().getString(R.string.value_go_see_this_home_allphotobottom));
            bundle.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_lead));
            bundle.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_button));
            FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), bundle);
        } catch (Exception e) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(), e);
        }
        leadFormDialogFragment = new DppLeadFormDialogFragment(HotleadType.HotLeadType_AllPhotoViewHome, currentDpp);
        leadFormDialogFragment.show(getChildFragmentManager(), null);

    }

    /**
     * Saves or removes a home from a card's heart. With no network it does nothing. A guest is
     * sent to login with the property and listing ids and a login type that matches the current
     * state; if mListener is null, nothing happens. A logged-in user gets a remove request if the
     * home is a favorite and an add request with an empty note if not, with the home as the extra
     * that postResult receives.
     */
    public final void changeFavoroiteStatus(SimpleHome currentHome) {
        if (!getBaseActivity().checkNet()) {
            return;
        }
        if (!JalvivexSession.getInstance(getActivity()).isLogin()) {
            // not logged in, go to login first
            if (mListener != null) {
                Bundle bundle = new Bundle(1);
                bundle.putString("PROPERTY_ID", currentHome.getPropertyId());
                bundle.putString("PROPERTY_LISTING_ID", currentHome.getId());
                if (currentHome.isFavorite()) {
                    mListener.Login(DppAllMapPhoneFragment.this, LoginType.LOGIN_TYPE_REMOVE_HOME, bundle);
                } else {
                    mListener.Login(DppAllMapPhoneFragment.this, LoginType.LOGIN_TYPE_SAVE_HOME, bundle);
                }
            }
            return;
        }

        if (currentHome != null) {
            // logged in: remove a favorite home, or save a home that is not a favorite yet
            if (currentHome.isFavorite()) {
                RemoveFavoriteRequest request = new RemoveFavoriteRequest(
                        currentHome.getPropertyId(), 0,
                        JalvivexSession.getInstance(getActivity()).getUid(), currentHome.getId());
                taskServer.enableFavorite(request, currentHome);
            } else {
                FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(
                        currentHome.getPropertyId(), "",
                        JalvivexSession.getInstance(getActivity()).getUid(), currentHome.getId());
                taskServer.addFavorite(request, currentHome);

            }
        }
    }


    /**
     * Shows the red heart when currentDpp is a favorite and the plain one otherwise. It also
     * redraws the subject's pin with the viewed-pin bitmap for the current login state once that
     * pin exists.
     */
    public void updateSaveBtn() {
        if (save_remove_heart != null) {
            if (currentDpp != null) {
                if (currentDpp.isFavorite()) {
                    save_remove_heart.setImageResource(R.drawable.icon_dpp_red_favorite);
                } else {
                    save_remove_heart.setImageResource(R.drawable.icon_dpp_favorite);
                }
            }
        }

        if (currentDppMarker != null) {
            currentDppMarker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos
                    .getViewedPin(getActivity(), currentDpp, JalvivexSession.getInstance(getActivity()).isLogin())));
        }
    }

    /**
     * Tries a second time to load currentDpp, and the pending POI, from the same keys when
     * onCreate did not find them. If the property is still missing, the activity is finished.
     * Otherwise the action bar shows a custom title with the address.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DppPhoneHelper.onActivityCreated(this, savedInstanceState);
        if (currentDpp == null)
        {
            if (savedInstanceState == null)
            {
                final String oldPoiId = getArguments().getString(SELECTED_POI_ID_KEY);
                if(!Utils.isNullOrEmpty(oldPoiId)) {
                    dppSelectedPoiInfo = (PoiInfo) MemoryCacheUtil.getInstance().getModelObject(oldPoiId);
                }

                final String oldPropertyId = getArguments().getString(CURRENT_DPP_ID_KEY);
                if (!Utils.isNullOrEmpty(oldPropertyId)) {
                    currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(oldPropertyId);
                }
            }
            else
            {
                final String oldPoiId = savedInstanceState.getString(SELECTED_POI_ID_KEY);
                if(!Utils.isNullOrEmpty(oldPoiId)) {
                    dppSelectedPoiInfo = (PoiInfo) MemoryCacheUtil.getInstance().getModelObject(oldPoiId);
                }

                final String oldPropertyId = savedInstanceState.getString(CURRENT_DPP_ID_KEY);
                if (!Utils.isNullOrEmpty(oldPropertyId)) {
                    currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(oldPropertyId);
                }
                dppTag = savedInstanceState.getString(DPP_FRAGMENT_TAG_KEY);
            }
        }

        if (currentDpp == null)
        {
            getBaseActivity().finish();
            return;
        }
        String title = currentDpp.getAddress();
        if (getBaseActivity() != null) {
            if (getBaseActivity().getSupportActionBar() != null) {
                getBaseActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
                getBaseActivity().getSupportActionBar().setCustomView(R.layout.layout_all_map_title);
                ((TextView) getBaseActivity().getSupportActionBar().getCustomView()).setText(title);
            }
        }
    }

    /**
     * The up button pops this fragment from the activity's stack instead of finishing the
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getBaseActivity().PopFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onCameraMove() {
        mGoogleMap.moveCamera(cameraUpdate);
    }

    /**
     * Points the panorama at the subject property. The change listener then decides whether street
     * view can be offered there.
     */
    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
        if (panorama == null) {
            return;
        }

        panorama.setPosition(new LatLng(currentDpp.getLatitude(), currentDpp.getLongitude()));
        panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
            @Override
            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                // A panorama is counted as available only when the location and its links are
                // non-null. Otherwise the toggle is hidden and the map is forced back on screen,
                // with a centered toast only when the screen was opened in street mode.
                isStreetViewEnable = streetViewPanoramaLocation != null && streetViewPanoramaLocation.links != null;

                if (isStreetViewEnable) {
                    streetSwitcherHolder.setVisibility(View.VISIBLE);
                } else {
                    if (showStreetViewErrorMsg) {
                        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.street_view_error_msg), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    streetSwitcherHolder.setVisibility(View.GONE);
                    streetMapView.setVisibility(View.INVISIBLE);
                    mapView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stores the map and installs the click handlers. It applies the map type for the current
     * mode, picks the initial camera target and schedules loadMapMarkers. A failure anywhere in
     * this setup is logged, and the map is left as far as it got.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        mGoogleMap = googleMap;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        try {
            // A tap on empty map clears both kinds of selection, which hides the POI card and the
            // pager, and shows the mode switcher again.
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    resetCurrentSelectedPoiMarker();
                    resetCurrentSelectedPropertyMarker();
                    mapModeSwitcherHolder.setVisibility(View.VISIBLE);
                }
            });

            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // markerSelected returns false in every path, so the map also runs its default
                    // marker-click handling. The analytics that follow are chosen by which
                    // selection field markerSelected set.
                    final boolean result = markerSelected(marker);
                    if(currentSelectedPoiMarker != null) {
                        PoiMarkerInfo tag = (PoiMarkerInfo) marker.getTag();
                        AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity()).build();
                        mapper.setLabel(tag.listInfo.getPoiTypeName());
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_dpp_poi_pin_select), mapper);
                    }else if(currentSelectedPropertyMarker != null) {
                        SimpleHome tag = (SimpleHome) marker.getTag();
                        AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), tag);
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_dpp_pin_select), mapper);
                    }
                    return result;
                }
            });

            // The title names the other map type, and nextMapMode records it: satellite (128)
            // gives title "map" and 64, anything else gives the normal map, title "satellite" and
            // 128.
            if (getView() != null && mapModeSwitcherTitle != null) {
                if (currentMapMode == 128) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    mapModeSwitcherTitle.setText(getResources().getString(R.string.map));
                    nextMapMode = 64;
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mapModeSwitcherTitle.setText(getResources().getString(R.string.satellite));
                    nextMapMode = 128;
                }
            }

            // A preselected POI with non-zero coordinates centers the camera on it at zoom 13.
            // Otherwise the subject property is used, at the closer zoom 15.
            if (dppSelectedPoiInfo != null && dppSelectedPoiInfo.getLatitude() != 0 && dppSelectedPoiInfo.getLongitude() != 0) {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(dppSelectedPoiInfo.getLatitude(), dppSelectedPoiInfo.getLongitude()), 13);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(currentDpp.getLatitude(), currentDpp.getLongitude()), 15);
            }

            // Pins are added 450 ms after the map is ready, and the white mask is removed 600 ms
            // after that, so about 1050 ms after onMapReady.
            final Handler loadMapMarkerHandler = new Handler();
            loadMapMarkerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DppAllMapPhoneFragment.this.loadMapMarkers();

                    // hide white mask
                    final Handler waterMaskHandler = new Handler();
                    waterMaskHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            whiteMask.setVisibility(View.GONE);
                        }
                    }, 600);
                }
            }, 450);

        } catch (Exception e) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppAllMapPhoneFragment.class.getName(), e);
        }
    }

    /**
     * Adds all pins and then makes the first selection. Z-indices order them: comparison homes 5,
     * POIs 6, the subject 100 and any selected pin 110, so a selected pin is drawn above
     * everything and the subject above the other pins. Any exception stops the loading and is only
     * logged.
     */
    private void loadMapMarkers() {
        try {
            Marker markerToSelected = null;
            // The subject uses a pin without a price, unlike the comparison homes, which use
            // HomeInfos pins.
            final BitmapDescriptor currentDppIcon = BitmapDescriptorFactory.fromBitmap(MarkBuilder.getBitMapWithoutPrice(getContext(), null, currentDpp, false));
            currentDppMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(currentDpp.getLatitude(), currentDpp.getLongitude()))
                    .title("")
                    .infoWindowAnchor(0.5f, 0.5f)
                    .anchor(0.5f, 1.0f)
                    .icon(currentDppIcon)
                    .zIndex(100));
            // The subject is added first, at index 0 of listings, so the pager's wrap-around from
            // the last home returns to it.
            listings.add(currentDpp.getSimpleHome());
            currentDppMarker.setTag(currentDpp.getSimpleHome());
            result.putV(currentDpp.getPropertyId(), currentDppMarker);


            if (currentDpp.getCompareNearbys() != null) {
                listings.addAll(currentDpp.getCompareNearbys());
                for (SimpleHome home : currentDpp.getCompareNearbys()) {
                    placePropertyMarker(home, mGoogleMap, cameraUpdate, 5);
                }
            }

            if (currentDpp.getCompareSold() != null) {
                listings.addAll(currentDpp.getCompareSold());
                for (SimpleHome home : currentDpp.getCompareSold()) {
                    final Marker marker = placePropertyMarker(home, mGoogleMap, cameraUpdate, 5);
                    soldMarkersList.add(marker);
                    // Sold pins start hidden or shown according to the saved sold preference
                    // (section 4).
                    marker.setVisible(JalvivexSession.getInstance(getActivity()).isMapShowPinsForDPPSection(4L));

                }
            }

            if (currentDpp.getPoiListInfos() != null) {
                for (PoiTypesListInfo listInfo : currentDpp.getPoiListInfos()) {
                    if (listInfo == null) {
                        continue;
                    }
                    // Null list entries and null POIs are skipped, so a partly filled POI list
                    // still places the rest.
                    for (PoiInfo poiInfo : listInfo.getList()) {
                        if (poiInfo == null) {
                            continue;
                        }
                        final Marker poiMarker = placePoiPropertyMarker(listInfo, poiInfo, mGoogleMap, cameraUpdate);
                        if (poiMarker != null) {
                            poiMarkersList.add(poiMarker);

                            if (dppSelectedPoiInfo != null) {
                                // A placed POI counts as the preselected one when its type id and
                                // id match. It becomes the pin to select, and the pending POI is
                                // cleared.
                                if (dppSelectedPoiInfo.getPoiTypeId() == poiInfo.getPoiTypeId() && dppSelectedPoiInfo.getId() == poiInfo.getId() && dppSelectedPoiInfo.getPoiTypeId() == poiInfo.getPoiTypeId()) {
                                    dppSelectedPoiInfo = null;
                                    markerToSelected = poiMarker;
                                }
                            }
                        }
                        poiMarker.setVisible(JalvivexSession.getInstance(getActivity()).isMapShowPinsForDPPSection(2L));
                    }
                }
            }

            // The first selection waits 80 ms. A preselected POI takes priority, then a home
            // remembered from the previous view; otherwise the camera just centers on the subject
            // pin.
            if (markerToSelected != null) {
                final Marker selectedMarker = markerToSelected;
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        markerSelected(selectedMarker);
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(selectedMarker.getPosition()));
                    }
                }, 80);
            } else if (lastSelectedHome != null) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Marker selectedMarker = result.getKByV(lastSelectedHome.getPropertyId());
                        markerSelected(selectedMarker);
                        // The remembered home is centered with a 250 ms animation and then
                        // forgotten, so a later rebuild does not select it again.
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(selectedMarker.getPosition()), 250, null);
                        lastSelectedHome = null;
                    }
                }, 80);
            } else {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(currentDppMarker.getPosition()));
                    }
                }, 80);
            }

        } catch (Exception e) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppAllMapPhoneFragment.class.getName(), e);
        }
    }

    /**
     * Selects a pin according to its tag type. It restyles the old and new pins, shows the POI
     * card or the home pager, and updates the two selection fields. It returns false in every
     * path. A null marker or a detached fragment changes nothing.
     */
    private boolean markerSelected(final Marker marker) {

        if(marker == null) {
            return false;
        }

        if(getActivity() == null) {
            return false;
        }

        if (marker.getTag() != null && marker.getTag() instanceof PoiMarkerInfo) {
            // marker is a poi
            resetCurrentSelectedPoiMarker();

            final PoiMarkerInfo tag = (PoiMarkerInfo) marker.getTag();

            poiInfoHolder.setVisibility(View.VISIBLE);

            ((TextView) poiInfoHolder.findViewById(R.id.poi_title)).setText(tag.poiInfo.getName());
            ((TextView) poiInfoHolder.findViewById(R.id.poi_address)).setText(tag.poiInfo.getAddress());
            ((TextView) poiInfoHolder.findViewById(R.id.poi_distance)).setText(new DecimalFormat("#.## Miles Away").format(tag.poiInfo.getDistance()));

            // The listener reads the tag again when tapped, and gives directions from the subject
            // property's coordinates to the POI's coordinates.
            poiInfoHolder.findViewById(R.id.poi_direction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PoiMarkerInfo tag = (PoiMarkerInfo) marker.getTag();
                    DppHelper.GotoDirections(getActivity(),currentDpp.getLatitude(),currentDpp.getLongitude(),tag.poiInfo.getLatitude(),tag.poiInfo.getLongitude());
                }
            });
            poiInfoHolder.findViewById(R.id.poi_direction).setTag(tag);
            // The previous POI was reset first, so only this pin carries the selected POI icon and
            // z-index 110.
            final BitmapDescriptor poiSeletedBitmapDescriptor =  BitmapDescriptorFactory.fromBitmap(MarkBuilder.getBitMapForPoi(getContext(), tag.listInfo, tag.poiInfo, true));
            marker.hideInfoWindow();
            marker.setIcon(poiSeletedBitmapDescriptor);
            marker.setZIndex(110);
            // A POI selection hides the home pager and clears the property selection, although the
            // old property pin keeps its icon until resetCurrentSelectedPropertyMarker runs.
            viewPager.setVisibility(View.GONE);
            mapModeSwitcherHolder.setVisibility(View.GONE);
            currentSelectedPoiMarker = marker;
            currentSelectedPropertyMarker = null;
        } else if (marker.getTag() != null && marker.getTag() instanceof SimpleHome) {
            poiInfoHolder.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            mapModeSwitcherHolder.setVisibility(View.GONE);

            if (result == null) {
                return false;
            }

            // Tapping the home that is already selected returns early, which avoids redrawing its
            // icon and moving the pager.
            SimpleHome oldSelectedHome = null;
            if (currentSelectedPropertyMarker != null) {
                oldSelectedHome = (SimpleHome) currentSelectedPropertyMarker.getTag();
            }

            final SimpleHome home = (SimpleHome) marker.getTag();
            if (oldSelectedHome != null && home != null) {
                if (oldSelectedHome.getPropertyId().equals(home.getPropertyId())) {
                    return false;
                }
            }

            // The old pin is restored to the style placePropertyMarker or loadMapMarkers gave it:
            // the subject's price-less icon at 100, or a normal pin at 5.
            if (currentSelectedPropertyMarker != null) {
                if (oldSelectedHome.getPropertyId().equals(currentDpp.getPropertyId())) {
                    final BitmapDescriptor dppNormalIcon = BitmapDescriptorFactory.fromBitmap(MarkBuilder.getBitMapWithoutPrice(getContext(), null, currentDpp, false));
                    currentSelectedPropertyMarker.setIcon(dppNormalIcon);
                    currentSelectedPropertyMarker.setZIndex(100);
                } else {
                    final BitmapDescriptor unSeletedBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(HomeInfos
                            .getNormalPin(getActivity(), oldSelectedHome, JalvivexSession.getInstance(getActivity()).isLogin()));
                    currentSelectedPropertyMarker.setIcon(unSeletedBitmapDescriptor);
                    currentSelectedPropertyMarker.setZIndex(5);
                }
            }

            // The subject's pager card is currentDpp.getSimpleHome(), the same object
            // loadMapMarkers put into listings, so the pager lands on the right card.
            if (home.getPropertyId().equals(currentDpp.getPropertyId())) {
                BitmapDescriptor dppSelectedIcon = BitmapDescriptorFactory.fromBitmap(MarkBuilder.getBitMapWithoutPrice(getContext(), null, currentDpp, true));
                marker.setIcon(dppSelectedIcon);
                marker.setZIndex(110);
                viewPager.setCurrentIndicator(currentDpp.getSimpleHome());
            } else {
                final BitmapDescriptor seletedBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(HomeInfos.getSelectedPin(getActivity(), home,
                        JalvivexSession.getInstance(getActivity()).isLogin()));
                marker.setIcon(seletedBitmapDescriptor);
                marker.setZIndex(110);
                viewPager.setCurrentIndicator(home);
            }

            currentSelectedPropertyMarker = marker;
            currentSelectedPoiMarker = null;
        }
        return false;
    }

    /**
     * Adds an unselected POI pin tagged with a PoiMarkerInfo, or returns null when either input is
     * null. Its z-index 6 puts it above comparison homes (5) and below the subject (100).
     */
    public final Marker placePoiPropertyMarker(PoiTypesListInfo listInfo, PoiInfo poiInfo, GoogleMap googleMap, CameraUpdate cameraUpdate) {
        if (listInfo == null || poiInfo == null) {
            return null;
        }
        final PoiMarkerInfo markerInfo = new PoiMarkerInfo(listInfo, poiInfo);
        final BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(MarkBuilder.getBitMapForPoi(getContext(), listInfo, poiInfo, false));
        final Marker marker = googleMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .position(new LatLng(poiInfo.getLatitude(), poiInfo.getLongitude()))
                .icon(icon)
                .infoWindowAnchor(0.5f, 0.5f)
                .zIndex(6)
        );
        marker.setTag(markerInfo);
        return marker;
    }


    /**
     * Restores the selected POI pin to its unselected icon and z-index 6, hides the POI card and
     * clears the selection. With nothing selected, it only hides the card.
     */
    public final void resetCurrentSelectedPoiMarker() {
        if (currentSelectedPoiMarker != null) {
            if (currentSelectedPoiMarker.getTag() instanceof PoiMarkerInfo) {
                final PoiMarkerInfo tag = (PoiMarkerInfo) currentSelectedPoiMarker.getTag();
                final BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(MarkBuilder.getBitMapForPoi(getContext(), tag.listInfo, tag.poiInfo, false));
                currentSelectedPoiMarker.hideInfoWindow();
                currentSelectedPoiMarker.setIcon(icon);
                currentSelectedPoiMarker.setZIndex(6f);
            }
        }
        if (poiInfoHolder != null) {
            poiInfoHolder.setVisibility(View.GONE);
        }
        currentSelectedPoiMarker = null;
    }

    /**
     * Returns the selected property pin to its normal style, the subject's price-less icon at 100
     * or a normal pin at 5, then hides the pager and clears the selection.
     */
    private void resetCurrentSelectedPropertyMarker() {
        if (currentSelectedPropertyMarker != null) {
            if (currentSelectedPropertyMarker.getTag() instanceof SimpleHome) {
                final SimpleHome tag = (SimpleHome) currentSelectedPropertyMarker.getTag();
                if (tag.getPropertyId().equals(currentDpp.getPropertyId())) {
                    final BitmapDescriptor dppNormalIcon = BitmapDescriptorFactory.fromBitmap(MarkBuilder.getBitMapWithoutPrice(getContext(), null, currentDpp, false));
                    currentSelectedPropertyMarker.setIcon(dppNormalIcon);
                    currentSelectedPropertyMarker.setZIndex(100);
                } else {
                    final BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), tag, JalvivexSession.getInstance(getActivity()).isLogin()));
                    currentSelectedPropertyMarker.setIcon(icon);
                    currentSelectedPropertyMarker.setZIndex(5);
                }
            }
        }
        viewPager.setVisibility(View.GONE);
        currentSelectedPropertyMarker = null;
    }

    /**
     * Adds one comparison-home pin with the normal icon for the current login state, tags it with
     * the home and records it in result. The listeners set here apply to the whole map and are
     * replaced on each call.
     */
    public final Marker placePropertyMarker(SimpleHome home, GoogleMap googleMap, CameraUpdate cameraUpdate, float zIndex) {
        final BitmapDescriptor icon = BitmapDescriptorFactory
                .fromBitmap(HomeInfos.getNormalPin(getActivity(), home, JalvivexSession.getInstance(getActivity()).isLogin()));

        final Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(home.getLatitude(), home.getLongitude()))
                .title("")
                .infoWindowAnchor(0.5f, 0.5f)
                .anchor(0.5f, 1.0f)
                .icon(icon)
                .zIndex(zIndex));

        // An adapter whose two methods both return null makes the map use its default info window.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                DppHelper.GotoDirections(getActivity(), home.getAddress(), home.getCity(), home.getState(), home.getZipCode(),new LatLng(home.getLatitude(),home.getLongitude()));
            }
        });

        // Moves the camera to the given target on the next idle event and then unregisters itself,
        // so the target is applied only once.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (googleMap != null) {
                    if (cameraUpdate != null) {
                        googleMap.moveCamera(cameraUpdate);
                        googleMap.setOnCameraIdleListener(null);
                    }
                }
            }
        });


        marker.setTag(home);

        result.putV(home.getPropertyId(), marker);

        return marker;
    }

    /**
     * Shows exactly one of the two views, the panorama only for mode 192, and does nothing once
     * the views are gone.
     */
    public final void turnModeMapView() {
        if (mapView == null || streetMapView == null) {
            return;
        }
        if (currentMapMode != 192) {
            mapView.setVisibility(View.VISIBLE);
            streetMapView.setVisibility(View.INVISIBLE);
        } else {
            mapView.setVisibility(View.INVISIBLE);
            streetMapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host activity must implement IHome; any other activity makes attach fail with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (IHome) activity;
        } catch (Exception ex) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Finds the home object for a property id, or null for an empty id or an unknown one. The
     * subject property returns currentDpp itself, and a nearby home takes precedence over a sold
     * one with the same id.
     */
    public final SimpleHome getHomeObjectById(String propertyId){
        if (Utils.isNullOrEmpty(propertyId)) {
            return null;
        }

        if(currentDpp.getPropertyId().equals(propertyId)){
            return currentDpp;
        }

        SimpleHome home = null;
        for (SimpleHome third : currentDpp.getCompareSold()) {
            if(propertyId.equals(third.getPropertyId())) {
                home = third;
                break;
            }
        }

        // a nearby home takes precedence over a sold one
        for (SimpleHome fourth : currentDpp.getCompareNearbys()) {
            if(propertyId.equals(fourth.getPropertyId())) {
                return fourth;
            }
        }

        return home;

    }

    /**
     * Gives the infinite pager its neighbours by walking listings in a circle. With listings [A,
     * B, C], next of C is A and previous of A is C. Both methods return null when the list is
     * empty, when nothing is current, or when the current home is not in the list.
     */
    public class NearByHomesPagerAdapter extends InfinitePagerAdapter<SimpleHome> {

        public NearByHomesPagerAdapter(Class modelClass) {
            super(modelClass);
        }

        @Override
        public SimpleHome getNextIndicator() {
            if (listings == null || listings.size() == 0) {
                return null;
            }

            final SimpleHome home = getCurrentIndicator();

            if (home == null) {
                return null;
            }

            final int index = listings.indexOf(home);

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

            final SimpleHome home = getCurrentIndicator();

            if (home == null) {
                return null;
            }

            final int index = listings.indexOf(home);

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
         * Casts the parent fragment to ISearch and passes it to the shared card binding.
         */
        private ISearch getResult() {
            return (ISearch) getParentFragment();
        }

        /**
         * Builds one card with the shared search-list binding in DPP mode. It then measures the
         * card against an exact height from space_340 and sets the pager's height to the measured
         * height, so the pager fits the card.
         */
        @Override
        public ViewGroup instantiateItem(final SimpleHome currentHomeItem) {
            final ViewGroup rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_circle_homeinfo_item, null);

            final SearchListViewFragment.HomeViewHolder homeViewHolder = new SearchListViewFragment.HomeViewHolder();

            SearchListViewFragment.setHolder(homeViewHolder, rootView);
            rootView.setTag(homeViewHolder);

            SearchListViewFragment.bindHomeHolder(getActivity(), homeViewHolder, currentHomeItem, true, false, true,
                    false, false, false,false, false, SearchListViewFragment.HomeHolderPurpose.DPP_VIEW,
                    getResult());
            rootView.findViewById(R.id.magic_get_direction_holder).setVisibility(View.VISIBLE);
            SearchListViewFragment.bindHomeImageHolder(getActivity(), homeViewHolder, currentHomeItem);
            final int widthSpec = ViewGroup.LayoutParams.MATCH_PARENT;
            final int heightSpec = View.MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.space_340), View.MeasureSpec.EXACTLY);
            rootView.measure(widthSpec, heightSpec);
            final int widthMeasureSpec = rootView.getMeasuredHeight();
            final ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = widthMeasureSpec;
            viewPager.setLayoutParams(layoutParams);
            // the direction buttons only consume the click
            rootView.findViewById(R.id.img_magic_get_direction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            rootView.findViewById(R.id.text_magic_get_direction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The note editor opens as a popup on tablets and as a pushed fragment on phones, both
            // for this card's home.
            homeViewHolder.noteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), currentHomeItem).isFavorite(currentHomeItem.isFavorite()).build();
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_card_note_init), mapper);
                    } catch (Exception e) {
                        com.jalvivex.jalvivex.common.Utils.printErrorMessage(SearchListViewFragment.class.getName(), e);
                    }
                    if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                        Bundle args = new Bundle();
                        args.putParcelable("DPP_OBJECT", currentHomeItem);
                        showFragmentAsPopup(DppAllMapPhoneFragment.this, null, PopupActivity.class, SaveNoteFragment.class, args);
                    } else {
                        getBaseActivity().PushFragment(SaveNoteFragment.newInstance(currentHomeItem), null);
                    }
                }
            });

            // Tapping the subject's own card goes back to its detail page. Any other card opens a
            // new detail fragment for that home, using its path and the search type this map was
            // opened with.
            homeViewHolder.row_container_holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentHomeItem.getPropertyId().equals(currentDpp.getPropertyId())) {
                        getBaseActivity().onBackPressed();
                    } else {
                        String url = currentHomeItem.getPath();
                        DppFragment dppFragment = DppFragment.newInstance(getActivity(), url, currentHomeItem.getPropertyId(), searchActivityType);
                        getBaseActivity().PushFragment(dppFragment, dppFragment.getDppTag());
                    }
                }
            });

            // The heart runs the same save-or-remove flow as changeFavoroiteStatus for this card's
            // home.
            homeViewHolder.item_heart_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeFavoroiteStatus(currentHomeItem);
                }
            });

            // Swallows taps on the card outside its inner controls.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return rootView;
        }
    }

    /**
     * Handles the server replies by request id. The reply cast to FavoriteAddResponse marks a home
     * as saved, the one cast to FavoriteEnableResponse marks it as removed, and the
     * HotleadResponse one finishes a lead submission. Status code 0 counts as success; any other
     * code shows an error alert.
     */
    @Override
    public <Result extends Parcelable, T> void postResult(Long requestId, Result result, T extra) {
        if (20481L == requestId) {
            final SimpleResponse response = (FavoriteAddResponse) result;
            if (response.getStatus().getCode() == 0) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_add_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                SimpleHome home = null;
                // A reply about the subject property updates currentDpp and leaves home null, so
                // the later icon refresh only updates the pager. For a comparison home, its object
                // is found by id and passed on as well.
                if(((FavoriteAddResult) response.getData()).getPropertyId().equals(currentDpp.getPropertyId())){
                    saveFavoriteDetails(currentDpp, (FavoriteAddResult) response.getData());
                } else {
                    // compare homes
                    home = getHomeObjectById(((FavoriteAddResult) response.getData()).getPropertyId());
                    if (home != null) {
                        saveFavoriteDetails(home, (FavoriteAddResult) response.getData());
                    }
                }
                updateSaveBtn();

                // Analytics run only when the request was sent with a home as the extra, as the
                // save/remove paths here do.
                if (extra instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) extra, true);
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type),
                            getString(R.string.value_favorite_home_save));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) extra);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
                }

                updateIconAfterFavoriteChanged(home);
            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());
                if (extra instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) extra, true, response.getStatus().getMsg());
                }
            }
        } else if (20483L == requestId) {
            final SimpleResponse response = (FavoriteEnableResponse) result;
            if (response.getStatus().getCode() == 0) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_remove_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                SimpleHome home = null;
                // Mirrors the save branch: the subject property is handled directly, and other ids
                // are looked up among the comparison homes.
                if (((FavoriteEnableResult) response.getData()).getPropertyId().equals(currentDpp.getPropertyId())) {
                    resetFavoriteDetails(currentDpp, (FavoriteEnableResult) response.getData());
                } else {
                    //compare homes
                    home = getHomeObjectById(((FavoriteEnableResult) response.getData()).getPropertyId());
                    if (home != null) {
                        resetFavoriteDetails(home, (FavoriteEnableResult) response.getData());
                    }
                }

                updateSaveBtn();
                if (extra instanceof SimpleHome) {
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type),
                            getString(R.string.value_favorite_home_remove));

                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome)extra);

                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);

                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) extra, false);
                }
                updateIconAfterFavoriteChanged(home);
            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());
                if (extra instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) extra, false, response.getStatus().getMsg());
                }
            }

        } else if (24577L == requestId) {
            final HotleadResponse response = (HotleadResponse) result;
            final HotleadResult hotleadResult = response.getData();

            // The form is dismissed whether the lead succeeded or failed.
            if(leadFormDialogFragment != null) {
                leadFormDialogFragment.dismiss();
            }

            if (response.getStatus().getCode() == 0) {

                if (!JalvivexSession.getInstance(getActivity()).isCheckboxVeteranLeadEnabled()) {
                    com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(getActivity(), R.drawable.ic_circle_done, getString(R.string.added_to_saved_homes), Toast.LENGTH_SHORT);
                }

                try {
                    AnalyticsPropertiesMapper<AnalyticsEventPropertiesMapper> builder = new AnalyticsEventPropertiesMapper(getActivity(), currentDpp);
                    HotleadType type = HotleadType.HotLeadType_AllPhotoViewHome;
                    AnalyticsEventPropertiesMapper mapper = builder.leadType(type.getCode())
                            .leadName(type.name())
                            .useLeadResponse(response)
                            .build();
                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_received), mapper);

                    final Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_received));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, currentDpp);
                    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);
                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                }

                // The first-submission flag is set only for properties that are not rentals.
                if (!currentDpp.isRentals() && !JalvivexSession.getInstance(getActivity()).isHotleadFirstSubmitted()) {
                    JalvivexSession.getInstance(getActivity()).setIsHotleadFirstSubmitted(true);
                }

                //add favorite
                if(JalvivexSession.getInstance(getActivity()).isLogin()) {
                    taskServer.addFavorite(new FavoriteAndNoteRequest(currentDpp.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(),currentDpp.getId()));
                }

                // new user
                if (hotleadResult.isNewUser()) {
                    final String fullName = JalvivexSession.getInstance(getActivity()).getFullName();
                    final String phone = JalvivexSession.getInstance(getActivity()).getPhoneNumber();
                    final String email = JalvivexSession.getInstance(getActivity()).getLoginEmail();


                    AccountActivity.addTemporaryAccount(getActivity(), fullName, phone, email, hotleadResult.getUserId());

                    //add favorite again
                    taskServer.addFavorite(new FavoriteAndNoteRequest(currentDpp.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(),currentDpp.getId()));

                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            JalvivexContentProvider.TABLE_PROPERTY_SHARE.updateFavorite(getActivity(), currentDpp.getPropertyId(), true);
                            subscriber.onNext(currentDpp.getPropertyId());
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String propertyId) {

                        }
                    });
                }

                // The next screen is shown first; the two screen-tracking flags are then cleared
                // and the "hot_lead" event is sent.
                sendHotleadSuccessfully();

                DppFragment.isNeedTrackScreen = false;
                DspFragment.isNeedTrackScreen = false;
                Apptentive.engage(getActivity(), "hot_lead");
            } else {
                try {
                    AnalyticsPropertiesMapper<AnalyticsEventPropertiesMapper> builder = new AnalyticsEventPropertiesMapper(getActivity(), currentDpp);
                    HotleadType type = HotleadType.HotLeadType_AllPhotoViewHome;
                    AnalyticsEventPropertiesMapper mapper = (AnalyticsEventPropertiesMapper) builder.leadType(type.getCode())
                            .leadName(type.name())
                            .useLeadResponse(response)
                            .error(response.getStatus().getMsg())
                            .build();
                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_failed), mapper);

                    final Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_failed));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, currentDpp);
                    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);
                } catch (Exception e) {

                }
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        }
    }

    /**
     * Logs the confirmed lead and picks the next screen. The sell-lead form is used when the
     * session allows it, the property is not a rental and the veteran checkbox flag is off.
     * Otherwise the veteran dialog is used if that flag is on, and failing that the rental or
     * buyer thank-you fragment.
     */
    public void sendHotleadSuccessfully() {
        final Bundle bundle = new Bundle();
        bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_confirmed));
        FirebaseHelper.mergeDppToBundle(getActivity(), bundle, currentDpp);
        FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);

        if(JalvivexSession.getInstance(getActivity()).isShowSellHotleadForm() && !currentDpp.isRentals() && !JalvivexSession.getInstance(requireActivity()).isCheckboxVeteranLeadEnabled()) {
            com.jalvivex.jalvivex.common.Utils.isSellHotLeadSubmittedFromDidntFind = true;
            getBaseActivity().PushFragment(SellHotLeadFragment.newInstance(HotleadType.PostLeadFormAlsoSelling_Android, currentDpp), null);

        } else {
            if (JalvivexSession.getInstance(requireActivity()).isCheckboxVeteranLeadEnabled()) {
                // VETERAN FORM
                final VeteransFormDialogFragment veteransFragment = VeteransFormDialogFragment.newInstance(currentDpp);
                veteransFragment.show(getChildFragmentManager(), null);
            } else {
                JalvivexFragment fragment;
                if (currentDpp.isRentals()) {
                    fragment = RentalThanksFragment.Instance(currentDpp);
                } else {
                    fragment = HotLeadThankYouFragment.newInstance("buyer", currentDpp);
                }
                getBaseActivity().PushFragment(fragment, HotLeadThankYouFragment.class.getName());
            }
        }
    }

    /**
     * Redraws after a favorite change, 250 ms later. The pager is always notified. The home's pin
     * is redrawn only when the home has a pin and some property pin is selected: the selected icon
     * if it is the selected home, the normal icon otherwise.
     */
    public final void updateIconAfterFavoriteChanged(final SimpleHome home) {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                viewPager.notifyDataSetChanged();

                if (home == null) {
                    return;
                }

                final Marker selectedMarker = result.getKByV(home.getPropertyId());

                if (selectedMarker == null) {
                    return;
                }

                if (currentSelectedPropertyMarker == null) {
                    return;
                }

                final BitmapDescriptor bitmapDescriptor;

                if (home.getPropertyId().equals(((SimpleHome) currentSelectedPropertyMarker.getTag()).getPropertyId())) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(HomeInfos.getSelectedPin(getActivity(), home, JalvivexSession.getInstance(getActivity()).isLogin()));
                } else {
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), home, JalvivexSession.getInstance(getActivity()).isLogin()));
                }

                selectedMarker.setIcon(bitmapDescriptor);
            }
        }, 250);


    }

    public final void saveFavoriteDetails(SimpleHome home, FavoriteAddResult result){
        currentDpp.setIsFavorite(true);
        currentDpp.setFavId(result.getFavId());
        currentDpp.setNoteData(result.getNote());
    }

    public final void resetFavoriteDetails(SimpleHome home, FavoriteEnableResult result){
        currentDpp.setIsFavorite(false);
        currentDpp.setFavId(null);
        currentDpp.setNoteData("");
    }

    /**
     * Ends the progress indicator that postBefore started, for every request.
     */
    @Override
    public void postFinish(Long requestId) {
        stopProgress();
    }

    /**
     * A request that fails with an exception shows an error alert.
     */
    @Override
    public void postException(Long requestId, BaseException ex) {
        AlertUtils.AlertError(getActivity(), ex);
    }

    /**
     * Starts the progress indicator before the base class handles the start of the request.
     */
    @Override
    public void postBefore(Long requestId) {
        startProgress();
        super.postBefore(requestId);
    }
}
