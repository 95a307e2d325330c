/*
 * Shows a listing's photos in a full-screen, frameless pager dialog, starting at a given position,
 * and reports the page the user ended on when the dialog closes. newInstance puts the start index
 * and model key into the arguments. onCreate reads them and loads the DppObject from
 * MemoryCacheUtil. onCreateView stores the URL list and start position, then
 * initViewsAndSetAdapter wires the pager, the arrows, and the call, contact, share and save
 * buttons, and ends by scheduling hint balloons. The counter and title read getAllPhotosDetails at
 * the pager position, so that list is expected to line up with getImagesURL by index.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.TouchImageView;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.CallUtil;
import com.jalvivex.jalvivex.common.IFavorite;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.PhoneLayout.WebViewAllPhotoFragment;
import com.jalvivex.jalvivex.models.AgentInfo;
import com.jalvivex.jalvivex.models.AllPhotosDetails;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.TextViewWithFont;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.BalloonHighlightAnimation;
import com.skydoves.balloon.BalloonSizeSpec;
import com.skydoves.balloon.OnBalloonClickListener;
import com.skydoves.balloon.OnBalloonDismissListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import will.android.library.Logs;
import will.android.library.view.ActivityCampt;

/**
 * parentFragment is set only by the one-argument constructor, which newInstance uses; the share
 * and favorite handlers go through it.
 */
public class AllPhotosDialogFragment extends DialogFragment {
    public ViewPager mPager;

    public TextView slider_title, slider_media_number;
    public ImageView shareButton;
    public View backMenu;
    /**
     * Position in getAllPhotosDetails taken from the arguments; it picks the starting title and
     * the first counter text.
     */
    public int index;
    public String dppId;
    public JalvivexFragment parentFragment;
    public List<String> urlList;
    public DppObject dppObject;
    public String title;
    public ImageView save_remove_heart;
    /**
     * Starts true and is set true again in onPageScrolled on the last page; the drag-to-navigate
     * branch in onPageScrollStateChanged fires only while it is false.
     */
    public boolean end = true;
    public int startPosition = 0;
    /**
     * Set true just before a balloon is shown and reset by that balloon's dismiss listener, so the
     * delayed share balloon is not shown while the save balloon is up.
     */
    public Boolean isShowingShareBalloon = false;
    public Boolean isShowingSaveBalloon = false;
    public AllPhotosDialogFragment(JalvivexFragment fragment) {
        this.parentFragment = fragment;
    } public AllPhotosDialogFragment() { }

    /**
     * index and dppId travel in the arguments bundle; dppId must already be a key in
     * MemoryCacheUtil, because onCreate loads the model from there.
     */
    public static AllPhotosDialogFragment newInstance(int index, String dppId, JalvivexFragment fragment) {
        AllPhotosDialogFragment frag = new AllPhotosDialogFragment(fragment);
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("dppId", dppId);
        frag.setArguments(args);
        return frag;
    }
    /**
     * After the normal dismissal, posts the pager's current item as "index" under the result key
     * "AllPhotos" on the parent fragment manager. For example, if the user opens at 3 and swipes
     * to 7, a listener for that key receives 7.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle data = new Bundle();
        data.putInt("index",mPager.getCurrentItem());
        getParentFragmentManager().setFragmentResult("AllPhotos",data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
            dppId = getArguments().getString("dppId");
            // onCreateView and every click handler dereference dppObject, so the model has to be
            // cached under dppId before the dialog is created.
            dppObject = (DppObject) MemoryCacheUtil.getInstance().
                    getModelObject(dppId);
        }
        // No-frame style with the app theme makes the dialog cover the screen like a normal page.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.slider, container, false);
        dppObject.getAllPhotosDetails().get(index).getDppCategorizationPhotos().getTag();
        // The pager pages over getImagesURL, while the title comes from the tag of the
        // photo-details entry at index; both are indexed by the same position.
        loadMediaSliderView(dppObject.getImagesURL(),dppObject.
                getAllPhotosDetails().get(index).getDppCategorizationPhotos().getTag(),index);
        initViewsAndSetAdapter(v);
        return v;
    }

    /**
     * Only stores state. It must run before initViewsAndSetAdapter, because the adapter reads
     * urlList and setStartPosition reads startPosition.
     */
    public void loadMediaSliderView(List<String> urlList, String title, int index) {
        this.urlList = urlList;
        this.title = title;
        startPosition = index;
    }

    /**
     * Clamps the start page. With 10 URLs, a start of 12 opens page 9 and returns early, skipping
     * the offscreen limit call; a start of -1 opens page 0; a start of 4 opens page 4. It relies
     * on mPager already having its adapter.
     */
    public final void setStartPosition() {
        if ((startPosition >= 0)) {
            if (startPosition > urlList.size()) {
                mPager.setCurrentItem(urlList.size() - 1);
                return;
            }
            mPager.setCurrentItem(startPosition);
        } else {
            mPager.setCurrentItem(0);
        }
        mPager.setOffscreenPageLimit(0);
    }

    public final void initViewsAndSetAdapter(View v) {

        // The title and counter views must be found before showPhotosIndex, which writes into
        // them.
        slider_title = v.findViewById(R.id.title);
        slider_media_number = v.findViewById(R.id.number);
        showPhotosIndex(index);
        backMenu = v.findViewById(R.id.back_menu);
        ImageView imgLeftArrow = v.findViewById(R.id.left_arrow);
        ImageView imgRightArrow = v.findViewById(R.id.right_arrow);
        save_remove_heart = v.findViewById(R.id.save_remove_heart);
        mPager = v.findViewById(R.id.pager);
        TextViewWithFont contactAgent = v.findViewById(R.id.dpp_contact_agent);
        ImageView phoneButton = v.findViewById(R.id.dpp_call_agent);
        // When the session has no assigned agent or the agent has an empty display name, the
        // contact text and phone image keep what the layout gives them.
        AgentInfo agentInfo = JalvivexSession.getInstance(getContext()).getAssignedAgentInfo();
        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.getDisplayName())) {
            String agentName = Utils.formatName(agentInfo.getDisplayName());
            contactAgent.setText("Contact " + agentName);

            if (!will.android.library.Utils.isNullOrEmpty(agentInfo.getAgentProfilePhotoAvatar())) {
                // The avatar replaces the phone icon and is cropped to a circle; it loads only
                // when the avatar URL is non-empty.
                Picasso.get().load(Utils.convertUrlScheme(agentInfo.getAgentProfilePhotoAvatar()))
                        .transform(new CropCircleTransformation())
                        .into(phoneButton);
            }
        }

        contactAgent.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToDppGoSeeThisFragment();
                }
            }
        );

        // Uses the generic number pair only when both Android-specific numbers are null. Otherwise
        // it uses the Android pair, even if just one of the two is set, so phoneCallNum can end up
        // null while phoneCallNumRaw is not.
        String phoneCallNum = dppObject.getAndroidPhoneCallNum() == null
                && dppObject.getAndroidPhoneCallNumRaw() == null ?
                dppObject.getPhoneCallNum() : dppObject.getAndroidPhoneCallNum();
        String phoneCallNumRaw = dppObject.getAndroidPhoneCallNum() == null &&
                dppObject.getAndroidPhoneCallNumRaw() == null ?
                dppObject.getPhoneCallNumRaw() : dppObject.getAndroidPhoneCallNumRaw();

        phoneButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands both numbers, the model and the source tag ALL_CATEGORY_PHOTOS to
                        // CallUtil, which places the call.
                        CallUtil.callToAgent(phoneCallNum, phoneCallNumRaw, dppObject, getActivity(), CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);
                    }
                }
        );

        backMenu = v.findViewById(R.id.back_menu);
        backMenu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );

        // The page count equals urlList.size(), or 0 pages when the list is null, since getCount
        // guards null.
        ScreenSlidePagerAdapter mAdapter = new ScreenSlidePagerAdapter(getActivity(),
                urlList);
        mPager.setAdapter(mAdapter);
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });
        // Must come after setAdapter: setCurrentItem needs the adapter's page count to select a
        // page.
        setStartPosition();
        imgLeftArrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The swipe-left analytics event is sent even on the first page, where no
                        // move happens. The counter is updated here and again by onPageSelected,
                        // with the same value.
                        int currentIndex = mPager.getCurrentItem();
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(),
                                getResources().getString(R.string.track_swipe_left_photo),null);
                        if (currentIndex > 0) {
                            mPager.setCurrentItem(currentIndex - 1);
                            showPhotosIndex(currentIndex - 1);
                        }
                    }
                }
        );
        imgRightArrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int currentIndex = mPager.getCurrentItem();
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(),
                                getResources().getString(R.string.track_swipe_right_photo),null);
                        // On the last URL, for example item 9 of 10, the right arrow does not
                        // wrap; it opens the "go see this home" screen instead.
                        if (currentIndex + 1 == urlList.size()) {
                            navigateToDppGoSeeThisFragment();
                        } else {
                            mPager.setCurrentItem(currentIndex + 1);
                            showPhotosIndex(currentIndex + 1);
                        }

                    }
                }
        );
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The last-page checks in this listener compare against
                // getAllPhotosDetails().size(), while the arrows compare against urlList.size().
                if ((mPager.getCurrentItem() + 1) == dppObject.getAllPhotosDetails().size()) {
                    end = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter and title in step with finger swipes, not only arrow taps.
                showPhotosIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag that starts on the last page, while end is false, opens the "go see this
                // home" screen, and end is set back to true so it fires once.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && !end && (mPager.getCurrentItem() + 1) == dppObject.getAllPhotosDetails().size()) {
                    navigateToDppGoSeeThisFragment();
                    end = true;
                }

            }
        });

        shareButton = v.findViewById(R.id.share_dpp);
        shareButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sharing goes through parentFragment rather than this dialog.
                        DppPhoneHelper.DppShareHome(parentFragment, dppObject);
                    }
                }
        );

        save_remove_heart.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The icon flips right away, based on the state before the toggle: a
                        // favorite shows the stroke heart, a non-favorite shows the filled one.
                        // The server callbacks below set the final icon.
                        if (dppObject.isFavorite())
                            save_remove_heart.setImageResource(R.drawable.ic_heart_stroke);
                        else
                            save_remove_heart.setImageResource(R.drawable.ic_heart_filled);
                        save_remove_heart.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce));
                        // Analytics failures are caught and logged, so they cannot stop the
                        // favorite request below.
                        try {
                            AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject).isFavorite(dppObject.isFavorite()).build();
                            AnalyticsHelper.EventButtonEngagedTrack(getActivity(),
                                    getResources().getString(R.string.track_favorite_home_toggle), analyticsEventPropertiesMapper);
                        } catch (Exception e) {
                            Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(), e);
                        }

                        // showSaveOrRemoveHome decides between the two callbacks. addFavorite goes
                        // to taskServer.addFavorite and removeFavorite to
                        // taskServer.enableFavorite, both on the parent fragment's taskServer.
                        DppPhoneHelper.showSaveOrRemoveHome(AllPhotosDialogFragment.this,
                                dppObject, new IFavorite() {
                                    @Override
                                    public void addFavorite(FavoriteAndNoteRequest request) {
                                        ((JalvivexFragment) parentFragment).taskServer.addFavorite(request, dppObject);
                                        // Handler() binds to the calling thread's looper, here the
                                        // main thread; the filled heart is set 300 ms after the
                                        // request call, whatever the server replies.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                save_remove_heart.setImageResource(R.drawable.ic_heart_filled);
                                            }
                                        }, 300);
                                    }

                                    @Override
                                    public void removeFavorite(RemoveFavoriteRequest request) {
                                        ((JalvivexFragment) parentFragment).taskServer.enableFavorite(request, dppObject);
                                        // Same as the add path: the stroke heart is set 300 ms
                                        // after the remove request is issued.
                                        new Handler().postDelayed(new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          save_remove_heart.setImageResource(R.drawable.ic_heart_stroke);
                                                                      }
                                                                  }
                                                , 300);
                                    }
                                }
                        );
                    }
                }
        );
        // Sets the starting heart from the model's current favorite state.
        updateSaveBtn();
        
        // Setup and show popovers
        setupPopovers();
    }
    
    /**
     * Builds the save and share hint balloons and shows at most one per visit. Both are limited by
     * a 24-hour window and a maximum display count kept in JalvivexSession.
     */
    private void setupPopovers() {
        // Clicking the share balloon records in the session that the user closed it, so later
        // visits skip it; any dismissal clears isShowingShareBalloon.
        Balloon mBalloonShareComponent = new Balloon.Builder(getContext())
                .setLayout(R.layout.layout_popover_share_this_home)
                .setHeight(BalloonSizeSpec.WRAP)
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
                        JalvivexSession.getInstance(getActivity()).saveClosedSharePopoverInSinglePhotoScreen();
                    }
                })
                .setOnBalloonDismissListener(new OnBalloonDismissListener() {
                    @Override
                    public void onBalloonDismiss() {
                        isShowingShareBalloon = false;
                    }
                })
                .build();

        // Same setup as the share balloon, but it records a closed save popover and clears
        // isShowingSaveBalloon.
        Balloon mBalloonSaveComponent = new Balloon.Builder(getContext())
                .setLayout(R.layout.layout_popover_save_this_home)
                .setHeight(BalloonSizeSpec.WRAP)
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
                        JalvivexSession.getInstance(getActivity()).saveClosedSavePopoverInSinglePhotoScreen();
                    }
                })
                .setOnBalloonDismissListener(new OnBalloonDismissListener() {
                    @Override
                    public void onBalloonDismiss() {
                        isShowingSaveBalloon = false;
                    }
                })
                .build();

        // Check and show popovers
        if(!JalvivexSession.getInstance(getActivity()).checkIfDisplayedDppPopoverLasts24Hours() && !JalvivexSession.getInstance(getActivity()).checkIfDisplayedDppPopoverMaximumTimes()){
            // The save hint is offered only when the user has not closed it and the home is not
            // yet a favorite; otherwise the share hint is considered. At most one of the two is
            // scheduled per call.
            if(!JalvivexSession.getInstance(getActivity()).userHasClosedSavePopoverInSinglePhotoScreen() && !dppObject.isFavorite()) {
                // Show save popover after 2 seconds
                new Handler().postDelayed(() -> {
                    try {
                        // Checked again when the 2-second delay ends, because the balloon may
                        // still be up from an earlier show.
                        if(!isShowingSaveBalloon) {
                            Logs.D("Popovers", "Showing save popover!");
                            isShowingSaveBalloon = true;
                            mBalloonSaveComponent.showAlignBottom(save_remove_heart);
                            // Every actual display records the time and raises the count; these
                            // values feed the 24-hour and maximum-count checks above.
                            JalvivexSession.getInstance(getActivity()).saveDppPopoverDisplayedTimeAndIncreaseCount();
                        }
                    } catch (Exception e) {
                        Logs.E("Popovers", "Error showing save popover: " + e.getMessage());
                    }
                }, 2000);
            } else {
                if(!JalvivexSession.getInstance(getActivity()).userHasClosedSharePopoverInSinglePhotoScreen()) {
                    // Show share popover after 20 seconds
                    new Handler().postDelayed(() -> {
                        try {
                            // Shown after 20 seconds only when neither balloon is currently
                            // visible.
                            if(!isShowingSaveBalloon && !isShowingShareBalloon) {
                                Logs.D("Popovers", "Showing share popover!");
                                isShowingShareBalloon = true;
                                mBalloonShareComponent.showAlignBottom(shareButton);
                                JalvivexSession.getInstance(getActivity()).saveDppPopoverDisplayedTimeAndIncreaseCount();
                            }
                        } catch (Exception e) {
                            Logs.E("Popovers", "Error showing share popover: " + e.getMessage());
                        }
                    }, 20000);
                }
            }
        }
    }

    /**
     * Inner adapter holding the same URL list as the dialog. Each page is a freshly inflated
     * image_item view, and that view also serves as the page key.
     */
    public class ScreenSlidePagerAdapter extends PagerAdapter {

        public final Context context;
        public final List<String> urlList;
        public TouchImageView imageView;

        public ScreenSlidePagerAdapter(Context context, List<String> urlList) {
            this.context = context;
            this.urlList = urlList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.image_item, container, false);
            // imageView is a single field, and each instantiated page overwrites it.
            imageView = v.findViewById(R.id.mBigImage);

            Picasso.get()
                    .load(Utils.convertUrlScheme(urlList.get(position)))
                    .placeholder(R.drawable.default_img)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On a load error the default image is set only when the URL is null
                            // or empty; other failures change nothing here.
                            if (will.android.library.Utils.isNullOrEmpty(urlList.get(position)))
                                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_img));
                        }
                    });
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            return urlList != null ? urlList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public void updateSaveBtn() {
        // Does nothing while the heart view or the model is still null.
        if (save_remove_heart != null && dppObject != null)
            if (dppObject.isFavorite())
                save_remove_heart.setImageResource(R.drawable.ic_heart_filled);
            else
                save_remove_heart.setImageResource(R.drawable.ic_heart_stroke);

    }

    public final void navigateToDppGoSeeThisFragment() {

        // Replaces the activity's main content holder with DppGoSeeThisHomeFragment for the
        // all-photos hot-lead type, and adds the transaction to the back stack under
        // "AllPhotoDialogFragment" so Back reverses it. The dialog itself is not dismissed here.
        DppGoSeeThisHomeFragment dppGoSeeThisHomeFragment =
                DppGoSeeThisHomeFragment.Instance(HotleadType.HotLeadType_AllPhotoViewHome, dppObject);
        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack("AllPhotoDialogFragment")
                .replace(ActivityCampt.MAIN_CONTENT_HOLDER_ID,
                        dppGoSeeThisHomeFragment, "AllPhotoDialogFragment").commit();
    }

    public final void showPhotosIndex(int currentIndex) {
        // The counter is per category, not per gallery. An entry with category index 2 in a
        // category of 5 photos shows "3 / 5", and the title is that category's tag. currentIndex
        // must be a valid index into getAllPhotosDetails.
        slider_media_number.setText((
                dppObject.getAllPhotosDetails().get(currentIndex).getPhotosIndexOfCategory() + 1) +
                " / " + dppObject.getAllPhotosDetails().get(currentIndex)
                .getDppCategorizationPhotos().getPhotos().size());
        slider_title.setText(dppObject.getAllPhotosDetails().get(currentIndex).
                getDppCategorizationPhotos().getTag());
    }
}
