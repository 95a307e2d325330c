/*
 * Shows a school's detail screen on phones as one ListView: a separately inflated header (name,
 * address, rating circle, review count, map, buttons) sits above rows built from typed
 * DspDummyObject entries. generateDummyData turns the loaded school into that row list, using
 * expand/collapse state held in inherited fields. onCreateView picks one of two map modes from
 * mIsFromDsp: a static image loaded with Picasso, or a live MapView. onResume and onMapReady both
 * call updateHeader and then updateMap, because the live map may become ready after the fragment
 * resumes. The call button and the call menu item log analytics and open a call dialog with a
 * number taken from the home or the school.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.fragment.AlertUtils;
import com.jalvivex.jalvivex.fragment.DspFragment;
import com.jalvivex.jalvivex.fragment.IFragmentBack;
import com.jalvivex.jalvivex.models.DSP.DspDummyObject;
import com.jalvivex.jalvivex.models.DSP.DspObject;
import com.jalvivex.jalvivex.models.DSP.GradeDummyObject;
import com.jalvivex.jalvivex.models.DSP.NewListingObject;
import com.jalvivex.jalvivex.models.DSP.OpenHouseObject;
import com.jalvivex.jalvivex.models.DSP.SchoolDetails;
import com.jalvivex.jalvivex.models.DSP.SchoolReviews;
import com.jalvivex.jalvivex.models.DSP.ScoreDummyObject;
import com.jalvivex.jalvivex.models.DSP.SubjectDummyObject;
import com.jalvivex.jalvivex.models.DSP.TestScoreDummyObject;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.CircleLinearLayout;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import will.android.library.Logs;

public class DspPhoneFragment extends DspFragment implements OnMapReadyCallback, IFragmentBack {

	public View viewForViewoffset;
	/**
	 * Inflated on its own in onCreateView and added as the list header; reset to null in
	 * onDestroyView, so updateHeader and updateMap return early once the view is gone.
	 */
	public View header;
	/**
	 * Used only when mIsFromDsp is false. Otherwise it is removed from its container and never
	 * gets lifecycle calls.
	 */
	public MapView mapView;
	/**
	 * Set only by onMapReady, so it stays null until the async map load finishes and updateMap
	 * returns early before then.
	 */
	public GoogleMap mGoogleMap;
	/**
	 * Holds the header plus the adapter rows. Scroll positions in the moveTo methods are indexes
	 * into this list.
	 */
	public ListView mList;

	@Override
	public void updateMap() {
		if (dspObject == null) return;

		try {
			// Runs before either branch so the camera and bitmap factory calls below work. If it
			// throws, the error is logged and nothing is drawn.
			MapsInitializer.initialize(getActivity());
		} catch (Exception e) {
			Utils.printErrorMessage(DspPhoneFragment.class.getName(), e);
			return;
		}
		if (mIsFromDsp) {
			if (header == null) return;
			if (dspObject.getBasic() == null) return;

			ImageView pin = (ImageView) header.findViewById(R.id.static_map_holder);
			// The image is fetched at half the view size with scale=2, then resized to the full
			// size. For a 1080-wide view and a 600-pixel map height, the request asks for 540x300
			// and Picasso scales the result to 1080x600.
			int width = JalvivexSystem.getDisplayWidth(getActivity());
			int height = getResources().getDimensionPixelSize(R.dimen.gDspMapHeight);

			String url;
			String pLstrapiKey=null;
			// Reads the Maps API key from the app manifest meta-data. If the package lookup fails
			// or there is no meta-data, the key stays null.
			try {
				PackageManager pm = getActivity().getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
				Bundle aInfoBundle = ai.metaData;
				if (aInfoBundle != null) {
					pLstrapiKey = aInfoBundle.getString("com.google.android.geo.API_KEY");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			url = String.format("http://maps.google.com/maps/api/staticmap?center=%s,%s&zoom=%s&scale=%s&size=%sx%s&sensor=false&key="+ pLstrapiKey, dspObject.getBasic().getLat(), dspObject.getBasic().getLon(), "14", "2", width / 2, height / 2);
			Picasso.get().load(Utils.convertUrlScheme(url)).resize(width, height).into(pin);
		} else {
			if (dppObject == null) return;
			if ((mapView == null) || (mGoogleMap == null)) {
				return;
			}

			mapView.setVisibility(View.VISIBLE);
			try {
				// mirror the home's offset around the school so both markers fit in the camera bounds
				double minLat = Math.abs(dppObject.getLatitude() - dspObject.getBasic().getLat());
				double minLon = Math.abs(dppObject.getLongitude() - dspObject.getBasic().getLon());
				// Example: school at (40.00, -74.00) and home at (40.02, -74.03) give offsets 0.02
				// and 0.03. The box then runs from (39.98, -74.03) to (40.02, -73.97), centred on
				// the school with the home on its edge.
				LatLng sw = new LatLng(dspObject.getBasic().getLat() - minLat, dspObject.getBasic().getLon() - minLon);
				LatLng ne = new LatLng(dspObject.getBasic().getLat() + minLat, dspObject.getBasic().getLon() + minLon);
				CameraUpdate update = CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon())).include(sw).include(ne).build(), JalvivexSystem.getDisplayWidth(getActivity()), (int) getResources().getDimension(R.dimen.gDspMapHeight), getResources().getInteger(R.integer.dsp_map_padding));
				// The camera is fixed and gestures are turned off next, so the user cannot move
				// the map away from the two markers. Full interaction is on the map-click
				// fragment.
				mGoogleMap.moveCamera(update);

				if ((mapView != null) && (mGoogleMap != null)) {
					if (dspObject == null) return;

					UiSettings settings = mGoogleMap.getUiSettings();
					settings.setZoomControlsEnabled(false);
					settings.setZoomGesturesEnabled(false);
					settings.setScrollGesturesEnabled(false);
					
					if(dspObject.getBasic() == null) return;
	
					// Bottom-centre anchor puts the pin's tip on the school's coordinates. Any
					// exception in this block, such as a missing basic record, is logged and
					// leaves the map partly drawn.
					mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon())).title("").infoWindowAnchor(0.5f, 0.5f).anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_school_selected)));
					if (!mIsFromDsp) {
						mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(dppObject.getLatitude(), dppObject.getLongitude())).title("").infoWindowAnchor(0.5f, 0.5f).anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_house)));
					}
				}
			} catch (Exception e) {
				Utils.printErrorMessage(DspPhoneFragment.class.getName(), e);
			}
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.alert_menu_call) {
			try {
				Bundle eventPars = new Bundle();
				eventPars.putString(getString(R.string.para_screen_name), getString(R.string.value_school_detail));
				eventPars.putString(
						getResources().getString(R.string.para_link_name),
						getResources().getString(R.string.value_phone_top));
				eventPars
						.putString(
								getResources().getString(
										R.string.para_link_module),
								getResources().getString(R.string.value_lead));
				eventPars.putString(
						getResources()
								.getString(R.string.para_link_type),
						getResources().getString(
								R.string.value_image));

				FirebaseHelper
						.EventTrack(
								getActivity(),
								getResources()
										.getString(
												R.string.event_link_tap),
								eventPars);
			} catch (Exception ignored) {
			}

			final String phoneNumber =dppObject.getPhoneCallNum();
			final String phoneCallNumRaw =  dppObject.getPhoneCallNumRaw();


			// track() runs when the user confirms the call and logs the acquire and lead events.
			// Cancelling this dialog logs nothing.
			AlertUtils.showCallJalvivex(getActivity(), new AlertUtils.ICallTrack() {
				public void track() {
					try {
						if(dppObject == null) return;

						AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
								.jalvivexNumber(phoneNumber)
								.buttonType(getResources().getString(R.string.value_icon))
								.buttonText(getResources().getString(R.string.value_top_corner))
								.build();
						AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_call_jalvivex), properties);
						Bundle eventPars = new Bundle();
						eventPars.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_phone));
						FirebaseHelper.mergeDppToBundle(getActivity(), eventPars, dppObject);
						FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), eventPars);
					} catch (Exception e) {
						Utils.printErrorMessage(DspFragment.class.getName(), e);
					}
				}

				public void trackCancelCall() {

				}
			}, phoneNumber, phoneCallNumRaw);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing every prepared item keeps this screen free of action bar entries, matching the
		// action bar that onActivityCreated hides.
		menu.clear();
	}

	/**
	 * Sends the search intent as a broadcast whose action matches the search screen this fragment
	 * was opened from. Any type not listed sends nothing.
	 */
	private void sendMsg(Intent intent) {
        switch (getSearchActivityType()) {
            case SEARCH_MSP:
                intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                getBaseActivity().sendBroadcast(intent);
                break;
            case SEARCH_FAVORITE:
                intent.setAction("com.jalvivex.jalvivex.common.FilterAction.FAVORITE_DO_SEARCH");
                getBaseActivity().sendBroadcast(intent);
                break;
            case SEARCH_MAGIC:
                intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MAGIC_DO_SEARCH");
                getBaseActivity().sendBroadcast(intent);
                break;
            case SEARCH_NOTIFICATION:
                intent.setAction("com.jalvivex.jalvivex.common.FilterAction.NOTIFICATION_DO_SEARCH");
                getBaseActivity().sendBroadcast(intent);
                break;
            case SEARCH_FEED:
                intent.setAction("com.jalvivex.jalvivex.common.FilterAction.FEED_DO_SEARCH");
                getBaseActivity().sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

	@Override
	public void updateHeader() {
		if (header == null) return;
		header.setVisibility(View.VISIBLE);
		String placeHolder = getActivity().getResources().getString(R.string.dash);

		TextView filter_school_name_holder = (TextView) header.findViewById(R.id.school_name_holder);
		TextView filter_school_info_holder = (TextView) header.findViewById(R.id.school_info_holder);
		CircleLinearLayout circle_holder = (CircleLinearLayout) header.findViewById(R.id.circle_holder);
		View greatSchoolRatingLinkTxt = (TextView) header.findViewById(R.id.greatSchoolRatingLink);
		TextView tvScoreHeader_MSP = (TextView) header.findViewById(R.id.circle_score);
		TextView tvTenScoreHeader_MSP = (TextView) header.findViewById(R.id.out_of_ten);
		TextView school_header_type = (TextView) header.findViewById(R.id.school_header_type);
		TextView school_header_grade = (TextView) header.findViewById(R.id.school_header_grade);
		TextView school_header_reviews = (TextView) header.findViewById(R.id.school_header_reviews);
		TextView distance = (TextView) header.findViewById(R.id.dsp_distance);
		ImageView map_click_holder = (ImageView) header.findViewById(R.id.map_click_holder);
		TextView school_header_tsration_type = (TextView) header.findViewById(R.id.school_header_tsration);
		TextView schoolSubtype = (TextView) header.findViewById(R.id.school_header_subtype);
		TextView btn = (TextView) header.findViewById(R.id.btHomesForSale);
		RatingBar ratingBar = (RatingBar) header.findViewById(R.id.dsp_school_details_content_rating);
		TextView dsp_school_review = (TextView) header.findViewById(R.id.dsp_school_review);
		dsp_school_review.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				moveToReviewsSection();
			}
		});
		// Pops back to the root screen first, then asks it to search. The activity check after the
		// pop keeps the broadcast from going out through a finishing activity.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setSchoolIdNull = false;
				Logs.I("check once","filter school id = "+dspObject.getBasic().getuId());
				getBaseActivity().PopFragmentToRoot();
				if(getBaseActivity() != null && !getBaseActivity().isFinishing()) {
					Intent intent = new Intent();
					// With no boundary id the search is by city, using the city info. Otherwise it
					// is a school search that passes the basic record.
					if (will.android.library.Utils.isNullOrEmpty(dspObject.getBasic().getBoundaryId())){
						//this case is for when we have Boundary id== null.
						intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.CITY_SEARCH_TYPE.getCode());
                        intent.putExtra("INFO_SEARCH_TAG", (Parcelable) dspObject.getCityInfo());
					}else {
						//this case is for when we have Boundary id!= null.
						intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.SCHOOL_SEARCH_TYPE.getCode());
						intent.putExtra("INFO_SEARCH_TAG", dspObject.getBasic());
					}
					sendMsg(intent);
				}
			}
		});

		// From another school page the label only invites opening the full map. From a home it
		// reads as the distance, the miles word and the home's address joined by spaces, all in
		// upper case. For a distance of 1.2 it starts with "1.2 " and then the upper-cased miles
		// string.
		if (mIsFromDsp) {
			distance.setText(getResources().getString(R.string.view_full_map));
		} else if (!TextUtils.isEmpty(schoolDistance)) {
			distance.setText((schoolDistance + getResources().getString(R.string.space) + getResources().getString(R.string.dsp_miles) + getResources().getString(R.string.space) + this.dppObject.getAddress()).toUpperCase());
		}

		map_click_holder.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
                // The map-click fragment gets the same school, home and mode, so it can show both
                // markers or only the school.
                DspAllMapPhoneFragment fragment = DspAllMapPhoneFragment.Instance(dspObject, dppObject, mIsFromDsp);
				getBaseActivity().PushFragment(fragment, null);
			}
		});
if (dspObject != null){

		greatSchoolRatingLinkTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Falls back to the fixed site address when the school has no all-schools link.
				String url = "http://www.greatschools.org/";
				if (dspObject!=null && !TextUtils.isEmpty(dspObject.getAllSchoolUrl()))
					url = dspObject.getAllSchoolUrl();

				Utils.openBrowserWithUrl(getActivity(), url);
			}
		});


		if ((dspObject.getBasic() != null) && (!TextUtils.isEmpty(dspObject.getBasic().getName()))) {
			filter_school_name_holder.setText(Utils.checkZeroOrNAData(dspObject.getBasic().getName()));
			// Saves the shown, checked name into the session so other screens can read the last
			// visited school.
			JalvivexSession.getInstance(getContext()).setVisitedSchoolName(filter_school_name_holder.getText().toString());
		}

		// Each part is added only when present, and the comma goes before the state rather than
		// after the city. City "Austin", state "TX", zip "78701" gives "Austin, TX 78701". A null
		// city with the same state and zip gives ", TX 78701".
		StringBuilder address = new StringBuilder();
		if (dspObject.getBasic() != null) {
			if (dspObject.getBasic().getCity() != null) {
				address.append(dspObject.getBasic().getCity());
				// The city and state also go into inherited fields for use outside this header.
				city = dspObject.getBasic().getCity();
			}
			if (dspObject.getBasic().getState() != null) {
				address.append(", ");
				address.append(dspObject.getBasic().getState());
				state = dspObject.getBasic().getState();
			}
			if (dspObject.getBasic().getZip() != null) {
				address.append(" ");
				address.append(dspObject.getBasic().getZip());
			}

			if (dspObject.getSummary() != null) {
				ratingBar.setRating(dspObject.getSummary().getAvgQuality());
				dsp_school_review.setText("(" + dspObject.getSummary().getCount() + " Reviews)");

			}
			if ((dspObject.getBasic().getType() != null)) {
				school_header_type.setText(Utils.makeInitialCapital(dspObject.getBasic().getType()));
			}

			if (dspObject.getBasic().getLevel() != null) {
				school_header_grade.setText(Utils.makeInitialCapital(dspObject.getBasic().getLevel()));
			}

			school_header_tsration_type.setText(Utils.makeInitialCapital("-"));

			if (dspObject.getBasic().getSubType() != null) {
				schoolSubtype.setText(Utils.makeInitialCapital(dspObject.getBasic().getSubType()));
			}

			// The button label follows the same boundary rule as its click handler: the city name
			// for a city search, the school name for a school search.
			if (will.android.library.Utils.isNullOrEmpty(dspObject.getBasic().getBoundaryId())){
				//this is for when we have Boundary id== null.
				if (dspObject.getBasic().getCity() != null) {
					btn.setText("Homes For Sale in " + Utils.makeInitialCapital(dspObject.getBasic().getCity()));
				}

			}else{
				//this is for when we have Boundary id!= null.
				btn.setText("Homes For Sale in " + dspObject.getBasic().getName());
			}


		} else {
			school_header_type.setText(placeHolder);
			school_header_grade.setText(placeHolder);
			school_header_tsration_type.setText(placeHolder);
			schoolSubtype.setText(placeHolder);
			btn.setText(placeHolder);
		}


		if (dspObject.getSummary() != null && dspObject.getSummary().getCount() != null) {
			school_header_reviews.setText(dspObject.getSummary().getCount());

		} else {

			school_header_reviews.setText(placeHolder);
		}


			filter_school_info_holder.setText(address);

			// The circle shows the state rating with its matching colour. Without a rating it
			// shows the "not rated" text and whatever colour getRatingColor returns for null. The
			// "out of ten" label is hidden in both cases.
			if ((dspObject.getStateRating() != null) && (dspObject.getStateRating().getStateRating() != null)) {
				tvScoreHeader_MSP.setText(dspObject.getStateRating().getStateRating());
				tvTenScoreHeader_MSP.setVisibility(View.GONE);
				circle_holder.setCircleBackgroundColor(DspFragment.getRatingColor(getActivity(), dspObject.getStateRating().getStateRating()));
			} else {
				tvScoreHeader_MSP.setText(getActivity().getResources().getString(R.string.nr));
				tvTenScoreHeader_MSP.setVisibility(View.GONE);
				circle_holder.setCircleBackgroundColor(DspFragment.getRatingColor(getActivity(), null));
			}


	}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getBaseActivity().hideNavigation();


		View root = inflater.inflate(R.layout.fragment_dsp_phone, container, false);
		header = inflater.inflate(R.layout.dsp_info_header, null);
		viewForViewoffset = header.findViewById(R.id.view_need_offset);

		ViewGroup mapContainer = (ViewGroup) header.findViewById(R.id.dsp_map_container);
		mapView = (MapView) header.findViewById(R.id.dsp_map_holder);
		ImageView pin = (ImageView) header.findViewById(R.id.static_map_holder);
		ImageView staticPin = (ImageView) header.findViewById(R.id.static_pin);
		ImageView call = (ImageView) header.findViewById(R.id.phone_menu);

		// Resets the test abbreviations that generateDummyData checks when deciding whether to add
		// a test's grade rows, so each new view starts with that set empty.
		mIndex.clear();
		call.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				callToTheAgent();
			}
		});


		View backMenu = header.findViewById(R.id.back_menu);
		backMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSchoolIdNull = true;
				getBaseActivity().onBackPressed();
			}
		});

		if (mIsFromDsp) {
			staticPin.setVisibility(View.VISIBLE);
			mapContainer.removeView(mapView);
		} else {
			staticPin.setVisibility(View.INVISIBLE);
			mapContainer.removeView(pin);
			mapContainer.removeView(staticPin);
			// MapView needs its lifecycle forwarded, starting with onCreate. getMapAsync later
			// calls onMapReady, and the view stays invisible until updateMap shows it after
			// setting the camera.
			mapView.onCreate(savedInstanceState);
			mapView.getMapAsync(this);
			mapView.setVisibility(View.INVISIBLE);
		}

		mList = root.findViewById(R.id.phone_dsp_list);
		mList.addHeaderView(header);
		mList.setAdapter(mAdapter);
		mList.setDivider(null);

		return root;
	}

	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		// The action bar is hidden because the header carries its own back and call buttons.
		super.onActivityCreated(savedInstanceState);
		ActionBar actionBar = getBaseActivity().getSupportActionBar();
		if (actionBar == null) return;
		actionBar.hide();
	}

	/**
	 * Forwards resume to the live MapView, then redraws the header and map. In live-map mode
	 * updateMap does nothing here until onMapReady has supplied the map.
	 */
	public void onResume() {
		super.onResume();
		if ((mapView != null) && !mIsFromDsp) {
			mapView.onResume();
		}

		if (header != null) {
			if (dspObject != null) {
				header.setVisibility(View.VISIBLE);
			} else {
				header.setVisibility(View.INVISIBLE);
			}

			updateHeader();
			updateMap();
		}
	}

	public void onPause() {
		// Pause is forwarded only in live-map mode, matching the views kept in onCreateView.
		super.onPause();
		if ((mapView != null) && !mIsFromDsp) {
			mapView.onPause();
		}
	}

	/**
	 * Returns false so the host handles the back press.
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void onDetach() {
		super.onDetach();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	public void onLowMemory() {
		// Low-memory is forwarded to the live MapView only when this fragment created one.
		super.onLowMemory();
		if ((mapView != null) && !mIsFromDsp) {
			mapView.onLowMemory();
		}
	}

	/**
	 * Destroys the MapView and drops the list and header before the superclass call. Any late
	 * updateHeader or updateMap call then sees null views and returns.
	 */
	public void onDestroyView() {
		destroyPopup();

		mList = null;

		if (!mIsFromDsp) {
			if (mapView != null) {
				mapView.onDestroy();
				mapView = null;
			}
		}

		header = null;

		super.onDestroyView();
	}

	@Override
	public void moveToReviewsSection() {
		if (mList == null) return;

		// The index is a position in mDspContents and is passed straight to the ListView.
		for (int index = 0; index < mDspContents.size(); index++) {
			if (mDspContents.get(index).getType() == 10) {
				mList.smoothScrollToPositionFromTop(index, 0);
				break;
			}
		}
	}

	@Override
	public void moveToNearbySchoolsSection() {
		if (mList == null) return;

		for (int index = 0; index < mDspContents.size(); index++) {
			if (mDspContents.get(index).getType() == 13) {
				mList.smoothScrollToPosition(index);
				break;
			}
		}
	}

	@Override
	public void callToTheAgent(String contact_id, String contact_email, String contact_name, String contact_number) {
		callToTheAgent();
	}

	@Override
	public List<DspDummyObject> generateDummyDataForNewListing(NewListingObject obj) {
		List<DspDummyObject> list = new ArrayList<>();
		//for newly listing, don't show a layout if we don't have any items
		if (obj != null && obj.getNewListing() != null && obj.getNewListing().size() != 0) {
			list.add(new DspDummyObject(19));
			list.add(new DspDummyObject(20, obj));
		}

		list.add(new DspDummyObject(23));
		return list;
	}

	@Override
	public List<DspDummyObject> generateDummyDataForOpenHouse(OpenHouseObject obj) {
		List<DspDummyObject> list = new ArrayList<>();
		//for open house, don't show a layout if there is no item for the list
		if (obj != null && obj.getOpenHouse() != null && obj.getOpenHouse().size() != 0) {
			list.add(new DspDummyObject(21));
			list.add(new DspDummyObject(22, obj));
		}

		return list;
	}

	@Override
	public List<DspDummyObject> generateDummyData(DspObject dspObject) {
		dummyData.add(new DspDummyObject(0));
		dummyData.add(new DspDummyObject(1));
        dummyData.add(new DspDummyObject(2));
        if (dspObject.getmSchoolDetails() == null) {
			// will not add detail and cmgr
		} else if (dspObject.getmSchoolDetails().size() == 0) {
			// will not add detail and cmgr
		} else {
			dummyData.add(new DspDummyObject(3));

			// One type 4 row is added per detail entry after the type 3 row. Null entries are
			// skipped.
			for (Map.Entry<String, String> entry : dspObject.getmSchoolDetails().entrySet()) {
				if (entry == null) continue;
				dummyData.add(new DspDummyObject(4, entry));
			}
		}
		if (dspObject.getAssignHomes() != null && dspObject.getAssignHomes().size() != 0) {
			dummyData.add(new DspDummyObject(5));
		}
		if (dspObject.getTests() == null) {
			//will not add test score
		} else if (dspObject.getTests().size() == 0) {
			//will not add test score
		} else {
			// A test whose stored section status is false is collapsed and gets only its type 6
			// row. Any other test is marked expanded and also gets its detail rows. For example,
			// with status {0: false} and two tests, test 0 gives a single row, while test 1 is
			// recorded as true and gets 6, then 7 and more.
			for (int index = 0; index < dspObject.getTests().size(); index++) {
				if ((mTestSectionStatus.size() > index) && (mTestSectionStatus.get(index) == false)) {
					dummyData.add(new TestScoreDummyObject(6, dspObject.getTests().get(index), index));
				} else {
					mTestSectionStatus.put(index, true);

					dummyData.add(new TestScoreDummyObject(6, dspObject.getTests().get(index), index));

					// Grade rows are added only when the test's abbreviation is not in mIndex.
					// When the score is null, the continue also skips the type 25 and 26 rows for
					// that test.
					if (!mIndex.contains(dspObject.getTests().get(index).getAbbreviation())) {
						dummyData.add(new GradeDummyObject(7, dspObject.getTests().get(index), index));

						if (dspObject.getTests().get(index).getScore() == null) continue;

						if ((dspObject.getTests().get(index).getScore().getDetails() != null) && (dspObject.getTests().get(index).getScore().getDetails().size() != 0)) {
							List<SchoolDetails> schoolDetailses = dspObject.getTests().get(index).getScore().getDetails();
							for (int i = 0; i < schoolDetailses.size(); i++) {
								SchoolDetails schoolDetails = schoolDetailses.get(i);
								// Once a grade has been chosen for this test (stored size passes
								// index), only the grade at the stored position shows its subject
								// rows. Grades with no subjects are skipped.
								if (mTestGradeStatus.size() > index) {
									if ((schoolDetails == null) || (schoolDetails.getSubjects() == null) || (schoolDetails.getSubjects().size() == 0)) {
									} else if (i == mTestGradeStatus.get(index)) {
										for (int j = 0; j < schoolDetails.getSubjects().size(); j++) {
											if (schoolDetails.getSubjects().get(j) == null) continue;
											dummyData.add(new SubjectDummyObject(8, schoolDetails.getSubjects().get(j), index, i, j));
											// A score row follows a subject row only when
											// mTestScores holds a shown subject entry with the
											// same test, grade and subject indexes. This is how an
											// opened subject stays open when the list is rebuilt.
											for (TestScoreDummyObject dspDummyObject : mTestScores) {
												if (dspDummyObject.getType() != 8) continue;
												if (!(dspDummyObject instanceof SubjectDummyObject)) continue;

												if ((dspDummyObject.getTestIndex() == index) && (((SubjectDummyObject) dspDummyObject).getGradeIndex() == i) && (((SubjectDummyObject) dspDummyObject).getSubjectIndex() == j) && (((SubjectDummyObject) dspDummyObject).isShow())) {
													dummyData.add(new ScoreDummyObject(9, schoolDetails.getSubjects().get(j).getYearScore(), index, i, j));
												}
											}
										}
									}
								} else if ((schoolDetails == null) || (schoolDetails.getSubjects() == null) || (schoolDetails.getSubjects().size() == 0)) {
								} else if (i == 0) {
									// With no stored grade yet, the first grade becomes the chosen
									// one and is saved for this test, so the next rebuild takes
									// the branch above.
									if (mTestGradeStatus.size() <= index) {
										mTestGradeStatus.append(index, i);
									}
									for (int j = 0; j < schoolDetails.getSubjects().size(); j++) {
										if (schoolDetails.getSubjects().get(j) == null) continue;
										dummyData.add(new SubjectDummyObject(8, schoolDetails.getSubjects().get(j), index, i, j));
										for (TestScoreDummyObject dspDummyObject : mTestScores) {
											if (dspDummyObject.getType() != 8) continue;
											if (!(dspDummyObject instanceof SubjectDummyObject)) continue;

											if ((dspDummyObject.getTestIndex() == index) && (((SubjectDummyObject) dspDummyObject).getGradeIndex() == i) && (((SubjectDummyObject) dspDummyObject).getSubjectIndex() == j) && (((SubjectDummyObject) dspDummyObject).isShow())) {
												dummyData.add(new ScoreDummyObject(9, schoolDetails.getSubjects().get(j).getYearScore(), index, i, j));
											}
										}
									}
								} else {
								}
							}
						}
						dummyData.add(new TestScoreDummyObject(25, dspObject.getTests().get(index), index));
					}
					dummyData.add(new DspDummyObject(26));
				}
			}
		}

		if ((dspObject.getReviews() == null) || (dspObject.getReviews().size() == 0)) {
		} else {
			dummyData.add(new DspDummyObject(10));
			// When expansion is on, every review is shown if the session flag asks for more,
			// otherwise only the first three. Example: five reviews with the flag off give 10,
			// three 11 rows, 12, then 26.
			if (isReviewExpandEnable) {
				if (JalvivexSession.getInstance(getActivity()).isShowDspMoreReviews()) {
					for (SchoolReviews review : dspObject.getReviews()) {
						if (review == null) continue;
						dummyData.add(new DspDummyObject(11, review));
					}
				} else {
					for (int index = 0; index < dspObject.getReviews().size(); index++) {
						if (index < 3) {
							dummyData.add(new DspDummyObject(11, dspObject.getReviews().get(index)));
						}
					}
				}
				dummyData.add(new DspDummyObject(12));
			}
			dummyData.add(new DspDummyObject(26));
		}

		if ((dspObject.getDistrictSchools() == null) || (dspObject.getDistrictSchools().getSchools() == null) || (dspObject.getDistrictSchools().getSchools().size() == 0)) {
		} else {
			dummyData.add(new DspDummyObject(13));

			// Either branch adds one type 15 row that holds the whole list of district schools.
			if (isNearBySchoolSectionExpandEnable) {
				if (JalvivexSession.getInstance(getActivity()).isShowDspMoreNearSchools()) {
					dummyData.add(new DspDummyObject(15, dspObject.getDistrictSchools().getSchools()));
				} else {
					dummyData.add(new DspDummyObject(15, dspObject.getDistrictSchools().getSchools()));
				}
				dummyData.add(new DspDummyObject(16));
			}
			dummyData.add(new DspDummyObject(26));
		}
		// The assigned homes get their header and list rows at the end, in addition to the type 5
		// row added near the top for the same data.
		if (dspObject.getAssignHomes() != null && dspObject.getAssignHomes().size() != 0) {
			dummyData.add(new DspDummyObject(17));
			dummyData.add(new DspDummyObject(18, dspObject.getAssignHomes()));
		}

		return dummyData;
	}

	public <Result extends Parcelable> void postResult(Long targetFragId, Result result) {
		super.postResult(targetFragId, result);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		if (map == null) return;
		try {
			mGoogleMap = map;
			updateHeader();
			updateMap();
		} catch (Exception e) {
			Utils.printErrorMessage(DspPhoneFragment.class.getName(), e);
		}
	}

	/**
	 * Logs the link tap, picks a number, opens the call dialog, then logs that a call was
	 * initiated. The number comes first from the home, using the Android-specific pair if either
	 * part is set and the regular pair otherwise. It comes from the school only when there is no
	 * home and the school has phone numbers. Every other case passes empty strings.
	 */
	public void callToTheAgent() {
		try {
			Bundle eventPars = new Bundle();
			eventPars.putString(getString(R.string.para_screen_name), getString(R.string.value_school_detail));
			eventPars.putString(
					getResources().getString(R.string.para_link_name),
					getResources().getString(R.string.value_phone_top));
			eventPars
					.putString(
							getResources().getString(
									R.string.para_link_module),
							getResources().getString(R.string.value_lead));
			eventPars.putString(
					getResources()
							.getString(R.string.para_link_type),
					getResources().getString(
							R.string.value_image));

			FirebaseHelper
					.EventTrack(
							getActivity(),
							getResources()
									.getString(
											R.string.event_link_tap),
							eventPars);
		} catch (Exception ignored) {
		}

		final String phoneNumber, rawPhoneNumber;
		if (dppObject != null) {
			if (dppObject.getAndroidPhoneCallNum() != null || dppObject.getAndroidPhoneCallNumRaw() != null) {
				phoneNumber = dppObject.getAndroidPhoneCallNum();
				rawPhoneNumber = dppObject.getAndroidPhoneCallNumRaw();
			} else if (dppObject != null && dppObject.getPhoneCallNum() != null) {
				phoneNumber = dppObject.getPhoneCallNum();
				rawPhoneNumber = dppObject.getPhoneCallNumRaw();
			} else {
				phoneNumber = "";
				rawPhoneNumber = "";
			}
		} else if(dspObject!=null && dspObject.getPhonenumbers() != null){
			if (dspObject.getAndroidPhoneCallNum() != null || dspObject.getAndroidPhoneCallNumRaw() != null) {
				phoneNumber = dspObject.getAndroidPhoneCallNum();
				rawPhoneNumber = dspObject.getAndroidPhoneCallNumRaw();
			} else if (dspObject != null && dspObject.getPhoneCallNum() != null) {
				phoneNumber = dspObject.getPhoneCallNum();
				rawPhoneNumber = dspObject.getPhoneCallNumRaw();
			} else {
				phoneNumber = "";
				rawPhoneNumber = "";
			}
		}else{
			phoneNumber = "";
			rawPhoneNumber = "";
		}

		// Built once before the dialog so the confirm, cancel and initiate events all carry the
		// same properties.
		final AnalyticsEventPropertiesMapper finalProperties = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                .jalvivexNumber(phoneNumber)
                .buttonType(getResources().getString(R.string.value_icon))
                .buttonText(getResources().getString(R.string.value_top_corner))
                .build();

		AlertUtils.showCallJalvivex(
                getActivity(),
                new AlertUtils.ICallTrack() {
                    public void track() {
                        try {
                            AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_call_jalvivex_header), finalProperties);
                            Bundle eventPars = new Bundle();
                            eventPars.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_phone));
                            FirebaseHelper.mergeDppToBundle(getActivity(), eventPars, dppObject);
                            FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), eventPars);
                        } catch (Exception e) {
                            Utils.printErrorMessage(DspFragment.class.getName(), e);
                        }
                    }

                    // Cancelling logs the cancel event and still sends the same lead event that
                    // confirming sends.
                    public void trackCancelCall() {
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_call_jalvivex_header_cancel), finalProperties);
                        Bundle eventPars = new Bundle();
                        eventPars.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_phone));
                        FirebaseHelper.mergeDppToBundle(getActivity(), eventPars, dppObject);
                        FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), eventPars);
                    }
                },
				phoneNumber, rawPhoneNumber);
		// Runs as soon as the dialog is shown, before the user confirms or cancels.
		AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_call_jalvivex_header_initiate), finalProperties);
	}
}
