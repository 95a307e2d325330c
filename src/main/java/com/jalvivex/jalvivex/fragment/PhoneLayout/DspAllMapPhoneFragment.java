/*
 * Shows the DspObject's location on a full-screen map with a road/satellite toggle, a street-view
 * panorama and a directions action. The static Instance factory puts the model objects into
 * MemoryCacheUtil and passes only their cache keys in the arguments bundle. onCreate reads those
 * keys back from the arguments on first creation, or from the saved state afterwards, which
 * onSaveInstanceState writes the same way. onCreateView starts both views and requests them
 * asynchronously, so the camera, markers and panorama are set later in onMapReady and
 * onStreetViewPanoramaReady. The lifecycle overrides forward each event to both views, which exist
 * from onCreateView until onDestroyView nulls them.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.models.DSP.DspObject;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import will.android.library.Utils;

public class DspAllMapPhoneFragment extends JalvivexFragment implements
		OnMapReadyCallback, OnStreetViewPanoramaReadyCallback {

	/**
	 * Bundle keys. CURRENT_DSP_ID is also the prefix of the cache key under which the DspObject is
	 * stored.
	 */
	private static final String CURRENT_DSP_ID = "DspAllMapPhoneFragment.CURRENT_DSP_ID";
	private static final String CURRENT_DPP_ID = "DspAllMapPhoneFragment.CURRENT_DPP_ID";
	private static final String IS_FROM_DSP = "DspAllMapPhoneFragment.IS_FROM_DSP";
	private static final String DPP_FRAGMENT_TAG = "DppAllMapFragment.DPP_FRAGMENT_TAG";

	/**
	 * Codes held in currentMapMode. The satellite switcher only moves between ROAD and SATELLITE;
	 * STREET is only checked by turnModeMapView.
	 */
	private static final int MAP_MODE_ROAD = 64;
	private static final int MAP_MODE_SATELLITE = 128;
	private static final int MAP_MODE_STREET = 192;

	public ImageView mapModeSwitcherIcon;
	public TextView mapModeSwitcherTitle;

	public View mapModeSwitcherHolder;
	public View streetSwitcherHolder;
	public View getDirections;
	public View poiSwitcherHolder;
	public View soldSwitcherHolder;
	public View contactAgentHolder;

	/**
	 * Filled lazily by getDppTag, or restored from the saved state in onCreate.
	 */
	public String dppTag;

	public StreetViewPanoramaView streetMapView;
	public MapView mapView;
	/**
	 * Set by the panorama change listener: true when the current panorama location has links.
	 */
	public boolean isStreetViewEnable = false;
	/**
	 * Null until onMapReady delivers the map.
	 */
	public GoogleMap mGoogleMap;

	public DspObject dspObject;
	public DppObject dppObject;
	/**
	 * When true only the DSP location is framed; when false the dppObject location is also framed
	 * and marked, and it feeds the directions call.
	 */
	public boolean mIsFromDsp = true;
	public int currentMapMode = MAP_MODE_ROAD;

	/**
	 * Generates the tag on first use, so later calls return the same value.
	 */
	public String getDppTag() {
		if (Utils.isNullOrEmpty(dppTag))
			dppTag = generateDspTag();
		return dppTag;
	}

	/**
	 * Joins the class name and this instance's toString with an underscore, so different live
	 * instances get different tags.
	 */
	public final String generateDspTag() {
		return getClass().getName() + "_" + this;
	}

	@Override
	public void onResume() {
		super.onResume();
		FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_school_map));
		// Errors from resuming the map views are logged rather than thrown, so the fragment still
		// resumes.
		try {
			mapView.onResume();
			streetMapView.onResume();
		} catch (Exception ex) {
			com.jalvivex.jalvivex.common.Utils.printErrorMessage(DspAllMapPhoneFragment.class.getName(), ex);
		}
	}

	@Override
	public void onPause() {
		streetMapView.onPause();
		mapView.onPause();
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
		// The views are nulled after destruction; the satellite switcher's click handler checks
		// for null before touching them.
		streetMapView.onDestroy();
		mapView.onDestroy();
		streetMapView = null;
		mapView = null;
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (dspObject != null) {
			// Each save stores the DspObject under a fresh key made of the prefix plus the current
			// millisecond count, so an older saved key still points to its own entry.
			String key = CURRENT_DSP_ID + System.currentTimeMillis();
			outState.putString(CURRENT_DSP_ID, key);
			MemoryCacheUtil.getInstance().setModelObject(key, dspObject);
		}

		if (dppObject != null) {
			// The DppObject is keyed by its property id, so saving again overwrites the same cache
			// entry.
			outState.putString(CURRENT_DPP_ID, dppObject.getPropertyId());
			MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
		}

		// getDppTag creates the tag if none exists, so a recreated fragment restores the same tag.
		outState.putString(DPP_FRAGMENT_TAG, getDppTag());
		outState.putBoolean(IS_FROM_DSP, mIsFromDsp);
	}

	/**
	 * Model objects travel through MemoryCacheUtil rather than the Bundle; only their keys and the
	 * flag go into the arguments.
	 */
	public static DspAllMapPhoneFragment Instance(DspObject dspObj, DppObject dppObj, boolean isFromDsp) {
		Bundle args = new Bundle();
		if (dspObj != null) {
			String key = CURRENT_DSP_ID + System.currentTimeMillis();
			args.putString(CURRENT_DSP_ID, key);
			MemoryCacheUtil.getInstance().setModelObject(key, dspObj);
		}

		if (dppObj != null) {
			args.putString(CURRENT_DPP_ID, dppObj.getPropertyId());
			MemoryCacheUtil.getInstance().setModelObject(dppObj.getPropertyId(), dppObj);
		}
		args.putBoolean(IS_FROM_DSP, isFromDsp);
		DspAllMapPhoneFragment fragment = new DspAllMapPhoneFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setHasOptionsMenu(true);

		// On first creation state comes from the arguments; on recreation it comes from the saved
		// state, which is the only path that restores dppTag.
		if (savedInstanceState == null) {
			if (getArguments() != null) {
				String dspObj = getArguments().getString(CURRENT_DSP_ID);
				if (!Utils.isNullOrEmpty(dspObj)) {
					dspObject = (DspObject) MemoryCacheUtil.getInstance().getModelObject(dspObj);
				}

				String dppObj = getArguments().getString(CURRENT_DPP_ID);
				if (!Utils.isNullOrEmpty(dppObj)) {
					dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppObj);
				}

				mIsFromDsp = getArguments().getBoolean(IS_FROM_DSP);
			}
		} else {
			String dspObj = savedInstanceState.getString(CURRENT_DSP_ID);
			if (!Utils.isNullOrEmpty(dspObj)) {
				dspObject = (DspObject) MemoryCacheUtil.getInstance().getModelObject(dspObj);
			}

			String dppObj = savedInstanceState.getString(CURRENT_DPP_ID);
			if (!Utils.isNullOrEmpty(dppObj)) {
				dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppObj);
			}

			mIsFromDsp = savedInstanceState.getBoolean(IS_FROM_DSP);
			dppTag = savedInstanceState.getString(DPP_FRAGMENT_TAG);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_dpp_all_map,
				container, false);

		mapView = (MapView) view.findViewById(R.id.all_map_holder);
		streetMapView = (StreetViewPanoramaView) view.findViewById(R.id.all_street_map_holder);

		// MapView and StreetViewPanoramaView must receive onCreate before their async getters; the
		// callbacks run later.
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);

		streetMapView.onCreate(savedInstanceState);
		streetMapView.getStreetViewPanoramaAsync(this);

		view.findViewById(R.id.map_bottom_bar).setVisibility(View.GONE);

        // With the initial ROAD mode this shows the map and hides the panorama.
        turnModeMapView();

		// The click listener is attached only if mGoogleMap is already set when the view is built;
		// getMapAsync delivers the map through onMapReady.
		if (mGoogleMap != null)
			mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_map_touch), null);
				}
			});

		mapModeSwitcherTitle = (TextView) view.findViewById(R.id.switch_map_satellite_title);
		mapModeSwitcherIcon = (ImageView) view.findViewById(R.id.switch_map_satellite_icon);
		mapModeSwitcherHolder = view.findViewById(R.id.switch_map_satellite_holder);
		poiSwitcherHolder = view.findViewById(R.id.map_poi_pins_hide_show_holder);
		soldSwitcherHolder = view.findViewById(R.id.map_sold_pins_hide_show_holder);
		streetSwitcherHolder = view.findViewById(R.id.show_street_view_holder);
		getDirections = view.findViewById(R.id.map_get_directions);
		contactAgentHolder = view.findViewById(R.id.map_contact_agent_holder);

		contactAgentHolder.setVisibility(View.GONE);
		poiSwitcherHolder.setVisibility(View.GONE);
		soldSwitcherHolder.setVisibility(View.GONE);
		view.findViewById(R.id.map_phone_agent_profile_).setVisibility(View.GONE);

		streetSwitcherHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The holder's selected state records whether the panorama is showing. Returning
				// to the map re-applies the map type from currentMapMode.
				if (!streetSwitcherHolder.isSelected()) {
					streetSwitcherHolder.setSelected(true);
					mapView.setVisibility(View.INVISIBLE);
					streetMapView.setVisibility(View.VISIBLE);
				} else {
					streetSwitcherHolder.setSelected(false);
					mapView.setVisibility(View.VISIBLE);
					streetMapView.setVisibility(View.INVISIBLE);

					if (currentMapMode == MAP_MODE_ROAD) {
						mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					} else if (currentMapMode == MAP_MODE_SATELLITE) {
						mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					}
				}
			}
		});

		mapModeSwitcherHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The views are null after onDestroyView and the map is null before onMapReady;
				// either case makes the tap do nothing.
				if (mapView == null || streetMapView == null) {
					return;
				}

				if (mGoogleMap == null) {
					return;
				}

				// Any mode change also leaves street view and shows the map.
				streetSwitcherHolder.setSelected(false);
				mapView.setVisibility(View.VISIBLE);
				streetMapView.setVisibility(View.INVISIBLE);

				GoogleMap gMap = mGoogleMap;

				// Flips between ROAD and SATELLITE. The title names the mode the next tap will
				// switch to: in satellite mode it shows the map string.
				if (currentMapMode == MAP_MODE_ROAD) {
					currentMapMode = MAP_MODE_SATELLITE;
					mapModeSwitcherTitle.setText(getResources().getString(R.string.map));
					mapModeSwitcherIcon.setSelected(true);
					gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else if (currentMapMode == MAP_MODE_SATELLITE) {
					currentMapMode = MAP_MODE_ROAD;
					mapModeSwitcherTitle.setText(getResources().getString(R.string.satellite));
					mapModeSwitcherIcon.setSelected(false);
					gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});

		getDirections.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires dspObject and its basic data; dppObject is read only when mIsFromDsp is
				// false.
				if (dspObject == null || dspObject.getBasic() == null || dspObject.getBasic() == null) {
					return;
				}

				try {
					// From a DSP, only the DSP street and city are passed; otherwise the
					// dppObject's address and city go first, followed by the DSP street and city.
					// Any exception is logged.
					if (mIsFromDsp) {
						DppHelper.GotoDirections(getActivity(), dspObject.getBasic().getStreet(), dspObject.getBasic().getCity());
					} else {
						DppHelper.GotoDirections(getActivity(), dppObject.getAddress(), dppObject.getCity(), dspObject.getBasic().getStreet(), dspObject.getBasic().getCity());
					}
				} catch (Exception ex) {
					com.jalvivex.jalvivex.common.Utils.printErrorMessage(DspAllMapPhoneFragment.class.getName(), ex);
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Shared phone setup is delegated to DppPhoneHelper before the title is set.
		DppPhoneHelper.onActivityCreated(this, savedInstanceState);

		// The action bar title becomes the DSP street, but only when that street is present.
		if (dspObject != null && dspObject.getBasic() != null && dspObject.getBasic().getStreet() != null)
			getBaseActivity().setTitle(dspObject.getBasic().getStreet());
	}

	// ========================================================================
	// Actionbar
	// ========================================================================

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home pops this fragment off the host's stack; other items go to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				getBaseActivity().PopFragment();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStreetViewPanoramaReady(final StreetViewPanorama panorama) {
		// With no DspObject or basic data the panorama is left without a position.
		if (panorama == null)
			return;

		if (dspObject == null || dspObject.getBasic() == null)
			return;

		panorama.setPosition( new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon()));

		panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
			@Override
			public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
				// A location with links counts as available street view; a null location or null
				// links clears the flag.
				isStreetViewEnable = location != null && location.links != null;
			}
        });
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		if (googleMap == null)
			return;
		// The map is stored before the data check, so the satellite switcher works even when there
		// is no DspObject to show.
		this.mGoogleMap = googleMap;

		if (dspObject == null || dspObject.getBasic() == null)
			return;

		try {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon()));
			final CameraUpdate cameraUpdate;
			// When not from a DSP, the bounds cover both points with 300 px padding. Otherwise the
			// camera centres on the DSP at zoom 14.
			if (!mIsFromDsp) {
				builder.include(new LatLng(dppObject.getLatitude(), dppObject.getLongitude()));
				LatLngBounds bounds = builder.build();
				// A bounds update with padding needs the map to have been laid out. It is
				// therefore applied in the idle listener below rather than here.
				cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 300);

				BitmapDescriptor houseIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_house);
				googleMap.addMarker(new MarkerOptions().position(
						new LatLng(dppObject.getLatitude(), dppObject.getLongitude()))
								.title("")
								.infoWindowAnchor(0.5f, 0.5f)
								.anchor(0.5f, 1)
								.icon(houseIcon));
			} else {
				cameraUpdate = CameraUpdateFactory.newLatLngZoom(
						new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon()), 14);
			}
			// The DSP marker is added in both cases, anchored at its bottom centre (0.5, 1) so the
			// pin tip sits on the point.
			BitmapDescriptor iconSelected = BitmapDescriptorFactory.fromResource(R.drawable.icon_school_selected);
			googleMap.addMarker(new MarkerOptions().position(
					new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon()))
							.title("")
							.infoWindowAnchor(0.5f, 0.5f)
							.anchor(0.5f, 1)
							.icon(iconSelected));
			googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
				@Override
				public void onCameraIdle() {
					googleMap.moveCamera(cameraUpdate);
					// The listener removes itself after the first idle, so later user pans don't
					// snap back to the initial framing.
					googleMap.setOnCameraIdleListener(null);
				}
			});
		} catch (Exception ex) {
			com.jalvivex.jalvivex.common.Utils.printErrorMessage(DspAllMapPhoneFragment.class.getName(), ex);
		}
	}

    /**
     * Shows the panorama only when currentMapMode is STREET and the map otherwise; it does nothing
     * once the views are null.
     */
    private void turnModeMapView() {
        if (mapView == null || streetMapView == null) {
            return;
        }

        if (currentMapMode != MAP_MODE_STREET) {
            //map on
            this.mapView.setVisibility(View.VISIBLE);
            this.streetMapView.setVisibility(View.INVISIBLE);
        } else {
            this.mapView.setVisibility(View.INVISIBLE);
            this.streetMapView.setVisibility(View.VISIBLE);
        }
    }
}
