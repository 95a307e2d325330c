/*
 * Shows search results on a Google map inside a parent fragment that must implement ISearch.
 * Property rows read through an IAccessPropertyDetails cursor become markers, a swipeable card
 * pager follows the selected marker, encoded boundary polylines become a shaded mask with holes,
 * and school rows become their own markers with a SchoolFragment card. The map arrives
 * asynchronously through getMapAsync, so setHomes, MovePoint and Clear record pending work in
 * mCurrentResults, centerPoint and shouldClear while no map exists, and initGoogleMap replays it.
 * The result map links each marker to its property id or to "school" plus a school id, igenKeyList
 * fixes the card order, and lastBounds holds the last area shown or searched. Camera moves install
 * one-shot idle listeners that hand control back to changeListener, which turns user pans into new
 * search requests; the static flags let a programmatic move suppress one search and later undo a
 * card-related shift.
 */
package com.jalvivex.jalvivex.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AbstractActivity;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.activity.LandMainActivity;
import com.jalvivex.jalvivex.activity.MainActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.DoubleMap;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.PermissionUtil;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.enumType.SearchMode;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.PhoneLayout.MagicFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.SearchPhoneFragment;
import com.jalvivex.jalvivex.fragment.listener.IEnableSaveButton;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.Conditions;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.Schools;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.tables.CursorDetails;
import com.jalvivex.jalvivex.tables.IAccessPropertyDetails;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.InfinitePagerAdapter;
import com.jalvivex.jalvivex.widget.InfiniteViewPager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import will.android.library.Logs;
import will.android.library.view.ActivityCampt;

public class SearchMapFragment extends JalvivexFragment implements FragmentResultListener
{
	/**
	 * Closed ring of nine points along latitude ±85 and longitude ±179.9999, used by
	 * drawBoundaryAreas as the outer shell of the gray mask, with each boundary cut out as a hole.
	 * The first and last points are equal, closing the ring, and the points at longitude 0 split
	 * the top and bottom edges so that no single edge spans 180 degrees or more of longitude.
	 */
	public static final List<LatLng> worldRange = new ArrayList<>();
	static
	{
		worldRange.add(new LatLng(85, -179.9999));
		worldRange.add(new LatLng(85, 0D));
		worldRange.add(new LatLng(85, 179.9999));
		worldRange.add(new LatLng(0D, 179.9999));
		worldRange.add(new LatLng(-85, 179.9999));
		worldRange.add(new LatLng(-85, 0D));
		worldRange.add(new LatLng(-85, -179.9999));
		worldRange.add(new LatLng(0D, -179.9999));
		worldRange.add(new LatLng(85, -179.9999));
	}

	/**
	 * Consumed once by setHomes: when true and lastBounds exists, the camera is fitted back to
	 * lastBounds instead of to the new homes, and the flag is set back to false.
	 */
	public static boolean IS_NEED_BACK_TO_LAST_AREA = false;
	/**
	 * Static, so shared by every instance. Set to false before a programmatic camera move so that
	 * the following camera-idle pass in changeListener does not hide the tablet card; that pass
	 * sets it back to true.
	 */
	public static boolean IS_NEED_HIDE_CARD = true;
	/**
	 * Vertical pixel offset of the last camera shift made to keep a marker clear of the property
	 * card; moveMapToPreviousRegion shifts back by this amount and resets it to 0.
	 */
	public static int DELTA_MAP_DISTANCE = 0;
	/**
	 * Set to false before a programmatic camera move; the next camera-idle pass that reaches the
	 * search step consumes the false value, sets it back to true and skips exactly one search
	 * request.
	 */
	public static boolean IS_NEED_TRIGGER_MAP_SEARCH = true;
	/**
	 * Host callbacks that hide or show the save-list control while a property or school card
	 * covers the map; onAttach wires it from the activity when it implements this interface, and
	 * showCurrentPropertyCard also casts it to SearchPhoneFragment.
	 */
	public interface OnPinClickedListener
	{
		void hideSaveListMap();

		void showSaveListMap();
	}

	/**
	 * Set to true on every onResume and cleared by recordSegmentMapTouch after it sends one event,
	 * so at most one map-touch event is recorded per resume.
	 */
	public boolean isNeedTrackMapTouch;
	/**
	 * True after a school marker was the last one clicked; onResume uses it to reopen the school
	 * card, and the camera-idle listener clears it.
	 */
	public boolean isSchoolMarkerClicked;

	public View rootView;
	public View mappContainer;
	public CardView locateMeHolder;
	public CardView jalvivexMagicHolder;
	public CardView schoolHolder;
	public RelativeLayout relativeLayoutSchoolHolder;
	public TextView tvMapSchool;
	public ImageView imgLocateMe;
	public ImageView imgMagic;
	public TextView expandHolder;
	/**
	 * Outlined polygons drawn for boundaries nested inside an earlier boundary;
	 * isCenterPointInBoundaryPolygons treats a point inside any of them as outside the search
	 * area.
	 */
	public final List<Polygon> mInnerPolygons = new ArrayList<>();

	/**
	 * One-element array so inner classes can replace the reference; holds the last clicked school
	 * marker that is not the saved school, so its icon can be reset to the plain school pin later.
	 */
	public final Marker[] lastClicked = {null};
	/**
	 * Highlighted markers keyed by property id; animatePins fades them in one after another.
	 */
	public final DoubleMap<String, Marker> highLightHomes = new DoubleMap<>();
	/**
	 * Default camera-idle listener; it becomes the map's idle listener only when a one-shot
	 * listener from moveBoundsWithAnimationAndSearch hands control back to it.
	 */
	public final CustomOnCameraChangeListener changeListener;
	public final SimpleHome lastSelectedMarkerHome = null;
	/**
	 * Count of cursor rows that got no marker, because of invalid coordinates or a position
	 * outside the fitted boundary region; setHomes and the one-shot idle listener increment it,
	 * Clear resets it to 0, and updateTitle appends it to the title.
	 */
	public int notMapped;

	public String title;
	/**
	 * Id of the stored search result; the two-argument setHomes re-queries with it, which is how
	 * initGoogleMap replays results that arrived before the map was ready.
	 */
	public long searchConditionId = 0;
	public Location myCurrentLocation = null;
	/**
	 * Last camera or result area. It is restored from saved state, used as the default span in
	 * MovePoint, and compared with the new visible region in changeListener to decide whether the
	 * map moved far enough to search again.
	 */
	public LatLngBounds lastBounds;
	/**
	 * Current icon scale during animateMarkerScale; a field so the posted Runnable can read and
	 * grow it between frames.
	 */
	public Float markerAnimationScale = 0.85F;
	public boolean isNeedRegion;
	public BaseMapFragment supportMapFragment = null;
	public GoogleMap mGoogleMap;
	public OnPinClickedListener onPinClickedListener;
	public IEnableSaveButton enableSaveButtonListener;

	public FragmentTransaction fragmentTransaction;
	public SchoolFragment schoolFragment;

	/**
	 * Encoded polylines, each decoded with PolyUtil.decode into one boundary ring;
	 * drawBoundaryAreas renders them and isCenterPointInBoundaryPolygons tests against them.
	 */
	public ArrayList<String> boundaryCryptographList = new ArrayList<>();
	/**
	 * Corners of the search box from the latest setHomes call that passed both of them; the
	 * one-shot idle listener passes them to isRenderMapAccordingToBoundary.
	 */
	public LatLng mMaxLatLng = null;
	public LatLng mMinLatLng = null;
	/**
	 * Gray mask polygon built from worldRange with the outer boundaries as holes; initGoogleMap
	 * calls updateBoundaryCanvas only while this is null.
	 */
	public Polygon mPolygon;
	public boolean isShowFunctionCardview = true;
	public boolean isShowUndo = false;
	/**
	 * Passed through to bindHomeHolder when the tablet info window is built.
	 */
	public SearchListViewFragment.HomeHolderPurpose homeHolderPurpose = SearchListViewFragment.HomeHolderPurpose.NONE;
	/**
	 * Id of the boundary set now in use; updateBoundaryCanvas and removeBoundaryCanvas compare it
	 * with the incoming record id to skip redundant redraws and removals.
	 */
	public String currentBoundaryIndexId = null;
	public String mapBoundaryIndexId = null;
	/**
	 * Cursor of the current homes. setHomes closes the previous one before replacing it, and
	 * initGoogleMap checks it to know whether results are waiting for the map.
	 */
	public CursorDetails mCurrentResults;
	public CursorDetails schoolInfoModel;

	/**
	 * Two-way map between markers and ids: a home marker maps to its property id, a school marker
	 * to "school" plus the school's id. mapMarkerClicked tells the two kinds apart by that prefix.
	 */
	public DoubleMap<Marker, String> result = new DoubleMap<>();
	public DoubleMap<Marker, Schools> resultSchoolInfo = new DoubleMap<>();
	/**
	 * Ordered property ids of the homes that got markers; the pager walks this list, so its order
	 * is the card order.
	 */
	public ArrayList<String> igenKeyList = new ArrayList<>();
	public boolean canSchoolCardShown;

	/**
	 * Notified on every map click and every camera-idle pass in changeListener.
	 */
	public CameraChangeCallback cameraChangeCallback;
	/**
	 * Value from result for the last clicked marker; it starts with "school" for school markers.
	 */
	public String newPin;
	public String selectedSchoolPin;
	/**
	 * Set by Clear when no map exists yet; initGoogleMap then clears the new map once and resets
	 * it.
	 */
	public boolean shouldClear = false;
	public InfiniteViewPager currentHomeInfoView;
	public GoogleLocation googleLocation;
	/**
	 * Center waiting to be applied; MovePoint stores it while the fragment has no view, and
	 * onResume or initGoogleMap applies it later.
	 */
	public LatLng centerPoint;
	/**
	 * Position from the last location fix in searchMyLocation; sendCurrentSearch reverse-geocodes
	 * this pair.
	 */
	public double currentLatitue;
	public double currentLongitude;
	public SimpleHome lastSelectedMarker = null;
	/**
	 * Marker of the selected home, drawn with the selected pin; selectHome, mapMarkerClicked and
	 * Clear replace or drop it.
	 */
	public Marker currentMarker;
	public UiSettings setting;
	/**
	 * Idle listener most recently installed on the map, either a one-shot listener or
	 * changeListener.
	 */
	public GoogleMap.OnCameraIdleListener currentOnCameraIdleListener;
	/**
	 * Data source for cursors and homes. setHomes and the info window dereference it without a
	 * null check, so it has to be set through setAccessPropertyDetails before results arrive; when
	 * it is the favorites table, the controls are hidden and the map goes into the favorites
	 * holder.
	 */
	public IAccessPropertyDetails accessPropertyDetails;

	/**
	 * Pager adapter keyed by property id; the previous and next indicators wrap around
	 * igenKeyList, so swiping never runs off either end.
	 */
	public InfinitePagerAdapter<String> infinitePagerAdapter = new InfinitePagerAdapter<String>(String.class)
	{
		@Override
		public String getPreviousIndicator()
		{
			// An empty list or no current page yields "", which the pager takes as having no
			// neighbour.
			if (igenKeyList == null || igenKeyList.size() == 0)
			{
				return "";
			}
			String key = getCurrentIndicator();
			if (key == null)
			{
				return "";
			}

			// With list [a, b, c]: current a wraps to c, current b gives a, and an id not in the
			// list (index -1) falls through to "".
			int index = igenKeyList.indexOf(key);
			if (index == 0)
			{
				return igenKeyList.get(igenKeyList.size() - 1);
			}
			else if (index > 0)
			{
				return igenKeyList.get(index - 1);
			}

			return "";
		}

		@Override
		public String getNextIndicator()
		{
			if (igenKeyList == null || igenKeyList.size() == 0)
			{
				return "";
			}
			String key = getCurrentIndicator();
			if (key == null)
			{
				return "";
			}

			// With list [a, b, c]: current c wraps to a and a gives b; a single-item list returns
			// its own id, because index 0 equals size minus 1.
			int index = igenKeyList.indexOf(key);
			if (index == (igenKeyList.size() - 1))
			{
				return igenKeyList.get(0);
			}
			else if (index >= 0)
			{
				return igenKeyList.get(index + 1);
			}
			return "";
		}

		@Override
		public ViewGroup instantiateItem(@SuppressWarnings("NullableProblems") final String indicator)
		{
			// A page is built only when the parent exists and knows the home; otherwise an empty
			// bottom-aligned FrameLayout is returned, so the pager always gets a view.
			if (getResult() != null && indicator != null)
			{
				final SimpleHome home = getResult().getSimpleHome(indicator);
				if (home != null)
				{
					final ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity())
					                                                 .inflate(R.layout.item_search_map_property, currentHomeInfoView, false);
					final SearchListViewFragment.SearchMapHomeViewHolder holder = new SearchListViewFragment.SearchMapHomeViewHolder();
					// The holder is stored as the view's tag so the list fragment's bind helpers
					// and later lookups can reuse its child views.
					SearchListViewFragment.setSearchMapHomeViewHolder(holder, view);
					view.setTag(holder);
					SearchListViewFragment.bindSearchMapHomeViewHolder(getActivity(), holder, home, getResult());
					holder.singlePropertyContainer.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							final ISearch result = getResult();
							if (result != null)
							{
								result.openDpp(SearchMapFragment.this, indicator);
							}
						}
					});
					holder.shareButtonHolder.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Sharing works from a DppObject built from the list-level SimpleHome,
							// so no detail query runs first.
							DppObject propertyDetails_ = new DppObject();
							propertyDetails_.initSimpleHome(home);
							DppPhoneHelper.DppShareHome(SearchMapFragment.this, propertyDetails_);

							Bundle bundle = new Bundle();
							bundle.putString(getContext().getString(R.string.para_category),
							        getContext().getString(R.string.mapview));
							bundle.putString(getContext().getString(R.string.para_label),
							        getContext().getString(R.string.property_share));
							FirebaseHelper.EventTrack(getContext(),
							        getContext().getString(R.string.event_click_custom), bundle);
						}
					});
					holder.favoriteButtonHolder.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							final ISearch result = getResult();
							if (result != null)
							{
								// The favorite icon's tag holds the drawable id now shown;
								// comparing it decides which way to flip. The icon flips and
								// bounces before changeFavoriteStatus runs, and a failure while
								// building the analytics event is logged without stopping the
								// status change.
								if (holder.favoriteButton.getTag().equals(R.drawable.ic_heart_filled))
								{
									holder.favoriteButton.setImageResource(R.drawable.ic_heart_stroke);
									holder.favoriteButton.setTag(R.drawable.ic_heart_stroke);
								}
								else
								{
									holder.favoriteButton.setImageResource(R.drawable.ic_heart_filled);
									holder.favoriteButton.setTag(R.drawable.ic_heart_filled);
								}

								holder.favoriteButton.startAnimation(AnimationUtils.loadAnimation(getContext(),
								        R.anim.bounce));
								AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper;
								try
								{
									analyticsEventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), home);
									AnalyticsHelper.EventButtonEngagedTrack(
											getActivity(),
											getResources().getString(R.string.track_favorite_home_toggle),
											analyticsEventPropertiesMapper);
								}
								catch (Exception exception)
								{
									Utils.printErrorMessage(SearchListViewFragment.class.getName(), exception);
								}
								result.changeFavoriteStatus(SearchMapFragment.this, indicator);
							}
						}
					});
					return view;
				}
			}
			// Fallback page for a missing parent, a null indicator or an unknown home.
			final FrameLayout imgView = new FrameLayout(getActivity());
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			imgView.setLayoutParams(params);
			return imgView;
		}
	};

	/**
	 * changeListener is final, so it is created here; it is an inner class and needs this
	 * instance.
	 */
	public SearchMapFragment()
	{
		changeListener = new CustomOnCameraChangeListener();
	}

	/**
	 * Chains to instance(flag, true), which chains to instance(flag, true, false): function cards
	 * shown, undo hidden.
	 */
	public static SearchMapFragment instance(boolean isHomeRoamAllowed)
	{
		return instance(isHomeRoamAllowed, true);
	}

	public static SearchMapFragment instance(boolean isHomeRoamAllowed, boolean showFunctionCardview, boolean isShowUndo)
	{
		// Retained across configuration changes. onCreate reads these arguments only when there is
		// no saved state, and isHomeRoamAllowed and isLocationAllowed read them on every call.
		final SearchMapFragment fragment = new SearchMapFragment();
		final Bundle args = new Bundle();
		args.putBoolean("IS_AlLOW_HOME_ZOME_KEN", isHomeRoamAllowed);
		args.putBoolean("IS_SHOW_FUNCTION_CARDVIEW_KEY", showFunctionCardview);
		args.putBoolean("IS_SHOW_UNDO_KEY", isShowUndo);
		fragment.setArguments(args);
		fragment.setRetainInstance(true);
		return fragment;
	}

	public static SearchMapFragment instance(boolean isHomeRoamAllowed, boolean isShowFunctionCardview)
	{
		return SearchMapFragment.instance(isHomeRoamAllowed, isShowFunctionCardview, false);
	}

	/**
	 * Only factory that sets IS_LOCATION_ENABLE_KEY; with it, changeListener records camera moves
	 * but never starts a map-touch search.
	 */
	public static SearchMapFragment instanceWithLocation()
	{
		final SearchMapFragment fragment = new SearchMapFragment();
		final Bundle args = new Bundle(1);
		args.putBoolean("IS_LOCATION_ENABLE_KEY", true);
		args.putBoolean("IS_SHOW_FUNCTION_CARDVIEW_KEY", false);
		args.putBoolean("IS_SHOW_UNDO_KEY", true);
		fragment.setArguments(args);
		fragment.setRetainInstance(true);
		return fragment;
	}

	/**
	 * Offsets the center the same distance along headings 0, 90, 180 and 270 with
	 * SphericalUtil.computeOffset, which takes its distance in meters, and returns the box that
	 * holds the four points, a square-like area about twice the distance wide.
	 */
	public static LatLngBounds getBoundsBy(LatLng center, double distanceInKm)
	{

		LatLngBounds.Builder _builder = new LatLngBounds.Builder();
		_builder.include(SphericalUtil.computeOffset(center, distanceInKm, 0));
		_builder.include(SphericalUtil.computeOffset(center, distanceInKm, 90));
		_builder.include(SphericalUtil.computeOffset(center, distanceInKm, 180));
		_builder.include(SphericalUtil.computeOffset(center, distanceInKm, 270));
		return _builder.build();
	}

	/**
	 * Tablets use a distance about twice the phone value, so their first current-location area
	 * spans roughly twice as far in each direction.
	 */
	public static LatLngBounds getCurrentLocation(Context context, LatLng center)
	{
		boolean isTablet;
		double distanceInKm;
		isTablet = JalvivexSystem.getInstance(context).getIsTablet();
		if (isTablet)
		{
			distanceInKm = 3862.43;
		}
		else
		{
			distanceInKm = 1931.21;
		}
		return getBoundsBy(center, distanceInKm);
	}


	/**
	 * Copies the list, so later changes by the caller do not reach this fragment; a null list is
	 * not accepted by the ArrayList copy constructor.
	 */
	public void setBoundaryCryptographList(List<String> boundaryCryptographList, String currentBoundaryIndexId)
	{
		this.boundaryCryptographList = new ArrayList<>(boundaryCryptographList);
		this.currentBoundaryIndexId = currentBoundaryIndexId;
	}

	public List<String> getBoundaryCryptographList()
	{
		return boundaryCryptographList;
	}

	/**
	 * Missing arguments or a missing key both count as allowed; changeListener stops before any
	 * search when this is false.
	 */
	public boolean isHomeRoamAllowed()
	{
		return getArguments() == null || getArguments().getBoolean("IS_AlLOW_HOME_ZOME_KEN", true);
	}

	/**
	 * Defaults to false; only instanceWithLocation turns it on.
	 */
	public boolean isLocationAllowed()
	{
		return getArguments() != null && getArguments().getBoolean("IS_LOCATION_ENABLE_KEY", false);
	}

	public String getTitle()
	{
		return title;
	}

	public LatLngBounds getLastBounds()
	{
		return lastBounds;
	}

	public GoogleMap getGoogleMap()
	{
		return mGoogleMap;
	}

	/**
	 * 0 before the map is ready, which getZoomMinLevel also returns, so zoomOutMapAreaAndSearch
	 * sees equal values and does nothing.
	 */
	public float getMapZoom()
	{
		if (mGoogleMap == null)
		{
			return 0;
		}
		return mGoogleMap.getCameraPosition().zoom;
	}

	public void setCameraChangeCallback(CameraChangeCallback cameraChangeCallback)
	{
		this.cameraChangeCallback = cameraChangeCallback;
	}

	public void setOnPinClickedListener(OnPinClickedListener onPinClickedListener)
	{
		this.onPinClickedListener = onPinClickedListener;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Either interface is taken from the host activity only when it implements it; onDetach
		// drops both references.
		if (context instanceof OnPinClickedListener)
		{
			onPinClickedListener = (OnPinClickedListener) context;
		}
		if(context instanceof IEnableSaveButton){
			enableSaveButtonListener = (IEnableSaveButton)context;
		}
	}

	/**
	 * Reads the center of lastBounds and the zoom only when the map exists; any exception while
	 * building or sending the event, such as a missing lastBounds, is logged and swallowed.
	 */
	public final void recordSegmentJalvivexMagic()
	{
		try
		{
			final AnalyticsEventPropertiesMapper eventPropertiesMapper;
			eventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
			if (getGoogleMap() != null)
			{
				eventPropertiesMapper.setLatitude(getLastBounds().getCenter().latitude);
				eventPropertiesMapper.setLongitude(getLastBounds().getCenter().longitude);
				eventPropertiesMapper.setZoom(getGoogleMap().getCameraPosition().zoom);
				eventPropertiesMapper.setSearchString(JalvivexSession.getInstance(getActivity()).getSearchCondition().getInput());
			}
			final AnalyticsEventPropertiesMapper locationPropertiesMapper = AnalyticsHelper.addUserLocation(getActivity(), eventPropertiesMapper, SearchMapFragment.this);
			AnalyticsHelper.EventButtonAcquireTrack(
					getActivity(),
					getResources().getString(R.string.track_jalvivex_magic),
					locationPropertiesMapper);
		}
		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchPhoneFragment.class.getName(), exception);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_map_layout, container, false);
		// The activity's main content holder, used as the anchor view when a location permission
		// request is shown.
		rootView = getActivity().findViewById(ActivityCampt.MAIN_CONTENT_HOLDER_ID);
		currentHomeInfoView = view.findViewById(R.id.current_house_info_holder);
		currentHomeInfoView.setAdapter(infinitePagerAdapter);
		// Page changes drive marker selection through InfinitePageChangeListener.
		currentHomeInfoView.setOnInfinitePageChangeListener(new InfinitePageChangeListener());
		mappContainer = view.findViewById(R.id.mapview_content_holder);
		locateMeHolder = view.findViewById(R.id.map_locate_me_holder);
		jalvivexMagicHolder = view.findViewById(R.id.map_jalvivex_magic_holder);
		schoolHolder = view.findViewById(R.id.map_school_holder);
		relativeLayoutSchoolHolder = view.findViewById(R.id.relativeLayout_relative_school_holder);
		tvMapSchool = view.findViewById(R.id.tv_map_school);
		schoolHolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new SchoolFilterDialogFragment().show(getChildFragmentManager(), SchoolFilterDialogFragment.class.getName());
			}
		});
		// The school filter dialog is shown with the child fragment manager, so its result
		// listener is registered on that same manager; onFragmentResult handles it.
		getChildFragmentManager().setFragmentResultListener("SchoolFilterDialogKey", this, this);
		CardView mapSearchBoundarySwitcherHolderBackground = view.findViewById(R.id.map_search_boundary_switcher_holder);
		imgLocateMe = view.findViewById(R.id.map_locate_me);
		imgMagic = view.findViewById(R.id.map_jalvivex_magic);
		expandHolder = view.findViewById(R.id.map_search_boundary_switcher);

		// Visibility of the three controls is decided here only when the parent's activity class
		// name equals MainActivity or LandMainActivity, ignoring case; getParentFragment must not
		// be null. The favorites table hides all three.
		if ((getParentFragment().getActivity().getClass().getName().equalsIgnoreCase(MainActivity.class.getName()) ||
			 getParentFragment().getActivity().getClass().getName().equalsIgnoreCase(LandMainActivity.class.getName()))
		)
		{
			if (accessPropertyDetails != null && accessPropertyDetails == JalvivexContentProvider.TABLE_PROPERTY_FAVORITE)
			{
				locateMeHolder.setVisibility(View.GONE);
				jalvivexMagicHolder.setVisibility(View.GONE);
				mapSearchBoundarySwitcherHolderBackground.setVisibility(View.GONE);
			}
			else
			{
				locateMeHolder.setVisibility(View.VISIBLE);
				jalvivexMagicHolder.setVisibility(View.VISIBLE);
				mapSearchBoundarySwitcherHolderBackground.setVisibility(View.VISIBLE);
			}

		}

		// Click handlers are attached only on phones with function cards enabled; with cards
		// disabled or on tablets, locate-me and magic are hidden and the boundary switcher stays
		// visible without a listener set here.
		if (!isShowFunctionCardview)
		{
			locateMeHolder.setVisibility(View.GONE);
			jalvivexMagicHolder.setVisibility(View.GONE);
			expandHolder.setVisibility(View.VISIBLE);
		}
		else
		{
            if (JalvivexSystem.getInstance(getActivity()).getIsTablet())
            {
                locateMeHolder.setVisibility(View.GONE);
                jalvivexMagicHolder.setVisibility(View.GONE);
                expandHolder.setVisibility(View.VISIBLE);
            }

            else
            {

                expandHolder.setVisibility(View.VISIBLE);
                jalvivexMagicHolder.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // With location services off, a dialog with a single OK button is shown
                        // and nothing else runs; with them on, the event is recorded and either a
                        // permission request or MagicFragment follows.
                        if (Utils.isLocationEnable(getActivity()))
                        {
                            recordSegmentJalvivexMagic();
                            if (!PermissionUtil.isLocationPermissionGranted(getActivity()))
                            {
                                PermissionUtil.requestLocationPermission(SearchMapFragment.this, rootView);
                            }
                            else
                            {
                                ((BaseActivity) getActivity()).PushFragment(MagicFragment.newInstance(), MagicFragment.class.getName());
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString(getResources().getString(R.string.para_category), "SearchFilter");
                            bundle.putString(getResources().getString(R.string.para_link_name), "Open House");
                            FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_click_custom), bundle);
                        }

                        else
                        {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.open_location_title)
                                    .setMessage(R.string.open_location_msg)
                                    .setNegativeButton(R.string.lbl_ok, null)
                                    .setCancelable(true)
                                    .create().show();

                        }
                    }
                });

                // With permission granted, boundary mode 2 is set, the current-location search
                // starts (animated only when this fragment is visible) and the parent refreshes
                // its search text.
                locateMeHolder.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (Utils.isLocationEnable(getActivity()))
                        {
                            try
                            {
                                final AnalyticsEventPropertiesMapper eventPropertiesMapper;
                                eventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
                                if (getLastBounds() != null)
                                {
                                    eventPropertiesMapper.setLatitude(getLastBounds().getCenter().latitude);
                                    eventPropertiesMapper.setLongitude(getLastBounds().getCenter().longitude);
                                    if (getGoogleMap() != null)
                                    {
                                        eventPropertiesMapper.setZoom(getGoogleMap().getCameraPosition().zoom);
                                    }
                                }
                                AnalyticsHelper.EventButtonEngagedTrack(
                                        getActivity(),
                                        getResources().getString(R.string.track_current_location),
                                        eventPropertiesMapper);
                            }
                            catch (Exception exception)
                            {
                                Utils.printErrorMessage(SearchPhoneFragment.class.getName(), exception);
                            }

                            if (!PermissionUtil.isLocationPermissionGranted(getActivity()))
                            {
                                PermissionUtil.requestLocationPermission(SearchMapFragment.this, rootView);
                            }
                            else
                            {
                                getResult().setBoundaryMode(2);
                                searchMyLocation(isVisible());
                                getResult().updateSearchText();
                            }


                            Bundle bundle = new Bundle();
                            bundle.putString(getResources().getString(R.string.para_category), "SearchFilter");
                            bundle.putString(getResources().getString(R.string.para_link_name), "Current Location");
                            FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_click_custom), bundle);
                        }

                        else
                        {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.open_location_title)
                                    .setMessage(R.string.open_location_msg)
                                    .setNegativeButton(R.string.lbl_ok, null)
                                    .setCancelable(true)
                                    .create().show();
                        }
                    }
                });

                expandHolder.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Bundle bundle = new Bundle();

                        bundle.putString(getContext().getString(R.string.para_category), "searchMap");

                        // The analytics label follows the switcher's current text; the parent's
                        // bindBoundaryButtonOperation then performs the switch and may change that
                        // text.
                        if (expandHolder.getText().toString().equalsIgnoreCase(getString(R.string.expand_result)))
                        {
                            bundle.putString(getContext().getString(R.string.para_label), "Remove Boundary");
                        }
                        else
                        {
                            bundle.putString(getContext().getString(R.string.para_label), "Back To My Search");
                        }

                        FirebaseHelper.EventTrack(getContext(), getContext().getString(R.string.event_click_custom), bundle);
                    	getResult().bindBoundaryButtonOperation(expandHolder);
                    }
                });
            }

		}

		// A map fragment retained from an earlier view is found by tag and reused, so the map is
		// not created twice across view recreation.
		supportMapFragment = (BaseMapFragment) getChildFragmentManager()
				.findFragmentByTag("SearchMapFragment.MAP_TAG");
		if (supportMapFragment == null)
		{

			supportMapFragment = new BaseMapFragment();
			supportMapFragment.setRetainInstance(true);


			// The holder depends on accessPropertyDetails at view creation time, so it must
			// already be set to the favorites table for the favorites layout to get the map.
			if (accessPropertyDetails != null && accessPropertyDetails == JalvivexContentProvider.TABLE_PROPERTY_FAVORITE)
			{
				this.getChildFragmentManager()
						.beginTransaction()
						.add(
								R.id.mapview_holder_favorites,
								supportMapFragment,
								"SearchMapFragment.MAP_TAG")
						.commit();
			}
			else
			{
				this.getChildFragmentManager()
						.beginTransaction()
						.add(
								R.id.mapview_holder_msp,
								supportMapFragment,
								"SearchMapFragment.MAP_TAG")
						.commit();
			}
		}

		// initGoogleMap runs only once the map is ready; until then getGoogleMap returns null and
		// most methods return early or store pending work.
		supportMapFragment.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap googleMap)
			{
				initGoogleMap(googleMap);
			}
		});

		final FragmentActivity activity = getActivity();
		if (activity instanceof AbstractActivity)
		{
			((AbstractActivity) activity).checkGooglePlayService();
		}

		return view;
	}

	/**
	 * Only meaningful while the card is visible. The usable height is the available screen height
	 * minus space_288, and the marker's y scaled by 1.2 must stay under it. With 1600 px usable, y
	 * above about 1333 counts as hidden; y under space_50 plus space_40 also fails, as does x
	 * beyond width divided by 1.2.
	 */
	public final boolean isMarkerInVisibleRegion(Marker marker, GoogleMap googleMap)
	{
		if (currentHomeInfoView.getVisibility() == View.VISIBLE && googleMap != null && marker != null)
		{
			Projection projection = googleMap.getProjection();
			Point point = projection.toScreenLocation(marker.getPosition());
			int h = (JalvivexSystem.getAvailableScreenHeight(getActivity()) - (int) getResources().getDimension(R.dimen.space_288));
			int w = JalvivexSystem.getDisplayWidth(getActivity());
			int space_50 = (int) getResources().getDimension(R.dimen.space_50);
			int space_40 = (int) getResources().getDimension(R.dimen.space_40);
			int h_ = point.y;
			int w_ = point.x;
			if (h_ * 1.2f > h || h_ < space_50 + space_40)
				return false;
			if (w_ * 1.2f < 0 || w_ * 1.2f > w)
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Finds the marker for the home's property id and recenters on it; tablets then run the full
	 * marker-click handling as if the pin had been tapped.
	 */
	public void moveMapToMarkerPosition(SimpleHome simpleHome)
	{

		if (simpleHome != null)
		{
			if (mGoogleMap != null)
			{
				Marker marker = result.getKByV(simpleHome.getPropertyId());
				moveMapToMarkerPosition(marker, mGoogleMap);
				if (JalvivexSystem.getInstance(getActivity()).getIsTablet())
				{
					mapMarkerClicked(marker);
				}

			}
		}
	}

	/**
	 * Both static flags are cleared first, so the camera-idle pass after this move neither starts
	 * a search nor hides the card.
	 */
	public final void moveMapToMarkerPosition(Marker marker, GoogleMap googleMap)
	{
		if (marker != null && googleMap != null)
		{

			LatLng markerPosition = marker.getPosition();
			IS_NEED_TRIGGER_MAP_SEARCH = false;
			IS_NEED_HIDE_CARD = false;
			Projection projection = googleMap.getProjection();
			Point point_center = projection.toScreenLocation(markerPosition);
			int h = (JalvivexSystem.getAvailableScreenHeight(getActivity()));
			int h1 = (JalvivexSystem.getAvailableScreenHeight(getActivity()) - (int) getResources().getDimension(R.dimen.space_288));
			// When half the screen height divided by 1.2 is at least the usable height, the marker
			// is centered directly. Otherwise the camera targets a point space_64 below the
			// marker, leaving the marker that far above center. With 2000 px and space_288 at 800
			// px: 1000 / 1.2 is about 833, under 1200, so the shifted branch runs.
			if (((int) (h / 2)) / 1.2f >= h1)
			{
				googleMap.animateCamera(CameraUpdateFactory.newLatLng(markerPosition));
			}
			else
			{
				Point point = new Point(point_center.x, (int) (point_center.y + getResources().getDimension(R.dimen.space_64)));
				googleMap.animateCamera(CameraUpdateFactory.newLatLng(projection.fromScreenLocation(point)));
			}

		}
	}

	/**
	 * Handles three cases: an id that is null or not in igenKeyList deselects; the id of the
	 * marker already selected only re-shows its card; any other id swaps the selected pin to the
	 * new marker with a short grow animation. The parent's selectProperty is told of the choice on
	 * every path except the early return when no marker or home is found. Exceptions are logged
	 * and swallowed.
	 */
	public void selectHome(String propertyId, boolean isMultiSelected, int tag)
	{
		try
		{
			if (propertyId == null || !igenKeyList.contains(propertyId))
			{
				if (currentMarker != null)
				{
					currentMarker.hideInfoWindow();
					SimpleHome home = getResult().getSimpleHome(result.getVByK(currentMarker));
					if (home != null)
					{
						// The deselected marker goes back to the normal pin; the favorite badge
						// depends on login state.
						currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), home, isNeedFavorite())));
					}
					currentMarker = null;
				}
				showCurrentPropertyCard(null);
				getResult().selectProperty(this, propertyId, tag);
				return;
			}


			String markerKey = result.getVByK(currentMarker);
			SimpleHome markerHome = getResult().getSimpleHome(markerKey);
			SimpleHome newHome = getResult().getSimpleHome(propertyId);
			if (currentMarker != null)
			{
				// A missing home on either side is treated as a different selection, so the old
				// marker is reset.
				if (markerHome == null || newHome == null || !markerHome.getPropertyId()
				                                                         .equals(newHome.getPropertyId()))
				{
					currentMarker.hideInfoWindow();
					if (markerHome != null)
					{
						currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), markerHome, isNeedFavorite())));
					}
					currentMarker = null;
				}
				else
				{
					getResult().selectProperty(this, propertyId, tag);
					showCurrentPropertyCard(propertyId);
					return;
				}
			}
			showCurrentPropertyCard(propertyId);
			GoogleMap googleMap = getGoogleMap();
			Bitmap bitmap = HomeInfos.getSelectedPin(getActivity(), newHome, JalvivexSession.getInstance(getActivity()).isLogin());
			if (googleMap != null)
			{
				Marker marker = result.getKByV(propertyId);
				// Returns before selectProperty when the id has no marker or no home, so the
				// parent is not told of this selection.
				if (marker == null || newHome == null)
					return;
				if (currentMarker != null && marker.getId().equals(currentMarker.getId()))
				{
					currentMarker.hideInfoWindow();
				}
				currentMarker = marker;
				currentMarker.showInfoWindow();
				// The selected-pin bitmap is built before the map check and passed into the scale
				// animation, which sets it at growing sizes.
				animateMarkerScale(currentMarker, bitmap);
			}


			getResult().selectProperty(this, propertyId, tag);
		}

		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
		}

	}

	/**
	 * Sets the icon at 0.9 after 10 ms, then grows it by 0.03 every 60 ms while the scale stays
	 * under 1.0: frames at 0.9, 0.93, 0.96 and about 0.99, after which 1.02 stops the loop. The
	 * scale is a shared field, so a new call restarts it at 0.9.
	 */
	public final void animateMarkerScale(final Marker marker, final Bitmap bitmap)
	{

		final Handler handler = new Handler(Looper.getMainLooper());
		markerAnimationScale = 0.9f;
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (markerAnimationScale < 1.0f)
				{
					Bitmap scaledBitmap = scaleBitmap(bitmap, markerAnimationScale);
					marker.setIcon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
					markerAnimationScale += 0.03f;
					handler.postDelayed(this, 60);
				}
			}
		}, 10);
	}

	/**
	 * Sizes are truncated to whole pixels: 100 × 120 at 0.9 gives 90 × 108. Filtering is off, so
	 * the scaled pin keeps hard edges.
	 */
	public final Bitmap scaleBitmap(Bitmap bitmap, float scale)
	{
		int newWidth = (int) (bitmap.getWidth() * scale);
		int newHeight = (int) (bitmap.getHeight() * scale);

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
		return scaledBitmap;
	}

	public void selectHome(String propertyId, int tag)
	{
		selectHome(propertyId, false, tag);
	}

	/**
	 * The SchoolFragment is added hidden before any view exists and is looked up later by its
	 * class-name tag. Its constructor gets getResult(), so the parent fragment must already
	 * implement ISearch here. Location updates start right away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		googleLocation = new GoogleLocation(getActivity());

		fragmentTransaction = getChildFragmentManager().beginTransaction();
		schoolFragment = new SchoolFragment(getResult());
		fragmentTransaction.add(R.id.schoolview_holder, schoolFragment, SchoolFragment.class.getName());
		fragmentTransaction.hide(schoolFragment);
		fragmentTransaction.commit();

		googleLocation.startLocation();

		// State saved by onSaveInstanceState takes priority over arguments; isShowUndo is read
		// only from arguments.
		if (savedInstanceState != null)
		{
			this.title = savedInstanceState.getString("TITLE_KEY");
			this.notMapped = savedInstanceState.getInt("NOT_MAPPED");
			this.isNeedRegion = savedInstanceState.getBoolean("isNeedRegion", false);
			this.centerPoint = savedInstanceState.getParcelable("center_point");
			this.lastBounds = savedInstanceState.getParcelable("lastBounds");
			this.igenKeyList = savedInstanceState.getStringArrayList("igenKeyList");
			this.boundaryCryptographList = savedInstanceState.getStringArrayList("BOUNDARY_CRYPTOGRAPH_LIST");
			this.isShowFunctionCardview = savedInstanceState.getBoolean("IS_SHOW_FUNCTION_CARDVIEW_KEY", true);
		}
		else if(getArguments() != null)
		{
			this.isShowFunctionCardview = getArguments().getBoolean("IS_SHOW_FUNCTION_CARDVIEW_KEY");
			this.isShowUndo = getArguments().getBoolean("IS_SHOW_UNDO_KEY");
		}


	}


	@Override
	public void onDestroy()
	{
		// googleLocation is nulled after stopping, which is why UpdateMyLocation, searchMyLocation
		// and changeListener test it for null.
		googleLocation.onStop();
		googleLocation = null;
		super.onDestroy();
		hideLocateMeMagicHolder();

	}

	/**
	 * Redraws one marker after its favorite state changed: selected pin when it is the parent's
	 * selected property, with a card refresh and the info window shown again, otherwise the normal
	 * pin.
	 */
	public final void updateIconAfterFavoriteChanged(String propertyId)
	{
		if (propertyId == null)
			return;
		ISearch result = getResult();
		if (result != null)
		{
			Marker marker = this.result.getKByV(propertyId);
			SimpleHome simpleHome = result.getSimpleHome(propertyId);
			if (marker != null && simpleHome != null)
			{
				boolean selected;
				selected = propertyId.equals(result.getSelectedPropertyId());
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(selected
						                                                  ? HomeInfos.getSelectedPin(getActivity(), simpleHome, JalvivexSession.getInstance(getActivity()).isLogin())
						                                                  : HomeInfos.getNormalPin(getActivity(), simpleHome, isNeedFavorite())));
				if (selected)
				{
					updateHomeInfo();
					marker.showInfoWindow();
				}
			}
		}
	}

	/**
	 * Only phones use the card pager; tablets show details in the info window instead.
	 */
	public final void updateHomeInfo()
	{
		if (!JalvivexSystem.getInstance(getActivity()).getIsTablet())
		{
			if (currentHomeInfoView != null)
			{

				currentHomeInfoView.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Favorite badges on pins appear only when the session reports a login.
	 */
	public final boolean isNeedFavorite()
	{
		return JalvivexSession.getInstance(getActivity()).isLogin();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		try
		{
			// Keys must match the ones read in onCreate for the state to come back.
			outState.putString("TITLE_KEY", this.title);
			outState.putInt("NOT_MAPPED", this.notMapped);
			outState.putBoolean("isNeedRegion", this.isNeedRegion);
			outState.putParcelable("center_point", this.centerPoint);
			outState.putParcelable("lastBounds", this.lastBounds);
			outState.putStringArrayList("igenKeyList", this.igenKeyList);
			outState.putStringArrayList("BOUNDARY_CRYPTOGRAPH_LIST", this.boundaryCryptographList);
			super.onSaveInstanceState(outState);
		}
		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
		}
	}

	/**
	 * Returns the map to its idle look: deselects, hides the school card, shows the controls and
	 * save list, and undoes any card-related camera shift.
	 */
	public void ClearBasic()
	{
		this.selectHome(null, true, -1);
		hideSchoolFragment();
		showLocateMeMagicHolder();
		if (onPinClickedListener != null)
		{
			onPinClickedListener.showSaveListMap();
		}


		GoogleMap googleMap = getGoogleMap();
		if (googleMap != null)
		{
			moveMapToPreviousRegion(googleMap);
		}
	}

	/**
	 * Resets title, counts, selection and school state. With isClearHomes the id list and marker
	 * maps are emptied and the map cleared, which removes every marker and polygon. Without a map,
	 * shouldClear defers the clearing to initGoogleMap. The parent gets the now empty title.
	 */
	public void Clear(boolean isClearHomes)
	{
		title = "";
		notMapped = 0;
		currentMarker = null;
		schoolInfoModel = null;
		if (isClearHomes)
		{
			igenKeyList.clear();
			result.clear();
			resultSchoolInfo.clear();
		}
		if (lastClicked[0] != null)
		{
			lastClicked[0].hideInfoWindow();
		}
		lastClicked[0] = null;
		selectedSchoolPin = null;
		highLightHomes.clear();

		if (currentHomeInfoView != null)
		{
			currentHomeInfoView.notifyDataSetChanged();
			currentHomeInfoView.setVisibility(View.GONE);
			if (onPinClickedListener != null)
			{
				onPinClickedListener.showSaveListMap();
			}
			hideSchoolFragment();
			showLocateMeMagicHolder();
		}
		GoogleMap googleMap = this.getGoogleMap();
		if (googleMap != null)
		{
			if (isClearHomes)
			{
				googleMap.clear();
			}
		}
		else
		{
			shouldClear = true;
		}
		ISearch result = getResult();
		if (result != null)
		{
			result.updateTitle(SearchMapFragment.this, title);
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();


		// A permission request is made on every resume while location permission is missing.
		if (!PermissionUtil.isLocationPermissionGranted(getActivity()))
		{
			PermissionUtil.requestLocationPermission(this, rootView);
		}
		// Icons are swapped and tinted gray or faded to match whether location services are on.
		if (Utils.isLocationEnable(getActivity()))
		{

			imgLocateMe.setImageResource(R.drawable.locate_me);
			imgMagic.setImageResource(R.drawable.ic_magic_tag);
			imgLocateMe.setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.color_m_dark_gray), PorterDuff.Mode.SRC_IN);
			imgMagic.setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.color_m_dark_gray), PorterDuff.Mode.SRC_IN);
		}
		else
		{

			imgLocateMe.setImageResource(R.drawable.locate_me_disable);
			imgMagic.setImageResource(R.drawable.jalvivex_magic_disable);
			imgLocateMe.setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.color_75a4a4a4), PorterDuff.Mode.SRC_IN);
			imgMagic.setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.color_75a4a4a4), PorterDuff.Mode.SRC_IN);
		}
		this.isNeedTrackMapTouch = true;
		// A pending center wins over marker restoration and reselection.
		if (this.centerPoint != null)
		{
			this.MovePoint(this.centerPoint);
		}
		else
		{
			if (!isSchoolMarkerClicked)
			{
				// Ids without markers mean the map lost its markers, for example after the view
				// was rebuilt, so they are redrawn from igenKeyList.
				if (igenKeyList.size() > 0 && result.size() == 0)
				{

					restoreMarker();
				}
				else
				{
					try
					{
						if (currentMarker != null)
						{
							// The tag must hold an Integer; a missing tag makes the unboxing
							// throw, which is logged here.
							this.selectHome(getResult().getSelectedPropertyId(), false, (int) currentMarker.getTag());
						}
					}
					catch (Exception exception)
					{
						Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
					}
				}
			}
			updateHighLight();
		}

		// After a school tap, the school card is reopened only when a marker for newPin still
		// exists, and home selection is cleared.
		if (isSchoolMarkerClicked)
		{
			if(result.getKByV(newPin) != null)
			{
				showSchoolFragment();
			}
			this.selectHome(null, false, -1);
		}

		getResult().updateTitleWithBoundary();
		getResult().updateTitle(this, title);

		// The current marker is redrawn with the selected pin, since its icon may have been
		// replaced while paused.
		if (currentMarker != null)
		{
			SimpleHome home = getResult().getSimpleHome(result.getVByK(currentMarker));
			if (home != null)
			{
				currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getSelectedPin(getActivity(), home, isNeedFavorite())));
			}
		}

	}

	@Override
	public void onPause()
	{
		GoogleMap googleMap = getGoogleMap();
		if (googleMap != null)
		{
			// setMyLocationEnabled needs location permission and throws SecurityException without
			// it, so the call is guarded and the exception logged.
			if (PermissionUtil.isLocationPermissionGranted(getActivity()))
			{
				try
				{
					googleMap.setMyLocationEnabled(false);
				}
				catch (SecurityException exception)
				{
					Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
				}
			}
		}
		googleLocation.stopLocationRequest();
		super.onPause();
	}



	/**
	 * Walks a copy of the highlighted ids, so the key set is not iterated directly; exceptions are
	 * logged.
	 */
	public void updateHighLight()
	{
		try
		{
			if (highLightHomes != null && highLightHomes.size() > 0)
			{
				Set<String> set = highLightHomes.getAllK();
				String[] array = set.toArray(new String[set.size()]);
				for (String propertyId : array)
				{
					getResult().getSimpleHome(propertyId);
				}
			}
		}
		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
		}
	}

	/**
	 * Redraws one marker per id in igenKeyList, using the selected pin for the parent's selected
	 * property and recording it as currentMarker, then moves back to lastBounds. Tags here are the
	 * id parsed as an integer, while setHomes tags with the cursor index; a failure for one id is
	 * logged and the loop goes on.
	 */
	public final void restoreMarker()
	{
		GoogleMap googleMap = getGoogleMap();

		if (googleMap == null) return;
		boolean isNeedFavorite = isNeedFavorite();

		for (String key : igenKeyList)
		{
			try
			{
				SimpleHome home = getResult().getSimpleHome(key);
				if (home != null)
				{
					boolean selected = home.getPropertyId()
					                        .equals(getResult().getSelectedPropertyId());
					Marker mm = googleMap.addMarker(new MarkerOptions()
							                                .position(new LatLng(home.getLatitude(), home.getLongitude()))
							                                .title("")
							                                .icon(BitmapDescriptorFactory.fromBitmap(selected
									                                                                         ? HomeInfos.getSelectedPin(getActivity(), home, isNeedFavorite)
									                                                                         : HomeInfos.getNormalPin(getActivity(), home, isNeedFavorite)))
							                                .infoWindowAnchor(0.5f, 0.5f)
							                                .anchor(0.5f, 1.0f));
					startDropMarkerAnimation(mm);

					if (selected)
					{
						currentMarker = mm;

					}
					mm.setTag(Integer.valueOf(key));
					result.putK(mm, key);
				}
			}
			catch (Exception exception)
			{
				Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
			}
		}
		if (lastBounds != null)
		{
			MoveBounds(lastBounds, false);
		}
	}

	/**
	 * Rebuilds the pager pages, for example after favorites or home data change.
	 */
	public void refreshCard()
	{
		if (infinitePagerAdapter == null)
		{
			return;
		}
		infinitePagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Drops one home: its id leaves the card list, its marker is removed and selection cleared,
	 * any highlight marker is removed, and the title is recounted and sent to the parent.
	 */
	public void removeMarker(String propertyId)
	{
		if (propertyId == null)
		{
			return;
		}
		GoogleMap googleMap = getGoogleMap();
		if (googleMap == null)
		{
			return;
		}
		if (result != null)
		{
			igenKeyList.remove(propertyId);
			infinitePagerAdapter.notifyDataSetChanged();

			Marker marker = result.removeV(propertyId);
			if (marker != null)
			{
				marker.remove();

				this.selectHome(null, true, -1);
			}
			marker = highLightHomes.removeK(propertyId);
			if (marker != null)
			{
				marker.remove();
			}
			updateTitle();
			ISearch result = getResult();
			if (result != null)
			{
				result.updateTitle(SearchMapFragment.this, title);
			}
		}
	}

	public float getZoomMinLevel()
	{
		if (mGoogleMap == null)
		{
			return 0;
		}
		return mGoogleMap.getMinZoomLevel();
	}

	/**
	 * Replays a search with the stored searchConditionId and no box, location or boundaries;
	 * initGoogleMap uses it once the map is ready.
	 */
	public void setHomes(List<SimpleHome> propertyList, boolean isNeedRegion)
	{
		setHomes(propertyList, isNeedRegion, null, null, null, searchConditionId);
	}

	public void setHomes(List<SimpleHome> propertyList,
						 boolean isNeedRegion,
						 LatLng maxLatLng,
						 LatLng minLatLng,
						 Conditions.Location mapSearchLocation,
						 long searchConditionId
						)
	{
		setHomes(
				propertyList,
				isNeedRegion,
				maxLatLng,
				minLatLng,
				mapSearchLocation,
				null,
				searchConditionId
				);
	}

	/**
	 * Passes isForceShowFirstProperty as false.
	 */
	public void setHomes(List<SimpleHome> propertyList,
						 boolean isNeedRegion,
						 LatLng maxLatLng,
						 LatLng minLatLng,
						 Conditions.Location mapSearchLocation,
	                     List<String> homeBoundaryCryptographList,
						 long searchConditionId
	                    )
	{
		setHomes(
				propertyList,
				isNeedRegion,
				maxLatLng,
				minLatLng,
				mapSearchLocation,
				homeBoundaryCryptographList,
				false,
				searchConditionId
				);
	}


	/**
	 * Passes 0 as the search result id.
	 */
	public void setHomes(List<SimpleHome> propertyList,
						 boolean isNeedRegion,
						 LatLng maxLatLng,
						 LatLng minLatLng,
						 Conditions.Location mapSearchLocation,
						 List<String> homeBoundaryCryptographList,
						 boolean isForceShowFirstProperty
	                    )
	{
		setHomes(
				propertyList,
				isNeedRegion,
				maxLatLng,
				minLatLng,
				mapSearchLocation,
				homeBoundaryCryptographList,
				isForceShowFirstProperty,
				0
		);
	}

	public void setHomes(List<SimpleHome> propertyList,
						 boolean isNeedRegion,
						 LatLng maxLatLng,
						 LatLng minLatLng,
						 Conditions.Location mapSearchLocation,
						 List<String> homeBoundaryCryptographList,
						 boolean isForceShowFirstProperty,
						 long searchResultId
						)
	{
		// Fetches the homes by result id, swaps in the new cursor and reconciles markers: ids
		// already on the map keep their marker, new ids get one, and markers left over from the
		// old set are removed at the end, so pins in both sets are not redrawn. Without a map it
		// stores the cursor and returns; initGoogleMap repeats the call.
		this.searchConditionId = searchResultId;
		Logs.I("check once", " UI_DO_SEARCH setHomes searchConditionId = " + searchResultId);
		selectedSchoolPin = null;
		Bundle bundle = new Bundle();
		bundle.putInt("FavoriteFragmentAction", 1111);
		// Posts action 1111 under "Map_FavoriteFragmentKey" to the parent fragment manager before
		// any work, so listeners hear of every call, including ones that find no cursor.
		getParentFragmentManager().setFragmentResult("Map_FavoriteFragmentKey", bundle);
		// accessPropertyDetails must be set; the rows come back grouped by location.
		CursorDetails cursorDetails = accessPropertyDetails.getCursorDetailsGroupByLocation(null, searchResultId, 0);

		if (cursorDetails == null)
		{
			// With no cursor the title turns into the no-match text unless the caller forces the
			// first property, and nothing on the map changes.
			if (!isForceShowFirstProperty)
			{
				this.title = getResources().getString(R.string.no_match_result);
			}
			return;
		}
		if (maxLatLng != null && minLatLng != null)
		{
			mMaxLatLng = maxLatLng;
			mMinLatLng = minLatLng;
		}

		// Release the cursor of the previous results before they are replaced
		if (mCurrentResults != null && mCurrentResults.cursor != null && !mCurrentResults.cursor.isClosed())
		{
			mCurrentResults.cursor.close();
		}

		mCurrentResults = cursorDetails;
		this.isNeedRegion = isNeedRegion;
		boolean isNeedFavorite = isNeedFavorite();
		igenKeyList.clear();
		// The old marker map is kept aside and a fresh one built, so lookups by property id can
		// move reused markers into the new map.
		DoubleMap<Marker, String> oldResultHomeList = result;

		result = new DoubleMap<>();
		resultSchoolInfo = new DoubleMap<>();


		GoogleMap googleMap = getGoogleMap();
		if (googleMap == null)
		{
			SearchMapFragment.this.isNeedRegion = isNeedRegion;
			return;
		}
		Logs.I("check once", " UI_DO_SEARCH homes.count = " + mCurrentResults.count);

		if (getResult() == null)
		{
			return;
		}
		if (mCurrentResults.count >= 0)
		{
			int resultSize = result.size();
			LatLngBounds.Builder builder = null;
			// Fitting back to the last area takes priority over fitting to the regions.
			if (IS_NEED_BACK_TO_LAST_AREA && lastBounds != null)
			{
				builder = new LatLngBounds.Builder();
				builder.include(lastBounds.northeast).include(lastBounds.southwest);
				IS_NEED_BACK_TO_LAST_AREA = false;
			}
			else if (isNeedRegion)
			{
				builder = new LatLngBounds.Builder();
				if (resultSize > 0)
				{
					for (Marker marker : result.getAllK())
					{
						LatLng latLng = marker.getPosition();
						builder.include(latLng);
					}
				}
			}

			// Three ways to place homes: when not rendering by boundary, or in current-location
			// mode, either the last box path (boundary normal mode with a valid box) or the normal
			// path runs; otherwise the boundary path fits the camera to the decoded boundaries and
			// keeps only homes inside the resulting view.
			if( (!isRenderMapAccordingToBoundary(homeBoundaryCryptographList, maxLatLng, minLatLng)) || (getResult().isInCurrentLocationeMode()))
			{
				if (isRenderMapAccordingToLastBoundary(maxLatLng, minLatLng) && !getResult().isInCurrentLocationeMode())
				{
					Logs.V("String!!!", "Get the last boundary home roam map area");
					if (builder == null)
					{
						builder = new LatLngBounds.Builder();

					}
					
					// The last box path puts only the box corners into the builder, not the homes'
					// positions.
					builder.include(maxLatLng).include(minLatLng);

					for (int index = 0; index < mCurrentResults.count; index++)
					{

						SimpleHome h0 = accessPropertyDetails.getSimpleHome(mCurrentResults, index);

						if (h0 == null)
						{
							continue;
						}
						// Rows with invalid coordinates get no marker and raise notMapped.
						if (Utils.ValidateLatLng(h0.getLatitude(), h0.getLongitude()))
						{
							String key = h0.getPropertyId();
							if (!igenKeyList.contains(key))
							{
								igenKeyList.add(key);
							}
							Marker currentObjectMarker = oldResultHomeList.getKByV(h0.getPropertyId());
							if (currentObjectMarker == null)
							{
								currentObjectMarker = googleMap.addMarker(new MarkerOptions()
										                                          .anchor(0.5f, 1f)
										                                          .position(new LatLng(h0.getLatitude(), h0.getLongitude()))
										                                          .title("")
																									.icon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(
																											getActivity(),
																											h0,
																											isNeedFavorite
																													                                                                        )
																												                                                                         ))
																									.infoWindowAnchor(0.5f, 0.5f)
										                                          );
								startDropMarkerAnimation(currentObjectMarker);
								Logs.I("check once", "333 check setHomes add marker i = " + index);
							}
							else
							{
								oldResultHomeList.removeV(h0.getPropertyId());
								Logs.I("check once", "333 check setHomes remove marker " + oldResultHomeList.size() + " i = " + index);
							}
							// The tag is the cursor row index, which selectHome forwards to the
							// parent's selectProperty and InfinitePageChangeListener reads back.
							currentObjectMarker.setTag(index);
							result.putK(currentObjectMarker, h0.getPropertyId());
						}
						else
						{
							notMapped++;
						}
					}

				}
				else
				{
					Logs.V("String!!!", "Get the normal home roam map area");
					if (mCurrentResults.count > 0)
					{
						// The box is added only when both corners are valid and a builder exists;
						// a null builder means neither flag asked for fitting, and the camera
						// stays where it is.
						if(maxLatLng != null && minLatLng != null && Utils.ValidateLatLng(maxLatLng.latitude, maxLatLng.longitude) && Utils.ValidateLatLng(minLatLng.latitude, minLatLng.longitude) && builder != null)
						{
							builder.include(maxLatLng).include(minLatLng);
						}
						for (int index = 0; index < mCurrentResults.count; index++)
						{
							SimpleHome h0 = accessPropertyDetails.getSimpleHome(mCurrentResults, index);

							if (h0 == null)
							{
								continue;
							}
							if (Utils.ValidateLatLng(h0.getLatitude(), h0.getLongitude()))
							{
								String key = h0.getPropertyId();
								if (!igenKeyList.contains(key))
								{
									igenKeyList.add(key);
								}
								Marker currentObjectMarker = oldResultHomeList.getKByV(h0.getPropertyId());
								if (currentObjectMarker == null)
								{
									currentObjectMarker = googleMap.addMarker(new MarkerOptions()
											                                          .anchor(0.5f, 1f)
											                                          .position(new LatLng(
													                                          h0.getLatitude(),
													                                          h0.getLongitude()
											                                          ))
											                                          .title("")
																										  .icon(BitmapDescriptorFactory.fromBitmap(
																												  HomeInfos.getNormalPin(
																														  getActivity(),
																														  h0,
																														  isNeedFavorite
																												                       )))
											                                          .infoWindowAnchor(0.5f, 0.5f)
											                                         );

									startDropMarkerAnimation(currentObjectMarker);
									Logs.I("check once", "444 check setHomes add marker i = " + index);
								}
								else
								{
									oldResultHomeList.removeV(h0.getPropertyId());
									Logs.I("check once", "444 check setHomes remove marker " + oldResultHomeList.size() + " i = " + index);
								}

								currentObjectMarker.setTag(index);
								result.putK(currentObjectMarker, h0.getPropertyId());

								if (builder != null)
								{
									builder.include(new LatLng(h0.getLatitude(), h0.getLongitude()));
								}
							}
							else
							{
								notMapped++;
							}
						}
					}
					else if(mCurrentResults.count == 0)
					{
						// With zero rows only the box, if given, shapes the area.
						if(builder != null && maxLatLng != null && minLatLng != null)
						{
							builder.include(maxLatLng).include(minLatLng);
						}
					}

				}
			}
			else
			{
				Logs.V("String!!!", "Get the map area mainly according to the boundary data");
				// All boundaries are decoded into one point list so a single box holds them.
				List<LatLng> allLatLng = new ArrayList<>();
				for (String cryptographyString : homeBoundaryCryptographList)
				{
					allLatLng.addAll(PolyUtil.decode(cryptographyString));
				}
				if(builder == null)
				{
					builder = new LatLngBounds.Builder();
				}
				for (LatLng latLng : allLatLng)
				{
					if (latLng == null)
					{
						continue;
					}
					builder.include(new LatLng(latLng.latitude, latLng.longitude));
				}
				LatLngBounds firstRequestLatLngBounds = builder.build();

				int widthPixels = getResources().getDisplayMetrics().widthPixels;
				int heightPixels = getResources().getDisplayMetrics().heightPixels;
				// The overload without a size needs a laid-out map, so the screen's pixel size is
				// passed while the view has no measured size.
				if(getView() == null || (getView().getMeasuredHeight() == 0 || getView().getMeasuredWidth() == 0))
				{
					googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(firstRequestLatLngBounds,
																		  widthPixels,
																		  heightPixels,
																		  getResources().getInteger(R.integer.map_padding)));
				}
				else
				{
					googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(firstRequestLatLngBounds,
																		  getResources().getInteger(R.integer.map_padding)
																		  ));
				}

				// moveCamera applies at once, so the visible region read right after it already
				// reflects the fitted boundaries and is used to filter homes.
				LatLngBounds secondRequestLatLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
				if(isBoundaryAcrossDateLine(secondRequestLatLngBounds))
				{
					for (int index = 0; index < mCurrentResults.count; index++)
					{
						SimpleHome h0 = accessPropertyDetails.getSimpleHome(mCurrentResults, index);
						if (h0 == null)
						{
							continue;
						}
						if (Utils.ValidateLatLng(h0.getLatitude(), h0.getLongitude()))
						{
							if(isInAcrossDateLineBoundaryArea(h0.getLatitude(), h0.getLongitude(), secondRequestLatLngBounds))
							{

								String key = h0.getPropertyId();
								if (!igenKeyList.contains(key))
								{
									igenKeyList.add(key);
								}
								Marker currentObjectMarker = oldResultHomeList.getKByV(h0.getPropertyId());
								if (currentObjectMarker == null)
								{
									currentObjectMarker = googleMap.addMarker(new MarkerOptions()
											                                          .anchor(0.5f, 1f)
											                                          .position(new LatLng(h0.getLatitude(), h0.getLongitude()))
											                                          .title("")
																										  .icon(BitmapDescriptorFactory.fromBitmap(
																												  HomeInfos.getNormalPin(
																														  getActivity(),
																														  h0,
																														  isNeedFavorite
																												                       )))
											                                          .infoWindowAnchor(0.5f, 0.5f));
									startDropMarkerAnimation(currentObjectMarker);
									Logs.I("check once", "111 check setHomes add marker i = " + index);
								}
								else
								{
									oldResultHomeList.removeV(h0.getPropertyId());
									Logs.I("check once", "111 check setHomes remove marker " + oldResultHomeList.size() + " i = " + index);
								}
								currentObjectMarker.setTag(index);
								result.putK(currentObjectMarker, h0.getPropertyId());
							}
							else
							{
								notMapped++;
							}
						}
						else
						{
							notMapped++;
						}
					}
				}
				else
				{
					for (int index = 0; index < mCurrentResults.count; index++)
					{
						SimpleHome h0 = accessPropertyDetails.getSimpleHome(mCurrentResults, index);
						if (h0 == null)
						{
							continue;
						}
						if (Utils.ValidateLatLng(h0.getLatitude(), h0.getLongitude()))
						{
							if(isInBoundaryArea(h0.getLatitude(), h0.getLongitude(), secondRequestLatLngBounds))
							{

								String key = h0.getPropertyId();
								if (!igenKeyList.contains(key))
								{
									igenKeyList.add(key);
								}
								Marker currentObjectMarker = oldResultHomeList.getKByV(h0.getPropertyId());
								if (currentObjectMarker == null)
								{
									currentObjectMarker = googleMap.addMarker(new MarkerOptions()
											                                          .anchor(0.5f, 1f)
											                                          .position(new LatLng(h0.getLatitude(), h0.getLongitude()))
											                                          .title("")
																										  .icon(BitmapDescriptorFactory.fromBitmap(
																												  HomeInfos.getNormalPin(
																														  getActivity(),
																														  h0,
																														  isNeedFavorite
																												                       )))
											                                          .infoWindowAnchor(0.5f, 0.5f));
									startDropMarkerAnimation(currentObjectMarker);
									Logs.I("check once", "222 check setHomes add marker i = " + index);
								}
								else
								{
									oldResultHomeList.removeV(h0.getPropertyId());
									Logs.I("check once", "222 check setHomes remove marker " + oldResultHomeList.size() + " i = " + index);
								}
								currentObjectMarker.setTag(index);
								result.putK(currentObjectMarker, h0.getPropertyId());

							}
							else
							{
								notMapped++;
							}
						}
						else
						{
							notMapped++;
						}
					}

				}
			}

			// Building a LatLngBounds from an empty builder throws, which is logged here.
			if (builder != null)
			{
				try
				{
					lastBounds = builder.build();
				}
				catch (Exception exception)
				{
					Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
				}
			}
			if (igenKeyList.size() > 0)
			{
				// When the parent's selected id is not among the new markers, the selection is
				// cleared.
				boolean needSelect = (getResult() != null && !igenKeyList.contains(getResult()
				                                                                     .getSelectedPropertyId()));
				if (needSelect)
				{
					selectHome(null, false, -1);
				}
			}


			if (builder != null)
			{
				// With no markers and no boundaries, the area comes from the search location when
				// it has coordinates (unless SearchFragment.isNeedKeepMapArea keeps the area),
				// otherwise from the box, otherwise from the center of lastBounds.
				if (result.size() <= 0 && (homeBoundaryCryptographList == null || homeBoundaryCryptographList.size() == 0))
				{
					if (result.size() == 0)
					{
						if (mapSearchLocation != null && !TextUtils.isEmpty(mapSearchLocation.getLat()) && !TextUtils.isEmpty(mapSearchLocation.getLng()))
						{
							if (!SearchFragment.isNeedKeepMapArea) {
								builder.include(new LatLng(Double.valueOf(mapSearchLocation.getLat()), Double.valueOf(mapSearchLocation.getLng())));
								MoveBounds(builder, true);
								lastBounds = builder.build();
							}
						}
						else if (maxLatLng != null && minLatLng != null)
						{
							builder.include(maxLatLng).include(minLatLng);
							MoveBounds(builder, true);
							lastBounds = builder.build();
						}
						else
						{
							// Returns before the title update and before leftover old markers are
							// removed.
							if (getLastBounds() == null)
							{
								return;
							}
							builder.include(new LatLng(getLastBounds().getCenter().latitude, getLastBounds().getCenter().longitude));
							lastBounds = builder.build();
						}
					}
				}
				else
				{
					// With markers or boundaries the camera is fitted to the builder.
					MoveBounds(builder, false);
					try
					{
						lastBounds = builder.build();
					}
					catch (Exception exception)
					{
						Logs.E("Jalvivex", "Exception mounting points on map", exception);
					}
				}
			}
			
			updateTitle(isForceShowFirstProperty);

			getResult().updateTitle(SearchMapFragment.this, title);

			// Highlighted pins fade in only while the fragment is not hidden.
			if (!isHidden())
			{
				this.animatePins();
			}
			Logs.I("check once", "000 check setHomes remove marker need to remove " + oldResultHomeList.size());
			int index = 0;
			// Markers still in the old map had no matching row in the new results, so they leave
			// the map.
			for (Marker marker: oldResultHomeList.getAllK())
			{
				marker.remove();
				Logs.I("check once", "000 check setHomes remove marker need to remove i = " + index);
				index ++;
			}
			oldResultHomeList.clear();
		}
		else
		{
			// A negative count clears the map entirely.
			googleMap.clear();
		}

	}

	/**
	 * Adds one marker per school row for the given result id, above homes with z-index 5; the
	 * session's saved school gets the selected school icon. Each marker goes into result under
	 * "school" plus its id and into resultSchoolInfo. The map must already exist.
	 */
	public void setSchools(long searchResultId)
	{
		schoolInfoModel = JalvivexContentProvider.TABLE_SCHOOL.getCursorDetails(null, searchResultId, 1);
		Schools schools;

		if (schoolInfoModel != null && schoolInfoModel.count != 0)
		{
			Logs.I("check once", "DO_SEARCH setSchools newPin = " + "school id = " + JalvivexSession.getInstance(getActivity()).getSchoolId() + " schoolInfoModel.count = " + schoolInfoModel.count);
			for (int index = 0; index < schoolInfoModel.count; index++)
			{
				schools = JalvivexContentProvider.TABLE_SCHOOL.getSchool(schoolInfoModel.cursor, index);
				if (schools != null)
				{
					GoogleMap googleMap = getGoogleMap();
					Marker currentObjectMarker = googleMap.addMarker(new MarkerOptions()
							                                                 .anchor(0.5f, 1f)
							                                                 .position(new LatLng(
									                                                                     schools.getLat(),
									                                                                     schools.getLon()
							                                                 ))
							                                                 .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_school))
							                                                 .infoWindowAnchor(0.5f, 0.5f)
																						.zIndex(5f)
							                                                );
					startDropMarkerAnimation(currentObjectMarker);


					currentObjectMarker.setTag(index);
					if (JalvivexSession.getInstance(getActivity()).getSchoolId() != null && JalvivexSession.getInstance(getActivity()).getSchoolId()
					                                                                                           .equalsIgnoreCase(schools.getuId()))
					{
						currentObjectMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_school_selected));
					}
					result.putK(currentObjectMarker, "school"+schools.getuId());
					resultSchoolInfo.putK(currentObjectMarker, schools);
				}
			}
		}
	}

	/**
	 * True when the two longitudes have opposite signs. Bounds from 170 to -170 give a negative
	 * product and count as crossing; so do bounds from -1 to 2, which straddle longitude 0.
	 */
	public final boolean isBoundaryAcrossDateLine(LatLngBounds latLngBounds)
	{
		if(latLngBounds.northeast.longitude * latLngBounds.southwest.longitude < 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Keeps rows between the latitude limits and rejects a longitude only when it is both east of
	 * the northeast edge and west of the southwest edge. With southwest 170 and northeast -170:
	 * 175 is kept, 0 is rejected.
	 */
	public final boolean isInAcrossDateLineBoundaryArea(double lat, double lng, LatLngBounds currentCameraBoundary)
	{

		if(lat > currentCameraBoundary.northeast.latitude)
		{
			return false;
		}
		if(lat < currentCameraBoundary.southwest.latitude)
		{
			return false;
		}

		if((lng > currentCameraBoundary.northeast.longitude || lng < -180) && (lng > 180 || lng < currentCameraBoundary.southwest.longitude))
		{
			return false;
		}
		return true;
	}

	/**
	 * Plain inclusive box test; it assumes the southwest longitude is less than the northeast one.
	 */
	public final boolean isInBoundaryArea(double lat, double lng, LatLngBounds currentCameraBoundary)
	{

		if(lat > currentCameraBoundary.northeast.latitude)
		{
			return false;
		}

		if(lng > currentCameraBoundary.northeast.longitude)
		{
			return false;
		}

		if(lat < currentCameraBoundary.southwest.latitude)
		{
			return false;
		}

		if(lng < currentCameraBoundary.southwest.longitude)
		{
			return false;
		}
		return true;
	}

	/**
	 * Leaves either home-roam boundary mode alone. Outside boundary mode it sets 5 when the
	 * session's search box has valid corners and 3 otherwise; in boundary normal mode it sets 4.
	 */
	public void updateBoundaryState()
	{
		if(getResult().isInBoundaryHomeRoamMode())
		{
			return;
		}
		else if(getResult().isInBoundaryLineFromBoundaryHomeRoamMode())
		{
			return;
		}

		if(!getResult().isInBoundaryMode())
		{
			LatLng northEast = new LatLng(JalvivexSession.getInstance(getActivity()).getSearchCondition().getMaxLat(), JalvivexSession.getInstance(getActivity()).getSearchCondition().getMaxLng());
			LatLng southwest = new LatLng(JalvivexSession.getInstance(getActivity()).getSearchCondition().getMinLat(), JalvivexSession.getInstance(getActivity()).getSearchCondition().getMinLng());

			if(Utils.ValidateLatLng(northEast.latitude, northEast.longitude) && Utils.ValidateLatLng(southwest.latitude, southwest.longitude))
			{
				getResult().setBoundaryMode(5);
			}
			else
			{
				getResult().setBoundaryMode(3);
			}

		}
		else if(getResult().isInBoundaryNormalMode())
		{
			getResult().setBoundaryMode(4);
		}
	}

	public void updateBoundaryCanvas(String recordIndexId)
	{
		if(getResult() == null)
		{
			return;
		}

		// A redraw is skipped when the record id matches the boundary set in use and inner
		// polygons exist.
		if(!will.android.library.Utils.isNullOrEmpty(currentBoundaryIndexId) && !will.android.library.Utils.isNullOrEmpty(recordIndexId) &&
		currentBoundaryIndexId.equals(recordIndexId) && mInnerPolygons.size() >0
		)
		{
			Logs.I("check once", " UI_DO_SEARCH dropping BoundaryIndexId current = " + currentBoundaryIndexId + " latest = " + recordIndexId);
			return;
		}

		if (getResult().isInBoundaryNormalMode())
		{
			drawBoundaryAreas();
		}
		else
		{
			removeBoundaryCanvas(recordIndexId);
		}
		// The school card may reopen after boundaries change.
		showOrHideSchoolFragment();
	}

	public boolean removeBoundaryCanvas(String recordIndexId)
	{
		// Returns false without removing anything when the record id matches the boundary set in
		// use.
		if( !will.android.library.Utils.isNullOrEmpty(currentBoundaryIndexId) && !will.android.library.Utils.isNullOrEmpty(recordIndexId) &&
		currentBoundaryIndexId.equals(recordIndexId))
		{
			Logs.I("check once", " UI_DO_SEARCH not removing BoundaryIndexId current = " + currentBoundaryIndexId + " latest = " + recordIndexId);
			return false;
		}
		currentBoundaryIndexId = null;


		if (mInnerPolygons != null && mInnerPolygons.size() != 0)
		{
			for (Polygon polygon : mInnerPolygons)
			{
				if (polygon == null)
				{
					continue;
				}
				// Polygons leave the map but stay in mInnerPolygons until drawBoundaryAreas clears
				// the list.
				polygon.remove();
			}
		}
		if (mPolygon != null)
		{
			mPolygon.remove();
		}
		return true;
	}

	/**
	 * Returns true when there is nothing to test against: no boundaries, no map or no point. The
	 * mask's holes are the outer boundaries; a point inside a hole counts as inside unless it also
	 * lies inside one of the inner polygons.
	 */
	public boolean isCenterPointInBoundaryPolygons(LatLng point)
	{
		if (boundaryCryptographList == null || boundaryCryptographList.size() == 0
		    || (mGoogleMap == null)||
		    point == null
		)
		{
			return true;
		}

		if (mInnerPolygons == null || mInnerPolygons.size() == 0)
		{
			if (mPolygon != null)
			{
				for (List<LatLng> mHoles : mPolygon.getHoles())
				{

					boolean flag0 = false;
					flag0 = PolyUtil.containsLocation(point, mHoles, true);
					if (flag0)
					{
						return true;
					}
				}
			}
			return false;
		}

		if (mPolygon != null)
		{
			for (List<LatLng> mHoles : mPolygon.getHoles())
			{

				boolean flag0 = false;
				flag0 = PolyUtil.containsLocation(point, mHoles, true);
				if (flag0)
				{
					boolean flag1 = false;
					for (Polygon mInnerPolygon : mInnerPolygons)
					{
						flag1 = PolyUtil.containsLocation(point, mInnerPolygon.getPoints(), true);
						if (flag1)
						{
							return false;
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Draws the mask and inner outlines from boundaryCryptographList. Entries that are null or
	 * decode to nothing are skipped. Until some boundary's first point falls inside an earlier
	 * boundary, boundaries become holes in the mask; from then on they are added as separate
	 * outlined polygons. The mask is added last, after all holes are known.
	 */
	public final void drawBoundaryAreas()
	{
		if (boundaryCryptographList == null || boundaryCryptographList.size() == 0
		    || (mGoogleMap == null))
		{
			return;
		}

		mapBoundaryIndexId = currentBoundaryIndexId;
		if (mInnerPolygons != null && mInnerPolygons.size() != 0)
		{
			mInnerPolygons.clear();
		}
		Logs.I("check once", " UI_DO_SEARCH force removing BoundaryIndexId = " + currentBoundaryIndexId);

		boolean flagOutside = true;
		List<List<LatLng>> allDecodeBoundaries = new ArrayList<>();
		PolygonOptions mGrayPolygonOptions = new PolygonOptions().addAll(worldRange)
		                                                         .strokeWidth(getResources().getDimension(R.dimen.space_2))
		                                                         .strokeColor(Utils.getColor(getActivity(), R.color.color_map_boundary));
		for (int index = 0; index < boundaryCryptographList.size(); index++)
		{
			if (boundaryCryptographList.get(index) == null || PolyUtil.decode(boundaryCryptographList.get(index)) == null
					|| PolyUtil.decode(boundaryCryptographList.get(index)).size() < 1
					|| PolyUtil.decode(boundaryCryptographList.get(index)).get(0) == null
			)
			{
				continue;
			}
			List<LatLng> mBoundaryDecodeList = PolyUtil.decode(boundaryCryptographList.get(index));
			LatLng point = PolyUtil.decode(boundaryCryptographList.get(index)).get(0);
			for (List<LatLng> decodeBoundary : allDecodeBoundaries)
			{
				boolean flag0 = false;
				flag0 = PolyUtil.containsLocation(point, decodeBoundary, true);
				if (flag0)
				{
					flagOutside = false;
					break;
				}
			}

			if (flagOutside)
			{
				mGrayPolygonOptions.addHole(mBoundaryDecodeList);
				// The mask is filled only once it has at least one hole; otherwise just its
				// outline is drawn.
				mGrayPolygonOptions.fillColor(Utils.getColor(getActivity(), R.color.color_map_mask));
			}
			else
			{
				PolygonOptions polygonOptions = new PolygonOptions().addAll(mBoundaryDecodeList)
				                                                    .strokeColor(Utils.getColor(getActivity(), R.color.color_map_boundary))
				                                                    .strokeWidth(getResources().getDimension(R.dimen.space_4));


				mInnerPolygons.add(mGoogleMap.addPolygon(polygonOptions));
			}
			allDecodeBoundaries.add(mBoundaryDecodeList);

		}
		mPolygon = (mGoogleMap.addPolygon(mGrayPolygonOptions));

	}


	public final void updateTitle()
	{
		updateTitle(false);
	}



	/**
	 * A total of 0 gives the no-match text and a negative total an empty title. Otherwise, a
	 * result size of at most 1 uses the singular string with the raw total and larger sizes the
	 * plural string with a formatted total; for a total of 1250 with 40 loaded the plural text is
	 * used. A positive notMapped appends the not-mapped suffix.
	 */
	public final void updateTitle(boolean isHandleFavorites)
	{

		if (getResult().getTotal() == 0)
		{
			title = getString(R.string.no_match_result);
		}
		else if (getResult().getTotal() < 0)
		{
			title = "";
		}
		else
		{
			if (getResult().getSize() <= 1)
			{
				if(isHandleFavorites)
				{
					title = getString(R.string.favorites_list_title_single, String.valueOf(getResult().getTotal()));
				}
				else
				{
					title = getString(R.string.search_list_title_single, String.valueOf(getResult().getTotal()));
				}
			}
			else
			{
				if(isHandleFavorites)
				{
					title = getString(R.string.favorites_list_title, Utils.FormatNumber(getResult().getTotal()));
				}
				else
				{
					title = getString(R.string.search_list_title, Utils.FormatNumber(getResult().getTotal()));
				}

			}
			if (notMapped > 0)
			{
				title = title + getString(R.string.map_view_notmapped, String.valueOf(notMapped));
			}
		}

	}

	/**
	 * Fades highlighted markers in one after another, 400 ms apart: marker i reaches 0.1, 0.3, 0.6
	 * and 1 at 400i plus 100, 200, 300 and 400 ms. Then all blink together: 0 at 400n plus 100 and
	 * 1 at 400n plus 500. With two markers: the first is full at 400, the second at 800, all go to
	 * 0 at 900 and back at 1300.
	 */
	public void animatePins()
	{
		if (getResult() == null)
		{
			return;
		}
		if (getGoogleMap() == null)
		{
			return;
		}
		if (highLightHomes != null && highLightHomes.size() > 0)
		{
			final Handler handler = new Handler();


			int length = highLightHomes.size();
			Marker array[] = new Marker[length];
			array = highLightHomes.getAllV().toArray(array);
			int i;
			for (i = 0; i < array.length; i++)
			{
				array[i].setAlpha(0f);
			}
			int delay = 0;

			final Marker[] finalArray = array;
			for (i = 0; i < finalArray.length; i++)
			{
				final Marker markerT0 = finalArray[i];
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						markerT0.setAlpha(0.1f);
					}
				}, delay + 100);

				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						markerT0.setAlpha(0.3f);
					}
				}, delay + 200);

				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						markerT0.setAlpha(0.6f);
					}
				}, delay + 300);

				delay += 400;
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						markerT0.setAlpha(1f);
					}
				}, delay);
			}

			final int finalDelay = delay + 100;
			for (final Marker marker : finalArray)
			{
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						marker.setAlpha(0f);
					}
				}, finalDelay);

				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						marker.setAlpha(1f);
					}
				}, delay + 500);
			}
		}
	}

	/**
	 * With a known fix, the camera animates to a box 0.01 degrees around it in each direction.
	 * Without one, the my-location layer is toggled off and on to restart it, and a one-shot
	 * listener passes the next fix to upMyLocation.
	 */
	public void UpdateMyLocation()
	{
		GoogleMap googleMap = getGoogleMap();
		if (googleMap != null)
		{
			if (myCurrentLocation != null)
			{
				LatLng currentLatLng = new LatLng(
						myCurrentLocation.getLatitude(),
						myCurrentLocation.getLongitude());
				LatLng min = new LatLng(currentLatLng.latitude - 0.01, currentLatLng.longitude - 0.01);
				LatLng max = new LatLng(currentLatLng.latitude + 0.01, currentLatLng.longitude + 0.01);
				LatLngBounds boundsLatLng = new LatLngBounds.Builder()
						.include(currentLatLng)
						.include(min)
						.include(max)
						.build();
				moveBoundsWithAnimation(boundsLatLng, true, false);
			}
			else
			{
				if (PermissionUtil.isLocationPermissionGranted(getActivity()))
				{
					try
					{
						googleMap.setMyLocationEnabled(false);
						googleMap.setMyLocationEnabled(true);
					}
					catch (SecurityException exception)
					{
						Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
					}
				}
				if (googleLocation != null)
				{
					googleLocation.setLocationListener(new LocationListener()
					{
						@Override
						public void onLocationChanged(Location location)
						{
							googleLocation.stopLocationRequest();
							googleLocation.setLocationListener(null);
							upMyLocation(location);
						}
					});
					googleLocation.startLocationRequest();
				}

			}
		}
	}

	/**
	 * Retries every 100 ms until the fragment is resumed, and gives up once it is being removed.
	 * The parent enters current-location mode, and the first fix builds the area from
	 * getCurrentLocation and moves there with a search.
	 */
	public void searchMyLocation(final boolean animation)
	{
		if (this.isRemoving())
		{
			return;
		}
		if (!this.isResumed())
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					searchMyLocation(animation);
				}
			}, 100L);
			return;
		}

		GoogleMap googleMap = getGoogleMap();
		if (googleMap != null)
		{
			ISearch result = getResult();
			if (result != null)
			{
				result.enterCurrentLocation(this);
			}
			if (googleLocation != null)
			{
				googleLocation.setLocationListener(new LocationListener()
				{
					@Override
					public void onLocationChanged(Location location)
					{
						googleLocation.setLocationListener(null);
						googleLocation.stopLocationRequest();
						// These coordinates are what sendCurrentSearch reverse-geocodes.
						currentLatitue = location.getLatitude();
						currentLongitude = location.getLongitude();
						LatLngBounds boundsLatLng = getCurrentLocation(
								getActivity(),
								new LatLng(location.getLatitude(), location.getLongitude())
						                                              );
						moveBoundsWithAnimationAndSearch(boundsLatLng, animation, true, false);

						SearchFragment.isNeedShowResultMessage = false;
					}
				});
				googleLocation.startLocationRequest();

			}
			if (PermissionUtil.isLocationPermissionGranted(getActivity()))
			{
				try
				{
					googleMap.setMyLocationEnabled(true);
				}
				catch (SecurityException exception)
				{
					Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
				}
			}

		}
	}

	/**
	 * Widens lastBounds to include the new position, so the camera shows both the previous area
	 * and the user.
	 */
	public void upMyLocation(Location location)
	{
		if (location != null)
		{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			if (lastBounds != null)
			{
				builder.include(lastBounds.northeast)
				       .include(lastBounds.southwest);
			}
			LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			myCurrentLocation = location;
			builder.include(currentLatLng);
			MoveBounds(builder.build(), false);
		}
	}

	/**
	 * Without a view, or while not added, the point is kept in centerPoint for onResume or
	 * initGoogleMap. The new box keeps the half spans of lastBounds, or 0.01 degrees without it:
	 * last bounds 40–41 by -75 to -73 give half spans 0.5 and 1, so point (10, 20) becomes (9.5,
	 * 19)–(10.5, 21). centerPoint is cleared only when no exception occurs.
	 */
	public void MovePoint(LatLng latLng)
	{
		try
		{
			if (!this.isAdded() || getView() == null)
			{
				this.centerPoint = latLng;
				return;
			}
			if (latLng == null)
			{
				return;
			}

			GoogleMap googleMap = getGoogleMap();
			if (googleMap != null)
			{
				double longitude = 0.01;
				double latitude = 0.01;
				if (lastBounds != null)
				{
					longitude = Math.abs(lastBounds.northeast.longitude - lastBounds.southwest.longitude) / 2;
					latitude = Math.abs(lastBounds.northeast.latitude - lastBounds.southwest.latitude) / 2;
				}
				LatLng min = new LatLng(latLng.latitude - latitude, latLng.longitude - longitude);
				LatLng max = new LatLng(latLng.latitude + latitude, latLng.longitude + longitude);

				LatLngBounds boundsLatLng = new LatLngBounds.Builder()
						.include(latLng)
						.include(min)
						.include(max)
						.build();

				MoveBounds(boundsLatLng, false);
			}
			this.centerPoint = null;
		}
		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
		}
	}

	/**
	 * Builder errors such as an empty builder are logged instead of thrown.
	 */
	public final void MoveBounds(LatLngBounds.Builder builder, boolean isFixed)
	{
		GoogleMap googleMap = getGoogleMap();
		if (builder == null || googleMap == null)
		{
			return;
		}

		try
		{
			MoveBounds(builder.build(), isFixed);
		}
		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
		}
	}

	public final void MoveBounds(LatLngBounds latLngBounds, boolean isFixed)
	{
		moveBoundsWithAnimation(latLngBounds, false, isFixed);
	}

	/**
	 * Steps the zoom out by 2 around the current center, with 2 as the floor once the step would
	 * reach the minimum: zoom 12 becomes 10, zoom 3 with minimum 2 becomes 2. No search request is
	 * sent here; any follow-up comes from the idle listener then installed.
	 */
	public void zoomOutMapAreaAndSearch()
	{
		if(mGoogleMap == null)
		{
			return;
		}
		if(getMapZoom() == getZoomMinLevel())
		{
			return;
		}
		float currentZoom = getMapZoom() - 2;
		if(currentZoom <= getZoomMinLevel())
		{
			currentZoom = 2;
		}
		else
		{
			currentZoom = getMapZoom() - 2;
		}
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mGoogleMap.getProjection().getVisibleRegion().latLngBounds.getCenter(), currentZoom);
		mGoogleMap.animateCamera(cameraUpdate);
	}

	/**
	 * Moves the camera and installs a one-shot idle listener. With a measured view it fits the
	 * bounds (or zoom 15 when fixed or in current-location input) and searches from the listener
	 * once the camera stops. Without one it uses the display size, sends the search at once, and
	 * its listener adds markers for homes in view when rendering by boundary. Every shown path of
	 * a one-shot listener that reaches its end restores changeListener.
	 */
	public final void moveBoundsWithAnimationAndSearch(final LatLngBounds latLngBounds,
												  boolean isAnimation,
												  final boolean isSearchMyLocation,
												  final boolean isFixed
	                                             )
	{
		try
		{
			final GoogleMap googleMap = this.getGoogleMap();
			if (googleMap == null)
			{
				// Without a map, a current-location search is still sent with the requested
				// bounds.
				if (isSearchMyLocation)
				{
					ISearch result = getResult();
					if (result != null)
					{
						sendCurrentSearch(result, latLngBounds);
					}
				}
				return;
			}
			CameraUpdate cameraUpdate;
			if (this.getView() == null
					|| (
					(this.getView().getMeasuredWidth() == 0 || this.getView().getMeasuredHeight() == 0)))
			{
				Point point = JalvivexSystem.getDisplay(this.getActivity());
				// Zoom 15 around the center ignores the bounds' size; otherwise the display's
				// pixel size stands in for the unmeasured map size.
				cameraUpdate = isFixed ? CameraUpdateFactory.newLatLngZoom(
						latLngBounds.getCenter(),
						15)
				                       : CameraUpdateFactory.newLatLngBounds(latLngBounds,
				                           point.x,
				                           point.y,
				                           getResources().getInteger(R.integer.map_padding)
				                                                            );
				if (isSearchMyLocation)
				{
					ISearch result = getResult();
					if (result != null)
					{
						sendCurrentSearch(result, latLngBounds);
					}
				}

				googleMap.setOnCameraIdleListener(currentOnCameraIdleListener = new GoogleMap.OnCameraIdleListener()
				{
					@Override
					public void onCameraIdle()
					{
						final VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
						// All of this listener's work, including handing control back to
						// changeListener, happens only while the fragment is visible.
						if (isVisible())
						{
							if (isRenderMapAccordingToBoundary(boundaryCryptographList, mMaxLatLng, mMinLatLng))
							{
								// No rows to place means the listener returns without storing
								// lastBounds or restoring changeListener.
								if ((mCurrentResults == null) || (mCurrentResults.count == 0))
								{
									return;
								}
								LatLngBounds currentCameraBoundary = googleMap.getProjection().getVisibleRegion().latLngBounds;
								if (isBoundaryAcrossDateLine(currentCameraBoundary))
								{
									for (int index = 0; index < mCurrentResults.count; index++)
									{
										SimpleHome h0 = accessPropertyDetails.getSimpleHome(mCurrentResults, index);
										if (h0 == null)
										{
											continue;
										}
										if (Utils.ValidateLatLng(h0.getLatitude(), h0.getLongitude())
												&& isInAcrossDateLineBoundaryArea(h0.getLatitude(), h0.getLongitude(), currentCameraBoundary))
										{

											String key = h0.getPropertyId();
											if (!igenKeyList.contains(key))
											{
												igenKeyList.add(key);
											}
											Marker currentObjectMarker = googleMap.addMarker(new MarkerOptions()
													                                                 .anchor(0.5f, 1f)
													                                                 .position(new LatLng(h0.getLatitude(), h0.getLongitude()))
													                                                 .title("")
																																 .icon(BitmapDescriptorFactory.fromBitmap(
																																		 HomeInfos.getNormalPin(
																																				 getActivity(),
																																				 h0,
																																				 isNeedFavorite()
																														                          )
																														                 ))
													                                                 .infoWindowAnchor(0.5f, 0.5f));
											startDropMarkerAnimation(currentObjectMarker);

											currentObjectMarker.setTag(index);
											result.putK(currentObjectMarker, h0.getPropertyId());

										}
										else
										{
											notMapped++;
										}
									}
								}
								else
								{

									for (int index = 0; index < mCurrentResults.count; index++)
									{
										SimpleHome h0 = accessPropertyDetails.getSimpleHome(mCurrentResults, index);
										if (h0 == null)
										{
											continue;
										}
										if (Utils.ValidateLatLng(h0.getLatitude(), h0.getLongitude())
												&& isInBoundaryArea(h0.getLatitude(), h0.getLongitude(), visibleRegion.latLngBounds))
										{

											String key = h0.getPropertyId();
											if (!igenKeyList.contains(key))
											{
												igenKeyList.add(key);
											}
											Marker currentObjectMarker = googleMap.addMarker(new MarkerOptions()
													                                                 .anchor(0.5f, 1f)
													                                                 .position(new LatLng(h0.getLatitude(), h0.getLongitude()))
													                                                 .title("")
																																 .icon(BitmapDescriptorFactory.fromBitmap(
																																		 HomeInfos.getNormalPin(
																																				 getActivity(),
																																				 h0,
																																				 isNeedFavorite()
																														                          )
																														                 ))
													                                                 .infoWindowAnchor(0.5f, 0.5f));
											startDropMarkerAnimation(currentObjectMarker);
											currentObjectMarker.setTag(index);
											result.putK(currentObjectMarker, h0.getPropertyId());

										}
										else
										{
											notMapped++;
										}
									}

								}
								updateTitle();
								getResult().updateTitle(SearchMapFragment.this, title);
							}

							// The visible area becomes lastBounds, and changeListener takes over
							// later camera moves.
							lastBounds = visibleRegion.latLngBounds;
							currentOnCameraIdleListener = changeListener;
							googleMap.setOnCameraIdleListener(changeListener);
						}
					}
				}
				                                      );
				// Without a measured view the camera is moved instantly
				isAnimation = false;
			}
			else
			{
				if (isFixed)
				{
					cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngBounds.getCenter(), 15);
				}
				else
				{
					SearchCondition searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
					// A current-location search whose real input is empty centers at zoom 15
					// instead of fitting the bounds.
					if (getString(R.string.current_location).equals(searchCondition.getInputDisplay())
							&& will.android.library.Utils.isNullOrEmpty(searchCondition.getInput()))
					{
						cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngBounds.getCenter(), 15);
					}
					else
					{
						cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, this.getResources()
						                                                                     .getInteger(R.integer.map_padding));
					}
				}

				googleMap.setOnCameraIdleListener(currentOnCameraIdleListener = new GoogleMap.OnCameraIdleListener()
				{
					@Override
					public void onCameraIdle()
					{
						final VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
						// The one-shot listener restores changeListener before searching, so this
						// move itself never reaches changeListener's search logic.
						lastBounds = visibleRegion.latLngBounds;
						currentOnCameraIdleListener = changeListener;
						googleMap.setOnCameraIdleListener(changeListener);

						if (isSearchMyLocation)
						{
							ISearch result = getResult();
							if (result != null)
							{
								sendCurrentSearch(result, latLngBounds);
							}
						}
					}
				}
				                                      );
			}
			// Animation is used only on the measured path when requested; the unmeasured path
			// always moves instantly.
			if (isAnimation)
			{
				googleMap.animateCamera(cameraUpdate);
			}
			else
			{
				googleMap.moveCamera(cameraUpdate);
			}

		}
		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
		}
	}


	public final void moveBoundsWithAnimation(final LatLngBounds latLngBounds,
	                                     final boolean isAnimation,
										 final boolean isFixed
	                                    )
	{
		moveBoundsWithAnimationAndSearch(latLngBounds,
										 isAnimation,
				                         false,
										 isFixed
		                                );
	}

	/**
	 * Reverse-geocodes the stored fix to a locality and, for addresses whose last comma part is
	 * "USA", a state code: a second-to-last part " XY 12345" gives "XY" from substring(1, 3). Any
	 * geocoding failure leaves city and state empty. The bounds become the search box with home
	 * roam on and page 1, and the parent sends the request.
	 */
	public final <T> void sendCurrentSearch(ISearch result, LatLngBounds latLngBounds)
	{
		SearchCondition condition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
		String currentLocationCityString = "";
		String stateCode = "";
		String cityState = "";
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

		try
		{
			currentLocationCityString = geocoder.getFromLocation(currentLatitue, currentLongitude, 1)
			                                    .get(0)
			                                    .getLocality();
			String[] addressComponents = geocoder.getFromLocation(currentLatitue, currentLongitude, 1)
			                                     .get(0)
			                                     .getAddressLine(0)
			                                     .split(",");
			if (addressComponents[addressComponents.length - 1].trim()
			                                                   .equalsIgnoreCase("USA"))
			{
				stateCode = addressComponents[addressComponents.length - 2].substring(1, 3);
			}
		}
		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchPhoneFragment.class.getName(), exception);
		}


		// The session's input and current location change only when a locality was found.
		if (!(currentLocationCityString == null || currentLocationCityString.isEmpty()))
		{
			cityState = stateCode.isEmpty() ? "" : ", " + stateCode;
			cityState = currentLocationCityString.concat(cityState);
			JalvivexSession.getInstance(getActivity()).getSearchCondition()
			                               .setInput(cityState);
			JalvivexSession.getInstance(getActivity()).setCurrentLocation(cityState);
		}
		condition.setMaxLat(latLngBounds.northeast.latitude);
		condition.setMaxLng(latLngBounds.northeast.longitude);
		condition.setMinLat(latLngBounds.southwest.latitude);
		condition.setMinLng(latLngBounds.southwest.longitude);
		condition.setHomeRoam(true);
		condition.setPageIndex(1);

		result.disableHighLight();

		result.sendSearchRequest(SearchMapFragment.this, getResources().getString(R.string.value_search_result_current_location));
	}

	/**
	 * The parent fragment must implement ISearch for this cast; without a parent it returns null.
	 */
	public ISearch getResult()
	{
		return (ISearch) getParentFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logs.I("check once", " resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs once the map is ready. It sets controls and listeners, applies any pending work in
	 * order of priority (cursor, then centerPoint, then marker restoration, then reselection),
	 * draws boundaries when no mask exists and, with no lastBounds, moves to the session's box or
	 * a fixed fallback box.
	 */
	public void initGoogleMap(GoogleMap googleMap)
	{
		mGoogleMap = googleMap;

		setting = googleMap.getUiSettings();
		setting.setZoomControlsEnabled(false);
		setting.setMyLocationButtonEnabled(false);
		setting.setRotateGesturesEnabled(false);
		// The my-location layer starts off and is turned on only by the current-location flows.
		if (PermissionUtil.isLocationPermissionGranted(getActivity()))
		{
			try
			{
				googleMap.setMyLocationEnabled(false);
			}
			catch (SecurityException exception)
			{
				Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
			}
		}

		myCurrentLocation = null;
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
		{
			@Override
			public void onMapClick(LatLng latLng)
			{
				// A map tap counts as a touch, deselects everything, closes the school card and
				// undoes any card-related camera shift.
				recordSegmentMapTouch();
				if (cameraChangeCallback != null)
				{
					cameraChangeCallback.cameraChange();
				}
				selectHome(null, true, -1);

				hideSchoolFragment();
				showLocateMeMagicHolder();
				if (onPinClickedListener != null)
				{
					onPinClickedListener.showSaveListMap();
				}
				moveMapToPreviousRegion(googleMap);
			}
		});
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
		{
			@Override
			public void onInfoWindowClick(Marker marker)
			{
				String propertyId = result.getVByK(marker);
				// On tablets a grouped home with more than one member is put into the memory cache
				// and announced by broadcast to open the group card, instead of opening details.
				if (JalvivexSystem.getInstance(getActivity()).getIsTablet())
				{
					SimpleHome simpleHome = accessPropertyDetails.getSimpleHomeWithGroupDetails(propertyId);

					if (simpleHome.getGroupSize() > 1)
					{
						MemoryCacheUtil.getInstance().setModelObject(simpleHome.getPropertyId(), simpleHome);
						Intent intent = new Intent();
						intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.SHOW_GROUP_PROPERTY_CARD.getCode());
						intent.putExtra("PROPERTY_SEARCH_ID_TAG", simpleHome.getPropertyId());
						intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
						getBaseActivity().sendBroadcast(intent);
						return;
					}
				}
				if (getResult() != null)
				{
					getResult().openDpp(SearchMapFragment.this, propertyId);
				}
			}
		});

		if(JalvivexSystem.getInstance(getActivity()).getIsTablet())
		{
			googleMap.setInfoWindowAdapter(new EmptyInfoWindowAdapter());
		}
		else
		{
			googleMap.setInfoWindowAdapter(new EmptyInfoWindowAdapter());
		}

		// Returning true from mapMarkerClicked consumes the tap, so the map's default centering
		// and info window do not run.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				return mapMarkerClicked(marker);
			}
		});
		if (shouldClear)
		{
			shouldClear = false;
			googleMap.clear();
		}
		// Results that came in before the map was ready are replayed through the two-argument
		// setHomes.
		if (mCurrentResults != null)
		{
			setHomes(null, isNeedRegion);
		}
		else if (centerPoint != null)
		{
			MovePoint(centerPoint);
		}
		else if (igenKeyList.size() > 0 && result.size() == 0)
		{
			restoreMarker();
		}
		else
		{
			try
			{
				if (currentMarker != null)
				{
					selectHome(getResult().getSelectedPropertyId(), (int) currentMarker.getTag());
				}
			}
			catch (Exception exception)
			{
				Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
				Logs.I("check once", "onMarkerClick onResume is it here Attempt to invoke virtual method");
			}

		}
		if (mPolygon == null)
		{
			updateBoundaryCanvas(null);
		}
		if (lastBounds == null)
		{
			SearchCondition searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
			// The session box is used only when all four values exist and at least one is not 0;
			// otherwise the fixed box from (22, -130) to (52, -72) is used.
			if (searchCondition.getMaxLat() != null && searchCondition.getMaxLng() != null && searchCondition.getMinLat() != null && searchCondition.getMinLng() != null && (searchCondition.getMaxLat() != 0 || searchCondition.getMaxLng() != 0 || searchCondition.getMinLat() != 0 || searchCondition.getMinLng() != 0))
			{
				LatLng max = new LatLng(
						JalvivexSession.getInstance(getActivity()).getSearchCondition().getMaxLat(),
						JalvivexSession.getInstance(getActivity()).getSearchCondition().getMaxLng()
				);
				LatLng min = new LatLng(
						JalvivexSession.getInstance(getActivity()).getSearchCondition().getMinLat(),
						JalvivexSession.getInstance(getActivity()).getSearchCondition().getMinLng()
				);
				lastBounds = new LatLngBounds.Builder()
						.include(max)
						.include(min)
						.build();
			}
			else
			{
				lastBounds = new LatLngBounds.Builder()
						.include(new LatLng(22,-130))
						.include(new LatLng(52,-72))
						.build();
			}
			MoveBounds(lastBounds, false);
		}
	}

	/**
	 * Tablet check: the card sits at the top, so a marker whose y is above the card height plus
	 * top margin, pin height and space_60 needs the map moved down.
	 */
	public final boolean isNeedMoveMapDownToShowCard(Marker marker, GoogleMap googleMap)
	{
		if (marker != null && googleMap != null)
		{
			Projection projection = googleMap.getProjection();
			Point markerPoint = projection.toScreenLocation(marker.getPosition());
			int deltaDistance = (int) (
					getResources().getDimension(R.dimen.property_card_height)
							+ getResources().getDimension(R.dimen.persistent_filter_drop_down_margin_top)
							+ getResources().getDimension(R.dimen.map_pin_height)
							+ getResources().getDimension(R.dimen.space_60));
			Logs.I("check once", " deltaDistance = " + ("topMargin = " + deltaDistance + " y = " + markerPoint.y + "  he " + getResources().getDimension(R.dimen.property_card_height)));
			return (markerPoint.y < deltaDistance);
		}
		return false;
	}

	/**
	 * Phone check: the card sits at the bottom, so a marker whose y scaled by 1.2 reaches the
	 * usable height needs the map moved up.
	 */
	public final boolean isNeedMoveMapUpToShowCard(Marker marker, GoogleMap googleMap)
	{
		if (marker != null && googleMap != null)
		{
			Projection projection = googleMap.getProjection();
			Point point_center = projection.toScreenLocation(marker.getPosition());
			int h1 = (JalvivexSystem.getAvailableScreenHeight(getActivity()) - (int) getResources().getDimension(R.dimen.space_288));
			int h_ = point_center.y;
			if (h_ * 1.2f >= h1)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles home and school taps under a lock on this fragment. A value without "school" selects
	 * the home and shifts the map clear of the card; otherwise the school card opens for that
	 * marker and the home selection is dropped. It returns true on every path, including after a
	 * logged exception, so the map's default click handling never runs.
	 */
	public final boolean mapMarkerClicked(Marker marker)
	{
		synchronized (this)
		{
			try
			{
				// The previous school marker goes back to the plain icon and lower z-index before
				// the new tap is handled.
				if (lastClicked[0] != null)
				{
					lastClicked[0].hideInfoWindow();
					lastClicked[0].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_school));
					lastClicked[0].setZIndex(5);
				}
				newPin = result.getVByK(marker);
				Logs.I("check once", " set setOnMarkerClickListener newPin = " + newPin);
				if (!newPin.contains("school"))
				{
					getView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					selectHome(newPin, true, (int) marker.getTag());
					isSchoolMarkerClicked = false;
					// Phones shift up for the bottom card, tablets down for the top card; when no
					// shift is needed, DELTA_MAP_DISTANCE is reset so a later restore does
					// nothing.
					if (!JalvivexSystem.getInstance(getActivity()).getIsTablet()
							&& isNeedMoveMapUpToShowCard(marker, mGoogleMap))
					{
						moveMapUpToShowCard(marker, mGoogleMap);
					}
					else if (JalvivexSystem.getInstance(getActivity()).getIsTablet()
							&& isNeedMoveMapDownToShowCard(marker, mGoogleMap))
					{
						moveMapDownToShowCard(marker, mGoogleMap);
					}
					else
					{
						DELTA_MAP_DISTANCE = 0;
					}

					SimpleHome simpleHome = getResult().getSimpleHome(result.getVByK(currentMarker));
					try
					{
						AnalyticsEventPropertiesMapper eventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), simpleHome);
						AnalyticsHelper.EventButtonEngagedTrack(
								getActivity(),
								getResources().getString(R.string.track_pin_select),
								eventPropertiesMapper);

						Bundle bundle = new Bundle();
						bundle.putString(getString(R.string.para_link_name), "Map");
						FirebaseHelper.mergeDppToBundle(getActivity(),bundle, simpleHome);
						FirebaseHelper.EventTrack(getActivity(),getString(R.string.event_click_custom),bundle);
					}
					catch (Exception exception)
					{
						Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
					}

					return true;
				}
				isSchoolMarkerClicked = true;

				Schools schools = resultSchoolInfo.getVByK(marker);

				marker.hideInfoWindow();

				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_school_selected));
				marker.setZIndex(10);

				if (onPinClickedListener != null)
				{
					onPinClickedListener.hideSaveListMap();
				}

				hideLocateMeMagicHolder();

				fragmentTransaction = getChildFragmentManager().beginTransaction();
				schoolFragment = (SchoolFragment) getChildFragmentManager().findFragmentByTag(SchoolFragment.class.getName());
				// The school card is shown only when it exists and is hidden, and the display
				// event is recorded only then.
				if (schoolFragment != null && schoolFragment.isHidden())
				{
					fragmentTransaction.show(schoolFragment);
					fragmentTransaction.commit();
					AnalyticsHelper.EventButtonEngagedTrack(
							getActivity(),
							getResources().getString(R.string.track_school_card_displayed),
							null);
				}

				if (currentHomeInfoView.getVisibility() == View.VISIBLE)
				{
					currentHomeInfoView.setVisibility(View.GONE);
				}

				boolean isSchoolSaved = !will.android.library.Utils.isNullOrEmpty(JalvivexSession.getInstance(getActivity()).getSchoolId())
				                        && JalvivexSession.getInstance(getActivity()).getSchoolId().equalsIgnoreCase(schools.getuId());

				schoolFragment.setSchoolInformation(schools, isSchoolSaved);

				selectedSchoolPin = newPin;

				if (lastClicked[0] != null)
					lastClicked[0].hideInfoWindow();

				// The tapped marker is remembered for later reset only when it is not the saved
				// school, so the saved school keeps its selected icon.
				if (will.android.library.Utils.isNullOrEmpty(JalvivexSession.getInstance(getActivity()).getSchoolId()) || schools == null)
				{
					lastClicked[0] = marker;
				}
				else if (!JalvivexSession.getInstance(getActivity()).getSchoolId().equalsIgnoreCase(schools.getuId()))
				{
					lastClicked[0] = marker;
				}

				// The home marker that was selected goes back to the normal pin and currentMarker
				// is cleared.
				String id = result.getVByK(currentMarker);
				SimpleHome mSimple = getResult().getSimpleHome(id);
				currentMarker.hideInfoWindow();
				if(mSimple != null)
				{
					currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), mSimple, isNeedFavorite())));
				}
				currentMarker = null;
				return true;
			}
			catch (Exception exception)
			{
				Utils.printErrorMessage(SearchPhoneFragment.class.getName(), exception);
				return true;
			}
		}
	}

	/**
	 * Shifts the camera center down by cardHeight minus the screen height plus y × 1.2, moving the
	 * marker up the same amount. With card 900, screen 2000 and y 1500: 900 − 2000 + 1800 = 700
	 * px. The distance is kept in DELTA_MAP_DISTANCE so moveMapToPreviousRegion can undo it.
	 */
	public final void moveMapUpToShowCard(Marker marker, GoogleMap googleMap)
	{

		if (marker != null && googleMap != null)
		{
			int cardHeight = (int) (getResources().getDimension(R.dimen.space_288)
					+ getResources().getDimension(R.dimen.space_35)
					+ getResources().getDimension(R.dimen.space_2)
			);
			Projection projection = googleMap.getProjection();
			Point markerPoint = projection.toScreenLocation(marker.getPosition());
			Point cameraCenterPoint = projection.toScreenLocation(googleMap.getProjection()
			                                                               .getVisibleRegion().latLngBounds.getCenter());
			int distanceMarkerFromFooterCard = (int) (cardHeight - JalvivexSystem.getAvailableScreenHeight(getActivity())
					+ markerPoint.y * 1.2f);
			DELTA_MAP_DISTANCE = distanceMarkerFromFooterCard;
			Point moveCenterPoint = new Point(cameraCenterPoint.x, cameraCenterPoint.y + distanceMarkerFromFooterCard);
			LatLng newLatLng = projection.fromScreenLocation(moveCenterPoint);

			IS_NEED_TRIGGER_MAP_SEARCH = false;
			IS_NEED_HIDE_CARD = false;
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(newLatLng));
		}
	}


	/**
	 * The distance is y minus the card block height; a marker above that height gives a negative
	 * value, which moves the camera center up and the marker down. With y 300 and a block of 700
	 * the shift is −400 px.
	 */
	public final void moveMapDownToShowCard(Marker marker, GoogleMap googleMap)
	{

		if (marker != null && googleMap != null)
		{
			Projection projection = googleMap.getProjection();
			Point markerPoint = projection.toScreenLocation(marker.getPosition());
			Point cameraCenterPoint = projection.toScreenLocation(googleMap.getProjection()
			                                                               .getVisibleRegion().latLngBounds.getCenter());
			int cardHeight = (int) (getResources().getDimension(R.dimen.property_card_height)
					+ getResources().getDimension(R.dimen.persistent_filter_drop_down_margin_top)
					+ getResources().getDimension(R.dimen.map_pin_height)
					+ getResources().getDimension(R.dimen.space_60));
			int distanceMarkerFromFooterCard
					=  markerPoint.y - cardHeight;
			DELTA_MAP_DISTANCE = distanceMarkerFromFooterCard;
			Point moveCenterPoint = new Point(cameraCenterPoint.x, cameraCenterPoint.y + distanceMarkerFromFooterCard);
			LatLng newLatLng = projection.fromScreenLocation(moveCenterPoint);

			IS_NEED_TRIGGER_MAP_SEARCH = false;
			IS_NEED_HIDE_CARD = false;
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(newLatLng));
		}
	}

	/**
	 * Subtracts the stored offset from the current center, so the map returns to where it was
	 * before the card shift. IS_NEED_HIDE_CARD is true, so the next idle pass may hide the tablet
	 * card; the offset is zeroed so the restore happens once.
	 */
	public final void moveMapToPreviousRegion(GoogleMap googleMap)
	{

		if (googleMap != null && DELTA_MAP_DISTANCE != 0)
		{
			Projection projection = googleMap.getProjection();
			Point cameraCenterPoint = projection.toScreenLocation(googleMap.getProjection()
			                                                               .getVisibleRegion().latLngBounds.getCenter());
			Point moveCenterPoint = new Point(cameraCenterPoint.x, cameraCenterPoint.y - DELTA_MAP_DISTANCE);
			LatLng newLatLng = projection.fromScreenLocation(moveCenterPoint);

			IS_NEED_TRIGGER_MAP_SEARCH = false;
			IS_NEED_HIDE_CARD = true;
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(newLatLng));
			DELTA_MAP_DISTANCE = 0;
		}
	}

	/**
	 * Phone only. An unknown home hides the card and, 600 ms later, reports no selection to
	 * SearchPhoneFragment. An id in igenKeyList moves the pager there and slides the card in when
	 * it was hidden. Any other id hides the card and brings back the controls.
	 */
	@SuppressWarnings("Duplicates")
	public final void showCurrentPropertyCard(String propertyId)
	{
		if (!JalvivexSystem.getInstance(getActivity()).getIsTablet())
		{
			SimpleHome home = getResult().getSimpleHome(propertyId);

			if (currentHomeInfoView == null)
			{
				return;
			}


			if (home == null)
			{
				currentHomeInfoView.setVisibility(View.GONE);
				Handler delayPositivePushHandler = new Handler();
				delayPositivePushHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// onPinClickedListener is cast to SearchPhoneFragment here, so this path
						// needs that concrete type.
						if (onPinClickedListener != null)
						{
							((SearchPhoneFragment) onPinClickedListener).onPinMarkNotSelected();
						}
					}
				}, 600);

			}
			else if (igenKeyList.contains(propertyId))
			{
				String key = infinitePagerAdapter.getCurrentIndicator();
				if (key == null || !key.equals(propertyId))
				{
					currentHomeInfoView.setCurrentIndicator(propertyId);
				}
				else if (key.equals(propertyId))
				{
					currentHomeInfoView.setCurrentIndicator(key);

				}
				infinitePagerAdapter.notifyDataSetChanged();
				if (currentHomeInfoView.getVisibility() == View.GONE)
				{
					currentHomeInfoView.setVisibility(View.VISIBLE);

					// Slide the card up from below the screen and push the footer along with it
					int initialBottom = currentHomeInfoView.getLayoutParams().height * -1;
					Logs.D("PCCC", "initialBottom: " + initialBottom);
					int pointInDP = (int) JalvivexSystem.convertDpToPixel(16f, getContext());
					ValueAnimator animationToMove = ValueAnimator.ofInt(initialBottom, pointInDP);
					animationToMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
					{
						@Override
						public void onAnimationUpdate(ValueAnimator animation)
						{
							int animatedValue = (int)animation.getAnimatedValue();
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)currentHomeInfoView.getLayoutParams();
							layoutParams.bottomMargin = animatedValue;
							currentHomeInfoView.setLayoutParams(layoutParams);

							if( onPinClickedListener != null)
							{
								LinearLayout.LayoutParams saveListParam = (LinearLayout.LayoutParams)
																			  ((SearchPhoneFragment)onPinClickedListener).footerView.getLayoutParams();
								saveListParam.bottomMargin = animatedValue + (initialBottom * -1);
								((SearchPhoneFragment)onPinClickedListener).footerView.setLayoutParams(saveListParam);
							}
						}
					});
					animationToMove.setInterpolator(new DecelerateInterpolator());
					animationToMove.setDuration(500);
					animationToMove.start();
				}
				if (onPinClickedListener != null)
				{
					onPinClickedListener.hideSaveListMap();
				}

			}
			else
			{
				currentHomeInfoView.setVisibility(View.GONE);
				if (onPinClickedListener != null)
				{
					onPinClickedListener.showSaveListMap();
				}
				hideSchoolFragment();
				showLocateMeMagicHolder();
			}


		}
	}

	/**
	 * Redraws every marker after a login change: each known home has its favorite flag cleared and
	 * gets the normal pin for the new login state, and the parent's selected home is reselected
	 * first. Ids unknown to the parent are skipped. Exceptions are logged.
	 */
	public void updateIconAfterLoginChanged()
	{
		try
		{
			if (result != null)
			{
				Set<Marker> markerSet = result.getAllK();
				if (markerSet.size() > 0)
				{
					ISearch searchResult = getResult();
					for (Marker marker : markerSet)
					{
						String propertyId = result.getVByK(marker);
						SimpleHome simpleHome = getResult().getSimpleHome(propertyId);
						if (simpleHome != null)
						{
							if (simpleHome.isFavorite())
							{
								simpleHome.setIsFavorite(false);
							}
							if (searchResult != null && searchResult.getSelectedPropertyId() != null)
							{
								if (simpleHome.getPropertyId()
								              .equals(searchResult.getSelectedPropertyId()))
								{
									selectHome(simpleHome.getPropertyId(), (int) marker.getTag());
								}
							}
							marker.setIcon(BitmapDescriptorFactory.fromBitmap(HomeInfos.getNormalPin(getActivity(), simpleHome, JalvivexSession.getInstance(
									getActivity())
									                                                                                                                  .isLogin())));
						}
					}
					updateHomeInfo();
				}
			}
		}
		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchPhoneFragment.class.getName(), exception);
		}
	}

	/**
	 * Supplies the info window view for every marker; getInfoContents returns null, so the map
	 * uses getInfoWindow's view. Tablets get a full home row; phones get an empty layout.
	 */
	public class EmptyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
	{

		public View content;

		@Override
		public View getInfoContents(Marker marker)
		{

			return null;
		}

		@Override
		public View getInfoWindow(Marker marker)
		{
			if (JalvivexSystem.getInstance(getActivity()).getIsTablet())
			{
				content = getActivity().getLayoutInflater().inflate(R.layout.layout_info_window, null);
				String propertyId = result.getVByK(marker);
				SimpleHome home = getResult().getSimpleHome(propertyId);
				SearchListViewFragment.HomeViewHolder holder = new SearchListViewFragment.HomeViewHolder();
				SearchListViewFragment.setHolder(holder, content);
				SearchListViewFragment.bindHomeHolder(getActivity(), holder, home, true, false, true, false, false, homeHolderPurpose, getResult());
				holder.url = home.getTnImgPath();

				// The map draws info windows as a still image, so the first time a home is shown
				// the image load gets a MarkerCallback that reopens the window once the photo is
				// in; a repeat for the same home loads without it.
				if (lastSelectedMarker != null && lastSelectedMarker.getPropertyId()
				                                                    .equals(home.getPropertyId()))
				{
					Picasso.get()
					       .load(Utils.convertUrlScheme(holder.url))
					       .placeholder(R.drawable.default_img)
					       .into(holder.item_image_holder);
				}
				else
				{
					lastSelectedMarker = home;
					Picasso.get()
					       .load(Utils.convertUrlScheme(holder.url))
					       .placeholder(R.drawable.default_img)
					       .into(holder.item_image_holder,
					             new MarkerCallback(marker)
					            );
				}
			}
			else
			{
				try
				{
					content = getBaseActivity().getLayoutInflater().inflate(R.layout.layout_empty, null);
				}
				catch (Exception exception)
				{
					Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
				}
			}

			return content;
		}
	}

	/**
	 * Sends at most one map-touch event per resume with center, zoom and total; a missing map,
	 * bounds or parent throws inside the try and is only logged.
	 */
	public final void recordSegmentMapTouch()
	{
		try
		{
			if (isNeedTrackMapTouch)
			{
				final AnalyticsEventPropertiesMapper eventPropertiesMapper;
				eventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity());
				eventPropertiesMapper.setLatitude(getLastBounds().getCenter().latitude);
				eventPropertiesMapper.setLongitude(getLastBounds().getCenter().longitude);
				eventPropertiesMapper.setZoom(getGoogleMap().getCameraPosition().zoom);
				eventPropertiesMapper.setListingCount(getResult().getTotal());
				AnalyticsHelper.EventButtonEngagedTrack(
						getActivity(),
						getResources().getString(R.string.track_map_touch),
						eventPropertiesMapper);
				isNeedTrackMapTouch = false;
			}
		}
		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
		}
	}

	/**
	 * Uses the current view as the search box when the projection has size and the view does not
	 * cross a sign change in longitude. While the input is the current-location text, the parent
	 * leaves current-location mode instead of searching.
	 */
	public void searchCurrentVisibleRegion()
	{

		if (mGoogleMap == null)
		{
			return;
		}
		VisibleRegion visibleRegion = mGoogleMap.getProjection()
		                                        .getVisibleRegion();
		Point northEastPoint = mGoogleMap.getProjection()
		                                 .toScreenLocation(visibleRegion.latLngBounds.northeast);
		Point southWestPoint = mGoogleMap.getProjection()
		                                 .toScreenLocation(visibleRegion.latLngBounds.southwest);
		int w = Math.abs(northEastPoint.x - southWestPoint.x);
		int h = Math.abs(northEastPoint.y - southWestPoint.y);
		if (w > 0 && h > 0)
		{
			SearchCondition condition = JalvivexSession.getInstance(getActivity()).getSearchCondition();

			if (visibleRegion.latLngBounds.northeast.longitude * visibleRegion.latLngBounds.southwest.longitude < 0)
			{
				return;
			}

			condition.setMaxLat(visibleRegion.latLngBounds.northeast.latitude);
			condition.setMaxLng(visibleRegion.latLngBounds.northeast.longitude);
			condition.setMinLat(visibleRegion.latLngBounds.southwest.latitude);
			condition.setMinLng(visibleRegion.latLngBounds.southwest.longitude);
			condition.setPageIndex(1);

			ISearch result = getResult();
			if (result != null)
			{
				result.disableHighLight();
				if (getString(R.string.current_location).equals(condition.getInput()))
				{
					result.exitCurrentLocation(this);
				}
				else
				{
					result.sendSearchRequest(SearchMapFragment.this, getResources().getString(R.string.value_search_result_map_touch));
				}
			}
		}

	}

	/**
	 * Runs after each camera stop once installed. It turns user pans into new searches only after
	 * several gates pass: a first bounds snapshot, home roam allowed, location mode off, a big
	 * enough move, no longitude sign crossing, zoom at least 8 and no pending suppression from
	 * IS_NEED_TRIGGER_MAP_SEARCH.
	 */
	public class CustomOnCameraChangeListener implements GoogleMap.OnCameraIdleListener
	{
		@Override
		public void onCameraIdle()
		{
			recordSegmentMapTouch();
			isSchoolMarkerClicked = false;
			if (cameraChangeCallback != null)
			{
				cameraChangeCallback.cameraChange();
			}

			GoogleMap googleMap = getGoogleMap();
			if (googleMap == null)
			{
				return;
			}
			VisibleRegion visibleRegion = googleMap.getProjection()
			                                       .getVisibleRegion();
			if (googleMap.isMyLocationEnabled())
			{
				Location location = googleMap.getMyLocation();
				// Because && binds tighter than ||, a null location always turns the layer off,
				// while a location outside the view does so only with permission granted.
				if (location == null
						|| !visibleRegion.latLngBounds.contains(new LatLng(location.getLatitude(), location.getLongitude()))
						&& PermissionUtil.isLocationPermissionGranted(getActivity()))
				{
					try
					{
						googleMap.setMyLocationEnabled(false);
					}
					catch (SecurityException exception)
					{

						Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
					}
					myCurrentLocation = null;
					if (googleLocation != null)
					{
						googleLocation.stopLocationRequest();
					}
				}
			}
			// The first idle only records the area and never searches.
			if (lastBounds == null)
			{
				lastBounds = visibleRegion.latLngBounds;
				return;
			}

			// Returns before lastBounds is updated, so it keeps the area from before this move.
			if (!isHomeRoamAllowed()) return;

			// In location mode the search block is skipped, but lastBounds is still updated at the
			// end.
			if (!isLocationAllowed())
			{
				Point northEastPoint = googleMap.getProjection()
				                                .toScreenLocation(visibleRegion.latLngBounds.northeast);
				Point southWestPoint = googleMap.getProjection()
				                                .toScreenLocation(visibleRegion.latLngBounds.southwest);
				int w = Math.abs(northEastPoint.x - southWestPoint.x);
				int h = Math.abs(northEastPoint.y - southWestPoint.y);
				if (w > 0 && h > 0)
				{
					Point northEastPoint1 = googleMap.getProjection()
					                                 .toScreenLocation(lastBounds.northeast);
					Point southWestPoint1 = googleMap.getProjection()
					                                 .toScreenLocation(lastBounds.southwest);
					ISearch result = getResult();
					if(getResult().isInBoundaryMode()) {
						if (getResult().isInBoundaryNormalMode() || getResult().isInBoundaryHomeRoamMode())
						{
							if(getMapZoom() < 8.0f)
							{
								getResult().changeBoundaryTitleTColor(R.color.color_m_dark_gray);
							}
							else
							{
								getResult().changeBoundaryTitleTColor(R.color.color_m_dark_gray);
							}
						}
					}
					else
					{
						if(getMapZoom() == getZoomMinLevel())
						{
							getResult().changeBoundaryTitleTColor(R.color.color_m_dark_gray);
						}
						else
						{
							getResult().changeBoundaryTitleTColor(R.color.color_m_dark_gray);
						}
					}

					// On tablets a user move hides the card unless a programmatic move cleared
					// IS_NEED_HIDE_CARD; otherwise the save list is hidden. The flag is then set
					// back to true.
					if(IS_NEED_HIDE_CARD && JalvivexSystem.getInstance(getActivity()).getIsTablet())
					{
						currentHomeInfoView.setVisibility(View.GONE);
					}
					else
					{
						if (onPinClickedListener != null)
						{
							onPinClickedListener.hideSaveListMap();
						}
					}
					IS_NEED_HIDE_CARD = true;

					// Movement is measured per corner as a fraction of the view: tablets need more
					// than half, phones more than a fifth. With w = 1000 px, a northeast corner
					// 150 px away gives 0.15 on a phone, not enough.
					double limit;
					if (JalvivexSystem.getInstance(getActivity()).getIsTablet())
					{
						limit = 0.5;
					}
					else
					{
						limit = 0.2;
					}

					// Only search again when the camera has moved far enough from the last searched area
					if (!(Math.abs((northEastPoint1.x - northEastPoint.x) / (double) w) > limit ||
					    Math.abs((northEastPoint1.y - northEastPoint.y) / (double) h) > limit ||

					    Math.abs((southWestPoint1.x - southWestPoint.x) / (double) w) > limit ||
					    Math.abs((southWestPoint1.y - southWestPoint.y) / (double) h) > limit)
					   )
					{
						return;
					}
					// Early returns here leave lastBounds unchanged, so small pans add up against
					// the last searched area until one crosses the limit.
					if (visibleRegion.latLngBounds.northeast.longitude * visibleRegion.latLngBounds.southwest.longitude < 0)
					{
						return;
					}
					if (getMapZoom() < 8) {
						return;
					}

					// A pending programmatic move swallows this one search and re-arms the flag.
					if (!IS_NEED_TRIGGER_MAP_SEARCH)
					{
						IS_NEED_TRIGGER_MAP_SEARCH = true;
						return;
					}

					SearchCondition condition = JalvivexSession.getInstance(getActivity()).getSearchCondition();

					condition.setMaxLat(visibleRegion.latLngBounds.northeast.latitude);
					condition.setMaxLng(visibleRegion.latLngBounds.northeast.longitude);
					condition.setMinLat(visibleRegion.latLngBounds.southwest.latitude);
					condition.setMinLng(visibleRegion.latLngBounds.southwest.longitude);
					condition.setPageIndex(1);

					if (getResult().isInBoundaryNormalMode() || getResult().isInBoundaryHomeRoamMode())
					{


						// In boundary modes, a center inside the boundaries searches without home
						// roam in mode 5; outside them, home roam is on in mode 6.
						if (isCenterPointInBoundaryPolygons(visibleRegion.latLngBounds.getCenter()))
						{
							JalvivexSession.getInstance(getActivity()).getSearchCondition()
							                               .setHomeRoam(false);
							getResult().setBoundaryMode(5);
						}
						else
						{
							JalvivexSession.getInstance(getActivity()).getSearchCondition()
							                               .setHomeRoam(true);
							getResult().setBoundaryMode(6);
						}
					}
					else
					{
						JalvivexSession.getInstance(getActivity()).getSearchCondition()
						                               .setHomeRoam(true);
					}

					result.disableHighLight();
					// With the current-location text as input, the parent leaves current-location
					// mode instead of sending a map-touch search.
					if (getString(R.string.current_location).equals(condition.getInput()))
					{
						result.exitCurrentLocation(SearchMapFragment.this);
					}
					else
					{
						result.resetJalvivexGeoLocation();

						result.sendSearchRequest(SearchMapFragment.this, getResources().getString(R.string.value_search_result_map_touch));
					}
				}
			}
			// Reached only on paths that did not return early.
			lastBounds = visibleRegion.latLngBounds;
		}
	}

	/**
	 * Reopens the info window 250 ms after the image loads, and only if its marker is still the
	 * selected one, so the redrawn window holds the photo.
	 */
	public class MarkerCallback implements Callback
	{
		public Marker marker;

		public MarkerCallback(Marker marker)
		{
			this.marker = marker;
		}

		@Override
		public void onSuccess()
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (currentMarker != null)
					{
						if (marker.getId()
						          .equals(currentMarker.getId()))
						{
							marker.showInfoWindow();
						}
					}
				}
			}, 250);

		}

		@Override
		public void onError(Exception e)
		{

		}
	}

	public IAccessPropertyDetails getAccessPropertyDetails()
	{
		return accessPropertyDetails;
	}

	public void setAccessPropertyDetails(IAccessPropertyDetails iAccessPropertyDetails)
	{
		this.accessPropertyDetails = iAccessPropertyDetails;
	}
	public interface CameraChangeCallback
	{
		void cameraChange();
	}

	/**
	 * True only when boundaries exist, the parent is in boundary normal mode and not in boundary
	 * home-roam mode, and the box is missing or has an invalid corner; setHomes then fits the map
	 * to the boundaries instead of the box.
	 */
	public final boolean isRenderMapAccordingToBoundary(List<String> mBoundaryCryptographList, LatLng mMaxLatLng, LatLng mMinLatLng)
	{

		if(mBoundaryCryptographList != null && mBoundaryCryptographList.size() != 0 &&
		   getResult().isInBoundaryNormalMode() &&
		   !getResult().isInBoundaryHomeRoamMode() &&
		   (mMaxLatLng == null || mMinLatLng == null || !Utils.ValidateLatLng(mMaxLatLng.latitude, mMaxLatLng.longitude) || !Utils.ValidateLatLng(mMinLatLng.latitude, mMinLatLng.longitude))
		)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * True in boundary normal mode when both box corners exist and are valid, so the box shapes
	 * the area.
	 */
	public final boolean isRenderMapAccordingToLastBoundary(LatLng mMaxLatLng, LatLng mMinLatLng)
	{
		if(
		getResult().isInBoundaryNormalMode() &&
		mMaxLatLng != null &&
		mMinLatLng != null &&
		Utils.ValidateLatLng(mMaxLatLng.latitude, mMaxLatLng.longitude) &&
		Utils.ValidateLatLng(mMinLatLng.latitude, mMinLatLng.longitude)
		)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions,
	                                       int[] grantResults
	                                      )
	{
		// Only request code 2 is handled. Before the grant is checked, the always-deny flag is set
		// whenever the session reports the permission was not requested before; a full grant
		// starts locating the user.
		if (requestCode == 2)
		{
			if (!JalvivexSession.getInstance(getActivity()).isPermissionHaveRequested())
			{
				JalvivexSession.getInstance(getActivity()).setIsPermissionAlwaysDeny(true);
			}
			if (grantResults.length == PermissionUtil.PERMISSION_LOCATION.length
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				UpdateMyLocation();
			}
			else
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onDetach()
	{
		// The host listeners are dropped so no callback reaches a detached activity.
		super.onDetach();

		if(onPinClickedListener != null)
		{
			onPinClickedListener = null;
		}
		if(enableSaveButtonListener != null)
		{
			enableSaveButtonListener = null;
		}
	}

	/**
	 * Any map type other than normal switches to normal; the map must be ready.
	 */
	public void MapSwitch()
	{
		if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL)
		{
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		}
		else
		{
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
	}

	public void hideLocateMeMagicHolder()
	{
		if (locateMeHolder != null && jalvivexMagicHolder != null)
		{
			// INVISIBLE keeps the buttons' space in the layout, so nothing shifts while they are
			// hidden.
			locateMeHolder.setVisibility(View.INVISIBLE);
			jalvivexMagicHolder.setVisibility(View.INVISIBLE);
			if (onPinClickedListener != null)
			{
				onPinClickedListener.hideSaveListMap();
			}
		}
	}

	/**
	 * Acts only when the parent's activity class name equals MainActivity or LandMainActivity. On
	 * phones it shows the buttons unless the favorites table is in use; on tablets it only shows
	 * the save list.
	 */
	public void showLocateMeMagicHolder()
	{
		if (
				getParentFragment().getActivity().getClass().getName().equalsIgnoreCase(MainActivity.class.getName()) ||
				getParentFragment().getActivity().getClass().getName().equalsIgnoreCase(LandMainActivity.class.getName())
				)
		{
			if (!(JalvivexSystem.getInstance(getActivity()).getIsTablet()))
			{
				if (locateMeHolder != null && jalvivexMagicHolder != null)
				{
					if (accessPropertyDetails != null && accessPropertyDetails == JalvivexContentProvider.TABLE_PROPERTY_FAVORITE)
					{
						locateMeHolder.setVisibility(View.GONE);
						jalvivexMagicHolder.setVisibility(View.GONE);
					}
					else
					{
						locateMeHolder.setVisibility(View.VISIBLE);
						jalvivexMagicHolder.setVisibility(View.VISIBLE);
					}

				}
			}
			else
			{
				if (onPinClickedListener != null)
				{
					onPinClickedListener.showSaveListMap();
				}
			}
		}
	}

	@Override
	public void onFragmentResult(String requestKey, Bundle result)
	{
		// Only action 3 from the school filter dialog stores the school-card choice and sends a
		// new search.
		if (!will.android.library.Utils.isNullOrEmpty(requestKey) && requestKey.equals("SchoolFilterDialogKey"))
		{
			if (result.getInt("SchoolFilterDialogAction", 0) == 3)
			{
				canSchoolCardShown = result.getBoolean("SchoolFilterDialogSchoolCard");
				getResult().sendSearchRequest(this, getResources().getString(R.string.value_search_result_school_filter_apply));
				ChangeBackgroundColorSchoolButton(canSchoolCardShown);
			}
		}
	}

	public void ChangeBackgroundColorSchoolButton(boolean canSchoolCardShow)
	{
	}

	public void hideSchoolFragment()
	{
		fragmentTransaction = getChildFragmentManager().beginTransaction();
		schoolFragment = (SchoolFragment) getChildFragmentManager().findFragmentByTag(SchoolFragment.class.getName());
		// commitAllowingStateLoss lets hiding run after state was saved without throwing. The last
		// clicked school marker returns to the plain icon and z-index 5.
		if (schoolFragment != null && (schoolFragment.isVisible() || schoolFragment.isAdded()))
		{
			fragmentTransaction.hide(schoolFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}


		if (lastClicked[0] != null)
		{
			lastClicked[0].setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_school));
			lastClicked[0].setZIndex(5);
		}
	}

	/**
	 * Shows the school card and fills it. A known selectedSchoolPin uses its marker's school,
	 * which must be found in result. Otherwise the pin is built as "school" plus the saved school
	 * id, with a table lookup when no marker holds that school. Exceptions are logged.
	 */
	public void showSchoolFragment()
	{
		try
		{
			fragmentTransaction = getChildFragmentManager().beginTransaction();
			schoolFragment = (SchoolFragment) getChildFragmentManager().findFragmentByTag(SchoolFragment.class.getName());
			if (schoolFragment != null)
			{
				if (onPinClickedListener != null)
				{
					onPinClickedListener.hideSaveListMap();
				}
				hideLocateMeMagicHolder();
				fragmentTransaction.show(schoolFragment);
				fragmentTransaction.commit();
				AnalyticsHelper.EventButtonEngagedTrack(
						getActivity(),
						getResources().getString(R.string.track_school_card_displayed),
						null);
				Logs.I("check once", "showSchoolFragment newPin = " + "school id = " + JalvivexSession.getInstance(getActivity()).getSchoolId() + " sp  " + selectedSchoolPin);

				boolean isSchoolSaved;
				if (!will.android.library.Utils.isNullOrEmpty(selectedSchoolPin))
				{
					newPin = selectedSchoolPin;
					Logs.I("check once", " set showSchoolFragment newPin = " + newPin);
					Marker marker = result.getKByV(newPin);

					marker.setAnchor(0.5f, 1f);
					marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_school_selected));
					marker.setZIndex(10);

					Schools schools = resultSchoolInfo.getVByK(marker);

					isSchoolSaved = !will.android.library.Utils.isNullOrEmpty(JalvivexSession.getInstance(getActivity()).getSchoolId())
					                && JalvivexSession.getInstance(getActivity()).getSchoolId().equalsIgnoreCase(schools.getuId());

					schoolFragment.setSchoolInformation(schools, isSchoolSaved);
				}
				else
				{
					newPin = "school" + JalvivexSession.getInstance(getActivity()).getSchoolId();
					selectedSchoolPin = newPin;
					Marker marker = result.getKByV(newPin);
					Schools schools = resultSchoolInfo.getVByK(marker);
					if (schools == null)
					{
						schools = JalvivexContentProvider.TABLE_SCHOOL.getSchool(JalvivexSession.getInstance(getActivity()).getSchoolId());
					}

					Logs.I("check once", " using showSchoolFragment newPin = " + newPin + " sc " + schools + " ma = " + marker);
					if (schools != null)
					{
						isSchoolSaved = !will.android.library.Utils.isNullOrEmpty(JalvivexSession.getInstance(getActivity()).getSchoolId())
						                && JalvivexSession.getInstance(getActivity()).getSchoolId().equalsIgnoreCase(schools.getuId());
						schoolFragment.setSchoolInformation(schools, isSchoolSaved);

						if(marker != null)
						{
							marker.setAnchor(0.5f, 1f);
							marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_school_selected));
							marker.setZIndex(10);
						}
					}
				}
			}
		}
		catch (Exception exception)
		{
			Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
		}

	}

	/**
	 * Only shows the card, when a school is saved and the search mode is NORMAL; it never hides
	 * it.
	 */
	public final void showOrHideSchoolFragment()
	{
		if (JalvivexSession.getInstance(getActivity()).getSchoolId() != null)
		{
			Logs.I("check once", "showSchoolFragment newPin = " + "searchMode = " + JalvivexSession.getInstance(getActivity()).getSearchMode());
			if (JalvivexSession.getInstance(getActivity()).getSearchMode() == SearchMode.NORMAL)
			{
				SearchMapFragment.this.showSchoolFragment();
			}
		}
	}

	public void setHomeHolderPurpose(SearchListViewFragment.HomeHolderPurpose homeHolderPurpose)
	{
		this.homeHolderPurpose = homeHolderPurpose;
	}

	/**
	 * Keeps the map in step with the pager: a swipe selects the matching marker and recenters the
	 * map when the marker is outside the free area.
	 */
	public class InfinitePageChangeListener implements InfiniteViewPager.OnInfinitePageChangeListener
	{
		public int lastPosition = -1;

		@Override
		public void onPageSelected(Object indicator)
		{
			if (getResult() != null)
			{
				Marker marker = result.getKByV((String) indicator);
				if (marker != null)
				{
					selectHome((String) indicator, false, (int) marker.getTag());

					if (!isMarkerInVisibleRegion(marker, mGoogleMap))
					{
						moveMapToMarkerPosition(marker, mGoogleMap);
					}
				}

				// The swipe event is recorded when the index differs from the previous page (not
				// on the first selection, while lastPosition is −1) or when there is a single
				// card.
				if ((igenKeyList.indexOf(indicator) != lastPosition && lastPosition != -1) ||
				    igenKeyList.size() == 1)
				{
					try
					{
						AnalyticsEventPropertiesMapper eventPropertiesMapper;
						eventPropertiesMapper = new AnalyticsEventPropertiesMapper(
								getActivity(),
								getResult()
										.getSimpleHome(igenKeyList.indexOf(indicator)));
						AnalyticsHelper.EventButtonEngagedTrack(
								getActivity(),
								getResources().getString(R.string.track_title_slide),
								eventPropertiesMapper);
					}
					catch (Exception exception)
					{
						Utils.printErrorMessage(SearchMapFragment.class.getName(), exception);
					}
				}
				lastPosition = igenKeyList.indexOf(indicator);
			}
		}

		@Override
		public void onPageScrolled(Object indicator, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

	}

	// Markers are shown without a drop animation
	public final void startDropMarkerAnimation(Marker marker)
	{
	}
}
