/*
 * Shows all photos of one cached home listing in a vertical RecyclerView, with optional category
 * tabs that follow the scroll position and a bottom bar to call or contact an agent, share the
 * home or save it. onCreate loads the DppObject from MemoryCacheUtil by the id in the arguments,
 * and the handlers below read and change that one shared object. Save and remove taps reach
 * taskServer, and postResult handles the replies by request id, updates dppObject and redraws the
 * heart through updateSaveBtn. Leads are submitted from the adapter's footer row or from the
 * dialog result, and a successful lead reply opens a follow-up screen.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.material.tabs.TabLayout;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.adapter.PhotosAdapter;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.AnalyticsPropertiesMapper;
import com.jalvivex.jalvivex.common.CallUtil;
import com.jalvivex.jalvivex.common.IFavorite;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.PhoneLayout.RentalThanksFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.WebViewAllPhotoFragment;
import com.jalvivex.jalvivex.models.AgentInfo;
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
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.BalloonHighlightAnimation;
import com.skydoves.balloon.OnBalloonClickListener;
import com.skydoves.balloon.OnBalloonDismissListener;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.Utils;

public class AllPhotosFragment extends JalvivexFragment implements PhotosAdapter.ScheduleViewListener, FragmentResultListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys: ARG_PARAM1 holds the adapter position the list first scrolls to and
     * ARG_PARAM2 the tab to select first; onCreate copies them into index and viewPagerIndex.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key of the id under which the listing sits in MemoryCacheUtil; updateSaveBtn uses the same
     * id to reload the object.
     */
    private static final String DPP_ID = "dppId";
    /**
     * Kept so the hotlead reply in postResult can dismiss the form that sent it; it stays null
     * until the contact text is first tapped, and postResult checks for that.
     */
    public DppLeadFormDialogFragment leadFormDialogFragment;
    /**
     * Adapter position passed to scrollToPositionWithOffset when setTabLayout's delayed runnable
     * runs, so the list opens with that photo at the top.
     */
    public int index;
    /**
     * Tab selected in the same delayed runnable, only when hasCategory is true; it must be below
     * the number of tabs built from the categorized photos, since getTabAt returns null for an
     * index out of range.
     */
    public int viewPagerIndex;
    /**
     * When false the tab strip is hidden, no tabs are created, and scrolling never touches the
     * tabs.
     */
    public boolean hasCategory;
    /**
     * Listing model taken from the memory cache; favorite replies write favId, the favorite flag
     * and the note data back into it before the heart is redrawn.
     */
    public DppObject dppObject;
    public String dppId;
    public IHome mListener;
    public LinearLayoutManager linearLayoutManager;
    public RelativeLayout contactHolder;
    public ImageView back, shareButton, save_remove_heart;
    public final boolean tabClicked = false;
    public final boolean isListGoingUp = true;
    /**
     * True from the start of a finger drag until the list goes idle. While it is true, onScrolled
     * selects the tab that matches the first visible photo and onTabSelected returns early, so a
     * tab chosen by scrolling does not jump the list back to its category's first photo.
     */
    public boolean isUserScrolling = false;
    public TabLayout tabLayout;
    /**
     * Read only in onScrolled: when set and shown, the bottom contact bar is hidden, otherwise the
     * bar is shown. While it stays null, scrolling leaves the bar's visibility alone.
     */
    public LinearLayout scheduleViewHolder;

    /**
     * The adapter's footer row, captured in onMobileNumberEntered; postResult reads its fullName,
     * phone and email to create a temporary account when the lead reply reports a new user.
     */
    public PhotosAdapter.PhotosViewHolderFooter photosViewHolderFooter;

    public View view;
    public RecyclerView rvPhotos;

    // Balloon popups
    public Boolean isShowingSaveBalloon = false;
    /**
     * Like isShowingSaveBalloon, set just before a popover is shown and cleared by that balloon's
     * dismiss listener. The share popover shows only when both flags are false; the save popover
     * checks only its own flag.
     */
    public Boolean isShowingShareBalloon = false;

    public AllPhotosFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the four values into the arguments Bundle, which the framework keeps when it re-creates
     * the fragment, so they survive re-creation. For example newInstance(7, 2, id, true) opens on
     * photo position 7 with tab 2 selected.
     */
    public static AllPhotosFragment newInstance(int param1, int param2, String dppId, boolean hasCategory) {
        AllPhotosFragment fragment = new AllPhotosFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        args.putString(DPP_ID, dppId);
        args.putBoolean("hasCategory", hasCategory);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments none of the fields below are filled and dppObject stays null.
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_PARAM1);
            viewPagerIndex = getArguments().getInt(ARG_PARAM2);
            dppId = getArguments().getString(DPP_ID);
            hasCategory = getArguments().getBoolean("hasCategory");
            // The photo list takes the full screen, so the host's action bar is hidden here and
            // again on every resume.
            getBaseActivity().getSupportActionBar().hide();
            // An empty id, or an id whose object is no longer in the memory cache, ends the host
            // activity, because the view handlers below read dppObject.
            if (!Utils.isNullOrEmpty(dppId)) {
                dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppId);
                if (dppObject == null) {
                    getActivity().finish();
                }
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IHome; a failed cast is rethrown as ClassCastException
        // with a short message. mListener is later handed to DppPhoneHelper and tested before the
        // favorite requests in onActivityResult.
        try {
            // Instantiate the IHome so that we can send events to the host
            mListener = (IHome) activity;
        } catch (Exception e) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_all_photos_portrait, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        back = view.findViewById(R.id.back);
        rvPhotos = view.findViewById(R.id.rv_photos);
        contactHolder = view.findViewById(R.id.bottom_bar_holder);
        save_remove_heart = view.findViewById(R.id.save_remove_heart);
        // GONE, not INVISIBLE, so the strip takes no room in the layout when the listing has no
        // photo categories.
        if (hasCategory) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is handed to the host activity's onBackPressed, so the host's own back
                // handling decides what closes.
                getBaseActivity().onBackPressed();
            }
        });

        shareButton = view.findViewById(R.id.share_dpp);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DppPhoneHelper.DppShareHome(AllPhotosFragment.this, dppObject);
            }
        });

        ImageView callAgentButton = view.findViewById(R.id.dpp_call_agent);
        TextView contactAgentText = view.findViewById(R.id.dpp_contact_agent);
        String phoneNumberString;
        String phoneNumberRaw;
        // The Android-specific numbers are used unless both of them are null. If only one is null
        // the Android pair is still used and the null goes on to CallUtil; for example a null
        // AndroidPhoneCallNum with a set raw value gives a null display string.
        if (dppObject.getAndroidPhoneCallNum() == null && dppObject.getAndroidPhoneCallNumRaw() == null) {
            phoneNumberString = dppObject.getPhoneCallNum();
            phoneNumberRaw = dppObject.getPhoneCallNumRaw();
        } else {
            phoneNumberString = dppObject.getAndroidPhoneCallNum();
            phoneNumberRaw = dppObject.getAndroidPhoneCallNumRaw();
        }

        // Read once when the view is built. The click listener and the contact text below both use
        // this snapshot, so a change of assigned agent shows only after the view is re-created.
        AgentInfo agentInfo = JalvivexSession.getInstance(getBaseActivity()).getAssignedAgentInfo();
        callAgentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An assigned agent with a phone number gets a confirm dialog for that agent;
                // otherwise the listing number chosen above is dialed through CallUtil, tagged as
                // started from the categorized photos screen.
                if (agentInfo != null && agentInfo.getPhone() != null) {
                    CallUtil.showCallAgentConfirm(agentInfo, getBaseActivity());
                } else {
                    CallUtil.callToAgent(phoneNumberString, phoneNumberRaw, dppObject, getActivity(), CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);
                }
            }
        });

        // Text priority: an assigned agent's display name wins and also loads the agent avatar
        // into the call button as a circle crop. Without one, a non-empty listing label of sold,
        // or of off market, or a PR-only listing, picks a string resource. Case and surrounding
        // spaces in the label are ignored. Any other case keeps the layout's default text.
        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.getDisplayName())) {
            contactAgentText.setText("Contact " + com.jalvivex.jalvivex.common.Utils.formatName(agentInfo.getDisplayName()));
            if (!Utils.isNullOrEmpty(agentInfo.getAgentProfilePhotoAvatar())) {
                Picasso.get().load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(agentInfo.getAgentProfilePhotoAvatar()))
                        .transform(new CropCircleTransformation())
                        .into(callAgentButton);
            }
        } else if (dppObject != null && !TextUtils.isEmpty(dppObject.getLabel())) {
            if (dppObject.getLabel().toLowerCase().trim().equals("sold")) {
                contactAgentText.setText(getResources().getString(R.string.go_see_similar_homes));
            } else if (dppObject.getLabel().toLowerCase().trim().equals("off market") || dppObject.isPrOnly()) {
                contactAgentText.setText(getResources().getString(R.string.get_free_valuation));
            }
        }
        contactAgentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All analytics and Firebase tracking sit in one try block, so a failure there is
                // only logged and the lead form below still opens.
                try {
                    AnalyticsEventPropertiesMapper analyticsPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject);
                    AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper
                            = (AnalyticsEventPropertiesMapper) analyticsPropertiesMapper.leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                            .buttonType(getResources().getString(R.string.value_tap))
                            .buttonText(getResources().getString(R.string.value_go)).build();

                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_open), analyticsEventPropertiesMapper);
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_contact_agent), analyticsEventPropertiesMapper);

                    Bundle bundle = new Bundle();
                    FirebaseHelper.mergeScreenName(getActivity(), bundle, dppObject);
                    bundle.putString(getResources().getString(R.string.para_link_name), getResources().getString(R.string.value_go_see_this_home_allphotobottom));
                    bundle.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_lead));
                    bundle.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_button));
                    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), bundle);
                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(AllPhotosFragment.class.getName(), e);
                }
                // A new dialog on each tap, shown on the child fragment manager so that its result
                // reaches the submitDppLead listener registered at the end of this method.
                leadFormDialogFragment = new DppLeadFormDialogFragment(HotleadType.HotLeadType_AllPhotoViewHome, dppObject);
                leadFormDialogFragment.show(getChildFragmentManager(), null);
            }
        });

        // Sets the heart icon from the favorite state before the list is built; this call may also
        // reload dppObject from the cache.
        updateSaveBtn();
        // The adapter receives the bottom contact bar together with this fragment.
        PhotosAdapter photoAdapter = new PhotosAdapter(dppObject, contactHolder, AllPhotosFragment.this, this);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvPhotos.setLayoutManager(linearLayoutManager);
        rvPhotos.setAdapter(photoAdapter);

        // Tabs and list drive each other. Selecting a tab scrolls the list to the first photo of
        // that category (its localIndex), and dragging selects the tab of the first visible photo.
        // Custom views are cast to TextView, so every tab must have gone through setCustomFont
        // first.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selection made by onScrolled during a drag is ignored here; without this
                // return the list would snap to the category's first photo while the user drags.
                if (isUserScrolling) {
                    return;
                }
                int position = tab.getPosition();
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextAppearance(R.style.AppTheme_DarkGrey_Small_Bold);
                // Offset 0 puts that photo's top edge at the top of the list; for example a
                // category whose localIndex is 14 brings adapter position 14 to the top.
                linearLayoutManager.scrollToPositionWithOffset(dppObject.getCategorizedPhotos().get(position).getLocalIndex(), 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected tabs go back to the regular style; selected and reselected tabs use
                // the bold one.
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextAppearance(R.style.AppTheme_DarkGrey_Small);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextAppearance(R.style.AppTheme_DarkGrey_Small_Bold);
            }
        });
        // Called after the listener is attached, so the delayed tab selection inside setTabLayout
        // passes through onTabSelected.
        setTabLayout();
        rvPhotos.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a finger drag counts as user scrolling. Scrolls started by code never set
                // the flag, so they do not move the tabs.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isUserScrolling = true;
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 == dppObject.getAllPhotosDetails().size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                dppObject.getAllPhotosDetails().size();
                            }
                        }, 50);
                    }
                }

                // The flag clears when the list comes to rest, after a drag or after the fling
                // that follows it, and tab taps can scroll the list again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isUserScrolling = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isUserScrolling) {
                    return;
                }

                // Example: with 12 photos, positions 0 to 11 look up their category index in
                // getAllPhotosDetails, while position 12 equals the photo count and is skipped.
                // Every position is skipped when hasCategory is false.
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                if (position != dppObject.getAllPhotosDetails().size() && hasCategory) {
                    int tabIndex = dppObject.getAllPhotosDetails().get(position).getCategoryListIndex();
                    // Selects the tab and scrolls the strip to it. The select fires onTabSelected,
                    // which returns at once because isUserScrolling is true here.
                    tabLayout.getTabAt(tabIndex).select();
                    tabLayout.setScrollPosition(tabIndex, 0, true);
                    Logs.D("AllPhotosPotrain", tabIndex + "-" + position);
                }
                // Checked on each scroll step, so the contact bar follows whether the schedule
                // view currently reports itself shown.
                if (scheduleViewHolder != null) {
                    if (!scheduleViewHolder.isShown()) {
                        contactHolder.setVisibility(View.VISIBLE);
                    } else {
                        contactHolder.setVisibility(View.GONE);
                    }
                }
            }
        });

        save_remove_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon flips at once, before any request, to the opposite of the current
                // state. dppObject itself changes only when postResult handles the reply, and
                // updateSaveBtn then redraws the heart from it.
                if (dppObject.isFavorite()) {
                    save_remove_heart.setImageResource(R.drawable.ic_heart_stroke);
                } else {
                    save_remove_heart.setImageResource(R.drawable.ic_heart_filled);
                }

                // The bounce plays on every tap, whatever the request later returns.
                final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                save_remove_heart.startAnimation(anim);

                try {
                    AnalyticsEventPropertiesMapper analyticsPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject);
                    // isFavorite here is the state before the toggle, because dppObject has not
                    // changed yet.
                    AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = (AnalyticsEventPropertiesMapper) analyticsPropertiesMapper.isFavorite(dppObject.isFavorite()).build();
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_favorite_home_toggle), analyticsEventPropertiesMapper);
                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(), e);
                }
                // DppPhoneHelper receives this IFavorite: an add goes through
                // taskServer.addFavorite and a remove through taskServer.enableFavorite, each
                // tagged with dppObject, and postResult handles both replies.
                DppPhoneHelper.showSaveOrRemoveHome(AllPhotosFragment.this, dppObject, mListener, new IFavorite() {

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

        // Runs after shareButton and save_remove_heart are assigned, because the delayed popovers
        // anchor to those two views.
        setupPopovers();

        // Result channel for DppLeadFormDialogFragment, which was shown on the child manager
        // above. With this fragment as lifecycle owner, results are delivered only while it is at
        // least started.
        getChildFragmentManager().setFragmentResultListener("submitDppLead", this, new FragmentResultListener() {
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
                DppLeadFormDialogFragment.UserInfo userInfo = bundle.getParcelable("userInfo");
                // The bundle carries the form's views inside a UserInfo parcelable, plus schedule,
                // cta and move-in strings; getString returns null for a missing key, and that null
                // is passed on.
                DppHelper.sendHotlead(AllPhotosFragment.this, dppObject, (EditText) userInfo.getNameEdit(),
                        (EditText) userInfo.getPhoneEdit(), (EditText) userInfo.getEmailEdit(), (EditText) userInfo.getMessageEdit(),
                        HotleadType.HotLeadType_AllPhotoViewHome, bundle.getString("scheduleViewDate"),
                        bundle.getString("scheduleViewDateInTime"), bundle.getString("scheduleViewType"),
                        bundle.getString("cta"), bundle.getString("moveInDate"),
                        bundle.getString("scheduleViewTime"));
            }
        });

        return view;
    }

    /**
     * Builds two identically styled Balloon popovers, share and save, then schedules at most one
     * of them. Clicking a balloon stores in the session that the user closed it, which keeps that
     * popover from being scheduled on later runs of this method; a dismiss only clears its showing
     * flag.
     */
    public final void setupPopovers() {
        Balloon sharePopover = new Balloon.Builder(getContext())
                .setLayout(R.layout.layout_popover_share_this_home)
                .setHeight(Integer.MIN_VALUE)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowSize(10)
                .setArrowPosition(0.5f)
                .setArrowTopPadding(3)
                .setBalloonHighlightAnimation(BalloonHighlightAnimation.SHAKE)
                .setArrowColor(getResources().getColor(R.color.color_popover_background))
                .setMarginRight(15)
                .setDismissWhenTouchOutside(true)
                .setDismissWhenClicked(true)
                .setCornerRadius(12f)
                .setBalloonAnimation(BalloonAnimation.ELASTIC)
                .setOnBalloonClickListener(new OnBalloonClickListener() {
                    @Override
                    public void onBalloonClick(@NonNull View view) {
                        Logs.D("Popovers", "Marking share popover as closed!");
                        JalvivexSession.getInstance(getActivity()).saveClosedSharePopoverInAllPhotosScreen();
                    }
                })
                .setOnBalloonDismissListener(new OnBalloonDismissListener() {
                    @Override
                    public void onBalloonDismiss() {
                        isShowingShareBalloon = false;
                    }
                })
                .build();

        Balloon savePopover = new Balloon.Builder(getContext())
                .setLayout(R.layout.layout_popover_save_this_home)
                .setHeight(Integer.MIN_VALUE)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowSize(10)
                .setArrowPosition(0.5f)
                .setArrowTopPadding(3)
                .setBalloonHighlightAnimation(BalloonHighlightAnimation.SHAKE)
                .setArrowColor(getResources().getColor(R.color.color_popover_background))
                .setMarginRight(15)
                .setDismissWhenTouchOutside(true)
                .setDismissWhenClicked(true)
                .setCornerRadius(12f)
                .setBalloonAnimation(BalloonAnimation.ELASTIC)
                .setOnBalloonClickListener(new OnBalloonClickListener() {
                    @Override
                    public void onBalloonClick(@NonNull View view) {
                        Logs.D("Popovers", "Marking save popover as closed!");
                        JalvivexSession.getInstance(getActivity()).saveClosedSavePopoverInAllPhotosScreen();
                    }
                })
                .setOnBalloonDismissListener(new OnBalloonDismissListener() {
                    @Override
                    public void onBalloonDismiss() {
                        isShowingSaveBalloon = false;
                    }
                })
                .build();

        // Nothing is scheduled when either session check, checkIfDisplayedDppPopoverLasts24Hours
        // or checkIfDisplayedDppPopoverMaximumTimes, returns true; each actual display below calls
        // saveDppPopoverDisplayedTimeAndIncreaseCount.
        if (!JalvivexSession.getInstance(getActivity()).checkIfDisplayedDppPopoverLasts24Hours() && !JalvivexSession.getInstance(getActivity()).checkIfDisplayedDppPopoverMaximumTimes()) {
            // The save popover is considered first. Once it has been closed, or the home is
            // already saved, the share popover is considered instead, unless that one has also
            // been closed.
            if (JalvivexSession.getInstance(getActivity()).userHasClosedSavePopoverInAllPhotosScreen() || dppObject.isFavorite()) {
                if (!JalvivexSession.getInstance(getActivity()).userHasClosedSharePopoverInAllPhotosScreen()) {
                    // The share popover waits 20 seconds (20000 ms) and is skipped if either
                    // balloon is marked as showing by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!isShowingSaveBalloon && !isShowingShareBalloon) {
                                    Logs.D("Popovers", "Showing share popover!");
                                    isShowingShareBalloon = true;
                                    sharePopover.showAlignBottom(shareButton);
                                    // Only a popover that is actually shown is recorded; a skipped
                                    // runnable records nothing.
                                    JalvivexSession.getInstance(getActivity()).saveDppPopoverDisplayedTimeAndIncreaseCount();
                                }
                            } catch (Exception e) {
                                // A show that throws is only logged, and the showing flag stays
                                // set.
                                Logs.E("Popovers", "Error showing share popover: " + e.getMessage());
                            }
                        }
                    }, 20000);

                }
            } else {
                // The save popover appears after 2 seconds (2000 ms) unless it is already marked
                // as showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!isShowingSaveBalloon) {
                                Logs.D("Popovers", "Showing save popover!");
                                isShowingSaveBalloon = true;
                                savePopover.showAlignBottom(save_remove_heart);
                                JalvivexSession.getInstance(getActivity()).saveDppPopoverDisplayedTimeAndIncreaseCount();
                            }
                        } catch (Exception e) {
                            Logs.E("Popovers", "Error showing save popover: " + e.getMessage());
                        }
                    }
                }, 2000);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden again on every resume. updateSaveBtn reloads the cached listing, so a favorite
        // change made to the cached object while this fragment was paused shows in the heart.
        getBaseActivity().getSupportActionBar().hide();
        updateSaveBtn();
    }

    /**
     * With categories, adds one unselected tab per categorized photo group, titled by its tag,
     * then installs the custom views. Without categories it removes the selection indicator.
     * Either way the starting position is applied 100 ms later.
     */
    public final void setTabLayout() {

        if (hasCategory) {
            for (int i = 0; i < dppObject.getCategorizedPhotos().size(); i++) {
                // Passing false stops the first added tab from being selected automatically, so
                // the listener does not scroll the list while the tabs are being built.
                tabLayout.addTab(tabLayout.newTab(), false);
                tabLayout.getTabAt(i).setText(dppObject.getCategorizedPhotos().get(i).getTag());
            }
            setCustomFont();
        } else {
            tabLayout.setSelectedTabIndicator(null);
        }

        // The delayed runnable runs on the main thread after onCreateView has returned. Selecting
        // the tab first scrolls to the category start through onTabSelected; the direct scroll to
        // index then takes over, so the list ends on the exact photo. For example viewPagerIndex 2
        // and index 17 end with tab 2 selected and position 17 at the top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasCategory) {
                    tabLayout.getTabAt(viewPagerIndex).select();
                    tabLayout.setScrollPosition(viewPagerIndex, 0, true);
                }
                linearLayoutManager.scrollToPositionWithOffset(index, 0);
            }
        }, 100);


    }

    /**
     * Gives each tab a TextView inflated from photo_gallery_tab_layout, one per categorized group.
     * The tab listener casts getCustomView to TextView and restyles it, so the inflated root must
     * be a TextView.
     */
    public final void setCustomFont() {
        for (int i = 0; i < dppObject.getCategorizedPhotos().size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.photo_gallery_tab_layout, null);
            tabLayout.getTabAt(i).setCustomView(textView);
        }
    }

    /**
     * Handles the login result by replaying the favorite action named by LOGIN_TYPE, using the
     * property and listing ids returned inside PARAMS_BUNDLE_KEY.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // login request / login result codes
        if (4097 == requestCode && resultCode == 4096) {
            int type = data.getIntExtra("LOGIN_TYPE", 0);
            LoginType loginType = LoginType.valuesOfCode(type);
            // Only the save and remove login types act, and only while the host listener is set.
            // An empty or null property id sends nothing.
            if (mListener != null && loginType == LoginType.LOGIN_TYPE_SAVE_HOME) {
                Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String listingId = bundle.getString("PROPERTY_LISTING_ID");
                if (!Utils.isNullOrEmpty(propertyId)) {
                    // Added with an empty note string and the uid of the now logged-in user from
                    // the session.
                    FavoriteAndNoteRequest favoriteAndNoteRequest = new FavoriteAndNoteRequest(propertyId, "", JalvivexSession.getInstance(getActivity()).getUid(), listingId);
                    taskServer.addFavorite(favoriteAndNoteRequest, dppObject);
                }

            } else if (mListener != null && loginType == LoginType.LOGIN_TYPE_REMOVE_HOME) {
                Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String listingId = bundle.getString("PROPERTY_LISTING_ID");
                if (!Utils.isNullOrEmpty(propertyId)) {
                    // Removal goes through enableFavorite, whose reply postResult handles in the
                    // same branch as the heart's remove path.
                    RemoveFavoriteRequest favoriteAndNoteRequest = new RemoveFavoriteRequest(propertyId, 0, JalvivexSession.getInstance(getActivity()).getUid(), listingId);
                    taskServer.enableFavorite(favoriteAndNoteRequest, dppObject);
                }

            }
        }
        // super runs for every request code, including the handled login result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reloads dppObject from the cache when dppId is set or when dppObject is null, and ends the
     * activity on a cache miss. It then shows the filled or the stroke heart from isFavorite, and
     * skips drawing when the heart view or the object is null.
     */
    public void updateSaveBtn() {
        if (!Utils.isNullOrEmpty(dppId) || dppObject == null) {
            dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppId);
            if (dppObject == null) {
                getActivity().finish();
            }
        }
        if (save_remove_heart != null && dppObject != null) {
            if (dppObject.isFavorite()) {
                save_remove_heart.setImageResource(R.drawable.ic_heart_filled);
            } else {
                save_remove_heart.setImageResource(R.drawable.ic_heart_stroke);
            }
        }
    }

    /**
     * Each request ends by stopping the progress indicator, including the favorite requests that
     * never started it in postBefore.
     */
    @Override
    public void postFinish(Long requestId) {
        stopProgress();
    }

    /* Single point of handling errors */
    @Override
    public void postException(Long requestId, BaseException e) {
        AlertUtils.AlertError(getActivity(), e);
    }

    @Override
    public void postBefore(Long requestId) {
        // add favorite / enable favorite requests run without progress
        if (20481L != requestId && 20483L != requestId) {
            startProgress();
            super.postBefore(requestId);
        }
    }

    /**
     * Handles replies by request id: favorite add, favorite remove and hotlead. In each branch a
     * status code of 0 means success; any other code shows the status through AlertUtils, and a
     * failure event is tracked when the reply has the data it needs.
     */
    @Override
    public <Result extends Parcelable, T> void postResult(Long requestId, Result result, T t) {
        super.postResult(requestId, result, t);
        if (20481L == requestId) {
            FavoriteAddResponse favoriteAddResponse = (FavoriteAddResponse) result;
            if (favoriteAddResponse.getStatus().getCode() == 0) {
                // The saved toast is skipped while the veteran lead checkbox flag is on.
                if (!JalvivexSession.getInstance(getActivity()).isCheckboxVeteranLeadEnabled()) {
                    com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(getActivity(), R.drawable.ic_circle_done, getString(R.string.added_to_saved_homes), Toast.LENGTH_SHORT);
                }
                // On success the favorite id and note from the reply are stored on dppObject
                // before updateSaveBtn redraws the heart.
                dppObject.setIsFavorite(true);
                dppObject.setFavId(favoriteAddResponse.getData().getFavId());
                dppObject.setNoteData(favoriteAddResponse.getData().getNote());
                updateSaveBtn();
                // Analytics need the tag passed with the request to be a SimpleHome. With any
                // other tag, success is still recorded on dppObject but nothing is tracked.
                if (t instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) t, true);
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_save));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) t);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
                }
            } else {
                AlertUtils.AlertError(getActivity(), favoriteAddResponse.getStatus());
                if (t instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) t, true, favoriteAddResponse.getStatus().getMsg());
                }
            }

        } else if (20483L == requestId) {
            // On success the favorite id, flag and note are cleared on dppObject, so updateSaveBtn
            // returns the heart to the stroke icon.
            FavoriteEnableResponse favoriteEnableResponse = (FavoriteEnableResponse) result;
            if (favoriteEnableResponse.getStatus().getCode() == 0) {
                com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(getActivity(), R.drawable.ic_circle_done, getString(R.string.removed_from_saved_homes), Toast.LENGTH_SHORT);

                dppObject.setFavId(null);
                dppObject.setIsFavorite(false);
                dppObject.setNoteData("");

                updateSaveBtn();

                if (t instanceof SimpleHome) {
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_remove));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) t);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) t, false);
                }
            } else {
                AlertUtils.AlertError(getActivity(), favoriteEnableResponse.getStatus());
                if (t instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) t, false, favoriteEnableResponse.getStatus().getMsg());
                }
            }
        } else if (24577L == requestId) {
            // Hotlead reply. The lead form, if one was opened, is dismissed whatever the status,
            // so on failure only the error alert follows.
            HotleadResponse response = (HotleadResponse) result;
            HotleadResult hotleadResult = response.getData();
            if (leadFormDialogFragment != null) {
                leadFormDialogFragment.dismiss();
            }
            if (response.getStatus().getCode() == 0) {
                if (!JalvivexSession.getInstance(getActivity()).isCheckboxVeteranLeadEnabled()) {
                    com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(getActivity(), R.drawable.ic_circle_done, getString(R.string.added_to_saved_homes), Toast.LENGTH_SHORT);
                }
                // A logged-in user also gets the home saved. For a new user, a temporary account
                // is created from the footer row's captured name, phone and email plus the
                // returned user id, then a favorite request and a local favorite record in the
                // content provider follow.
                if (JalvivexSession.getInstance(getActivity()).isLogin()) {
                    FavoriteAndNoteRequest favoriteAndNoteRequest = new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId());
                    taskServer.addFavorite(favoriteAndNoteRequest);
                }
                if (hotleadResult.isNewUser()) {
                    AccountActivity.addTemporaryAccount(getActivity(), photosViewHolderFooter.fullName, photosViewHolderFooter.phone, photosViewHolderFooter.email, hotleadResult.getUserId());
                    FavoriteAndNoteRequest favoriteAndNoteRequest = new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId());
                    taskServer.addFavorite(favoriteAndNoteRequest);
                    JalvivexContentProvider.TABLE_PROPERTY_SHARE.AsynAddFavorite(getActivity(), dppObject.getPropertyId());
                }

                try {
                    AnalyticsEventPropertiesMapper analyticsPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject);
                    AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper
                            = (AnalyticsEventPropertiesMapper) analyticsPropertiesMapper.leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name()).useLeadResponse(response).build();

                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_received), analyticsEventPropertiesMapper);

                    Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_received));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, dppObject);
                    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);
                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppGoSeeThisHomeFragment.class.getName(), e);
                }

                // Set once; later leads leave the flag as it is.
                if (!JalvivexSession.getInstance(getActivity()).isHotleadFirstSubmitted()) {
                    JalvivexSession.getInstance(getActivity()).setIsHotleadFirstSubmitted(true);
                }
                Apptentive.engage(getActivity(), "hot_lead");

                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_confirmed));
                FirebaseHelper.mergeDppToBundle(getActivity(), bundle, dppObject);
                FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);

                // With the veteran checkbox flag on, the veterans form opens at once; otherwise
                // the follow-up screen is chosen 1.5 seconds later.
                if (JalvivexSession.getInstance(requireActivity()).isCheckboxVeteranLeadEnabled()) {
                    VeteransFormDialogFragment.newInstance(dppObject).show(getChildFragmentManager(), null);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed runnable can run after this fragment is detached, so it
                            // does nothing when getActivity is null.
                            if (getActivity() != null) {
                                // The selling form opens when the session asks for it and the
                                // listing is not a rental; otherwise a thanks screen follows, the
                                // rental one for rentals and the buyer one for the rest.
                                if (JalvivexSession.getInstance(getActivity()).isShowSellHotleadForm()
                                        && !dppObject.isRentals()
                                        && !JalvivexSession.getInstance(getActivity()).isCheckboxVeteranLeadEnabled()) {
                                    JalvivexFragment sellPhoneFragment = SellHotLeadFragment.newInstance(HotleadType.PostLeadFormAlsoSelling_Android, dppObject);
                                    SellHotLeadFragment.isFromCategorization = true;
                                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                    getBaseActivity().PushFragment(sellPhoneFragment, null);
                                } else if (JalvivexSession.getInstance(getActivity()).isCheckboxVeteranLeadEnabled()) {
                                    VeteransFormDialogFragment.newInstance(dppObject).show(getChildFragmentManager(), null);
                                } else {
                                    JalvivexFragment fragment;
                                    if (dppObject.isRentals()) {
                                        fragment = RentalThanksFragment.Instance(dppObject);
                                    } else {
                                        fragment = HotLeadThankYouFragment.newInstance("buyer", dppObject);
                                    }

                                    // Tablets replace the current fragment. Phones push the thanks
                                    // screen on top after clearing the screen-tracking flags of
                                    // DppFragment and DspFragment, and a failed push is only
                                    // logged.
                                    if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                                        getBaseActivity().replaceFragment(fragment, HotLeadThankYouFragment.class.getName());
                                    } else {
                                        DppFragment.isNeedTrackScreen = false;
                                        DspFragment.isNeedTrackScreen = false;
                                        try {
                                            getBaseActivity().PushFragment(fragment, "ThanksFragment");
                                        } catch (Exception e) {
                                            com.jalvivex.jalvivex.common.Utils.printErrorMessage(AllPhotosFragment.class.getName(), e);
                                        }
                                    }
                                }
                            }
                        }
                    }, 1500);
                }
            } else {
                // Failure path: the failed-lead event is tracked, and any error from tracking is
                // ignored, then the status alert is shown.
                try {
                    AnalyticsEventPropertiesMapper analyticsPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject);
                    AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper
                            = (AnalyticsEventPropertiesMapper) analyticsPropertiesMapper.leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                            .error(response.getStatus().getMsg()).build();

                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_failed), analyticsEventPropertiesMapper);
                } catch (Exception e) {
                }

                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        }
    }

    /**
     * Wires the adapter's footer row each time it reports the holder: a US phone formatter on the
     * phone field, plus an IME GO action that submits the lead. Logged-in users get a disabled,
     * greyed email field and submit from the phone field; everyone else submits from the email
     * field.
     */
    @Override
    public void onMobileNumberEntered(final RecyclerView.ViewHolder holder) {
        photosViewHolderFooter = (PhotosAdapter.PhotosViewHolderFooter) holder;

        EditTextHelper.UsPhoneNumberFormatter phoneFormatter =
                new EditTextHelper.UsPhoneNumberFormatter(((PhotosAdapter.PhotosViewHolderFooter) holder).phoneInput);
        ((PhotosAdapter.PhotosViewHolderFooter) holder).phoneInput.addTextChangedListener(phoneFormatter);
        if (JalvivexSession.getInstance(getActivity()).isLogin()) {
            ((PhotosAdapter.PhotosViewHolderFooter) holder).emailInput.setEnabled(false);
            ((PhotosAdapter.PhotosViewHolderFooter) holder).emailInput.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(getActivity(), R.color.color_a9a9a9));
            ((PhotosAdapter.PhotosViewHolderFooter) holder).phoneInput.setImeOptions(EditorInfo.IME_ACTION_GO);
            ((PhotosAdapter.PhotosViewHolderFooter) holder).phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true only for GO consumes that action; any other action returns
                    // false and gets the default editor handling.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        ((PhotosAdapter.PhotosViewHolderFooter) holder).fullName = ((PhotosAdapter.PhotosViewHolderFooter) holder).nameInput.getText().toString();
                        ((PhotosAdapter.PhotosViewHolderFooter) holder).phone = ((PhotosAdapter.PhotosViewHolderFooter) holder).phoneInput.getText().toString().trim();
                        ((PhotosAdapter.PhotosViewHolderFooter) holder).email = ((PhotosAdapter.PhotosViewHolderFooter) holder).emailInput.getText().toString().trim();
                        ((PhotosAdapter.PhotosViewHolderFooter) holder).cta = ((PhotosAdapter.PhotosViewHolderFooter) holder).btgo.getText().toString().trim();
                        // Name, phone, email and button text are copied into the holder first,
                        // where postResult reads them for a temporary account; the lead itself is
                        // sent from the live EditTexts with empty schedule values.
                        sendHotLead(((PhotosAdapter.PhotosViewHolderFooter) holder).nameInput, ((PhotosAdapter.PhotosViewHolderFooter) holder).phoneInput,
                                ((PhotosAdapter.PhotosViewHolderFooter) holder).emailInput, ((PhotosAdapter.PhotosViewHolderFooter) holder).messageInput, HotleadType.HotLeadType_AllPhotoViewHome,
                                ((PhotosAdapter.PhotosViewHolderFooter) holder).cta, ((PhotosAdapter.PhotosViewHolderFooter) holder).moveInDateInput.getText().toString().trim());

                        // Tracking runs after the send and a failure there is only logged, so it
                        // cannot block the submission.
                        try {
                            AnalyticsEventPropertiesMapper analyticsPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject);
                            AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = (AnalyticsEventPropertiesMapper) analyticsPropertiesMapper.leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode()).leadName(HotleadType.HotLeadType_AllPhotoViewHome.name()).build();

                            AnalyticsHelper.EventButtonLeadTrack(getActivity(), getActivity().getResources().getString(R.string.track_lead_submitted), analyticsEventPropertiesMapper);

                        } catch (Exception e) {
                            com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            ((PhotosAdapter.PhotosViewHolderFooter) holder).emailInput.setEnabled(true);
            ((PhotosAdapter.PhotosViewHolderFooter) holder).emailInput.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(getActivity(), R.color.color_4a4a4a));
            ((PhotosAdapter.PhotosViewHolderFooter) holder).emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Same submit path as the logged-in branch, started from the email field
                    // instead of the phone field.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        ((PhotosAdapter.PhotosViewHolderFooter) holder).fullName = ((PhotosAdapter.PhotosViewHolderFooter) holder).nameInput.getText().toString();
                        ((PhotosAdapter.PhotosViewHolderFooter) holder).phone = ((PhotosAdapter.PhotosViewHolderFooter) holder).phoneInput.getText().toString().trim();
                        ((PhotosAdapter.PhotosViewHolderFooter) holder).email = ((PhotosAdapter.PhotosViewHolderFooter) holder).emailInput.getText().toString().trim();
                        ((PhotosAdapter.PhotosViewHolderFooter) holder).cta = ((PhotosAdapter.PhotosViewHolderFooter) holder).btgo.getText().toString().trim();
                        sendHotLead(((PhotosAdapter.PhotosViewHolderFooter) holder).nameInput, ((PhotosAdapter.PhotosViewHolderFooter) holder).phoneInput,
                                ((PhotosAdapter.PhotosViewHolderFooter) holder).emailInput, ((PhotosAdapter.PhotosViewHolderFooter) holder).messageInput, HotleadType.HotLeadType_AllPhotoViewHome,
                                ((PhotosAdapter.PhotosViewHolderFooter) holder).cta, ((PhotosAdapter.PhotosViewHolderFooter) holder).moveInDateInput.getText().toString().trim());
                        try {
                            AnalyticsEventPropertiesMapper analyticsPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject);
                            AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = (AnalyticsEventPropertiesMapper) analyticsPropertiesMapper.leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode()).leadName(HotleadType.HotLeadType_AllPhotoViewHome.name()).build();

                            AnalyticsHelper.EventButtonLeadTrack(getActivity(), getActivity().getResources().getString(R.string.track_lead_submitted), analyticsEventPropertiesMapper);

                        } catch (Exception e) {
                            com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Opens the full-screen gallery at the tapped position. The listing is put in the cache under
     * its property id first, because the dialog receives that id and not the object.
     */
    @Override
    public void onPhotoSelection(int position) {
        MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        DialogFragment galleryDFrag = AllPhotosDialogFragment.newInstance(position, dppObject.getPropertyId(), this);
        galleryDFrag.show(transaction, "AllPhotos");
        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_photo_viewer), null);
        // The returned index comes back through onFragmentResult under the AllPhotos key;
        // registering again on each tap replaces the previous listener for that key.
        this.getChildFragmentManager().setFragmentResultListener("AllPhotos", this, this);
    }

    /**
     * Footer-row form of the lead call: the three schedule strings and the schedule time are
     * passed empty, while the dialog path fills them from its result bundle.
     */
    public void sendHotLead(EditText nameInput, EditText phoneInput, EditText emailInput, EditText messageInput, HotleadType type, String cta, String moveInDate) {
        DppHelper.sendHotlead(this, dppObject, nameInput, phoneInput, emailInput, messageInput, type, "", "", "", cta, moveInDate, "");
    }

    /**
     * Moves the list to the index returned by the gallery dialog. A valid index first selects its
     * category tab, which scrolls to the category start through onTabSelected; 300 ms later the
     * list scrolls to the exact index. For example index 9 in category 1 ends with tab 1 selected
     * and position 9 at the top.
     */
    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        // An index at or past the photo count skips the tab update, but the delayed scroll below
        // still uses it.
        if (result.getInt("index") < dppObject.getAllPhotosDetails().size()) {
            if (hasCategory) {
                int tabIndex = dppObject.getAllPhotosDetails().get(result.getInt("index")).getCategoryListIndex();
                tabLayout.getTabAt(tabIndex).select();
                tabLayout.setScrollPosition(tabIndex, 0, true);
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                linearLayoutManager.scrollToPositionWithOffset(result.getInt("index"), 0);
            }
        }, 300);
    }
}
