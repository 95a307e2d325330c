/*
 * Shows a school (the DspObject) on a map together with its assigned nearby homes. When opened
 * from a property page, it also shows that property's own house marker, and a street view panorama
 * of the school serves as a third mode. Instance stores the school and property in MemoryCacheUtil
 * and puts only their lookup keys in the arguments, which onCreate or the saved-state path read
 * back. onCreateView wires the buttons and requests the map and panorama asynchronously;
 * onMapReady then fills mapList with home markers, which the nearby toggle, marker clicks and info
 * window clicks all read. currentMapMode, isStreetViewEnable, selectedMarkerId and lastBounds are
 * shared between these callbacks, and both map views get the fragment's create, resume, pause,
 * low-memory and destroy calls.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.TabletFloatActivity;
import com.jalvivex.jalvivex.adapter.CustomInfoWindowAdapter;
import com.jalvivex.jalvivex.common.Constant;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.PermissionUtil;
import com.jalvivex.jalvivex.common.UniquelyMap;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.models.DSP.DspObject;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Implements both readiness callbacks so the fragment itself is passed to getMapAsync and
 * getStreetViewPanoramaAsync.
 */
public class DspAllMapTabletFragment extends JalvivexFragment implements OnMapReadyCallback, OnStreetViewPanoramaReadyCallback {

    /**
     * Bundle key for the school's cache key; the same string also prefixes the generated cache key
     * itself.
     */
    final static private String CURRENT_DSP_ID = "DspAllMapTabletFragment.CURRENT_DSP_ID";
    final static private String CURRENT_DPP_ID = "DspAllMapTabletFragment.CURRENT_DPP_ID";
    final static private String IS_FROM_DSP = "DspAllMapTabletFragment.IS_FROM_DSP";

    /**
     * True means home markers are shown and the toggle's label offers to hide them; flipped only
     * in the toggle's click handler.
     */
    public boolean isShowNearbyHomes = true;
    public MapView mapView;
    public StreetViewPanoramaView streetMapView;

    public DspObject dspObject;
    public DppObject dppObject;
    /**
     * False when reached from a property: that property gets its own house marker, is left out of
     * the nearby homes, and directions start from its address.
     */
    public boolean mIsFromDsp = true;

    /**
     * Set by the panorama change listener; while false the mode button cycles only between map and
     * satellite.
     */
    public boolean isStreetViewEnable = false;
    /**
     * Visible region recorded whenever the camera goes idle; saved with the instance state and
     * reused by onMapReady only when a marker is selected.
     */
    public LatLngBounds lastBounds = null;
    /**
     * Null until onMapReady accepts a map; the mode and nearby handlers return early while it is
     * null.
     */
    public GoogleMap mGoogleMap = null;
    /**
     * Pairs each drawn nearby home with its marker; filled only in onMapReady, so it is empty
     * until the map is ready and the nearby toggle does nothing before then.
     */
    public UniquelyMap<SimpleHome, Marker> mapList;
    /**
     * Set when an info window opens a property page, so that onResume on return switches back to
     * the normal map and resets the mode label.
     */
    public boolean isFromNearbyHomes = false;
    /**
     * Id of the last tapped marker, set to an empty string by a tap on the map; onMapReady uses it
     * to restore the highlighted pin and info window.
     */
    public String selectedMarkerId;

    // 64: map, 128: satellite, 192: street view
    public int currentMapMode = 64;

    /**
     * Builds the fragment with arguments that hold only cache keys. The school is cached under the
     * key constant followed by the current time in milliseconds, so a clock reading of 12345 gives
     * the key "DspAllMapTabletFragment.CURRENT_DSP_ID12345"; the property is cached under its
     * property id. A null object simply leaves its key out.
     */
    public static DspAllMapTabletFragment Instance(DspObject dspObject, DppObject dppObject, boolean isFromDsp) {
        DspAllMapTabletFragment fragment = null;
        Bundle args = new Bundle();

        if (dspObject != null) {
            String currentDspId = CURRENT_DSP_ID + System.currentTimeMillis();
            args.putString(CURRENT_DSP_ID, currentDspId);
            // The object goes into the memory cache; only the string key travels in the Bundle.
            MemoryCacheUtil.getInstance().setModelObject(currentDspId, dspObject);
        }

        if (dppObject != null) {
            args.putString(CURRENT_DPP_ID, dppObject.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }

        args.putBoolean(IS_FROM_DSP, isFromDsp);

        fragment = new DspAllMapTabletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // Fresh instances read the keys from their arguments; lastBounds is restored only in the
        // saved-state branch.
        if (getArguments() != null) {
            String currentDspId = getArguments().getString(CURRENT_DSP_ID);
            // An absent key leaves the object null, and onMapReady and the panorama callback then
            // return without drawing anything.
            if (!will.android.library.Utils.isNullOrEmpty(currentDspId))
                dspObject = (DspObject) MemoryCacheUtil.getInstance().getModelObject(currentDspId);

            String currentDppId = getArguments().getString(CURRENT_DPP_ID);
            if (!will.android.library.Utils.isNullOrEmpty(currentDppId))
                dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(currentDppId);

            mIsFromDsp = getArguments().getBoolean(IS_FROM_DSP);
        } else {
            String currentDspId = savedInstanceState.getString(CURRENT_DSP_ID);
            if (!will.android.library.Utils.isNullOrEmpty(currentDspId))
                dspObject = (DspObject) MemoryCacheUtil.getInstance().getModelObject(currentDspId);

            String currentDppId = savedInstanceState.getString(CURRENT_DPP_ID);
            if (!will.android.library.Utils.isNullOrEmpty(currentDppId))
                dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(currentDppId);

            mIsFromDsp = savedInstanceState.getBoolean(IS_FROM_DSP);

            lastBounds = savedInstanceState.getParcelable("LAST_BOUNDS");
        }

        // Created before the view exists, so the click handlers can test it for emptiness even
        // when the map never became ready.
        mapList = new UniquelyMap<>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the school under a newly time-stamped key on every save and writes that key into
        // the state.
        if (dspObject != null) {
            String currentDspId = CURRENT_DSP_ID + System.currentTimeMillis();
            outState.putString(CURRENT_DSP_ID, currentDspId);
            MemoryCacheUtil.getInstance().setModelObject(currentDspId, dspObject);
        }

        if (dppObject != null) {
            outState.putString(CURRENT_DPP_ID, dppObject.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }

        outState.putBoolean(IS_FROM_DSP, mIsFromDsp);
        // May be null if the camera never went idle; LatLngBounds is Parcelable, so it can go
        // straight into the Bundle.
        outState.putParcelable("LAST_BOUNDS", lastBounds);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater loi, ViewGroup vg, Bundle savedInstanceState) {
        View view = loi.inflate(R.layout.fragment_tablet_dsp_all_map, vg, false);

        mapView = (MapView) view.findViewById(R.id.map_area_holder);
        streetMapView = (StreetViewPanoramaView)view.findViewById(R.id.street_map_area_holder);

        // MapView and StreetViewPanoramaView only render after their onCreate is forwarded;
        // passing the saved state lets them restore their own view state.
        mapView.onCreate(savedInstanceState);
        streetMapView.onCreate(savedInstanceState);

        // Both callbacks arrive later; until then mGoogleMap is null and mapList is empty.
        mapView.getMapAsync(this);
        streetMapView.getStreetViewPanoramaAsync(this);

        TextView shareTv = (TextView) view.findViewById(R.id.dsp_tablet_share);
        Button bottom_btMeetAgent = (Button) view.findViewById(R.id.bottom_btMeetAgent);
        final ImageView agent_profile = (ImageView) view.findViewById(R.id.dsp_tablet_agent_profile);
        // With listing agent data, the profile image is shown and the button names the agent when
        // a first name exists. Otherwise the image is hidden and the button offers a local agent.
        if (dppObject!= null&&dppObject.getListingAgentData()!=null) {
            agent_profile.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dppObject.getListingAgentData().getFirstName()))
                bottom_btMeetAgent.setText(getResources().getString(R.string.contact_agent_name, dppObject.getListingAgentData().getFirstName()));
            if (dppObject!= null&&dppObject.getListingAgentData()!=null && !TextUtils.isEmpty(dppObject.getListingAgentData().getAgentImage())) {
                // The image is decoded to a square the size of space_88 and centre-cropped, with
                // the default agent drawable shown while loading and on error.
                int pixel = (int) getResources().getDimension(R.dimen.space_88);
                Picasso.get()
                        .load(Utils.convertUrlScheme(dppObject.getListingAgentData().getAgentImage()))
                        .placeholder(R.drawable.broker_agent_profile)
                        .error(R.drawable.broker_agent_profile)
                        .resize(pixel, pixel)
                        .centerCrop()
                        .into(agent_profile);
            }
        }else {
            agent_profile.setVisibility(View.GONE);
            bottom_btMeetAgent.setText(getString(R.string.meet_local_agent));
        }
        // Applies the starting mode 64, so the map is visible and the panorama hidden.
        turnModeMapView();
        TextView closeMapHolder = (TextView) view.findViewById(R.id.close_map_holder);
        TextView getDirectionHolder = (TextView) view.findViewById(R.id.get_direction_holder);
        TextView transmodeMapHolder = (TextView) view.findViewById(R.id.map_mode_holder);
        final TextView nearbyHomesHolder = (TextView) view.findViewById(R.id.map_nearby_home);

        validateNearbyHomesBtn(nearbyHomesHolder);

        // The label describes the next action: while homes are shown it offers to hide them.
        if (isShowNearbyHomes)
            nearbyHomesHolder.setText(getResources().getString(R.string.hide_map_nearby_home));
        else
            nearbyHomesHolder.setText(getResources().getString(R.string.show_map_nearby_home));

        nearbyHomesHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before onMapReady, or when no home could be drawn, there is nothing to toggle,
                // so the label stays unchanged.
                if(mapList == null || mapList.Size() == 0) {
                    return;
                }

                isShowNearbyHomes = !isShowNearbyHomes;
                if (isShowNearbyHomes) {
                    nearbyHomesHolder.setText(getResources().getString(R.string.hide_map_nearby_home));

                    //re-set current bound to contain all nearby homes and current home
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    // Entries without a marker or a home are skipped, so they neither widen the
                    // bounds nor become visible.
                    for (Marker m : mapList.getAllV()) {
                        if(m == null) continue;
                        SimpleHome home = mapList.getKByV(m);
                        if (home == null) {
                            continue;
                        }
                        builder.include(new LatLng(home.getLatitude(), home.getLongitude()));
                        m.setVisible(true);
                        // Reopens the info window of the marker the user had selected before the
                        // homes were hidden.
                        if (m.getId().equals(selectedMarkerId))
                            m.showInfoWindow();
                    }

                    // The school and, when reached from a property, the property are added so that
                    // the animated camera frames them along with the homes.
                    builder.include(new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon()));
                    if (!mIsFromDsp) {
                        if (dppObject == null) return;
                        builder.include(new LatLng(dppObject.getLatitude(), dppObject.getLongitude()));
                    }

                    // The 100 is padding in pixels kept between the bounds and the map edges.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                    if (mapView == null) return;
                    if (mGoogleMap == null) return;
                    mGoogleMap.animateCamera(cu);
                } else {
                    nearbyHomesHolder.setText(getResources().getString(R.string.show_map_nearby_home));
                    // Hides the home markers; the school and property markers are not in mapList,
                    // so they stay on the map.
                    for (Marker m : mapList.getAllV()) {
                        if (mapList.getKByV(m) == dppObject)
                            continue;
                        m.setVisible(false);
                    }
                }
            }
        });

        closeMapHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes this fragment from the activity's fragment stack.
                getBaseActivity().PopFragment();
            }
        });

        getDirectionHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the school page the route targets the school's street and city. From a
                // property page, the property's address and city are passed first, followed by the
                // school's.
                if (dspObject == null || dspObject.getBasic() == null) return;
                if (dspObject.getBasic() == null) return;

                if (mIsFromDsp) {
                    DppHelper.GotoDirections (getActivity(),
                            dspObject.getBasic().getStreet(),
                            dspObject.getBasic().getCity()
                            );
                } else {
                    if (dppObject == null) return;
                    DppHelper.GotoDirections(getActivity(),
                            dppObject.getAddress(),
                            dppObject.getCity(),
                            dspObject.getBasic().getStreet(),
                            dspObject.getBasic().getCity()
                            );
                }
            }
        });

        transmodeMapHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapView == null) return;
                if (streetMapView == null) return;
                if (mGoogleMap == null) return;

                // Constant.turnMapMode picks the next mode from the current one and the street
                // view flag. turnModeMapView then swaps the visible view before the label and map
                // type are updated.
                currentMapMode = Constant.turnMapMode(currentMapMode, isStreetViewEnable);

                turnModeMapView();

                // With street view available there are three modes. For example, moving to 192
                // labels the button with the map view text and hides the nearby toggle; the map
                // type is left unchanged because turnModeMapView has already hidden the map.
                if (isStreetViewEnable) {
                    // The label names the mode the next tap leads to, so map mode offers
                    // satellite.
                    if (currentMapMode == 64) {
                        transmodeMapHolder.setText(getResources().getString(R.string.mode_satellite_view));
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        nearbyHomesHolder.setVisibility(View.VISIBLE);
                        validateNearbyHomesBtn(nearbyHomesHolder);

                    } else if (currentMapMode == 128) {
                        transmodeMapHolder.setText(getResources().getString(R.string.mode_street_view));
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        nearbyHomesHolder.setVisibility(View.VISIBLE);
                        validateNearbyHomesBtn(nearbyHomesHolder);
                    } else {
                        transmodeMapHolder.setText(getResources().getString(R.string.mode_map_view));
                        nearbyHomesHolder.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Without street view, any mode other than 64 is handled as satellite.
                    if (currentMapMode == 64) {
                        transmodeMapHolder.setText(getResources().getString(R.string.mode_satellite_view));
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else {
                        transmodeMapHolder.setText(getResources().getString(R.string.mode_map_view));
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }

                    validateNearbyHomesBtn(nearbyHomesHolder);
                }
            }
        });

        // The meet-agent and share actions need a property, so both buttons are hidden when a
        // school is shown on its own.
        if (dppObject== null) bottom_btMeetAgent.setVisibility( View.GONE);
        else
        {
            bottom_btMeetAgent.setVisibility(View.VISIBLE);
            bottom_btMeetAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sold properties are reported with their own lead type.
                    HotleadType hotleadType = HotleadType.HotleadType_Tablet_DSP;
                    if(dppObject.isSold()) {
                        hotleadType = HotleadType.HotleadType_TABLET_DSP_SOLD;
                    }
                    Bundle params = new Bundle();
                    params.putString(getString(R.string.para_screen_name),getString(R.string.value_school_detail));
                    params.putString(getString(R.string.para_link_name),getString(R.string.value_meet_local_agent_mapbottom));
                    params.putString(getString(R.string.para_link_module),getString(R.string.value_lead));
                    params.putString(getString(R.string.para_link_type),getString(R.string.value_button));
                    // The tap is logged to analytics before the float activity opens.
                    FirebaseHelper.EventTrack(getActivity(),getString(R.string.event_link_tap),params);
                    TabletFloatActivity.showTabletFloatDirectly(getActivity(), dppObject, hotleadType, 2);
                }
            });
        }

        if (dppObject== null) shareTv.setVisibility( View.GONE);
        else
        {
            shareTv.setVisibility( View.VISIBLE);
            shareTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DppPhoneHelper.DppShareHome(DspAllMapTabletFragment.this, dppObject);
                }
            });

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseHelper.ScreenTrack(this.getActivity(),getResources().getString(R.string.screen_firebase_school_map));
        // The map views must see resume to restart rendering after a pause.
        mapView.onResume();
        streetMapView.onResume();

        try {
            // On return from a property page opened from an info window, the map is reset to
            // normal mode 64 and the label offers satellite again.
            if (isFromNearbyHomes) {
                if (mGoogleMap != null)
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                currentMapMode = 64;

                if (getView() != null) {
                    TextView transmodeMapHolder = (TextView) getView().findViewById(R.id.map_mode_holder);
                    transmodeMapHolder.setText(getResources().getString(R.string.mode_satellite_view));
                }
            }

            // Cleared in every case, so the reset happens only once per visit.
            isFromNearbyHomes = false;
        } catch (Exception e) {
            Utils.printErrorMessage(DspAllMapTabletFragment.class.getName(), e);
        }
    }

    @Override
    public void onPause() {
        // The views are paused before the fragment's own onPause.
        mapView.onPause();
        streetMapView.onPause();
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
        streetMapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The panorama is destroyed first. The location layer is switched off before the map is
        // destroyed, but only with location permission granted, and a SecurityException is
        // ignored.
        streetMapView.onDestroy();
        if (mGoogleMap != null && PermissionUtil.isLocationPermissionGranted(getActivity())) {
            try {
                mGoogleMap.setMyLocationEnabled(false);
            } catch (SecurityException e) {
                //Do nothing
            }
        }
        mapView.onDestroy();
        // With the references cleared, turnModeMapView and the mode button return early from then
        // on.
        streetMapView = null;
        mapView = null;
        super.onDestroy();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Action bar
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears items left by other fragments before adding the logo icon.
        menu.clear();
        FragmentHelper.AddLogoIcon(menu, 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like back.
            getBaseActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is blanked first, so a school without a street shows no leftover title.
        getBaseActivity().showBack();
        getBaseActivity().setTitle("");
        if (dspObject != null && dspObject.getBasic() != null && dspObject.getBasic().getStreet() != null)
            getBaseActivity().setTitle(dspObject.getBasic().getStreet());
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Without a school location nothing is drawn and mGoogleMap stays null, which also
        // disables the mode button.
        if (googleMap == null) return;
        if (dspObject == null || dspObject.getBasic() == null) return;

        mGoogleMap = googleMap;
        // A newly delivered map always starts in normal mode to match currentMapMode 64.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        currentMapMode = 64;

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // add school marker
        BitmapDescriptor schoolIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_school_selected);

        // The school marker is not put into mapList, so the click handlers treat it as a non-home
        // marker. Its icon's bottom centre sits on the coordinate and its info window opens above
        // the icon.
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon()))
                .title("")
                .infoWindowAnchor(0.5f, 0.0f)
                .anchor(0.5f, 1.0f)
                .icon(schoolIcon))
        ;

        builder.include(new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon()));

        //add home markers
        final HashMap<String, Boolean> markIsFavorites = new HashMap<>();

        if (dspObject.getAssignHomes() == null || dspObject.getAssignHomes().size() == 0) {
            // do nothing
        } else {
            for (SimpleHome m : dspObject.getAssignHomes()) {
                if (m == null) continue;

                // When opened from a property, that property is drawn below with the house icon,
                // so its entry among the assigned homes is skipped to avoid two markers in one
                // spot.
                if (!mIsFromDsp && m.getPropertyId() != null && dppObject != null && dppObject.getPropertyId() != null)
                    if (m.getPropertyId().equals(dppObject.getPropertyId())) continue;

                // Homes with invalid coordinates are left out of both the map and the bounds.
                if (!Utils.ValidateLatLng(m.getLatitude(), m.getLongitude())) continue;

                // The pin image depends on the home and on whether the session is logged in.
                BitmapDescriptor homeIcon = BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(this.getActivity(), m, JalvivexSession.getInstance(this.getActivity()).isLogin()));
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(m.getLatitude(), m.getLongitude()))
                        .title("")
                        .infoWindowAnchor(0.5f, 0.0f)
                        .anchor(0.5f, 1.0f)
                        .icon(homeIcon))
                ;

                mapList.Add(m, marker);
                // Every home marker starts as not favourite in the map handed to the info window
                // adapter.
                markIsFavorites.put(marker.getId(), false);

                builder.include(new LatLng(m.getLatitude(), m.getLongitude()));
            }
        }

        // add this home marker
        BitmapDescriptor dppIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_house);
        if (!mIsFromDsp && dppObject != null) {
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(dppObject.getLatitude(), dppObject.getLongitude()))
                    .title("")
                    .infoWindowAnchor(0.5f, 0.0f)
                    .anchor(0.5f, 1.0f)
                    .icon(dppIcon))
            ;
            builder.include(new LatLng(dppObject.getLatitude(), dppObject.getLongitude()));
        }

        // The adapter receives mapList and markIsFavorites to render each info window.
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this.getActivity(), mapList, markIsFavorites));
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Only home markers open a property page; isFromNearbyHomes tells onResume to
                // reset the map mode when the user comes back.
                if (mapList.getKByV(marker) == null) //school or current property marker
                    return;

                isFromNearbyHomes = true;
                SimpleHome selectedHome = mapList.getKByV(marker);
                DppFragment dpp = DppFragment.newInstance(getActivity(), selectedHome.getPath(), selectedHome.getPropertyId(), null);
                getBaseActivity().PushFragment(dpp, dpp.getDppTag());
            }
        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The id is recorded even for the school or property marker.
                selectedMarkerId = marker.getId();

                // Every home pin is reset to normal before the tapped one is highlighted, so at
                // most one selected pin shows.
                for (Marker m : mapList.getAllV()) {
                    if(m == null) continue;
                    SimpleHome home = mapList.getKByV(m);
                    if (home == null) continue;

                    m.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), home, JalvivexSession.getInstance(getActivity()).isLogin())));
                }

                SimpleHome selectedHome = mapList.getKByV(marker);
                // Returning true consumes the tap for the school and property markers, so the map
                // skips its default camera move and info window. Returning false for a home lets
                // that default show its info window.
                if (selectedHome == null)
                    return true;

                marker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getSelectedPin(getActivity(), selectedHome, JalvivexSession.getInstance(getActivity()).isLogin())));
                return false;
            }
        });

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on the empty map clears the selection and gives every home its normal pin
                // back.
                selectedMarkerId = "";
                if(mapList != null && mapList.Size() != 0){
                    for (Marker m : mapList.getAllV()) {
                        SimpleHome home = mapList.getKByV(m);
                        m.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), home, JalvivexSession.getInstance(getActivity()).isLogin())));
                    }
                }
            }
        });

        CameraUpdate cu;
        // Fits all markers unless a stored viewport and a selected marker both exist. For example,
        // when the map is rebuilt with lastBounds set and selectedMarkerId "m2", the old viewport
        // is restored instead of being refitted.
        if(lastBounds == null || TextUtils.isEmpty(selectedMarkerId)) {
            cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
        } else {
            cu = CameraUpdateFactory.newLatLngBounds(lastBounds, 100);
        }

        googleMap.moveCamera(cu);

        // Highlights the remembered marker again and reopens its info window after the map is
        // rebuilt.
        if(!TextUtils.isEmpty(selectedMarkerId)) {
            if(mapList != null && mapList.Size() != 0){
                for (Marker m : mapList.getAllV()) {
                    if(m == null) continue;
                    SimpleHome home = mapList.getKByV(m);
                    if (home == null) continue;

                    if(m.getId().equals(selectedMarkerId)) {
                        m.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getSelectedPin(getActivity(), home, JalvivexSession.getInstance(getActivity()).isLogin())));
                        m.showInfoWindow();
                    }
                }
            }
        }

        // Records the viewport each time a pan or zoom settles, for onMapReady and
        // onSaveInstanceState.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                lastBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
            }
        });
    }

    @Override
    public void onStreetViewPanoramaReady(final StreetViewPanorama panorama) {
        if (panorama == null) return;
        if (dspObject == null || dspObject.getBasic() == null) return;

        // The panorama opens at the school's coordinates.
        panorama.setPosition(new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon()));
        panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
            @Override
            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
                // A location with navigation links counts as street view being available; a null
                // location turns the street view mode off.
                isStreetViewEnable = (location != null && location.links != null);
            }
        });
    }

    /**
     * Hides the nearby toggle only when a school is loaded and has no assigned homes; with a null
     * school it stays visible. For example, an empty list gives INVISIBLE, while a list with one
     * home gives VISIBLE even if onMapReady later skips that home.
     */
    public final void validateNearbyHomesBtn(View nearbyHomesHolder) {
        if (dspObject != null && (dspObject.getAssignHomes() == null || dspObject.getAssignHomes().size() == 0))
            nearbyHomesHolder.setVisibility(View.INVISIBLE);
        else
            nearbyHomesHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 192 shows the panorama and hides the map, while 64 and 128 show the map. Nothing
     * changes once either view has been cleared.
     */
    private void turnModeMapView() {
        if (mapView == null)
            return;
        if (streetMapView == null)
            return;

        if (currentMapMode != 192){
            mapView.setVisibility(View.VISIBLE);
            streetMapView.setVisibility(View.INVISIBLE);
        }
        else {
            mapView.setVisibility(View.INVISIBLE);
            streetMapView.setVisibility(View.VISIBLE);
        }
    }
}
