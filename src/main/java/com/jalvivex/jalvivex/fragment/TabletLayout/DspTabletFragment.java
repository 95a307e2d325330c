/*
 * Shows a school's detail page in the tablet layout: a list whose header carries school facts, an
 * agent button, a share link and a map that is either a static image or a live Google map.
 * onCreateView picks the map mode from mIsFromDsp and wires the buttons from dppObject. onResume
 * and onMapReady then call updateHeader and updateMap, which read dspObject to fill the header and
 * place the map. The generateDummyData methods turn dspObject and listing data into ordered rows
 * tagged with type codes for the adapter, and the move methods scroll to rows by those codes.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.jakewharton.rxbinding.view.RxView;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.TabletFloatActivity;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.fragment.DspFragment;
import com.jalvivex.jalvivex.fragment.IFragmentBack;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DspPhoneFragment;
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
import com.jalvivex.jalvivex.models.Schools;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.CircleLinearLayout;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import will.android.library.Logs;

/**
 * Lifecycle calls reach the MapView only in live-map mode (mIsFromDsp false), because only that
 * mode calls mapView.onCreate.
 */
public class DspTabletFragment extends DspFragment implements IFragmentBack, OnMapReadyCallback {
    public ListView mList;
    /**
     * Stays null until onMapReady delivers the map, so the live-map branch of updateMap returns
     * early before then.
     */
    public GoogleMap mGoogleMap = null;
    /**
     * Set in onAttach only when the host activity implements OnHomeClickButton, and cleared again
     * in onDetach.
     */
    public OnHomeClickButton onHomeClickButton;
    public MapView mapView;

    /**
     * Builds the layout and chooses the map mode, but leaves the header text and map position to
     * updateHeader and updateMap. Those look views up through getView(), which is still null while
     * this method runs, so they are called later from onResume and onMapReady.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View headerLayout = null;
        View rootLayout = null;

        rootLayout = inflater.inflate(R.layout.fragment_dsp_tablet, container, false);

        mList = (ListView) rootLayout.findViewById(R.id.left_content_holder);
        Button mAgentButton = (Button) rootLayout.findViewById(R.id.bottom_btMeetAgent);
        TextView mDspShare = (TextView) rootLayout.findViewById(R.id.dsp_tablet_share);
        ViewGroup mMapContainer = (ViewGroup) rootLayout.findViewById(R.id.dsp_tablet_map_container);
        mapView = (MapView) rootLayout.findViewById(R.id.dsp_map_holder);
        ImageView mStaticMapHolder = (ImageView) rootLayout.findViewById(R.id.static_map_holder);
        ImageView mStaticMapPin = (ImageView) rootLayout.findViewById(R.id.static_pin);
        // Sets the inherited setSchoolIdNull flag to true before going back. The homes-for-sale
        // button in updateHeader sets the same flag to false instead.
        rootLayout.findViewById(R.id.back_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSchoolIdNull = true;
                getBaseActivity().onBackPressed();
            }
        });

        // The header is added before setAdapter at the end of this method, because older platform
        // levels reject addHeaderView once an adapter is set.
        headerLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dsp_tablet_listview_header, null);
        mList.addHeaderView(headerLayout);
        ImageView agentProfile = (ImageView)rootLayout.findViewById(R.id.dsp_tablet_agent_profile);

        // Chooses the agent button label. With agent data and a first name, the label names the
        // agent. With dppObject present but no agent data, it reads "meet local agent". With
        // dppObject null, this branch first sets "meet local agent" and the later dppObject ==
        // null block overwrites it with "see nearby properties".
        if(dppObject != null && dppObject.getListingAgentData() != null) {
            agentProfile.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dppObject.getListingAgentData().getFirstName())) {
                mAgentButton.setText(getResources().getString(R.string.contact_agent_name, dppObject.getListingAgentData().getFirstName()));
            }
            if(dppObject != null && dppObject.getListingAgentData() != null && !TextUtils.isEmpty(dppObject.getListingAgentData().getAgentImage())) {
                // The dimension is converted to pixels and used for both sides, so the photo is
                // cropped to a square. The same drawable serves as both placeholder and error
                // image.
                int size = (int) getResources().getDimension(R.dimen.space_88);
                Picasso.get().load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(dppObject.getListingAgentData().getAgentImage())).
                        placeholder(R.drawable.broker_agent_profile).
                        error(R.drawable.broker_agent_profile).
                        resize(size, size).centerCrop().
                        into(agentProfile);
            }
        } else {
            agentProfile.setVisibility(View.GONE);
            mAgentButton.setText(getString(R.string.meet_local_agent));
        }

        // A static map keeps the image and pin and drops the MapView from the container. A live
        // map drops the image and pin and starts the MapView.
        if (mIsFromDsp) {
            mStaticMapPin.setVisibility(View.VISIBLE);
            mMapContainer.removeView(mapView);

        } else {
            mStaticMapPin.setVisibility(View.INVISIBLE);
            mMapContainer.removeView(mStaticMapHolder);
            mMapContainer.removeView(mStaticMapPin);

            // The MapView must get onCreate with the saved state before getMapAsync. The map later
            // arrives in onMapReady on this fragment.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
        }

        // Without a listing, the button starts a search around the city through the inherited
        // sendCityToSearch and pops the back stack to its root. With a listing, it opens the
        // contact screen.
        if (dppObject == null) {
            mAgentButton.setText(getResources().getString(R.string.see_nearby_properties));
            mAgentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCityToSearch();
                    getBaseActivity().PopFragmentToRoot();
                }
            });
        } else {
            mAgentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The lead type sent to the contact screen depends only on whether the listing
                    // is sold.
                    HotleadType hotleadType = null;
                    if (dppObject.isSold()) {
                        hotleadType = HotleadType.HotleadType_TABLET_DSP_SOLD;
                    } else {
                        hotleadType = HotleadType.HotleadType_Tablet_DSP;
                    }
                    // Records an analytics tap event with screen, link, module and type parameters
                    // before the contact screen opens.
                    Bundle params = new Bundle();
                    params.putString(getString(R.string.para_screen_name), getString(R.string.value_school_detail));
                    params.putString(getString(R.string.para_link_name), getString(R.string.value_meet_local_agent));
                    params.putString(getString(R.string.para_link_module), getString(R.string.value_lead));
                    params.putString(getString(R.string.para_link_type), getString(R.string.value_button));
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_link_tap), params);
                    TabletFloatActivity.showTabletFloatDirectly(getActivity(), dppObject, hotleadType, 2);
                }
            });
        }

        // Sharing needs a listing, so the share link is hidden when dppObject is null.
        if (dppObject == null) {
            mDspShare.setVisibility(View.GONE);
        } else {
            mDspShare.setVisibility(View.VISIBLE);
            mDspShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DppPhoneHelper.DppShareHome(DspTabletFragment.this, dppObject);
                }
            });
        }

        // Divider is set to null so rows draw with no separator lines.
        mList.setAdapter(mAdapter);
        mList.setDivider(null);
        return rootLayout;
    }

    /**
     * Replaces any inherited menu items with the logo entry only.
     */
    @Override public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        FragmentHelper.AddLogoIcon(menu, 1);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles the action bar home item by going back, the same as the layout's own back
            // control.
            case android.R.id.home:      // app icon
                getBaseActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on every resume, so header labels and click listeners are rebuilt each time. In
     * live-map mode, updateMap returns early until onMapReady sets mGoogleMap, and onMapReady then
     * repeats both calls.
     */
    @Override public void onResume() {
        super.onResume();
        if (mapView != null && !mIsFromDsp) {
            mapView.onResume();
        }

        updateHeader();
        updateMap();
    }

    /**
     * The action bar is hidden because the layout carries its own back control.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.hide();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnHomeClickButton) {
            onHomeClickButton = (OnHomeClickButton) context;
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Forwarded only in live-map mode, matching the guard in onCreateView that calls
        // mapView.onCreate only then.
        if (mapView != null && !mIsFromDsp) {
            mapView.onPause();
        }
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null && !mIsFromDsp) {
            mapView.onLowMemory();
        }
    }

    @Override public void onDetach()
    {
        super.onDetach();

        if(onHomeClickButton != null) {
            onHomeClickButton = null;
        }
    }

    @Override public void onDestroyView() {
        // Clearing mList makes moveToReviewsSection and moveToNearbySchoolsSection return early
        // once the view is gone.
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The MapView is destroyed and released only in live-map mode. In static mode it was
        // removed from the layout and never created.
        if (!mIsFromDsp) {
            if (mapView != null) {
                mapView.onDestroy();
                mapView = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() { return false; }

    @Override
    public void callToTheAgent(String email, String firstName, String lastName, String phone)
    {

    }

    /**
     * Sets a broadcast action chosen by the inherited search activity type and sends the intent
     * through the base activity. Types not named in the switch send nothing.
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
        }
    }

    /**
     * Fills the list header from dspObject and rebinds its click listeners. Because it can run
     * several times (onResume and onMapReady), each run replaces the earlier listeners rather than
     * adding new ones.
     */
    @Override public void updateHeader() {
        if (getView() == null) {
            return;
        }
        View view = getView();
        if(view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);

        // Used as the placeholder text for header fields when dspObject has no basic data.
        String dash = getActivity().getResources().getString(R.string.dash);

        TextView schoolNameHolder = (TextView)view.findViewById(R.id.school_name_holder);
        TextView schoolInfoHolder = (TextView)view.findViewById(R.id.school_info_holder);

        final CircleLinearLayout circleHolder = (CircleLinearLayout)view.findViewById(R.id.circle_holder);
        TextView schoolLink = (TextView) view.findViewById(R.id.greatSchoolRatingLink);
        TextView circleScore = (TextView)view.findViewById(R.id.circle_score);
        TextView outOfTen = (TextView)view.findViewById(R.id.out_of_ten);

        TextView schoolHeaderType = (TextView)view.findViewById(R.id.school_header_type);
        TextView schoolHeaderGrade = (TextView)view.findViewById(R.id.school_header_grade);
        TextView schoolHeaderReviews = (TextView)view.findViewById(R.id.school_header_reviews);
        TextView dspdistanceHolder = (TextView)view.findViewById(R.id.dsp_distance);
        ImageView mapClickHolder = (ImageView)view.findViewById(R.id.map_click_holder);
        final TextView tration = (TextView)view.findViewById(R.id.school_header_tsration);
        TextView subType = (TextView)view.findViewById(R.id.school_header_subtype);
        TextView btHomesForSale = (TextView) view.findViewById(R.id.btHomesForSale);
        RatingBar mSchoolDetailsContentRating = (RatingBar)view.findViewById(R.id.dsp_school_details_content_rating);
        TextView mSchoolReviews=(TextView)view.findViewById(R.id.dsp_school_review);
        // Tapping the review count scrolls the list to the first reviews row (type 10).
        mSchoolReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToReviewsSection();
            }
        });
        // Builds a search intent for homes near the school, broadcasts it through sendMsg, then
        // leaves this screen. It pops to the root when opened from a listing page (mIsFromDpp) and
        // steps back one screen otherwise.
        btHomesForSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSchoolIdNull = false;
                Logs.I("check once","filter school id = "+dspObject.getBasic().getuId());
                if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
                    Intent intent = new Intent();
                    // A school with no boundary id falls back to a city search that carries the
                    // city info. Otherwise the search is scoped to the school and carries its
                    // basic data.
                    if(will.android.library.Utils.isNullOrEmpty(dspObject.getBasic().getBoundaryId()))
                    {
                        intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.CITY_SEARCH_TYPE.getCode());
                        intent.putExtra("INFO_SEARCH_TAG", (Parcelable) dspObject.getCityInfo());
                    }
                    else
                    {
                        intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.SCHOOL_SEARCH_TYPE.getCode());
                        intent.putExtra("INFO_SEARCH_TAG", dspObject.getBasic());
                    }

                    sendMsg(intent);
                }
                // This navigation still happens when the activity is missing or finishing and no
                // broadcast was sent.
                if (mIsFromDpp) {
                    getBaseActivity().PopFragmentToRoot();
                } else {
                    getBaseActivity().onBackPressed();
                }
            }
        });

        // In static mode the label invites opening the full map. In live mode it shows the
        // distance, the miles label and the listing address joined by the space resource and
        // upper-cased, and stays unchanged when schoolDistance is empty.
        if (mIsFromDsp) {
            dspdistanceHolder.setText(getResources().getString(R.string.view_full_map));
        } else {
            if (!TextUtils.isEmpty(schoolDistance)) {
                dspdistanceHolder.setText(((schoolDistance + getResources().getString(R.string.space) + getResources().getString(R.string.dsp_miles)
                        + getResources().getString(R.string.space) + dppObject.getAddress()).toUpperCase()));
            }
        }

        // Opens the full map screen with the same school, listing and mode. updateMap later
        // subscribes RxView.clicks on this view, which sets its own click listener, so after
        // updateMap runs the throttled handler replaces this one.
        mapClickHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DspAllMapTabletFragment dspAllMapFragment = DspAllMapTabletFragment.Instance(dspObject,dppObject,mIsFromDsp);
                getBaseActivity().PushFragment(dspAllMapFragment, null);
            }
        });

        // Everything below needs dspObject. When it is null, the header keeps its layout defaults.
        if(dspObject != null) {
            schoolLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Falls back to the GreatSchools home page when the school object gives no URL
                    // of its own.
                    String linkUrl = "http://www.greatschools.org/";
                    if (dspObject != null && !TextUtils.isEmpty(dspObject.getAllSchoolUrl())) {
                        linkUrl = dspObject.getAllSchoolUrl();
                    }
                    com.jalvivex.jalvivex.common.Utils.openBrowserWithUrl(getActivity(), linkUrl);
                }
            });
            // The session saves the displayed name after checkZeroOrNAData, not the raw name.
            if (dspObject.getBasic() != null && !TextUtils.isEmpty(dspObject.getBasic().getName())) {
                schoolNameHolder.setText(com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(dspObject.getBasic().getName()));
                JalvivexSession.getInstance(getContext()).setLastSchoolVisited(schoolNameHolder.getText().toString());
                btHomesForSale.setText("Homes For Sale in " + com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(dspObject.getBasic().getName()));
            }

            // Builds "City, State Zip" and also stores city and state in inherited fields. For
            // example, city Austin, state TX and zip 78701 give "Austin, TX 78701". A missing part
            // is skipped along with its own separator.
            StringBuilder schoolInfoBuilder = new StringBuilder();
            if(dspObject.getBasic() != null) {
                if(dspObject.getBasic().getCity() != null) {
                    schoolInfoBuilder.append(dspObject.getBasic().getCity());
                    city = dspObject.getBasic().getCity();
                }
                if(dspObject.getBasic().getState() != null) {
                    schoolInfoBuilder.append(", ");
                    schoolInfoBuilder.append(dspObject.getBasic().getState());
                    state = dspObject.getBasic().getState();

                }
                if(dspObject.getBasic().getZip() != null) {
                    schoolInfoBuilder.append(" ");
                    schoolInfoBuilder.append(dspObject.getBasic().getZip());
                }

                // Sets the star bar to the summary's average quality and the count label to "(n
                // Reviews)", e.g. "(12 Reviews)".
                if (dspObject.getSummary() != null) {
                    mSchoolDetailsContentRating.setRating(dspObject.getSummary().getAvgQuality());
                    mSchoolReviews.setText("(" + dspObject.getSummary().getCount() + " Reviews)");
                }

                if(dspObject.getBasic().getType() != null) {
                    schoolHeaderType.setText(com.jalvivex.jalvivex.common.Utils.makeInitialCapital(dspObject.getBasic().getType()));
                }
                if(dspObject.getBasic().getLevel() != null) {
                    schoolHeaderGrade.setText(com.jalvivex.jalvivex.common.Utils.makeInitialCapital(dspObject.getBasic().getLevel()));
                }

                // This field always shows a capitalised dash here, whatever the school data holds.
                tration.setText(com.jalvivex.jalvivex.common.Utils.makeInitialCapital("-"));
                if(dspObject.getBasic().getSubType() != null) {
                    subType.setText(com.jalvivex.jalvivex.common.Utils.makeInitialCapital(dspObject.getBasic().getSubType()));
                }
            }
            else {
                // Without basic data, each header field and the homes-for-sale label read the dash
                // resource.
                schoolHeaderType.setText(dash);
                schoolHeaderGrade.setText(dash);
                tration.setText(dash);
                subType.setText(dash);
                btHomesForSale.setText(dash);
            }
            schoolInfoHolder.setText(schoolInfoBuilder);

            // The circle shows the state rating text and a color from DspFragment.getRatingColor.
            // With no rating it shows the "nr" string and the color for a null rating. The "out of
            // ten" label is hidden in both cases.
            if (dspObject != null && dspObject.getStateRating() != null && dspObject.getStateRating().getStateRating() != null) {
                circleScore.setText(dspObject.getStateRating().getStateRating());
                outOfTen.setVisibility(View.GONE);
                circleHolder.setCircleBackgroundColor(DspFragment.getRatingColor(getActivity(), dspObject.getStateRating().getStateRating()));
            } else {
                circleScore.setText(getActivity().getResources().getString(R.string.nr));
                outOfTen.setVisibility(View.GONE);
                circleHolder.setCircleBackgroundColor(DspFragment.getRatingColor(getActivity(), null));
            }
        }
    }

    /**
     * Shows the map area and places the school on it. Static mode loads a Static Maps image
     * centred on the school. Live mode puts markers for the school and the listing on mGoogleMap
     * and fits the camera to both. It needs dspObject and a view, and in live mode also dppObject
     * and a ready map.
     */
    @Override public void updateMap() {
        if (dspObject == null) {
            return;
        }

        if (getView() == null) {
            return;
        }

        // If Maps initialisation throws, the error is logged and the map is left as it is.
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(DspPhoneFragment.class.getName(), e);
            return;
        }

        RelativeLayout mapContainer = (RelativeLayout)getView().findViewById(R.id.dsp_tablet_map_container);

        if (mapContainer.getVisibility() != View.VISIBLE) {
            mapContainer.setVisibility(View.VISIBLE);
        }

        ImageView mapClickHolder = (ImageView)getView().findViewById(R.id.map_click_holder);
        TextView distance = (TextView)getView().findViewById(R.id.dsp_distance);

        // throttleFirst passes the first tap and drops any further taps for 5 seconds, so quick
        // repeated taps push only one full-map screen. A new subscription is made on every call.
        RxView.clicks(mapClickHolder).throttleFirst(5, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DspAllMapTabletFragment dspAllMapFragment = DspAllMapTabletFragment.Instance(dspObject,dppObject,mIsFromDsp);
                getBaseActivity().PushFragment(dspAllMapFragment, null);
            }
        });
        // Static mode also needs basic data, because it supplies the latitude and longitude of the
        // map centre.
        if (mIsFromDsp) {
            if (dspObject.getBasic() == null) {
                return;
            }
            distance.setText(getResources().getString(R.string.view_full_map));

            ImageView staticMapHolder = (ImageView) mapContainer.findViewById(R.id.static_map_holder);
            // Width is the full display width and height is the gDspMapHeight dimension, both in
            // pixels.
            int screenWidth = JalvivexSystem.getDisplayWidth(getActivity());
            int screenHeight = getResources().getDimensionPixelSize(R.dimen.gDspMapHeight);

            // Reads the Maps key from the application's manifest meta-data. It stays null if there
            // is no meta-data bundle or the package lookup fails.
            String apiKey = null;
            try {
                ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    apiKey = bundle.getString("com.google.android.geo.API_KEY");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Requests half the target size at scale 2, so the image comes back at about the full
            // pixel size. For example, a 1600-pixel width and a 400-pixel height request
            // size=800x200, scale 2 returns 1600x400, and Picasso then resizes it to exactly
            // 1600x400.
            String getMapUrl = String.format("http:" + "//maps.google.com/maps/api/staticmap?center=%s,%s&zoom=%s&scale=%s&size=%sx%s&sensor=false&key="+apiKey,
                    dspObject.getBasic().getLat(), dspObject.getBasic().getLon(), "14", "2", screenWidth/2, screenHeight/2);

            Picasso.get().load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(getMapUrl)).resize(screenWidth, screenHeight).into(staticMapHolder);
        } else {
            // Live mode needs the listing for the second marker and the distance text, and needs
            // the map delivered by onMapReady.
            if (dppObject == null) {
                return;
            }

            if (mGoogleMap == null) {
                return;
            }

            try{
                if (getView() == null) {
                    return;
                }

                if (!TextUtils.isEmpty(schoolDistance)) {
                    distance.setText(((schoolDistance + getResources().getString(R.string.space) + getResources().getString(R.string.dsp_miles)
                            + getResources().getString(R.string.space) + dppObject.getAddress()).toUpperCase()));
                }

                // Zoom controls and zoom and scroll gestures are turned off, so the user cannot
                // move the map; the camera position comes only from the bounds below.
                UiSettings settings  = mGoogleMap.getUiSettings();
                settings.setZoomControlsEnabled(false);
                settings.setZoomGesturesEnabled(false);
                settings.setScrollGesturesEnabled(false);

                if (mapView == null || mGoogleMap == null) {
                    return;
                }

                if(dspObject == null) {
                    return;
                }
                if(dspObject.getBasic() == null) {
                    return;
                }

                // The school marker and the house marker are both anchored at the bottom centre of
                // their icons, so the pin tip sits on the point. Each call adds both markers
                // again.
                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon()))
                        .title("").infoWindowAnchor(0.5f, 0.5f).anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_school_selected)));
                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(dppObject.getLatitude(), dppObject.getLongitude()))
                        .title("").infoWindowAnchor(0.5f, 0.5f).anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_house)));
                // Builds a box centred on the school that just reaches the listing. For example,
                // school (30.00, -97.00) and listing (30.01, -97.02) give offsets 0.01 and 0.02,
                // south-west (29.99, -97.02) and north-east (30.01, -96.98).
                double latOffSet = Math.abs(dppObject.getLatitude() - dspObject.getBasic().getLat());
                double loOffSet = Math.abs(dppObject.getLongitude() - dspObject.getBasic().getLon());
                LatLng southWest =  new LatLng (dspObject.getBasic().getLat() - latOffSet, dspObject.getBasic().getLon() - loOffSet);
                LatLng northEast =  new LatLng (dspObject.getBasic().getLat() + latOffSet, dspObject.getBasic().getLon() + loOffSet);

                LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(dspObject.getBasic().getLat(), dspObject.getBasic().getLon())).
                        include(southWest).include(northEast).build();
                // Fits the bounds into two thirds of the display width by the gDspMapHeight
                // dimension, with 100 pixels of padding. For example, a 1800-pixel display gives a
                // 1200-pixel width.
                CameraUpdate cameraUpdateBounds = CameraUpdateFactory.newLatLngBounds(bounds, 2 * JalvivexSystem.getDisplayWidth(getActivity()) / 3, (int) getResources().getDimension(R.dimen.gDspMapHeight), 100);
                mGoogleMap.moveCamera(cameraUpdateBounds);
            }catch (Exception e){
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(DspTabletFragment.class.getName(),e);
            }
        }
    }

    /**
     * Turns dspObject into the ordered row list for the adapter; each row's type code selects its
     * layout. Codes 0 and 1 always come first, then optional sections: details (3, 4), assigned
     * homes header (5), tests (6 to 9, 25), reviews (10 to 12, 26), nearby schools (13 to 16) and
     * the home match (17, 18). The inherited fields mTestSectionStatus, mTestGradeStatus, mIndex
     * and mTestScores control which test rows are expanded, so they must be set before a rebuild.
     */
    @Override
    public List<DspDummyObject> generateDummyData(DspObject dspObject) {
        List<DspDummyObject> list = new ArrayList<>();
        list.add(new DspDummyObject(0));
        list.add(new DspDummyObject(1));
        // The details header appears whenever details exist. One type-4 row per entry is added
        // only while the session flag allows it, and null entries are skipped.
        if (dspObject.getmSchoolDetails() != null && dspObject.getmSchoolDetails().size() != 0) {
            list.add(new DspDummyObject(3));
            if (JalvivexSession.getInstance(getActivity()).isShowDspSchoolDetails()) {
                for (Map.Entry<String, String> entry : dspObject.getmSchoolDetails().entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    list.add(new DspDummyObject(4, entry));
                }
            }
        }
        if(dspObject.getAssignHomes() != null && dspObject.getAssignHomes().size() != 0) {
            list.add(new DspDummyObject(5));
        }
        // Each test adds a type-6 row. When mTestSectionStatus holds more than i entries and entry
        // i is false, the test stays collapsed and adds only that row. Otherwise entry i is set to
        // true and the test is expanded.
        if(dspObject.getTests() != null && dspObject.getTests().size() != 0) {
            for(int i = 0; i < dspObject.getTests().size(); i++){
                if (mTestSectionStatus.size() > i && !mTestSectionStatus.get(i)) {
                    list.add(new TestScoreDummyObject(6, dspObject.getTests().get(i), i));
                } else {
                    mTestSectionStatus.put(i, true);
                    list.add(new TestScoreDummyObject(6, dspObject.getTests().get(i), i));
                    // A test whose abbreviation is in mIndex adds only its header row. Otherwise a
                    // grade row (7) follows, and then subject rows for one grade.
                    if(!mIndex.contains(dspObject.getTests().get(i).getAbbreviation())) {
                        list.add(new GradeDummyObject(7, dspObject.getTests().get(i), i));
                        if (dspObject.getTests().get(i).getScore() != null) {
                            if (dspObject.getTests().get(i).getScore().getDetails() != null && dspObject.getTests().get(i).getScore().getDetails().size() != 0) {
                                List<SchoolDetails> schoolDetailsList = dspObject.getTests().get(i).getScore().getDetails();
                                for (int j = 0; j < schoolDetailsList.size(); j++) {
                                    SchoolDetails details = schoolDetailsList.get(j);
                                    if (mTestGradeStatus.size() <= i) {
                                        if (details != null && details.getSubjects() != null && details.getSubjects().size() != 0) {
                                            if (j == 0) {
                                                if (mTestGradeStatus.size() <= i) {
                                                    mTestGradeStatus.append(i, j);
                                                }
                                                for (int subjectIndex = 0; subjectIndex < details.getSubjects().size(); subjectIndex++) {
                                                    if (details.getSubjects().get(subjectIndex) != null) {
                                                        list.add(new SubjectDummyObject(8, details.getSubjects().get(subjectIndex), i, j, subjectIndex));
                                                        // After each subject row (8), a year-score row (9)
                                                        // follows only when mTestScores holds a
                                                        // SubjectDummyObject with the same test, grade and
                                                        // subject indexes whose isShow is true.
                                                        for (TestScoreDummyObject score : mTestScores) {
                                                            if (score.getType() == 8 && (score instanceof SubjectDummyObject)) {
                                                                if (score.getTestIndex() == i && ((SubjectDummyObject)score).getGradeIndex() == j && ((SubjectDummyObject)score).getSubjectIndex() == subjectIndex) {
                                                                    if (((SubjectDummyObject)score).isShow()) {
                                                                        list.add(new ScoreDummyObject(9, details.getSubjects().get(subjectIndex).getYearScore(), i, j, subjectIndex));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (details != null && details.getSubjects() != null && details.getSubjects().size() != 0) {
                                            // Only the grade index recorded for this test in
                                            // mTestGradeStatus contributes subject rows; every
                                            // other grade is skipped.
                                            if (j == mTestGradeStatus.get(i)) {
                                                for (int subjectIndex = 0; subjectIndex < details.getSubjects().size(); subjectIndex++) {
                                                    if (details.getSubjects().get(subjectIndex) != null) {
                                                        list.add(new SubjectDummyObject(8, details.getSubjects().get(subjectIndex), i, j, subjectIndex));
                                                        for (TestScoreDummyObject score : mTestScores) {
                                                            if (score.getType() == 8 && (score instanceof SubjectDummyObject)) {
                                                                if (score.getTestIndex() == i && ((SubjectDummyObject)score).getGradeIndex() == j && ((SubjectDummyObject)score).getSubjectIndex() == subjectIndex) {
                                                                    if (((SubjectDummyObject)score).isShow()) {
                                                                        list.add(new ScoreDummyObject(9, details.getSubjects().get(subjectIndex).getYearScore(), i, j, subjectIndex));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Closes each expanded test that has a score object with a type-25
                            // row, including when that score has no details.
                            list.add(new TestScoreDummyObject(25, dspObject.getTests().get(i), i));
                        }
                    }
                }
            }
        }
        // The reviews header (10) and the trailing row (26) appear whenever reviews exist. Review
        // rows (11) and the row after them (12) appear only while isReviewExpandEnable is set.
        if(dspObject.getReviews() != null && dspObject.getReviews().size() != 0){
            list.add(new DspDummyObject(10));
            if (isReviewExpandEnable) {
                if (JalvivexSession.getInstance(getActivity()).isShowDspMoreReviews()) {
                    for (SchoolReviews reviews : dspObject.getReviews()) {
                        if (reviews == null) {
                            continue;
                        }
                        list.add(new DspDummyObject(11, reviews));
                    }
                } else {
                    // Without the "more reviews" session flag, only indexes 0 to 2 are listed.
                    // Unlike the full loop above, null entries are not skipped here.
                    for (int i = 0; i < dspObject.getReviews().size(); i++) {
                        if (i < 3) {
                            list.add(new DspDummyObject(11, dspObject.getReviews().get(i)));
                        }
                    }
                }
                list.add(new DspDummyObject(12));
            }
            list.add(new DspDummyObject(26));
        }
        // Schools with no uId, and null entries, are never listed. Rows 14 and 16 wrap the list
        // only while isNearBySchoolSectionExpandEnable is set.
        if (dspObject.getDistrictSchools() != null && dspObject.getDistrictSchools().getSchools() != null && dspObject.getDistrictSchools().getSchools().size() != 0) {
            list.add(new DspDummyObject(13));
            if (isNearBySchoolSectionExpandEnable) {
                list.add(new DspDummyObject(14));
                if (JalvivexSession.getInstance(getActivity()).isShowDspMoreNearSchools()) {
                    for (Schools schools : dspObject.getDistrictSchools().getSchools()) {
                        if (schools == null || TextUtils.isEmpty(schools.getuId())) {
                            continue;
                        }
                        list.add(new DspDummyObject(15, schools));
                    }
                } else {
                    // The limit applies to the original index, not to the number shown. For
                    // example, if the school at index 1 lacks a uId, only indexes 0 and 2 appear,
                    // so two rows are shown.
                    for (int i = 0; i < dspObject.getDistrictSchools().getSchools().size(); i++) {
                        if (dspObject.getDistrictSchools().getSchools().get(i) == null || TextUtils.isEmpty(dspObject.getDistrictSchools().getSchools().get(i).getuId())) {
                            continue;
                        }
                        if (i < 3) {
                            list.add(new DspDummyObject(15, dspObject.getDistrictSchools().getSchools().get(i)));
                        }
                    }
                }
                list.add(new DspDummyObject(16));
            }
        }
        // The assigned-homes check repeats here so the home-match section goes at the end of the
        // list; its content row (18) is shown only while the session flag is on.
        if(dspObject.getAssignHomes() != null && dspObject.getAssignHomes().size() != 0) {
            list.add(new DspDummyObject(17));
            if (JalvivexSession.getInstance(getActivity()).isShowDspHomeMatch()) {
                list.add(new DspDummyObject(18, dspObject.getAssignHomes()));
            }
        }
        return list;
    }

    /**
     * Returns an empty list when there is no open-house data. Otherwise it returns a header (21)
     * followed by one row (22) that carries the whole object.
     */
    @Override
    public List<DspDummyObject> generateDummyDataForOpenHouse(OpenHouseObject openHouseObject) {
        List<DspDummyObject> list = new ArrayList<>();
        if (openHouseObject == null || openHouseObject.getOpenHouse() == null || openHouseObject.getOpenHouse().size() == 0) {
            return list;
        }

        list.add(new DspDummyObject(21));
        list.add(new DspDummyObject(22, openHouseObject));
        return list;
    }

    /**
     * The type-23 row is added every time, even when there are no new listings. Rows 19 and 20
     * come before it only when listings exist.
     */
    @Override
    public List<DspDummyObject> generateDummyDataForNewListing(NewListingObject newListingObject) {
        List<DspDummyObject> list = new ArrayList<>();
        if (newListingObject != null && newListingObject.getNewListing() != null && newListingObject.getNewListing().size() != 0) {
            list.add(new DspDummyObject(19));
            list.add(new DspDummyObject(20, newListingObject));
        }
        list.add(new DspDummyObject(23));
        return list;
    }

    /**
     * Finds the first type-10 row in mDspContents and smooth-scrolls the list to that index; it
     * does nothing when the row is absent or the view is destroyed.
     */
    @Override
    public void moveToReviewsSection() {
        if (mList == null) {
            return;
        }
        for (int i = 0; i < mDspContents.size(); i++) {
            if (mDspContents.get(i).getType() == 10) {
                mList.smoothScrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Works the same way for the first nearby-schools header (type 13).
     */
    @Override
    public void moveToNearbySchoolsSection() {
        if (mList == null) {
            return;
        }
        for (int i = 0; i < mDspContents.size(); i++) {
            if (mDspContents.get(i).getType() == 13) {
                mList.smoothScrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Stores the map and reruns both update methods, since the earlier calls from onResume may
     * have returned before the map existed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }
        mGoogleMap = googleMap;
        updateHeader();
        updateMap();
    }

    /**
     * Declares no methods; onAttach only checks whether the host activity implements it.
     */
    public interface OnHomeClickButton
    {

    }
}
