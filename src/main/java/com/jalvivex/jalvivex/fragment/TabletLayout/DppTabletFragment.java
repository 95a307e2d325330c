/*
 * Shows one property listing on a tablet, built from the inherited currentDppObject: a list of
 * content sections, a photo pager that can start with category grid pages, a strip of highlight
 * chips, a static map, and buttons for calling, sharing, saving and sending a lead. View
 * references are set in onCreateView and cleared in onDestroyView. Each bind method first checks
 * that there is both a listing and a view, because the callbacks that redraw the page can run when
 * either is missing. getCurrentDppSuccessfully redraws every area in turn, while the favorite,
 * note and lead callbacks update only their own parts. currentPhotoIndex survives rebinds, so the
 * pager reopens on the page the user last viewed.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jakewharton.rxbinding.view.RxView;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AllPhotosTabletActivityNew;
import com.jalvivex.jalvivex.activity.TabletFloatActivity;
import com.jalvivex.jalvivex.adapter.INearByFlexBoxAdapterForPhotoContentListener;
import com.jalvivex.jalvivex.adapter.NearByFlexBoxAdapterForPhotoContent;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.IFavorite;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.MapUtil;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.DppLeadFormDialogFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppAllMapPhoneFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.SearchListViewFragment;
import com.jalvivex.jalvivex.fragment.VeteransFormDialogFragment;
import com.jalvivex.jalvivex.fragment.WebViewFragment;
import com.jalvivex.jalvivex.models.CONVERT.DppDummyObject;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.PhotoHolderContent;
import com.jalvivex.jalvivex.models.PoiInfo;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.RecyclingImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Uses state it does not declare, such as currentDppObject, mAdapter, mDppContents, taskServer,
 * currentPhotoIndex, isStaticMapView, staticMapImages and the pending go-see and photo fields. The
 * overrides below draw the tablet views around that shared state.
 */
public class DppTabletFragment extends DppFragment {
    /**
     * Reassigned from the activity's inflater service every time loadGridView builds a category
     * page.
     */
    public LayoutInflater layoutInflater;
    public ImageView dppShare;
    public ImageView dppPhone;
    public ImageView dppFavorite;
    /**
     * Shows the inherited mAdapter. It is null before onCreateView and after onDestroyView, which
     * is why Update checks it before using it.
     */
    public ListView mListView;
    public TextView go_see_this_home_bottom_holder;
    /**
     * Both numbers are read again from the listing on every phone tap, so they always belong to
     * the listing currently shown.
     */
    public String phoneNumberString;
    public String phoneNumberRaw;
    public ImageView agentProfile;
    /**
     * Read only by getNotesSuccessfully, which checks it for null before writing to it.
     */
    public TextView privateNote;
    /**
     * Gets a new layout manager and a new adapter each time initPhotoHolderContent runs.
     */
    public RecyclerView rvphotoHighlightHolder;
    /**
     * Starts at -1 and keeps that value when nothing has been saved. onSaveInstanceState and
     * onCreate use the same key.
     */
    public int compareSelected = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the host's navigation as soon as the fragment is created, before any view exists.
        this.getBaseActivity().hideNavigation();
        // The fallback of -1 matches the field's default, so an empty saved state leaves the value
        // unchanged.
        if (savedInstanceState != null) compareSelected = savedInstanceState
                .getInt("COMPARE_SELECTED_KEY", -1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The back control is shown even when the method returns early on the next line.
        this.getBaseActivity().showBack();
        // When the activity has no support action bar, the title, photos and map are not drawn
        // here, and they wait for getCurrentDppSuccessfully.
        if(getBaseActivity().getSupportActionBar() == null) return;
        this.getBaseActivity().getSupportActionBar().hide();
        // The title, photos and map are drawn here, once the host activity exists, because their
        // views are looked up through getView.
        FragmentHelper.UpdateDppTitle(this.getBaseActivity(), currentDppObject);
        bindPhotos();
        bindMapArea();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4097 together with result 4096 takes this path; every other result
        // goes straight to super. On this path data is read without a null check, so it must be
        // present.
        if (4097 == requestCode && resultCode == 4096) {
            // When the LOGIN_TYPE extra is missing, the NONE code is used, and neither branch
            // below runs.
            LoginType loginType = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE",
                    LoginType.LOGIN_TYPE_NONE.getCode()));
            // Repeats the save the user asked for, using the property ids carried in
            // PARAMS_BUNDLE_KEY and the uid the session holds now.
            if (LoginType.LOGIN_TYPE_SAVE_HOME == loginType){
                Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String propertyListingID = bundle.getString("PROPERTY_LISTING_ID");
                taskServer.addFavorite(new FavoriteAndNoteRequest(propertyId,
                        JalvivexSession.getInstance(this.getActivity()).getUid(), propertyListingID),
                        currentDppObject);
            }
            else if (LoginType.LOGIN_TYPE_REMOVE_HOME == loginType){
                // The remove branch reads the same bundle keys as the save branch and sends them
                // through enableFavorite.
                Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String propertyListingID = bundle.getString("PROPERTY_LISTING_ID");
                taskServer.enableFavorite(new RemoveFavoriteRequest(propertyId, 0,
                        JalvivexSession.getInstance(this.getActivity()).getUid(), propertyListingID),
                        currentDppObject);
            }
        }
        // super runs after the replayed request is sent, so the parent still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super, under the key that onCreate reads.
        outState.putInt("COMPARE_SELECTED_KEY", compareSelected);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered on the child fragment manager with this fragment as the lifecycle owner, so
        // results from a lead dialog shown as a child arrive under "submitDppLead" only while this
        // fragment is alive. The parcelled user info supplies the form fields, and the remaining
        // schedule and call-to-action values come from plain bundle keys.
        getChildFragmentManager().setFragmentResultListener("submitDppLead", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle bundle) {
                DppLeadFormDialogFragment.UserInfo userInfo = bundle.getParcelable("userInfo");
                DppHelper.sendHotlead(DppTabletFragment.this, currentDppObject,
                        (android.widget.EditText) userInfo.getNameEdit(),
                        (android.widget.EditText) userInfo.getPhoneEdit(),
                        (android.widget.EditText) userInfo.getEmailEdit(),
                        (android.widget.EditText) userInfo.getMessageEdit(),
                        (HotleadType) bundle.get("hotleadType"),
                        bundle.getString("scheduleViewDate"),
                        bundle.getString("scheduleViewDateInTime"),
                        bundle.getString("scheduleViewType"),
                        bundle.getString("cta"),
                        bundle.getString("moveInDate"),
                        bundle.getString("scheduleViewTime")
                );
            }
        });
        // Inflated with attachToRoot set to false, so the fragment framework attaches the view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_dpp_tablet,
                container, false);
        dppProgressBar = rootView.findViewById(R.id.dpp_progressbar_holder);
        // The spinner is tinted with the primary colour using SRC_IN, and it stays hidden until
        // something shows it.
        dppProgressBar.getIndeterminateDrawable().setColorFilter(
                getContext().getResources().getColor(R.color.color_primary_color), PorterDuff.Mode.SRC_IN);
        dppProgressBar.setVisibility(View.GONE);
        dppShare = rootView.findViewById(R.id.img_dpp_share);
        dppPhone = rootView.findViewById(R.id.img_dpp_phone);
        dppFavorite = rootView.findViewById(R.id.img_dpp_favorite);
        rvphotoHighlightHolder = rootView.findViewById(R.id.rv_photo_highlights_holder);
        go_see_this_home_bottom_holder = rootView
                .findViewById(R.id.go_see_this_home_btn_holder);
        agentProfile = rootView.findViewById(R.id.dpp_tablet_agent_profile);
        // The header's back arrow behaves the same as the system back button.
        rootView.findViewById(R.id.back_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        // Each tap reads the listing's display number and raw number, then passes them to
        // callToAgent together with the two tracking labels.
        dppPhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneNumberString = currentDppObject.getPhoneCallNum();
                phoneNumberRaw = currentDppObject.getPhoneCallNumRaw();
                callToAgent(phoneNumberString, phoneNumberRaw,
                        getResources().getString(R.string.track_call_jalvivex),
                        getResources().getString(R.string.track_call_jalvivex_header_initiate));
            }
        });

        // Opens the share dialog first, then logs a Firebase event whose label parameter names the
        // share action.
        dppShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DppHelper.shareHomeWithDialog(getBaseActivity(), currentDppObject);
                Bundle params = new Bundle();
                params.putString(getActivity().getString(R.string.para_label), getActivity().
                        getString(R.string.value_share_dpp));
                FirebaseHelper.EventTrack(getActivity(), getActivity().
                        getString(R.string.value_share_dpp), params);
            }
        });

        // The tap handler swaps the icon, plays the bounce animation, sends analytics and then
        // lets DppPhoneHelper decide between saving and removing the listing.
        dppFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is flipped from the current state before any request is made: a saved
                // listing shows the outline icon and an unsaved one shows the red icon.
                // getFavoriteSuccessfully later sets the icon from the stored state.
                if(currentDppObject.isFavorite()) dppFavorite.setImageResource(R.drawable.icon_dpp_favorite_new_tablet);
                else dppFavorite.setImageResource(R.drawable.icon_dpp_red_favorite_new_tablet);
                dppFavorite.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), R.anim.bounce));
                // Analytics errors are swallowed, so a tracking failure cannot stop the toggle.
                try {
                    AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), currentDppObject)
                            .isFavorite(currentDppObject.isFavorite()).build();
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().
                            getString(R.string.track_favorite_home_toggle), analyticsEventPropertiesMapper);
                }catch(Exception ignored){}
                if(currentDppObject != null) {
                    // Both IFavorite callbacks pass the request to taskServer, tied to the listing
                    // shown at the time of the call.
                    DppPhoneHelper.showSaveOrRemoveHome(DppTabletFragment.this, currentDppObject, mListener, new IFavorite() {
                        @Override
                        public void addFavorite(FavoriteAndNoteRequest request) {
                            taskServer.addFavorite(request, currentDppObject);
                        }

                        @Override
                        public void removeFavorite(RemoveFavoriteRequest request) {
                            taskServer.enableFavorite(request, currentDppObject);
                        }
                    });
                }

            }
        });

        agentProfile = rootView.findViewById(R.id.dpp_tablet_agent_profile);

        // Logs the link-tap event with its name, module and type, then opens the float screen with
        // the tablet view-home lead type.
        go_see_this_home_bottom_holder
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Bundle params = new Bundle();
                        FirebaseHelper.mergeScreenName(getActivity(), params, currentDppObject);
                        params.putString(getResources().getString(R.string.para_link_name), getResources().getString(R.string.value_go_see_this_home_bottom));
                        params.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_lead));
                        params.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_button));

                        FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), params);
                        showGoSeeThisHome(HotleadType.HotLeadType_TabletDppViewHome);
                    }
                });

        mListView = rootView.findViewById(R.id.left_content_holder);
        // The list shows the adapter shared with the parent. Update and gotoBottom work on this
        // same list.
        mListView.setAdapter(this.mAdapter);
        mListView.setClickable(false);
        // A transparent selector (ColorDrawable(0)), no dividers, no clicks and no scrollbar make
        // the rows display-only.
        mListView.setSelector(new ColorDrawable(0));
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears the host's menu items before adding the logo, so this screen shows only the logo.
        menu.clear();
        FragmentHelper.AddLogoIcon(menu, 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow is handled the same way as back.
        if (id == android.R.id.home) {
            getBaseActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Drops references to views that are being destroyed; Update and the bind methods check
        // for null or for getView before touching views.
        privateNote = null;
        agentProfile = null;
        dppShare = null;
        dppPhone = null;
        go_see_this_home_bottom_holder = null;
        mListView = null;
        super.onDestroyView();
    }

    @Override
    public void getCurrentDppSuccessfully() {
        // The list is refreshed first and then scrolled to the top, so a newly loaded listing
        // opens at its first section. After that the title, photos, map and go button are redrawn
        // from the same object.
        this.Update();
        this.mListView.smoothScrollToPosition(0);
        FragmentHelper.UpdateDppTitle(this.getBaseActivity(), this.currentDppObject);
        this.bindPhotos();
        this.bindMapArea();
        this.refreshGoButton();
    }

    /**
     * Fills the map area. With valid coordinates it shows a pin and a static map image that opens
     * the full map when tapped; without them it shows the no-map picture.
     */
    public void bindMapArea() {
        if(currentDppObject == null) return;
        // Returns quietly when there is no view, for example when this is called after
        // onDestroyView.
        if(getView() == null) return;
        RelativeLayout mapAreaHolder = getView().findViewById(R.id.map_area_holder);
        mapAreaHolder.setVisibility(View.VISIBLE);
        ImageView imageView = mapAreaHolder.findViewById(R.id.img_mapview_holder);
        ImageView pinView = mapAreaHolder.findViewById(R.id.pin_holder);
        // Utils.ValidateLatLng decides which branch runs, so a listing with bad or missing
        // coordinates never builds a map URL.
        if (currentDppObject != null && com.jalvivex.jalvivex.common.Utils.ValidateLatLng(currentDppObject.getLatitude(),
                currentDppObject.getLongitude())) {
            pinView.setImageBitmap(HomeInfos.getViewedPin(getActivity(),currentDppObject,
                    JalvivexSession.getInstance(getActivity()).isLogin()));
            pinView.setVisibility(View.VISIBLE);
            // Clears the map image before loading, so the previous listing's map is not shown
            // while the new one loads.
            imageView.setImageDrawable(null);
            // Example: a 1600 by 2560 display gives width 960 and height 640.
            Point size = JalvivexSystem.getDisplay(getActivity());
            int width = (int) (size.x * 0.6);
            int height = (int) (size.y * 0.25);
            String getGoogleMapApiKey = null;
            // The map key comes from the manifest's com.google.android.geo.API_KEY meta-data. If
            // the package lookup fails, the error is printed and the URL is built anyway.
            try {
                PackageManager packageManager = getActivity().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null)
                    getGoogleMapApiKey = bundle.getString("com.google.android.geo.API_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Asks the static map service for a map centred on the listing at zoom 16 and scale 2.
            // The size is halved because scale 2 returns twice the pixels: for width 960 and
            // height 640 the request asks for 480x320 and gets back about 960x640.
            String mapUrl = String.format("http://maps.google.com/maps/api/staticmap?center=%s,%s&zoom=%s&scale=%s&size=%sx%s&sensor=false&key="+getGoogleMapApiKey,
                    currentDppObject.getLatitude(),
                    currentDppObject.getLongitude(),
                    "16",
                    "2",
                    width/2,
                    height/2);

            // Picasso fills the image through a Target, so the bitmap is set by hand when it loads
            // and the placeholder is set again if loading fails.
            Picasso.get().load(Utils.convertUrlScheme(mapUrl))
                    .placeholder(R.drawable.map_place_holder).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    imageView.setImageDrawable(getResources().getDrawable(
                            R.drawable.map_place_holder));
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });

            // throttleFirst lets only the first tap in each five-second window call loadAllMap, so
            // quick repeated taps do not open several map screens.
            RxView.clicks(imageView)
                    .throttleFirst(5, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            loadAllMap();
                        }
                    });
        } else {
            // Without coordinates the pin is hidden and the click handler is removed, so tapping
            // the no-map picture does nothing.
            pinView.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.pic_nomap);
            imageView.setOnClickListener(null);
        }
    }

    /**
     * Sets the bottom button text and the agent avatar. Agent data decides the branch, and without
     * agent data the listing's label picks the text.
     */
    public final void refreshGoButton() {
        if (currentDppObject == null || getView() == null) return;
        if (currentDppObject != null && currentDppObject.getListingAgentData() != null) {
            // Agent data is present, so the avatar is shown, and the button names the agent when a
            // first name is known.
            agentProfile.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentDppObject.getListingAgentData().getFirstName())) {
                go_see_this_home_bottom_holder.setText(getResources().
                        getString(R.string.contact_agent_name,
                                currentDppObject.getListingAgentData().getFirstName()));
            }
            if (currentDppObject != null && currentDppObject.getListingAgentData() != null) {
                if (!TextUtils.isEmpty(currentDppObject.getListingAgentData().getAgentImage())) {
                    // The avatar is loaded as a square of space_88 on each side with centerCrop.
                    // The broker image is used both while loading and when loading fails.
                    int dimen = (int) getResources().getDimension(R.dimen.space_88);
                    Picasso.get().load(Utils.convertUrlScheme(currentDppObject.getListingAgentData().getAgentImage()))
                            .placeholder(R.drawable.broker_agent_profile)
                            .error(R.drawable.broker_agent_profile)
                            .resize(dimen, dimen).centerCrop()
                            .into(agentProfile);
                }
            }
        } else {
            // Without agent data the avatar is hidden and the text starts as "request info"; the
            // label can replace that text below.
            agentProfile.setVisibility(View.GONE);
            go_see_this_home_bottom_holder.setText(getString(R.string.request_info));
            if (!TextUtils.isEmpty(currentDppObject.getLabel())) {
                // The label is lowercased and trimmed before the comparison, so " Sold " counts as
                // "sold" and the button offers similar homes.
                if (currentDppObject.getLabel().toLowerCase().trim().equals("sold")) {
                    go_see_this_home_bottom_holder.setText(
                            getResources().getString(R.string.go_see_similar_homes));
                } else if (currentDppObject.getLabel().toLowerCase().trim().equals("off market") || currentDppObject.isPrOnly()) {
                    go_see_this_home_bottom_holder.setText(
                            getResources().getString(R.string.get_free_valuation));
                }
            }
        }
    }

    /**
     * Fills the photo area: the count, the status badge, the open house text, the "listed by
     * Jalvivex" tag, the highlights strip and the pager. When there are categorized photos, category
     * grid pages come before the single photo pages.
     */
    public void bindPhotos() {
        // Both checks come first because every step below reads the listing and looks views up
        // through getView.
        if(currentDppObject == null) return;
        if(getView() == null) return;
        RelativeLayout photoAreaHolder = getView().findViewById(R.id.photo_area_holder);
        TextView statusHolder = photoAreaHolder.findViewById(R.id.status_holder);
        TextView openContent = photoAreaHolder.findViewById(R.id.open_content_holder);
        TextView listingByJalvivex = photoAreaHolder.findViewById(R.id.photo_listed_by_jalvivex_tag);
        TextView photoCountHolder = photoAreaHolder.findViewById(R.id.photo_count_holder);
        photoAreaHolder.setVisibility(View.VISIBLE);
        // The highlight chips are rebuilt before the pager, from the same listing.
        initPhotoHolderContent(currentDppObject);
        ViewPager viewPager = photoAreaHolder
                .findViewById(R.id.photo_viewpager_holder);

        // The count is hidden when there are no image URLs, or when compliance asks to hide the
        // count.
        if (currentDppObject.getImagesURL() == null || currentDppObject.getImagesURL().size() == 0) {
            photoCountHolder.setVisibility(View.GONE);
        } else {
            if(currentDppObject.isHidePhotoCountCompliance()){
                photoCountHolder.setVisibility(View.GONE);
            } else {
                photoCountHolder.setVisibility(View.VISIBLE);
                String photoCnt = null;
                // A listing that may show only its first picture reports 1, whatever the size of
                // its list, which matches the single photo page the pager builds for it below.
                if (currentDppObject.isOnlyFirstPicture()){
                    photoCnt = com.jalvivex.jalvivex.common.Utils.ContactString("1", getString(R.string.photo), getString(R.string.photos), getString(R.string.space));
                } else {
                    photoCnt = com.jalvivex.jalvivex.common.Utils.ContactString(
                            String.valueOf(currentDppObject.getImagesURL().size()),
                            getString(R.string.photo),
                            getString(R.string.photos),
                            getString(R.string.space)
                    );
                }
                photoCountHolder.setText(photoCnt);
            }
        }

        HomeInfos.DisplayStatus displayStatus = HomeInfos.getDisplayStatus(currentDppObject);

        // A badge that would read new-and-open-house is hidden when the listing asks to hide its
        // new tag.
        if(displayStatus == HomeInfos.NEW_AND_OPEN_HOUSE && currentDppObject.isHidenNewTag()) {
            statusHolder.setVisibility(View.GONE);
        }else {
            statusHolder.setVisibility(View.VISIBLE);
            statusHolder.setBackgroundResource(displayStatus.getBackgroundDrawable());
            statusHolder.setTextColor(displayStatus.getTextColor());
            // The text is chosen in order: the data label, then a display name of "For Sale" in
            // white on green-blue, then the plain label.
            if (!TextUtils.isEmpty(currentDppObject.getDatalabel())){
                statusHolder.setText(currentDppObject.getDatalabel());
            } else {
                if (!TextUtils.isEmpty(currentDppObject.getLabelDisplayName()) && currentDppObject.getLabelDisplayName().equalsIgnoreCase("For Sale")){
                    statusHolder.setText(currentDppObject.getLabelDisplayName());
                    statusHolder.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(getContext(),R.color.color_white));
                    statusHolder.setBackgroundColor(com.jalvivex.jalvivex.common.Utils.getColor(getActivity(), R.color.color_green_blue));
                } else {
                    statusHolder.setText(currentDppObject.getLabel());
                }
            }
            // A NONE status keeps its badge only when the text reads "For Sale" in any letter
            // case. For example, a NONE status with the label "Pending" hides the badge.
            if( displayStatus == HomeInfos.NONE && (!statusHolder.getText().toString().equalsIgnoreCase("For Sale"))){
                statusHolder.setVisibility(View.GONE);
            }
        }

        // The open-house line is hidden when the list is null or empty, or when its first entry is
        // null; otherwise it shows the text SearchListViewFragment formats for this listing.
        if (currentDppObject.getOpenHouses() == null || currentDppObject.getOpenHouses().size() == 0
                || currentDppObject.getOpenHouses().get(0) == null
        ) {
            openContent.setVisibility(View.GONE);
        } else {
            String dateHourFormat = SearchListViewFragment.getOpenHouseDate(currentDppObject, this.getContext()).toString();
            openContent.setText(dateHourFormat);
            openContent.setVisibility(View.VISIBLE);
        }

        if(currentDppObject.isListingByJalvivex()){
            listingByJalvivex.setVisibility(View.VISIBLE);
            // A listing by Jalvivex with an open house hides the status badge, so the tag and the
            // open house text do not crowd it.
            if (openContent.getVisibility() == View.VISIBLE) statusHolder.setVisibility(View.GONE);
        } else listingByJalvivex.setVisibility(View.GONE);

        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"View Pager is tapped", Toast.LENGTH_SHORT).show();
            }
        });
        // Picks the pages the pager shows. With no image URLs, a dummy listing that has a
        // thumbnail gets one thumbnail page, and any other listing gets its static map images.
        // Listings with photos get either all photos or only the first.
        List<String> limitImglist = null;
        if (currentDppObject.getImagesURL() == null || currentDppObject.getImagesURL().size() == 0){
            if (!will.android.library.Utils.isNullOrEmpty(currentDppObject.getTnImgPath()) && currentDppObject.isDummy()) {
                staticMapImages = MapUtil.getStaticMapOfProperty(getActivity(), currentDppObject, false);
                limitImglist = new ArrayList<>();
                limitImglist.add(currentDppObject.getTnImgPath());
            } else {
                // In the no-photo case the static map images built with true become the pages and
                // are stored on the listing. isStaticMapView then makes a tap on a page open the
                // map instead of the photo viewer.
                staticMapImages = MapUtil.getStaticMapOfProperty(getActivity(), currentDppObject, true);
                currentDppObject.setMapUrlList(staticMapImages);
                limitImglist = currentDppObject.getMapUrlList();
                isStaticMapView = true;
            }
        } else {
            staticMapImages = MapUtil.getStaticMapOfProperty(getActivity(), currentDppObject, false);
            if (currentDppObject.isOnlyFirstPicture()){
                // subList(0, 1) gives a one-item view of the photo list for listings limited to
                // their first picture.
                limitImglist = currentDppObject.getImagesURL()
                        .subList(0, 1);
            } else {
                limitImglist = currentDppObject.getImagesURL();
            }
            isStaticMapView = false;
        }

        // The anonymous adapter needs an effectively final copy of the list.
        List<String> finalLimitImglist = limitImglist;
        viewPager.setAdapter(new PagerAdapter() {

            // The number of category grid pages in front of the photo pages. getCount sets it, and
            // getPageWidth and instantiateItem read the value getCount last stored.
            public int categorySectionScreenCount = 0;
            @Override
            public int getCount() {
                // A null or empty list still gives one page, and instantiateItem fills that page
                // with the default image.
                if (finalLimitImglist == null)
                    return 1;
                if (finalLimitImglist.size() == 0) {
                    return 1;
                }
                // Grid pages appear only with four or more categories. For example, 7 categories
                // give 7 / 3 + 1 = 3 grid pages, and with 10 photos the pager has 13 pages.
                if (currentDppObject != null && currentDppObject.getCategorizedPhotos() != null && currentDppObject.getCategorizedPhotos().size() >= 4) {
                    categorySectionScreenCount = (currentDppObject.getCategorizedPhotos().size() / 3) + 1;
                }
                return finalLimitImglist.size() + categorySectionScreenCount;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public float getPageWidth(int position) {
                // Grid pages are narrower, so more than one fits on screen: page 0 takes 0.666 of
                // the width and the other grid pages take 0.334. With 3 grid pages, pages 0 to 2
                // are narrow and page 3 onward are full width.
                if (categorySectionScreenCount > 0 && categorySectionScreenCount > position) {
                    if (position == 0) return 0.666f;
                    else return 0.334f;
                }
                return 1f;
            }

            // Fills one of the three category slots on a grid page. If the category exists, it
            // loads the preview and title, sets the click handler and returns textPosition minus
            // one; otherwise it hides the slot and returns textPosition unchanged.
            private int loadCategoryImageTitle(View gridLayout, int position, int categoryIndex, int textPosition) {
                if (currentDppObject.getCategorizedPhotos().size() > categoryIndex) {
                    // View ids are looked up by name, such as categorization_image_2, so one
                    // method can serve all three slots in both grid layouts.
                    ImageView cateImage = gridLayout.findViewById(
                            getResources().getIdentifier("categorization_image_" + position, "id",
                                    getActivity().getApplication().getPackageName()));
                    TextView cateTitle = gridLayout.findViewById(
                            getResources().getIdentifier("categorization_title_" + position, "id",
                                    getActivity().getApplication().getPackageName()));

                    Picasso.get().load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(currentDppObject.getCategorizedPhotos().get(categoryIndex).getPreviewUrl())).placeholder(R.drawable.default_img).into(cateImage);
                    // The title is the tag followed by the photo count in brackets, for example
                    // "Kitchen(5)".
                    cateTitle.setText(currentDppObject.getCategorizedPhotos().get(categoryIndex).getTag() + "(" + currentDppObject.getCategorizedPhotos().get(categoryIndex).getPhotos().size() + ")");
                    cateImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the category viewer at the category's local index, passing the
                            // category's position plus one as the pager index.
                            goToCategorizationPhotos(currentDppObject.getCategorizedPhotos().get(categoryIndex).getLocalIndex(), categoryIndex + 1);
                            trackDppCategorizedPhotos(currentDppObject.getCategorizedPhotos().get(categoryIndex).getTag());
                        }
                    });
                    return textPosition - 1;
                }
                gridLayout.findViewById(
                        getResources().getIdentifier("categorization_holder_" + position, "id", getActivity().getApplication().getPackageName()))
                        .setVisibility(View.GONE);
                return textPosition;
            }

            // The neighborhood tile takes the space left by empty category slots. A weight of zero
            // hides it; a positive weight shows it with that weight and makes a tap open the map.
            private void loadNeighborhoodView(View gridLayout, float weightSum) {
                View cateHolder = gridLayout.findViewById(R.id.categorization_holder_neighborhood);
                if (weightSum > 0) {
                    cateHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoAllMap(64);
                        }
                    });
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) cateHolder.getLayoutParams();
                    param.weight = weightSum;
                    cateHolder.setLayoutParams(param);
                    cateHolder.setVisibility(View.VISIBLE);
                } else {
                    cateHolder.setVisibility(View.GONE);
                }
            }

            // Builds grid page pos. The first page uses the type 1 layout and every later page
            // uses type 2, which matches the wider first page set in getPageWidth.
            private View loadGridView(ViewGroup parentView, int pos) {
                layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View gridLayout;
                if (pos == 0) {
                    gridLayout = layoutInflater.inflate(R.layout.grid_photo_category_type_1, parentView, false);
                } else {
                    gridLayout = layoutInflater.inflate(R.layout.grid_photo_category_type_2, parentView, false);
                }

                // Each page covers three categories from pos * 3. For example, with 7 categories
                // page 2 starts at index 6: slot 1 is filled and slots 2 and 3 are hidden, so npos
                // ends at 2 and the neighborhood tile gets weight 2.
                int index = pos * 3;
                int npos = 3;
                npos = loadCategoryImageTitle(gridLayout, 1, index, npos);
                npos = loadCategoryImageTitle(gridLayout, 2, index + 1, npos);
                npos = loadCategoryImageTitle(gridLayout, 3, index + 2, npos);
                // npos ends as the number of empty slots, so a full page (npos 0) hides the
                // neighborhood tile.
                loadNeighborhoodView(gridLayout, npos);
                return gridLayout;
            }

            @Override
            public Object instantiateItem(ViewGroup container,
                                          final int position) {

                // The null list and the empty list both get the single placeholder page that
                // getCount counted for them.
                if (finalLimitImglist == null) {
                    ImageView viewHolder = new ImageView(getActivity());
                    viewHolder.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    viewHolder.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolder.setImageResource(R.drawable.default_img);
                    container.addView(viewHolder);
                    return viewHolder;
                }
                if (finalLimitImglist.size() == 0) {
                    ImageView viewHolder = new ImageView(getActivity());
                    viewHolder.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    viewHolder.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolder.setImageResource(R.drawable.default_img);
                    container.addView(viewHolder);
                    return viewHolder;
                }
                // Positions below the grid page count are category grid pages; every later
                // position is a photo page.
                if (position < categorySectionScreenCount) {
                    View gridLayout = loadGridView(container, position);
                    container.addView(gridLayout);
                    return gridLayout;
                } else {
                    RecyclingImageView viewHolder = new RecyclingImageView(getActivity());
                    viewHolder.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    viewHolder.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // Photo pages are shifted past the grid pages. For example, with 3 grid pages,
                    // pager position 5 shows photo index 2.
                    final int finalPosition = position - categorySectionScreenCount;
                    // The URL is stored as the view's tag before it is loaded.
                    if (!finalLimitImglist.get(finalPosition).equals(viewHolder.getTag())){
                        viewHolder.setImageDrawable(null);
                        viewHolder.setTag(finalLimitImglist.get(finalPosition));
                        // Street View URLs go through MapUtil with streetViewTaskCallback, and all
                        // other URLs are loaded directly by Picasso.
                        String streetViewSubUrl = "https://maps.googleapis.com/maps/api/streetview";
                        if (((String) finalLimitImglist.get(finalPosition)).startsWith(streetViewSubUrl)) {
                            MapUtil.checkAndLoadStreetViewOrCitySatelliteView(getBaseActivity(), currentDppObject,
                                    (String) finalLimitImglist.get(finalPosition), viewHolder, streetViewTaskCallback);
                        } else {
                            Picasso.get().load(Utils.convertUrlScheme((String) finalLimitImglist.get(finalPosition)))
                                    .placeholder(R.drawable.default_img).into(viewHolder);
                        }
                        viewHolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A pager of static map images opens the map instead of a photo
                                // viewer.
                                if (isStaticMapView){
                                    loadAllMap();
                                    return;
                                }
                                // With more than five categories, a tap opens the category viewer
                                // at this photo's category list index plus one. Otherwise it opens
                                // the flat photo list at the same index.
                                if (currentDppObject.getHasCategories() && currentDppObject.getCategorizedPhotos().size() > 5){
                                    goToCategorizationPhotos(finalPosition, (currentDppObject.getAllPhotosDetails().get(finalPosition).getCategoryListIndex() + 1));
                                }
                                else
                                    goToAllPhoto(finalPosition);
                            }
                        });
                    }
                    container.addView(viewHolder);
                    return viewHolder;
                }
            }


            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The old listener is removed before restoring currentPhotoIndex, so restoring the page
        // does not count as a new selection. The new listener is attached right after.
        viewPager.setOnPageChangeListener(null);
        if (currentPhotoIndex > 0) viewPager.setCurrentItem(currentPhotoIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so that the next bindPhotos reopens the pager on this page.
                currentPhotoIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // Sets the badge again after the pager is built. The branches follow the same order as the
        // first pass.
        if(displayStatus==HomeInfos.NEW_AND_OPEN_HOUSE && currentDppObject.isHidenNewTag()) {
            statusHolder.setVisibility(View.GONE);
        } else {
            statusHolder.setBackgroundResource(displayStatus.getBackgroundDrawable());
            statusHolder.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentDppObject.getDatalabel())){
                statusHolder.setText(currentDppObject.getDatalabel());
            } else {
                if (!TextUtils.isEmpty(currentDppObject.getLabelDisplayName()) && currentDppObject.getLabelDisplayName().equalsIgnoreCase("For Sale")){
                    statusHolder.setText(currentDppObject.getLabelDisplayName());
                    statusHolder.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(getContext(),R.color.color_white));
                    statusHolder.setBackgroundColor(com.jalvivex.jalvivex.common.Utils.getColor(getActivity(), R.color.color_green_blue));
                    // Returning here keeps the white-on-green colours, because the text colour
                    // line and bringToFront below are skipped for "For Sale".
                    return;
                } else {
                    statusHolder.setText(currentDppObject.getLabel());
                }
            }
            statusHolder.setTextColor(displayStatus.getTextColor());
            // Raises the badge above its sibling views in the photo area.
            statusHolder.bringToFront();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing the go button on every resume keeps the agent avatar and button text in step
        // with the current listing.
        this.refreshGoButton();
    }

    public void trackDppCategorizedPhotos(String tag) {
        // The event name is the resource prefix with the category tag appended, and no properties
        // are attached.
        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_dpp_categories_photos_) + tag, null);
    }

    @Override
    public void getFavoriteSuccessfully() {
        if (currentDppObject.isFavorite()){
            dppFavorite.setImageResource(R.drawable.icon_dpp_red_favorite_new_tablet);
        } else {
            dppFavorite.setImageResource(R.drawable.icon_dpp_favorite_new_tablet);
        }
        // Redraws the map pin for the new state and refreshes the list. Any error here is logged
        // instead of thrown.
        try {
            RelativeLayout map_area_holder = (RelativeLayout) getView().findViewById(R.id.map_area_holder);
            ImageView pinHolder = (ImageView) map_area_holder.findViewById(R.id.pin_holder);
            if (currentDppObject != null && com.jalvivex.jalvivex.common.Utils.ValidateLatLng(currentDppObject.getLatitude(),
                    currentDppObject.getLongitude())) {
                pinHolder.setImageBitmap(HomeInfos.getViewedPin(getActivity(),
                        currentDppObject, JalvivexSession.getInstance(getActivity()).isLogin()));
            }
            pinHolder.setVisibility(View.GONE);
            this.Update();
        }catch(Exception e) {
            Utils.printErrorMessage(DppTabletFragment.class.getName(), e);
        }
    }

    @Override
    public void getNotesSuccessfully() {
        currentDppObject.setNoteData(currentDppObject.getNoteData());
        // The note is shown only when the note view is set; the list is refreshed in both cases.
        if(privateNote != null) {
            privateNote.setText(currentDppObject.getNoteData());
        }
        try {
            this.Update();
        }catch(Exception e) {
            Utils.printErrorMessage(DppTabletFragment.class.getName(), e);
        }
    }

    @Override
    public void sendHotleadSuccessfully() {

        // Logs the confirmed-lead event with the listing's details merged into its parameters.
        Bundle params = new Bundle();
        params.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_confirmed));
        FirebaseHelper.mergeDppToBundle(getActivity(), params, currentDppObject);
        FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), params);

        // When the session's veteran-lead flag is on, the veterans form opens as a child dialog;
        // otherwise the thank-you screen opens at once.
        if (JalvivexSession.getInstance(requireActivity()).isCheckboxVeteranLeadEnabled()) {
            VeteransFormDialogFragment dialogFragment = VeteransFormDialogFragment.newInstance(currentDppObject);
            dialogFragment.show(getChildFragmentManager(), null);
        } else {
            TabletFloatActivity.showThankyouDirectly(getActivity(),
                    currentDppObject);
        }
    }

    @Override
    public void goSeeThisHome(int isNeedToLoadGoSeeIdentity, int isNeedToLoadGoSeeLinkNameId) {
        // A loaded listing that is not a dummy is handled now: the pending fields are cleared, the
        // tap is tracked, and the float screen opens. In any other case the arguments are kept in
        // the pending fields and the progress bar starts.
        if( currentDppObject != null && !currentDppObject.isDummy() ) {
            isNeedToLoadGoSeeView = false;
            this.isNeedToLoadGoSeeIdentity = 0;
            this.isNeedToLoadGoSeeLinkNameId = 0;
            try {
                // Tracking runs inside a try block, so a failure is logged and the float screen
                // still opens.
                AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper =
                        new AnalyticsEventPropertiesMapper(getActivity(), currentDppObject).leadType(hotleadType.getCode()).leadName(hotleadType.name())
                                .buttonType(getResources().getString(R.string.value_tap))
                                .buttonText(getResources().getString(R.string.value_go))
                                .build();
                AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_open), analyticsEventPropertiesMapper);

                Bundle params = new Bundle();
                FirebaseHelper.mergeScreenName(getActivity(), params, currentDppObject);
                // isNeedToLoadGoSeeLinkNameId is a string resource id, and its text is sent as the
                // link name.
                params.putString(getResources().getString(R.string.para_link_name),
                        getResources().getString(isNeedToLoadGoSeeLinkNameId));
                params.putString(getResources().getString(R.string.para_link_module),
                        getResources().getString(R.string.value_lead));
                params.putString(getResources().getString(R.string.para_link_type),
                        getResources().getString(R.string.value_button));
                FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), params);
            } catch (Exception e) {
                Utils.printErrorMessage(DppFragment.class.getName(), e);
            }
            HotleadType hotLeadType = HotleadType.HotLeadType_TabletDppViewHome ;
            // Identity 9 switches to the bottom callback lead type; every other value uses the
            // tablet view-home type.
            if( 9 == isNeedToLoadGoSeeIdentity ){
                hotLeadType = HotleadType.HotLeadType_Bottom_Callback_Tablet;
            }
            showGoSeeThisHome(hotLeadType);
        } else {
            isNeedToLoadGoSeeView = true;
            this.isNeedToLoadGoSeeIdentity = isNeedToLoadGoSeeIdentity;
            this.isNeedToLoadGoSeeLinkNameId = isNeedToLoadGoSeeLinkNameId;
            this.getBaseActivity().startProgramBar();
        }
    }

    @Override
    public void gotoAllMap(int positionToCenter) {
        // Pushes the map fragment for this listing, centred on the given position. The
        // four-argument overload of Instance is used with true as its last argument.
        DppAllMapPhoneFragment fragment = DppAllMapPhoneFragment.Instance(currentDppObject
                , positionToCenter, getSearchActivityType(), true);
        getBaseActivity().PushFragment(fragment, fragment.getDppTag());
    }

    @Override
    public void gotoAllMap(int positionToCenter, PoiInfo poiInfo) {
        DppAllMapPhoneFragment fragment = DppAllMapPhoneFragment.Instance(currentDppObject
                , positionToCenter, getSearchActivityType(), poiInfo);
        getBaseActivity().PushFragment(fragment, fragment.getDppTag());
    }

    @Override
    public void goToAllPhoto(int photoOrdinal) {
        // A dummy or missing listing stores the requested photo in isNeedToLoadPhotosViewIndex and
        // starts the progress bar instead of opening the viewer.
        if( currentDppObject != null && !currentDppObject.isDummy() ) {
            if( currentDppObject.getAllPhotosDetails() == null ||
                    currentDppObject.getAllPhotosDetails().size() == 0 ) {
                // A listing with no photo details stops the progress bar and opens nothing.
                getBaseActivity().stopProgramBar();
                return ;
            }
            Fragment fragment = AllPhotoTabletFragment.Instance(currentDppObject
                    , photoOrdinal);
            getBaseActivity().PushFragment(fragment, null);
        } else {
            isNeedToLoadPhotosViewIndex = photoOrdinal;
            this.getBaseActivity().startProgramBar();
        }
    }

    @Override
    public void goToCategorizationPhotos(int index, int viewPagerIndex) {
        if (currentDppObject != null) {
            // The listing travels through MemoryCacheUtil under its property id, and the intent
            // carries only that id plus the two indexes.
            Intent intent = new Intent(getActivity(), AllPhotosTabletActivityNew.class);
            intent.putExtra("index", index);
            intent.putExtra("viewPagerIndex", viewPagerIndex);
            Bundle bundle = new Bundle();
            if (currentDppObject != null) {
                bundle.putString("AllPhotosFragment.DPP_PROPERTY_ID", currentDppObject.getPropertyId());
                MemoryCacheUtil.getInstance().setModelObject(currentDppObject.getPropertyId(), currentDppObject);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public void showGoSeeThisHome( HotleadType hotleadType) {
        // Without a listing nothing opens.
        if(currentDppObject == null) return ;
        TabletFloatActivity.showTabletFloatDirectly(getActivity(),
                currentDppObject, hotleadType);
    }

    @Override
    public void InfoSectionChanged() {
        try {
            // gotoBottom runs inside a try block, so a failure to scroll is ignored.
            this.gotoBottom();
        }catch(Exception ignored){}
    }

    @Override
    public void Update() {
        try {
            // Sets the scroll listener again and refreshes the adapter. It does nothing when the
            // list view is gone, and errors are ignored.
            if( mListView != null ) {
                mListView.setOnScrollListener(scrollListener);
                mAdapter.notifyDataSetChanged();
            }
        }catch(Exception ignored){}
    }

    @Override
    public void showStatusBar() {

    }
    @Override
    public void updateRelationInfo(boolean savedEnable, boolean removedEnable) {}

    /**
     * Both methods are empty; Update sets this listener on the list each time it runs.
     */
    public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //nothing need to be done
        }
    };

    /**
     * Builds the highlight chip strip from addListOfHighlights and lays it out in a flexbox row.
     */
    public final void initPhotoHolderContent(DppObject currentDppObject) {
        if(currentDppObject == null) return;
        if(getView() == null) return;
        ArrayList<PhotoHolderContent> photoHolderContentList = addListOfHighlights(currentDppObject);

        FlexboxLayoutManager flexBoxLayoutManager = new FlexboxLayoutManager(getBaseActivity());
        flexBoxLayoutManager.setFlexDirection(FlexDirection.ROW);
        rvphotoHighlightHolder.setLayoutManager(flexBoxLayoutManager);
        NearByFlexBoxAdapterForPhotoContent nearByFlexBoxAdapterForPhotoContent = new NearByFlexBoxAdapterForPhotoContent<>(
                getBaseActivity(),
                new INearByFlexBoxAdapterForPhotoContentListener<PhotoHolderContent>() {
                    @Override
                    public void buttonClicked(List<PhotoHolderContent> data, int position, boolean isExpandable) {
                        String name = data.get(position).getName();
                        // Only these three names respond to a tap. The 3D and video tours open
                        // their URL in a web view, and the virtual tour starts the go-see flow
                        // with identity 2 and the top link name. Other chips, such as "Open", do
                        // nothing.
                        switch (name) {
                            case "3D Tour":
                                getBaseActivity().PushFragment(
                                        WebViewFragment.newInstance(data.get(position).getUrl(), currentDppObject, ""),
                                        null
                                );
                                break;
                            case "Video Tour":
                                getBaseActivity().PushFragment(
                                        WebViewFragment.newInstance(data.get(position).getUrl(), currentDppObject, ""),
                                        null
                                );
                                break;
                            case "Virtual Tour":
                                goSeeThisHome(2, R.string.value_go_see_this_home_top);
                                break;
                        }
                    }

                    @Override
                    public String getTitle(List<PhotoHolderContent> item, int position) {
                        return item.get(position).getName();
                    }

                    @Override
                    public int getLeftDrawable(List<PhotoHolderContent> item, int position) {
                        return item.get(position).getIcon();
                    }

                    @Override
                    public void buttonRemoveClicked(List<PhotoHolderContent> data, int position) {

                    }

                    @Override
                    public List<PhotoHolderContent> getDataList() {
                        // Returns null. The adapter gets its data from the list passed to its
                        // constructor.
                        return null;
                    }

                    @Override
                    public boolean isNeedHighlight(List<PhotoHolderContent> item, int position) {
                        return false;
                    }
                },
                photoHolderContentList, false,true, false);
        rvphotoHighlightHolder.setAdapter(nearByFlexBoxAdapterForPhotoContent);
    }

    @Override
    public void moveToSchoolHeader() {
        if(mListView == null) return ;
        if(mDppContents == null || mDppContents.size() == 0) return ;
        int index = -1 ;
        for(int ctr = 0 ; ctr < mDppContents.size() ; ctr++) {
            DppDummyObject dummyObject = mDppContents.get(ctr);
            // 12 is the school header row type
            if(dummyObject.getDummyType() == 12) {
                index = ctr ;
                break ;
            }
        }

        if(index != -1) {
            mListView.setSelection(index);
        }
    }

    /**
     * Lists the chips in display order. "Virtual Tour" is always present, and the other chips
     * depend on the listing's flags and links. A null listing returns null instead of an empty
     * list.
     */
    public ArrayList<PhotoHolderContent> addListOfHighlights(DppObject dppInfo) {
        ArrayList<PhotoHolderContent> photoHighlightContentList = new ArrayList<>();
        if (dppInfo == null) return null;
        if (dppInfo.isListingByJalvivex())
            photoHighlightContentList.add(new PhotoHolderContent("Listed by Jalvivex", 0, ""));

        photoHighlightContentList.add(new PhotoHolderContent("Virtual Tour", 0, ""));

        // && binds tighter than ||, so "3D Tour" is added either when there is a virtual link and
        // the listing is not a video tour, or whenever the 3D flag is set, even without a link.
        if (!will.android.library.Utils.isNullOrEmpty(dppInfo.getVirtualLink()) && !dppInfo.isVideoTour() || dppInfo.isIs3DTour())
            photoHighlightContentList.add(new PhotoHolderContent("3D Tour", R.drawable.ic_3d_tour, dppInfo.getVirtualLink()));
        if (!will.android.library.Utils.isNullOrEmpty(dppInfo.getVideoTourLink())) {
            photoHighlightContentList.add(new PhotoHolderContent("Video Tour", R.drawable.ic_video_tour, dppInfo.getVideoTourLink()));
        }

        if (dppInfo.getOpenHouses() != null && dppInfo.getOpenHouses().size() != 0) {
            photoHighlightContentList.add(new PhotoHolderContent("Open", 0, ""));
        }
        // The NHS check and its chip read currentDppObject, not dppInfo. The two are the same
        // object when called from initPhotoHolderContent.
        if (currentDppObject.isNHS()) {
            photoHighlightContentList.add(new PhotoHolderContent(currentDppObject.getNhsListingType(), 0,""));
        }
        return photoHighlightContentList;
    }

    private void gotoBottom() {
        try {
            // Selects the last row of the adapter; errors such as a missing list view are ignored.
            mListView.setSelection(mAdapter.getCount() - 1);
        } catch(Exception ignored) {}
    }

    /**
     * The host activity seen as IHome. It is set in onAttach, cleared in onDetach, and passed to
     * DppPhoneHelper when saving or removing.
     */
    public IHome mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement IHome fails here with "must implement
            // IHome".
            mListener = (IHome) activity;
        } catch (Exception e) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after detaching, so the fragment no longer holds a reference to the activity.
        mListener = null;
    }
}
