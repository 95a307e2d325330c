/*
 * Shows one property's photos on a tablet as a horizontally paged strip under a tab bar of photo
 * categories, and keeps the selected tab and the scroll position in step in both directions.
 * onCreate loads the property model from a memory cache using the key passed in the arguments.
 * onCreateView then wires the Back and category tabs, the snapping RecyclerView, and the call,
 * contact, rotate and save buttons. Favorite and lead requests go through taskServer, and
 * postResult updates the shared dppObject and the heart icon from their responses. The
 * isUserScrolling flag is shared by the tab and scroll listeners so that a drag and a programmatic
 * scroll do not drive each other.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.material.tabs.TabLayout;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.activity.AllPhotosLandscapeActivity;
import com.jalvivex.jalvivex.activity.TabletFloatActivity;
import com.jalvivex.jalvivex.adapter.PhotosAdapter;
import com.jalvivex.jalvivex.adapter.PhotosTabletAdapter;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.CallUtil;
import com.jalvivex.jalvivex.common.IFavorite;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.PhoneLayout.WebViewAllPhotoFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.DppOptFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.HotleadResult;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.FavoriteEnableResponse;
import com.jalvivex.jalvivex.response.HotleadResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.Utils;

/**
 * The fragment passes itself to PhotosTabletAdapter as two of its arguments. It also receives
 * fragment results, which scroll the strip to a returned photo.
 */
public class AllPhotosTabletFragment extends DppOptFragment implements PhotosTabletAdapter.ScheduleViewListener, FragmentResultListener {
    /**
     * Adapter position of the photo to show first, read from "param1". It is applied by the
     * delayed scroll posted in setTabLayout.
     */
    public int index;
    /**
     * Tab position read from "param2". It is passed straight to setScrollPosition, where tab 0 is
     * the Back tab and category tabs start at 1.
     */
    public int viewPagerIndex;
    public View view;
    public LinearLayoutManager linearLayoutManager;
    public TabLayout tabLayout;
    public RecyclerView rvPhotos;
    public RelativeLayout contactHolder;
    public IHome mListener;
    public final boolean tabClicked = false, isListGoingUp = true;
    /**
     * isUserScrolling is true only from the start of a drag until the list goes idle. hasCategory
     * decides whether category tabs are built and kept in step with the scroll.
     */
    public boolean isUserScrolling = false, hasCategory;

    /**
     * Assigned near the end of onCreateView, so updateSaveBtn does nothing before that point.
     */
    public ImageView save_remove_heart;
    public DppObject dppObject;
    public String dppId;
    /**
     * When set and visible, the bottom contact bar is hidden during scrolling.
     */
    public LinearLayout scheduleViewHolder;
    /**
     * Read in postResult for the name, phone and email used to create a temporary account when a
     * lead makes a new user.
     */
    public PhotosAdapter.PhotosViewHolderFooter photosViewHolderFooter;

    /**
     * Creates a new instance of this fragment.
     *
     * @param param1 Index of the photo to show first.
     * @param param2 Index of the tab to scroll to.
     * @param dppId Cache key of the property.
     * @param hasCategory Whether the photos are grouped into categories.
     * @return A new instance of fragment AllPhotosTabletFragment.
     */
    public static AllPhotosTabletFragment newInstance(int param1, int param2, String dppId, boolean hasCategory) {
        AllPhotosTabletFragment fragment = new AllPhotosTabletFragment();
        // These argument keys must match the ones read back in onCreate.
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putInt("param2", param2);
        args.putString("dppId",dppId);
        args.putBoolean("hasCategory", hasCategory);
        fragment.setArguments(args);
        return fragment;
    }

    public AllPhotosTabletFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default and dppObject stays null.
        if (getArguments() != null) {
            index = getArguments().getInt("param1");
            viewPagerIndex = getArguments().getInt("param2");
            dppId = getArguments().getString("dppId");
            hasCategory = getArguments().getBoolean("hasCategory");
            // The action bar is hidden here and again in onResume each time the fragment comes
            // back.
            getBaseActivity().getSupportActionBar().hide();
            // The host activity is finished when the id is empty or the cache has no model for it.
            if (!Utils.isNullOrEmpty(dppId)) {
                dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppId);
                if (dppObject == null)
                    getActivity().finish();
            } else
                getActivity().finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement IHome. Any failed cast is rethrown as a ClassCastException
            // with a fixed message.
            mListener = (IHome) activity;
        } catch (Exception e) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.activity_all_photos_tablet_portrait, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        rvPhotos = view.findViewById(R.id.rv_photos);
        contactHolder = view.findViewById(R.id.bottom_bar_holder);
        tabLayout.setBackground(getResources().getDrawable(R.drawable.bg_tab_layout));
        ImageView img = view.findViewById(R.id.rotate_device);
        // The property model is stored under its property id before the landscape activity starts,
        // so that activity can look it up through the id extra.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myInt = new Intent(getActivity(), AllPhotosLandscapeActivity.class);
                if (dppObject != null) {
                    myInt.putExtra("AllPhotosLandscapeActivity.DPP_PROPERTY_ID", dppObject.getPropertyId());
                    MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
                }
                getActivity().startActivity(myInt);
            }
        });
        ImageView imageView = view.findViewById(R.id.dpp_call_agent);
        TextView contactAgentTV = view.findViewById(R.id.dpp_contact_agent);
        // The generic number pair is used only when both Android-specific numbers are null;
        // otherwise the Android pair is used. For example, with a null Android number but a set
        // Android raw number, phoneNumberString is null and phoneNumberRaw is the Android raw
        // value.
        String phoneNumberString=(dppObject.getAndroidPhoneCallNum()==null &&  dppObject.getAndroidPhoneCallNumRaw()==null)?dppObject.getPhoneCallNum():dppObject.getAndroidPhoneCallNum();
        String phoneNumberRaw= (dppObject.getAndroidPhoneCallNum()==null &&  dppObject.getAndroidPhoneCallNumRaw()==null)?dppObject.getPhoneCallNumRaw():dppObject.getAndroidPhoneCallNumRaw();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUtil.callToAgent(phoneNumberString,phoneNumberRaw,dppObject, getActivity(), CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);
            }
        });
        // The agent's first name takes priority. Otherwise a trimmed, lower-cased label of "sold"
        // shows similar homes, and "off market" or a PR-only listing shows a free valuation. For
        // example, " Sold " matches "sold". Any other label keeps the layout's own text.
        if(dppObject!=null 
                && dppObject.getListingAgentData()!=null
                && !(TextUtils.isEmpty(dppObject.getListingAgentData().getFirstName()))) {
            contactAgentTV.setText(getResources().getString(R.string.contact_agent_name, dppObject.getListingAgentData().getFirstName()));
        } else if (dppObject!=null && !TextUtils.isEmpty(dppObject.getLabel())) {
            if (dppObject.getLabel().toLowerCase().trim().equals("sold"))
                contactAgentTV.setText(getResources().getString(R.string.go_see_similar_homes));
            else if (dppObject.getLabel().toLowerCase().trim().equals("off market") || dppObject.isPrOnly())
                contactAgentTV.setText(getResources().getString(R.string.get_free_valuation));
        }
        contactAgentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is put back in the cache before goSeeThisHome runs.
                MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
                goSeeThisHome();
            }
        });
        // save_remove_heart is assigned further down, so on first creation the icon is set by
        // onResume.
        updateSaveBtn();
        // Tabs are built before the adapter is attached. The initial scroll that setTabLayout
        // posts runs 100 ms later, after the adapter and layout manager below are in place.
        setTabLayout();
        PhotosTabletAdapter adapter = new PhotosTabletAdapter(dppObject, contactHolder, this,this);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvPhotos.setAdapter(adapter);
        // PagerSnapHelper settles each fling on a single photo, so the horizontal list behaves
        // like a pager.
        SnapHelper snapHelper = new PagerSnapHelper();
        rvPhotos.setLayoutManager(linearLayoutManager);
        snapHelper.attachToRecyclerView(rvPhotos);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is Back and leaves the screen. A selection made while the user is dragging
                // comes from onScrolled, so it is ignored here to avoid jumping the list.
                if (tab.getPosition() == 0) {
                    getBaseActivity().onBackPressed();
                } else if(isUserScrolling){
                    return;
                } else {
                    int thisViewPagerIndex = tab.getPosition();
                    isUserScrolling = false;
                    // Category tab n maps to category n-1. For example, tab 3 scrolls to the local
                    // index stored for the third categorized group.
                    rvPhotos.scrollToPosition(dppObject.getCategorizedPhotos().get(thisViewPagerIndex-1).getLocalIndex());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // The Back tab is the first tab added and starts selected, so tapping it again arrives
            // here rather than in onTabSelected.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    getBaseActivity().onBackPressed();
                }
            }
        });
        rvPhotos.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only drag-driven scrolls update the tabs. Scrolls started from a tab or a
                // fragment result leave the tab selection alone.
                if (!isUserScrolling) {
                    return;
                }
                // Each photo detail carries its category's list index, and the tab is that index
                // plus one to skip Back. For example, a first visible photo in category 2 selects
                // tab 3. That selection reaches onTabSelected, which returns early because
                // isUserScrolling is true.
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                if(position!=dppObject.getAllPhotosDetails().size() && hasCategory) {
                    int categoryIndex = dppObject.getAllPhotosDetails().get(position).getCategoryListIndex();
                    tabLayout.getTabAt(categoryIndex + 1).select();
                    tabLayout.setScrollPosition(categoryIndex + 1, 0f, true);
                    Logs.D("AllPhotosPotrain", String.valueOf(categoryIndex) + "1-" + position);
                }
                // The contact bar is the inverse of the schedule view: it is hidden while the
                // schedule view is on screen and shown otherwise.
                if(scheduleViewHolder!=null) {
                    if (scheduleViewHolder.isShown()) {
                        contactHolder.setVisibility(View.GONE);
                    } else {
                        contactHolder.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag marks the following scroll events as user-driven.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isUserScrolling = true;
                    int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastPosition + 1 == dppObject.getAllPhotosDetails().size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                dppObject.getAllPhotosDetails().size();
                            }
                        }, 50);
                    }
                }
                // Clearing the flag when the list goes idle lets later programmatic scrolls run
                // without moving the tabs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isUserScrolling = false;
                }
            }
        });
        save_remove_heart = view.findViewById(R.id.save_remove_heart);
        save_remove_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The analytics event records the favorite state before the toggle. Any
                    // failure while building or sending it is logged and does not stop the toggle.
                    final AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                            .isFavorite(dppObject.isFavorite())
                            .build();
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_favorite_home_toggle), mapper);
                } catch (Exception e0) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(), e0);
                }

                // The helper decides between save and remove. Both paths send their request
                // through taskServer, and the response comes back to postResult under its task
                // code.
                DppPhoneHelper.showSaveOrRemoveHome(AllPhotosTabletFragment.this, dppObject, mListener, new IFavorite() {
                    @Override
                    public void addFavorite(FavoriteAndNoteRequest request) {
                        taskServer.addFavorite(request, dppObject);
                    }

                    @Override
                    public void removeFavorite(RemoveFavoriteRequest request) {
                        taskServer.enableFavorite(request, dppObject);
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing the heart picks up any favorite change made to the shared model while the
        // fragment was away.
        getBaseActivity().getSupportActionBar().hide();
        updateSaveBtn();
    }

    @Override
    public void goSeeThisHome() {
        // The tracking bundle starts from the screen name and property data, then adds the link
        // name, module and type. The lead form then opens directly in the tablet float activity.
        Bundle bundle = new Bundle();
        FirebaseHelper.mergeScreenName(getActivity(), bundle, dppObject);

        bundle.putString(this.getResources().getString(R.string.para_link_name), this.getResources().getString(R.string.value_go_see_this_home_allphotobottom));
        bundle.putString(this.getResources().getString(R.string.para_link_module), this.getResources().getString(R.string.value_lead));
        bundle.putString(this.getResources().getString(R.string.para_link_type), this.getResources().getString(R.string.value_button));
        FirebaseHelper.EventTrack(getActivity(), this.getResources().getString(R.string.event_link_tap), bundle);
        TabletFloatActivity.showTabletFloatDirectly(getActivity(), dppObject, HotleadType.HotLeadType_TabletDppPhotoViewHome);
    }

    /**
     * Tab 0 is always Back. With categories, tab i+1 is added and labeled with category i's tag.
     * Without categories, no selection indicator is drawn and only the Back tab is styled.
     */
    private void setTabLayout() {
        tabLayout.setElevation(2f);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_arrow_left_white));
        tabLayout.getTabAt(0).setText("Back");

        if (hasCategory) {
            for (int i = 0; i < dppObject.getCategorizedPhotos().size(); i++) {
                tabLayout.addTab(tabLayout.newTab());
            }
            for (int i = 0; i < dppObject.getCategorizedPhotos().size(); i++) {
                tabLayout.getTabAt(i + 1).setText(dppObject.getCategorizedPhotos().get(i).getTag());
            }
            setCustomFont();
        } else {
            tabLayout.setSelectedTabIndicator(null);
            updateBackButtonStyle();
        }

        // The 100 ms delay lets the list finish its first layout before scrolling.
        // setScrollPosition only moves the indicator and does not select a tab, so onTabSelected
        // does not fire here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.setScrollPosition(viewPagerIndex, 0f, true);
                rvPhotos.scrollToPosition(index);
            }
        }, 100);
    }


    /**
     * Gives the Back tab a custom custom_tab_layout view with a left arrow, and tints its icon
     * white.
     */
    public final void updateBackButtonStyle() {
        TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_layout, null);
        textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_arrow_left_white), null, null, null);
        tabLayout.getTabAt(0).setCustomView(textView);
        tabLayout.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_arrow_left_white));
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.color_white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Must run after the category tabs are added, because it sets a view on tabs 1 to n. The Back
     * tab is styled first.
     */
    private void setCustomFont() {
        updateBackButtonStyle();
        TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_layout, null);
        for (int i = 0; i < dppObject.getCategorizedPhotos().size(); i++) {
            TextView textView2 = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_layout, null);
            tabLayout.getTabAt(i + 1).setCustomView(textView2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 4097/4096 request and result pair is handled here. The login type then picks
        // which favorite request to send, using the property and listing ids in PARAMS_BUNDLE_KEY.
        // An empty property id sends nothing. The call always reaches super afterward.
        if (4097 == requestCode && resultCode == 4096) {
            LoginType loginType = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
            if (mListener != null && loginType == LoginType.LOGIN_TYPE_SAVE_HOME) {
                Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                final String listing_id = bundle.getString("PROPERTY_LISTING_ID");
                if (!Utils.isNullOrEmpty(propertyId)) {
                    FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(propertyId, "", JalvivexSession.getInstance(getActivity()).getUid(), listing_id);
                    taskServer.addFavorite(request, dppObject);
                }
            } else if (mListener != null && loginType == LoginType.LOGIN_TYPE_REMOVE_HOME) {
                Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                final String listing_id = bundle.getString("PROPERTY_LISTING_ID");
                if (!Utils.isNullOrEmpty(propertyId)) {
                    RemoveFavoriteRequest request = new RemoveFavoriteRequest(propertyId, 0, JalvivexSession.getInstance(getActivity()).getUid(), listing_id);
                    taskServer.enableFavorite(request, dppObject);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the red icon for a favorite and the white one otherwise. Does nothing while the view
     * or the model is null.
     */
    public void updateSaveBtn() {
        if (save_remove_heart != null) {
            if (dppObject != null) {
                if (dppObject.isFavorite()) {
                    save_remove_heart.setImageResource(R.drawable.icon_dpp_red_favorite_new);
                } else {
                    save_remove_heart.setImageResource(R.drawable.icon_dpp_favorite_new_white);
                }
            }
        }
    }

    @Override
    public void postFinish(Long aLong) {
        // Hides the progress shown by postBefore.
        stopProgress();
    }

    @Override
    public void postException(Long requestCode, BaseException exception) {
        // Shows an alert built from the task's exception.
        AlertUtils.AlertError(getActivity(), exception);
    }

    @Override
    public void postBefore(Long requestCode) {
        // Shows progress before each task, then lets the base class do its own pre-task work.
        startProgress();
        super.postBefore(requestCode);
    }



    @Override
    public <Result extends Parcelable, T> void postResult(Long taskCode, Result result, T context) {
        // Dispatches on task code. 20481 is read as a FavoriteAddResponse, 20483 as a
        // FavoriteEnableResponse and 24577 as a HotleadResponse. A status code of 0 is treated as
        // success in each case.
        if (20481L == taskCode.longValue()) {
            FavoriteAddResponse response = (FavoriteAddResponse) result;
            if (response.getStatus().getCode() == 0) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_add_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // On a successful add, the shared model is marked as a favorite and stores the
                // returned favorite id and note, then the heart is refreshed. Analytics run only
                // when the task context is a SimpleHome.
                dppObject.setIsFavorite(true);
                dppObject.setFavId(response.getData().getFavId());
                dppObject.setNoteData(response.getData().getNote());
                updateSaveBtn();
                if (context instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteSuccessResult(this.getActivity(), (SimpleHome) context, true);
                    Bundle bundle = new Bundle();
                    bundle.putString(this.getString(R.string.para_event_type), this.getString(R.string.value_favorite_home_save));
                    FirebaseHelper.mergeDppToBundle(this.getActivity(), bundle, (SimpleHome) context);
                    FirebaseHelper.EventTrack(this.getActivity(), this.getString(R.string.event_save), bundle);
                }
            } else {
                // On failure, an alert is built from the status. If the context is a SimpleHome,
                // the failure and its message are tracked.
                AlertUtils.AlertError(getActivity(), response.getStatus());
                if (context instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(this.getActivity(), (SimpleHome) context, true, response.getStatus().getMsg());
                }
            }
        } else if (20483L == taskCode.longValue()) {
            FavoriteEnableResponse response = (FavoriteEnableResponse) result;
            if (response.getStatus().getCode() == 0) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_remove_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // On a successful remove, the favorite id is cleared, the model is marked not
                // favorite and the note is emptied, then the heart is refreshed.
                dppObject.setFavId(null);
                dppObject.setIsFavorite(false);
                dppObject.setNoteData("");
                updateSaveBtn();
                if (context instanceof SimpleHome) {
                    Bundle bundle = new Bundle();
                    bundle.putString(this.getString(R.string.para_event_type), this.getString(R.string.value_favorite_home_remove));
                    FirebaseHelper.mergeDppToBundle(this.getActivity(), bundle, (SimpleHome) context);
                    FirebaseHelper.EventTrack(this.getActivity(), this.getString(R.string.event_save), bundle);
                    AnalyticsHelper.trackFavoriteSuccessResult(this.getActivity(), (SimpleHome) context, false);
                }
            } else {
                // On a failed remove, an alert is shown. The failure is tracked only when the
                // context is a SimpleHome.
                AlertUtils.AlertError(getActivity(), response.getStatus());
                if (context instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(this.getActivity(), (SimpleHome) context, false, response.getStatus().getMsg());
                }
            }
        }else if(24577L == taskCode.longValue()){
            HotleadResponse response = (HotleadResponse) result;
            HotleadResult resultData = response.getData();
            if(response.getStatus().getCode()==0){
                // A successful lead first shows the saved message, then sends the lead-received
                // event. Errors in that tracking are logged and the flow continues.
                showPropertySavedMsg();
                try {
                    final AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                            .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                            .useLeadResponse(response)
                            .build();

                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_received), mapper);
                    Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_received));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, dppObject);
                    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);
                } catch (Exception e1) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppGoSeeThisHomeFragment.class.getName(), e1);
                }
                // The first-submission flag is only set, never cleared, here.
                if(!JalvivexSession.getInstance(this.getActivity()).isHotleadFirstSubmitted()){
                    JalvivexSession.getInstance(this.getActivity()).setIsHotleadFirstSubmitted(true);
                }
                Apptentive.engage(getActivity(),"hot_lead");

                // A logged-in user also gets the home added as a favorite.
                if(JalvivexSession.getInstance(this.getActivity()).isLogin()){
                    FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(dppObject.getPropertyId(),JalvivexSession.getInstance(getActivity()).getUid(),dppObject.getId());
                    this.taskServer.addFavorite(request);
                }

                // This check is independent of the login check above. A new user gets a temporary
                // account built from the footer's fields, a favorite request, and a local
                // share-table entry for the property.
                if(resultData.isNewUser()){
                    AccountActivity.addTemporaryAccount(getActivity(),photosViewHolderFooter.fullName,photosViewHolderFooter.phone,photosViewHolderFooter.email,resultData.getUserId());
                    FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(dppObject.getPropertyId(),JalvivexSession.getInstance(getActivity()).getUid(),dppObject.getId());
                    this.taskServer.addFavorite(request);

                    JalvivexContentProvider.TABLE_PROPERTY_SHARE.AsynAddFavorite(getActivity(), this.dppObject.getPropertyId());
                }

                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_confirmed));
                FirebaseHelper.mergeDppToBundle(getActivity(), bundle, dppObject);
                FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);

                // The sell form appears only when the session asks for it and the listing is not a
                // rental. Otherwise a buyer thank-you screen follows.
                if (JalvivexSession.getInstance(getActivity()).isShowSellHotleadForm()&&!dppObject.isRentals()){
                    SellHotLeadFragment fragment =SellHotLeadFragment.newInstance(HotleadType.PostLeadFormAlsoSelling_Android,dppObject);
                    SellHotLeadFragment.isFromCategorization=true;
                    getFragmentManager().beginTransaction();
                    getBaseActivity().PushFragment(fragment,null);
                } else {
                    // On tablets the thank-you screen replaces the current fragment. On phones it
                    // is pushed, after screen tracking is turned off for DppFragment and
                    // DspFragment.
                    if(JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                        getBaseActivity().replaceFragment(HotLeadThankYouFragment.newInstance("buyer", dppObject), HotLeadThankYouFragment.class.getName());
                    }else {
                        DppFragment.isNeedTrackScreen = false;
                        DspFragment.isNeedTrackScreen = false;
                        HotLeadThankYouFragment fragment = HotLeadThankYouFragment.newInstance("buyer", dppObject);
                        getBaseActivity().PushFragment(fragment, "HotLeadThankYouFragment");
                    }
                }

            } else {
                // A failed lead is tracked with its status message, and any tracking error is
                // ignored, before the error alert is shown.
                try {
                    final AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                            .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                            .error(response.getStatus().getMsg())
                            .build();
                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_failed), mapper);
                } catch (Exception e1) {
                }
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        }
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        // The list scrolls to the position one past the returned index. For example, an index of 4
        // scrolls to position 5.
        rvPhotos.scrollToPosition(result.getInt("index")+1);
        // Select the tab of the category the returned photo belongs to
        if(result.getInt("index")<dppObject.getAllPhotosDetails().size() && hasCategory){
            // The tab follows the category of the photo at the returned index itself, shifted by
            // one for Back. For example, index 4 in category 1 selects tab 2.
            int categoryIndex = dppObject.getAllPhotosDetails().get(result.getInt("index")).getCategoryListIndex();
            tabLayout.getTabAt(categoryIndex + 1).select();
            tabLayout.setScrollPosition(categoryIndex + 1, 0f, true);
        }
    }
}
