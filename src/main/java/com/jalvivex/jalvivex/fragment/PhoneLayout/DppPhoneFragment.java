/*
 * Shows one property's detail page on phones as a list whose header is a swipeable photo pager
 * with parallax effects. onCreateView inflates the list and attaches the header; when data
 * arrives, Update refreshes the adapter and posts a message to massageHandler, and 300 ms later
 * updateHeader binds the photo pager, the sticky info section and the photo overlay.
 * ParallaxScrollListener runs on every list scroll, moving and fading header views and choosing
 * which of the two info panels sits on top; that choice is kept in isHeaderShown, which survives
 * recreation through the saved state. Contact, call, favorite, share, tour and gallery actions
 * push other fragments or dialogs, and a lead submission can leave an SMS pending that
 * sendHotleadSuccessfully opens afterwards.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.GalleryAdapter;
import com.jalvivex.jalvivex.adapter.INearByFlexBoxAdapterForPhotoContentListener;
import com.jalvivex.jalvivex.adapter.NearByFlexBoxAdapterForPhotoContent;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.AppsUtil;
import com.jalvivex.jalvivex.common.CallUtil;
import com.jalvivex.jalvivex.common.IFavorite;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.MapUtil;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.fragment.AlertUtils;
import com.jalvivex.jalvivex.fragment.AllPhotosFragment;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.DppGoSeeThisHomeFragment;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.DppLeadFormDialogFragment;
import com.jalvivex.jalvivex.fragment.HotLeadThankYouFragment;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.SearchListViewFragment;
import com.jalvivex.jalvivex.fragment.SellHotLeadFragment;
import com.jalvivex.jalvivex.fragment.VeteransFormDialogFragment;
import com.jalvivex.jalvivex.fragment.WebViewFragment;
import com.jalvivex.jalvivex.models.AgentInfo;
import com.jalvivex.jalvivex.models.AllPhotosDetails;
import com.jalvivex.jalvivex.models.DppCategorizationPhotos;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.GalleryItem;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.PhotoHolderContent;
import com.jalvivex.jalvivex.models.PoiInfo;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.RecyclingImageView;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.BalloonHighlightAnimation;
import com.skydoves.balloon.OnBalloonClickListener;
import com.skydoves.balloon.OnBalloonDismissListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import will.android.library.Logs;

/**
 * Extends DppFragment and uses its inherited state (currentDppObject, mAdapter, listView,
 * taskServer, currentPhotoIndex). It answers the base callbacks such as getCurrentDppSuccessfully,
 * getFavoriteSuccessfully and postResult by rebinding views.
 */
public class DppPhoneFragment extends DppFragment {

    public final int MIN_LOAD_PHOTO_PICASSO_HOLDER = 100;
    public final int MAX_LOAD_PHOTO_PICASSO_HOLDER = 999;
    public final int PRICE_ESTIMATE_PHOTO_PICASSO_LOAD = 200;
    public final int NEAR_BY_PHOTO_PICASSO_LOAD = 300;

    /**
     * Category photo loads post code 11 plus the category index, so index 0 gives 11 and index 4
     * gives 15. The handler's default branch loads only codes within this 11 to 99 range.
     */
    public final int MIN_LOAD_CATEGORY_PHOTO_PICASSO_HOLDER = 11;
    public final int MAX_LOAD_CATEGORY__PHOTO_PICASSO_HOLDER = 99;

    /**
     * Codes with named cases in massageHandler. UPDATE and RELOAD are always posted with a delay
     * after removing any pending message of the same code, so a burst of requests collapses into
     * one run.
     */
    public final int SHOW_PHOTO_HIGHLIGHT_HOLDER = 1000;
    public final int HIDE_PHOTO_HIGHLIGHT_HOLDER = 1001;
    public final int UPDATE_HEADER_HOLDER = 1002;
    public final int RELOAD_HEADER_HOLDER = 1003;

    public IHome mListener;
    public ViewGroup header;
    public ImageView shareBtnHeader;
    public RelativeLayout shareBtnHeaderHolder;
    public RelativeLayout shareBtndppHolder;
    public ImageView favoriteBtnHeader;
    public RelativeLayout favoriteBtnHeaderHolder;
    public RelativeLayout favoriteBtnDppHolder;
    public ImageView favoriteBtnHolder;
    public ImageView shareBtn;
    public ImageView favoriteBtn;
    public ImageView galleryBtn;

    public LinearLayout callContactAgentHolder;

    public TextView headerGo;

    public TextView photoBed;
    public TextView photoBath;
    public TextView photoSqft;
    public TextView photoDom;

    public View fixInfoSection;
    public ViewGroup photoHeaderInfoHolder;
    /**
     * True while the sticky info section is on top and the photo overlay is hidden. It is saved in
     * onSaveInstanceState, restored in onCreate, and reapplied by the RELOAD_HEADER_HOLDER message
     * that onResume posts.
     */
    public boolean isHeaderShown;
    /**
     * Set by bindPhotoSection when the pager shows map images instead of listing photos; a tap on
     * a page then opens the full map rather than a gallery.
     */
    public boolean isStaticMapView;

    public TextView mPrivateNote;

    public TextView photoParallaxAddress;
    public TextView photoParallaxPrice;
    public View photoHighlightsHolder;
    public RecyclerView rvphotoHighlightHolder;
    public ViewPager viewpager;

    /**
     * Created in the constructor so showStatusBar and the handler can use it before any view
     * exists. Update installs it on the list and chains scrollListener behind it.
     */
    public ParallaxScrollListener parallaxScrollListener;

    /**
     * Pending SMS, set by sendHotLeadAndOpenSMS when the lead request was started.
     * sendHotleadSuccessfully reads the message and phone and clears the flag.
     */
    public boolean needToSendSMS = false;
    public String smsMessageToSend = null;
    public String agentPhoneToSend = null;
    /**
     * Set in onDestroyView and cleared in onCreate and onCreateView. The handler checks it so
     * delayed header rebinds and category photo loads skip views that are being released.
     */
    public boolean isDestroying = false;

    public DppPhoneFragment() {
        super();
        this.parallaxScrollListener = new ParallaxScrollListener();
    }

    // Picasso SmartLoad
    public class PhotoLoaderInfo {
        public String photoUrl;
        public ImageView image;
    }

    @Override
    public void showStatusBar() {
        // Restores the header by putting the sticky info section on top, which also hides the
        // photo overlay.
        parallaxScrollListener.showHeaderParallax();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putBoolean("DPPLISTPHONE.HEADER_IS_SHOWN", isHeaderShown);
    }

    /**
     * Binds the sticky info section: share and favorite header buttons, back, type icon, status,
     * price and address. Without a property it returns before touching any view.
     */
    public void bindInfoSection(View view) {
        if (this.currentDppObject == null) {
            return;
        }
        TextView priceTextView = (TextView) view.findViewById(R.id.dpp_phone_info_price);
        TextView addressTextView = (TextView) view.findViewById(R.id.dpp_phone_info_address);
        TextView baseSectionTextView = (TextView) view.findViewById(R.id.dpp_phone_info_base_section_value);
        TextView statusTextView = (TextView) view.findViewById(R.id.dpp_phone_info_status_value);
        ImageView typeImageView = (ImageView) view.findViewById(R.id.dpp_phone_info_type_icon);

        //set share button header
        this.shareBtnHeader = (ImageView) view.findViewById(R.id.phone_share_header);
        this.shareBtnHeaderHolder = (RelativeLayout) view.findViewById(R.id.phone_share_header_holder);

        //set favorite button header
        this.favoriteBtnHeader = (ImageView) view.findViewById(R.id.phone_favorite_header);
        this.favoriteBtnHolder = (ImageView) view.findViewById(R.id.phone_favorite_holder);
        this.favoriteBtnHeaderHolder = (RelativeLayout) view.findViewById(R.id.phone_favorite_header_holder);

        // Share opens the sharing flow, then logs a Firebase event that uses the same string as
        // both label and event name.
        shareBtnHeaderHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DppPhoneHelper.DppShareHome(DppPhoneFragment.this, currentDppObject);
                Bundle params = new Bundle();
                params.putString(getActivity().getString(R.string.para_label), getActivity().getString(R.string.value_share_dpp));
                FirebaseHelper.EventTrack(getActivity(), getActivity().getString(R.string.value_share_dpp), params);
            }
        });

        // Both heart icons flip to the opposite of the current isFavorite before the toggle
        // request runs, so they show the new state at once. favoriteBtn is assigned in
        // bindPhotoInfoHeader, which updateHeader calls right after this method, so the field is
        // set before any tap can arrive.
        favoriteBtnHeaderHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDppObject.isFavorite()) {
                    favoriteBtnHeader.setImageResource(R.drawable.ic_heart_stroke);
                    favoriteBtn.setImageResource(R.drawable.ic_heart_stroke);
                } else {
                    favoriteBtnHeader.setImageResource(R.drawable.ic_heart_filled);
                    favoriteBtn.setImageResource(R.drawable.ic_heart_filled);
                }
                favoriteBtnHeader.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce));
                onClickFavoriteButton();
            }
        });

        view.findViewById(R.id.info_section_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        typeImageView.setImageResource(HomeInfos.getPropertyTypeImage(this.currentDppObject));
        statusTextView.setText(HomeInfos.getHouseStatusTitleForDpp(this.currentDppObject, getContext()));

        baseSectionTextView.setVisibility(View.GONE);

        // A price of exactly "$0" (case ignored) is replaced by the estimation price, with every
        // "$0" inside it swapped for the default_value text. For example, price "$0" with estimate
        // "$450,000" shows "$450,000". The result then passes through checkZeroOrNAData.
        priceTextView.setText(Utils.checkZeroOrNAData(getActivity(), currentDppObject.getPrice().equalsIgnoreCase("$0") ? currentDppObject.getEstimationPrice().replace("$0", getResources().getString(R.string.default_value)) : currentDppObject.getPrice()));
        // The address falls back to the city and then to the neighborhood name, taking the first
        // value that Utils.isValidData accepts.
        String address = Utils.isValidData(currentDppObject.getAddress()) ? currentDppObject.getAddress() : Utils.isValidData(currentDppObject.getCity()) ? currentDppObject.getCity() : currentDppObject.getNeighborhoodName();
        // When no usable location text exists, an error event is tracked and an empty string is
        // used, so the StringBuilder below never receives null.
        if (will.android.library.Utils.isNullOrEmpty(address)) {
            AnalyticsEventPropertiesMapper analytics = new AnalyticsEventPropertiesMapper(getActivity(), currentDppObject).build();
            analytics.setLabel("price, address empty ?");
            AnalyticsHelper.EventButtonManagedTrack(getActivity(), getResources().getString(R.string.track_error), analytics);
            address = "";
        }

        StringBuilder name = new StringBuilder(address);

        // The city is appended after a comma whenever it is non-empty; for example, address "12
        // Elm St" with city "Dover" gives "12 Elm St, Dover".
        if (!TextUtils.isEmpty(currentDppObject.getCity())) {
            name.append(", ").append(currentDppObject.getCity());
        }

        addressTextView.setText(name.toString());

        // The initial header heart matches the loaded favorite state.
        if (currentDppObject.isFavorite()) {
            favoriteBtnHeader.setImageResource(R.drawable.ic_heart_filled);
        } else {
            favoriteBtnHeader.setImageResource(R.drawable.ic_heart_stroke);
        }
    }

    /**
     * Binds the photo header: the category gallery strip, the photo pager, bed/bath/sqft, price,
     * days-on-market text and the address line. Without a property it returns before touching any
     * view.
     */
    public void bindPhotoSection(View view) {
        if (this.currentDppObject == null) {
            return;
        }

        viewpager = (ViewPager) view.findViewById(R.id.photo_viewpager_holder);

        TextView addressHolder = (TextView) view.findViewById(R.id.photo_address_holder);
        this.photoBed = (TextView) view.findViewById(R.id.photo_card_bed);
        this.photoBath = (TextView) view.findViewById(R.id.photo_card_bath);
        this.photoSqft = (TextView) view.findViewById(R.id.photo_card_sqft);
        this.photoDom = (TextView) view.findViewById(R.id.photo_dom_holder);
        TextView priceHolder = (TextView) view.findViewById(R.id.photo_price_holder);

        RecyclerView photosGallery = (RecyclerView) view.findViewById(R.id.photosGallery);

        // The strip always has at least the neighborhood entry that generateGalleryItemsList puts
        // first.
        ArrayList<GalleryItem> galleryItems = generateGalleryItemsList(currentDppObject);

        photosGallery.setVisibility(View.VISIBLE);
        photosGallery.setAdapter(new GalleryAdapter(getBaseActivity(), galleryItems, this));

        viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getActivity(), "View Pager is tapped", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        // Chooses pager images in priority order: listing photos (only the first when
        // isOnlyFirstPicture), then the thumbnail of a dummy object, then static map images.
        // staticMapImages is filled in every branch. Only the last branch asks MapUtil with true,
        // stores the result on the object as its map URL list and sets isStaticMapView.
        List<String> imgList = null;
        if (currentDppObject.getImagesURL() != null && currentDppObject.getImagesURL().size() != 0) {
            this.staticMapImages = MapUtil.getStaticMapOfProperty(getActivity(), this.currentDppObject, false);
            if (currentDppObject.isOnlyFirstPicture()) {
                imgList = currentDppObject.getImagesURL().subList(0, 1);
            } else {
                imgList = currentDppObject.getImagesURL();
            }
            this.isStaticMapView = false;
        } else if (!will.android.library.Utils.isNullOrEmpty(currentDppObject.getTnImgPath()) && currentDppObject.isDummy()) {
            this.staticMapImages = MapUtil.getStaticMapOfProperty(getActivity(), this.currentDppObject, false);
            imgList = new ArrayList<>();
            imgList.add(currentDppObject.getTnImgPath());
            this.isStaticMapView = false;
        } else {
            this.staticMapImages = MapUtil.getStaticMapOfProperty(getActivity(), this.currentDppObject, true);
            currentDppObject.setMapUrlList((ArrayList<String>) this.staticMapImages);
            imgList = currentDppObject.getMapUrlList();
            this.isStaticMapView = true;
        }

        viewpager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });

        // Added only when the layout has a highlights holder. Selecting page 0 shows the highlight
        // row and any other page hides it. On idle, pending show and hide messages are dropped and
        // a show is queued 1800 ms later; on drag, a hide is sent at once, so the latest gesture
        // wins.
        if (photoHighlightsHolder != null) {
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (i == 0) {
                        rvphotoHighlightHolder.setVisibility(View.VISIBLE);
                    } else {
                        rvphotoHighlightHolder.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    if (i == ViewPager.SCROLL_STATE_IDLE) {
                        massageHandler.removeMessages(SHOW_PHOTO_HIGHLIGHT_HOLDER);
                        massageHandler.removeMessages(HIDE_PHOTO_HIGHLIGHT_HOLDER);
                        massageHandler.sendEmptyMessageDelayed(SHOW_PHOTO_HIGHLIGHT_HOLDER, 1800);
                    } else if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                        massageHandler.removeMessages(SHOW_PHOTO_HIGHLIGHT_HOLDER);
                        massageHandler.removeMessages(HIDE_PHOTO_HIGHLIGHT_HOLDER);
                        massageHandler.sendEmptyMessage(HIDE_PHOTO_HIGHLIGHT_HOLDER);
                    }
                }
            });
        }

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(imgList, currentDppObject);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(null);

        // The saved page is restored before PageChangeListener is added, so the jump back is not
        // logged as a swipe. Index 0 needs no move.
        if (this.currentPhotoIndex > 0) {
            viewpager.setCurrentItem(this.currentPhotoIndex);
        }

        viewpager.addOnPageChangeListener(new PageChangeListener());

        HomeInfos.DisplayStatus displayStatus = HomeInfos.getDisplayStatus(this.currentDppObject);

        // Each value passes through checkZeroOrNAData before its unit suffix is added; baths are
        // also run through FormatBaths.
        String bedStr = Utils.checkZeroOrNAData(getActivity(), String.valueOf(currentDppObject.getBed())) + " Bd";
        String bathStr = Utils.FormatBaths(Utils.checkZeroOrNAData(getActivity(), String.valueOf(currentDppObject.getBath()))) + " Ba";
        String sqftStr = Utils.checkZeroOrNAData(getActivity(), currentDppObject.getSqftTotal()) + " Sqft";

        photoBed.setText(bedStr);
        photoBath.setText(bathStr);
        photoSqft.setText(sqftStr);
        priceHolder.setText(Utils.checkZeroOrNAData(getActivity(), currentDppObject.getPrice()));

        // Days-on-market text has several cases. It is empty when hidden or not applicable. A raw
        // value of "0" gives empty text for sold or off-market homes and the just-listed label
        // otherwise. "1" uses the singular string and other valid values the plural, both rendered
        // as HTML. A formatting failure shows the dash. An invalid value makes the view INVISIBLE,
        // so it keeps its space.
        if (!currentDppObject.isHideDaysOnJalvivex() && !currentDppObject.isNotDOM()) {
            if (displayStatus == HomeInfos.SOLD_OR_OFF_MARKET && currentDppObject.getDaysOnJalvivexRaw() != null && currentDppObject.getDaysOnJalvivexRaw().equalsIgnoreCase("0")) {
                photoDom.setText("");
            } else if (currentDppObject.getDaysOnJalvivexRaw() != null && currentDppObject.getDaysOnJalvivexRaw().equalsIgnoreCase("0")) {
                this.photoDom.setText(getActivity().getString(R.string.just_list));
            } else if (Utils.isValidData(currentDppObject.getDaysOnJalvivexRaw())) {
                try {
                    if (currentDppObject.getDaysOnJalvivexRaw().equals("1")) {
                        this.photoDom.setText(Html.fromHtml(getActivity().getString(R.string.card_dom, currentDppObject.getDaysOnJalvivexRaw())));
                    } else {
                        this.photoDom.setText(Html.fromHtml(getActivity().getString(R.string.card_doms, currentDppObject.getDaysOnJalvivexRaw())));
                    }
                } catch (Exception e) {
                    this.photoDom.setText(Html.fromHtml(getActivity().getString(R.string.card_dom, getActivity().getResources().getString(R.string.dash))));
                }
            } else {
                this.photoDom.setVisibility(View.INVISIBLE);
            }
        } else {
            this.photoDom.setText("");
        }

        // The address line is "address, " followed by the city, or by the neighborhood when there
        // is no valid city. For example, "12 Elm St" with no city and neighborhood "Old Town"
        // gives "12 Elm St, Old Town". Without a valid address only the city or neighborhood
        // appears.
        StringBuilder address = new StringBuilder();
        StringBuilder space = new StringBuilder(getActivity().getResources().getString(R.string.comma)).append(getActivity().getResources().getString(R.string.space));
        if (Utils.isValidData(currentDppObject.getAddress())) {
            address = address.append(currentDppObject.getAddress());
            address.append(space);
        }
        if (Utils.isValidData(currentDppObject.getCity())) {
            address.append(currentDppObject.getCity());
        } else if (Utils.isValidData(currentDppObject.getNeighborhoodName())) {
            address.append(currentDppObject.getNeighborhoodName());
        }
        addressHolder.setText(address);
    }

    /**
     * Builds the gallery strip items. The first entry is the neighborhood map, with an empty query
     * and the drawable reference as its image string. Then comes one entry per photo category,
     * labelled with its tag and photo count such as "Kitchen(4)", using the category preview URL.
     * A null object or null category list yields only the first entry.
     */
    public final ArrayList<GalleryItem> generateGalleryItemsList(DppObject currentDppObject) {
        ArrayList<GalleryItem> galereyItems = new ArrayList<>();

        galereyItems.add(0, new GalleryItem("", getActivity().getString(R.drawable.ic_map_neighborhood)));

        if (currentDppObject != null) {
            if (currentDppObject.getCategorizedPhotos() != null) {
                for (int i = 0; i < currentDppObject.getCategorizedPhotos().size(); i++) {
                    DppCategorizationPhotos category = (DppCategorizationPhotos) currentDppObject.getCategorizedPhotos().get(i);
                    String queryParam = category.getTag() + "(" + category.getPhotos().size() + ")";
                    String previewUrl = category.getPreviewUrl();
                    galereyItems.add(new GalleryItem(queryParam, previewUrl));
                }
            }
        }
        return galereyItems;
    }

    /**
     * Binds the overlay on the photo header: back, share, favorite and gallery buttons and the
     * highlight row. It also sets up the one-time popovers anchored to the favorite and share
     * buttons.
     */
    public final void bindPhotoInfoHeader(View view) {
        if (this.currentDppObject == null) {
            return;
        }

        View backButton = view.findViewById(R.id.back_menu);

        this.shareBtn = (ImageView) view.findViewById(R.id.phone_share);
        this.shareBtndppHolder = (RelativeLayout) view.findViewById(R.id.phone_share_dpp_holder);
        this.favoriteBtn = (ImageView) view.findViewById(R.id.phone_favorite);
        this.favoriteBtnDppHolder = (RelativeLayout) view.findViewById(R.id.phone_favorite_dpp_holder);

        this.galleryBtn = (ImageView) view.findViewById(R.id.phone_gallery);

        if (currentDppObject.isFavorite()) {
            favoriteBtn.setImageResource(R.drawable.ic_heart_filled);
        } else {
            favoriteBtn.setImageResource(R.drawable.ic_heart_stroke);
        }

        shareBtndppHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DppPhoneHelper.DppShareHome(DppPhoneFragment.this, currentDppObject);

                Bundle params = new Bundle();
                params.putString(getActivity().getString(R.string.para_label), getActivity().getString(R.string.value_share_dpp));
                FirebaseHelper.EventTrack(getActivity(), getActivity().getString(R.string.value_share_dpp), params);
            }
        });

        // Mirrors the header favorite listener: both heart icons flip before the toggle request,
        // so they stay in sync whichever button is tapped.
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDppObject.isFavorite()) {
                    favoriteBtn.setImageResource(R.drawable.ic_heart_stroke);
                    favoriteBtnHeader.setImageResource(R.drawable.ic_heart_stroke);
                } else {
                    favoriteBtn.setImageResource(R.drawable.ic_heart_filled);
                    favoriteBtnHeader.setImageResource(R.drawable.ic_heart_filled);
                }
                favoriteBtn.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce));
                onClickFavoriteButton();
            }
        });

        // The categorized gallery (index 0, page argument 1) opens only when the listing has
        // categories and more than five of them. Otherwise the flat photo list opens at the first
        // photo.
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDppObject.getHasCategories() && currentDppObject.getCategorizedPhotos().size() > 5) {
                    goToCategorizationPhotos(0, 1);
                } else {
                    goToAllPhoto(0);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bundleKey", "result");
                getBaseActivity().onBackPressed();
            }
        });

        // Photo Content View pager
        initPhotoHolderContent(view);
        // Popovers are built and scheduled once per fragment instance; setupPopovers sets the
        // flag, so later header rebinds skip this.
        if (!popoversInitialized) {
            setupPopovers();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBaseActivity().hideNavigation();
        isDestroying = false;
        // Without saved state the field keeps its default of false, so the photo overlay starts on
        // top.
        if (savedInstanceState != null) {
            this.isHeaderShown = savedInstanceState.getBoolean("DPPLISTPHONE.HEADER_IS_SHOWN", false);
        }
    }

    /**
     * Sends a showing-request lead through the assigned-agent SMS path and builds an SMS to the
     * agent. The SMS holds the user's first name, the full address and the listing URL with SMS
     * campaign parameters. When the send call returns true the SMS is deferred until
     * sendHotleadSuccessfully; when it returns false the SMS app opens immediately.
     */
    public final void sendHotLeadAndOpenSMS(String name, String phone, String email, String agentName, String agentPhone) {
        boolean sendingDone = DppHelper.sendHotleadFromAssignedAgentSMS(this, currentDppObject, name, phone, email, "", HotleadType.HotLeadType_DppViewHome, "", "", "", "Request a Showing", "", "");
        String campaign = "?utm_source=android-app&utm_medium=sms&utm_campaign=agent-showing-sms";
        String url = currentDppObject.getDppFullUrl() + campaign;
        // split(" ")[0] takes the text before the first space, so a one-word name is used whole.
        String message = "Hi " + agentName + ". It's " + name.split(" ")[0] + ". I am interested in " + currentDppObject.getFullAddress() + ". Would you be able to set up a showing? " + url;
        if (sendingDone) {
            DppPhoneFragment.this.needToSendSMS = true;
            DppPhoneFragment.this.smsMessageToSend = message;
            DppPhoneFragment.this.agentPhoneToSend = agentPhone;
        } else {
            AppsUtil.Companion.openSmsApp(agentPhone, message, getBaseActivity());
        }
    }

    /**
     * Wires the footer buttons. The contact button opens either the lead form or the one-tap SMS
     * showing flow, depending on the assigned agent and the stored lead details. The call button
     * calls the listing number or asks to call the agent. Both a property and a view are required.
     */
    public final void updateContactAgentFooter() {
        if (currentDppObject == null) return;
        if (getView() == null) return;

        View callAgent = getView().findViewById(R.id.dpp_call_agent);
        ImageView callImageAgent = (ImageView) getView().findViewById(R.id.iv_call_agent);
        TextView contactAgent = (TextView) getView().findViewById(R.id.dpp_contact_agent);
        callContactAgentHolder = (LinearLayout) getView().findViewById(R.id.dpp_call_contact_agent_holder);
        AgentInfo agentInfo = JalvivexSession.getInstance(getBaseActivity()).getAssignedAgentInfo();

        // Without an assigned agent that has a display name, the contact button always opens the
        // lead form dialog.
        if (agentInfo == null || TextUtils.isEmpty(agentInfo.getDisplayName())) {
            contactAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leadFormDialogFragment = new DppLeadFormDialogFragment(HotleadType.HotLeadType_AllPhotoViewHome, currentDppObject);
                    leadFormDialogFragment.show(getChildFragmentManager(), null);
                }
            });
        } else {
            contactAgent.setText("Request a Showing");
            // The agent avatar is cropped to a circle; without a photo URL the image view keeps
            // its layout image.
            if (!will.android.library.Utils.isNullOrEmpty(agentInfo.getAgentProfilePhotoAvatar())) {
                Picasso.get()
                        .load(
                                Utils.convertUrlScheme(agentInfo.getAgentProfilePhotoAvatar()))
                        .transform(new CropCircleTransformation())
                        .into(callImageAgent);
            }

            String name = JalvivexSession.getDisplayHotleadName();
            String phone = JalvivexSession.getDisplayHotleadPhone();
            String email = JalvivexSession.getDisplayHotleadEmail();
            // The one-tap SMS path needs a stored name, phone and email and a non-rental listing;
            // if any is missing, the button falls back to the lead form.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email) && !currentDppObject.isRentals()) {
                contactAgent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendHotLeadAndOpenSMS(name, phone, email, agentInfo.getAgentFirstName(), agentInfo.getPhone());
                    }
                });
            } else {
                contactAgent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leadFormDialogFragment = new DppLeadFormDialogFragment(HotleadType.HotLeadType_AllPhotoViewHome, currentDppObject);
                        leadFormDialogFragment.show(getChildFragmentManager(), null);
                    }
                });
            }
        }

        callAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or dummy object means full data has not loaded: the call is flagged as
                // pending and progress starts instead of dialing.
                if (currentDppObject != null && !currentDppObject.isDummy()) {
                    isNeedMakeCall = false;
                } else {
                    isNeedMakeCall = true;
                    startProgress();
                    return;
                }

                String phoneCall;
                String phoneCallRaw;
                // The Android-specific number pair is used unless both of its parts are null; only
                // then does the generic pair apply.
                if (currentDppObject.getAndroidPhoneCallNum() == null && currentDppObject.getAndroidPhoneCallNumRaw() == null) {
                    phoneCall = currentDppObject.getPhoneCallNum();
                    phoneCallRaw = currentDppObject.getPhoneCallNumRaw();
                } else {
                    phoneCall = currentDppObject.getAndroidPhoneCallNum();
                    phoneCallRaw = currentDppObject.getAndroidPhoneCallNumRaw();
                }

                // With an assigned agent who has a phone number, the user is asked to confirm
                // calling the agent. Otherwise the Jalvivex number is called.
                if (agentInfo == null || agentInfo.getPhone() == null) {
                    callToAgent(phoneCall, phoneCallRaw, getResources().getString(R.string.track_call_jalvivex),
                            getResources().getString(R.string.track_call_jalvivex_initiate));
                } else {
                    CallUtil.showCallAgentConfirm(agentInfo, getBaseActivity());
                }
            }
        });
    }

    /**
     * Inflates the list layout, registers the lead-form result listener and attaches the parallax
     * header. Views are bound to data later by updateHeader, after Update.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        isDestroying = false;


        // The lead dialog, shown on the child fragment manager, posts its result under
        // "submitDppLead". The bundle must carry a parcelable "userInfo" plus the hot-lead type
        // and schedule fields read here, which go straight to DppHelper.sendHotlead.
        getChildFragmentManager().setFragmentResultListener("submitDppLead", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {

                DppLeadFormDialogFragment.UserInfo userInfo = (DppLeadFormDialogFragment.UserInfo) bundle.getParcelable("userInfo");

                DppHelper.sendHotlead(DppPhoneFragment.this, currentDppObject, (EditText) userInfo.getNameEdit(), (EditText) userInfo.getPhoneEdit(), (EditText) userInfo.getEmailEdit(), (EditText) userInfo.getMessageEdit(), (HotleadType) bundle.get("hotleadType"), bundle.getString("scheduleViewDate"), bundle.getString("scheduleViewDateInTime"), bundle.getString("scheduleViewType"), bundle.getString("cta"), bundle.getString("moveInDate"), bundle.getString("scheduleViewTime"));

            }
        });

        View view = inflater.inflate(R.layout.layout_dpp_phone, container, false);

        this.dppProgressBar = (ProgressBar) view.findViewById(R.id.dpp_progressbar_holder);
        // Tints the indeterminate spinner with the primary color; the bar starts hidden.
        this.dppProgressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.color_primary_color), PorterDuff.Mode.SRC_IN);
        this.dppProgressBar.setVisibility(View.GONE);

        this.listView = (ListView) view.findViewById(R.id.list_view_holder);
        this.header = (ViewGroup) inflater.inflate(R.layout.dpp_parallax_header, this.listView, false);

        this.photoHighlightsHolder = view.findViewById(R.id.photo_highlights_holder);
        photoParallaxPrice = (TextView) view.findViewById(R.id.photo_parallax_price);
        photoParallaxAddress = (TextView) view.findViewById(R.id.photo_parallax_address);

        // The header is added before setAdapter, the order that older ListView versions require
        // for header views.
        listView.addHeaderView(header, null, true);
        this.listView.setVerticalScrollBarEnabled(false);

        fixInfoSection = view.findViewById(R.id.fix_info_section_holder);
        photoHeaderInfoHolder = (ViewGroup) view.findViewById(R.id.whole_tag_holder);

        // Being clickable, the sticky section consumes taps itself instead of letting them reach
        // the list beneath it.
        fixInfoSection.setClickable(true);
        listView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void InfoSectionChanged() {
        // Scrolls to the last row; any failure is ignored.
        try {
            gotoBottom();
        } catch (Exception ex) {
        }
    }

    /**
     * Logs the toggle with the favorite state from before the change. It then calls
     * showSaveOrRemoveHome with callbacks that send an add or remove request through taskServer;
     * the outcome arrives in getFavoriteSuccessfully.
     */
    public final void onClickFavoriteButton() {
        try {
            AnalyticsEventPropertiesMapper analytics = new AnalyticsEventPropertiesMapper(getActivity(), currentDppObject)
                    .isFavorite(currentDppObject.isFavorite())
                    .build();
            AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_favorite_home_toggle), analytics);
        } catch (Exception e) {
            Utils.printErrorMessage(DppFragment.class.getName(), e);
        }
        DppPhoneHelper.showSaveOrRemoveHome(DppPhoneFragment.this, currentDppObject, mListener, new IFavorite() {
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

    /**
     * this function to add save/share popover showing in Dpp phone screen
     */
    public Boolean isShowingSaveBalloon = false;
    public Boolean isShowingShareBalloon = false;
    public Boolean popoversInitialized = false;

    /**
     * Builds the share and save popovers and schedules at most one of them. Tapping a popover
     * records through the session that the user closed it, and a dismissal clears its showing
     * flag.
     */
    private void setupPopovers() {
        // define share balloon instance
        final Balloon shareBalloon = new Balloon.Builder(getContext())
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
                .setOnBalloonClickListener(
                        new OnBalloonClickListener() {
                            @Override
                            public void onBalloonClick(View view) {
                                Logs.D("Popovers", "Marking share popover as closed!");
                                JalvivexSession.getInstance(getActivity()).saveClosedSharePopoverInDppScreen();
                            }
                        })
                .setOnBalloonDismissListener(
                        new OnBalloonDismissListener() {
                            @Override
                            public void onBalloonDismiss() {
                                isShowingShareBalloon = false;
                            }
                        })
                .build();
        // define save balloon instance
        final Balloon saveBalloon = new Balloon.Builder(getContext())
                .setLayout(R.layout.layout_popover_save_this_home)
                .setHeight(Integer.MIN_VALUE)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowSize(10)
                .setArrowPosition(0.5f)
                .setArrowTopPadding(0)
                .setBalloonHighlightAnimation(BalloonHighlightAnimation.SHAKE)
                .setArrowColor(getResources().getColor(R.color.color_popover_background))
                .setMarginRight(15)
                .setMarginTop(8)
                .setDismissWhenTouchOutside(true)
                .setDismissWhenClicked(true)
                .setCornerRadius(12f)
                .setBalloonAnimation(BalloonAnimation.ELASTIC)
                .setOnBalloonClickListener(
                        new OnBalloonClickListener() {
                            @Override
                            public void onBalloonClick(View view) {
                                Logs.D("Popovers", "Marking save popover as closed!");
                                JalvivexSession.getInstance(getActivity()).saveClosedSavePopoverInDppScreen();
                            }
                        })
                .setOnBalloonDismissListener(
                        new OnBalloonDismissListener() {
                            @Override
                            public void onBalloonDismiss() {
                                isShowingSaveBalloon = false;
                            }
                        })
                .build();
        // decide which popover to display
        if (!JalvivexSession.getInstance(getActivity()).checkIfDisplayedDppPopoverLasts24Hours()
                && !JalvivexSession.getInstance(getActivity()).checkIfDisplayedDppPopoverMaximumTimes()) {
            if (!JalvivexSession.getInstance(getActivity()).userHasClosedSavePopoverInDppScreen() && !this.currentDppObject.isFavorite()) {
                // A Handler built without arguments uses the current thread's looper. Display
                // errors are logged, not thrown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!isShowingSaveBalloon) {
                                Logs.D("Popovers", "Showing save popover!");
                                isShowingSaveBalloon = true;
                                saveBalloon.showAlignBottom(favoriteBtn);
                                JalvivexSession.getInstance(getActivity()).saveDppPopoverDisplayedTimeAndIncreaseCount();
                            }
                        } catch (Exception e) {
                            Logs.E("Popovers", "Error showing save popover: " + e.getMessage());
                        }
                    }
                }, 2000);
            } else if (!JalvivexSession.getInstance(getActivity()).userHasClosedSharePopoverInDppScreen()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The share popover also waits until no save popover is showing.
                            if (!isShowingSaveBalloon && !isShowingShareBalloon) {
                                Logs.D("Popovers", "Showing share popover!");
                                isShowingShareBalloon = true;
                                shareBalloon.showAlignBottom(shareBtn);
                                JalvivexSession.getInstance(getActivity()).saveDppPopoverDisplayedTimeAndIncreaseCount();
                            }
                        } catch (Exception e) {
                            Logs.E("Popovers", "Error showing share popover: " + e.getMessage());
                        }
                    }
                }, 20000);
            }
        }
        // Set even when nothing was scheduled, so a header rebind never repeats the checks.
        this.popoversInitialized = true;
    }

    /**
     * this function is used to init Photo Content view pager
     *
     * @param view
     */
    public final void initPhotoHolderContent(View view) {
        // Fills the highlight row with the chips from addListOfHighlights, laid out in wrapping
        // rows by a flexbox manager.
        this.rvphotoHighlightHolder = view.findViewById(R.id.rv_photo_highlights_holder);
        ArrayList<PhotoHolderContent> photoHolderContents = addListOfHighlights(this.currentDppObject);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this.getBaseActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        this.rvphotoHighlightHolder.setLayoutManager(layoutManager);

        // The adapter reads titles and icons from the chip list it is given. Taps dispatch on the
        // chip's name: "Virtual Tour" opens the go-see-this-home form, while "3D Tour" and "Video
        // Tour" push a web view of the chip's URL and log a stream event and a screen event. Other
        // chips, such as the open-house date, do nothing.
        final NearByFlexBoxAdapterForPhotoContent adapter = new NearByFlexBoxAdapterForPhotoContent(this.getBaseActivity(), new INearByFlexBoxAdapterForPhotoContentListener<PhotoHolderContent>() {

            @Override
            public List<PhotoHolderContent> getDataList() {
                return null;
            }

            @Override
            public String getTitle(List<PhotoHolderContent> mSelectedHighlights, int position) {
                return mSelectedHighlights.get(position).getName();
            }

            @Override
            public boolean isNeedHighlight(List<PhotoHolderContent> mSelectedHighlights, int position) {
                return false;
            }

            @Override
            public int getLeftDrawable(List<PhotoHolderContent> mSelectedHighlights, int position) {
                return mSelectedHighlights.get(position).getIcon();
            }

            @Override
            public void buttonClicked(List<PhotoHolderContent> mSelectedHighlights, int position, boolean isLocked) {
                switch (mSelectedHighlights.get(position).getName()) {
                    case "Virtual Tour":
                        DppPhoneFragment.this.goSeeThisHome(2, R.string.value_go_see_this_home_top);

                        AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_dpp_virtual_tour_form), null);
                        break;
                    case "3D Tour":

                        DppPhoneFragment.this.getBaseActivity().PushFragment(WebViewFragment.newInstance(mSelectedHighlights.get(position).getUrl(), DppPhoneFragment.this.currentDppObject, ""), null);
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_dpp_3d_tour_stream), null);
                        DppPhoneFragment.this.sendScreenEventOnce(R.string.screen_3d_tour_web, 0);
                        break;

                    case "Video Tour":

                        DppPhoneFragment.this.getBaseActivity().PushFragment(WebViewFragment.newInstance(mSelectedHighlights.get(position).getUrl(), DppPhoneFragment.this.currentDppObject, ""), null);
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_dpp_video_tour_stream), null);
                        DppPhoneFragment.this.sendScreenEventOnce(R.string.screen_video_tour_web, 0);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void buttonRemoveClicked(List<PhotoHolderContent> mSelectedHighlights, int position) {
            }

        }, photoHolderContents, false, true, false);

        this.rvphotoHighlightHolder.setAdapter(adapter);
    }

    @Override
    public void getCurrentDppSuccessfully() {
        // A freshly loaded property triggers a full refresh, and through it a header rebind.
        Update();
    }

    /**
     * Rebinds the three header parts in order (photo section, sticky info section, photo overlay),
     * then reapplies the stacking chosen by isHeaderShown. It runs from massageHandler and does
     * nothing before both data and header exist.
     */
    private void updateHeader() {
        if (this.currentDppObject == null) {
            return;
        }

        if (this.header == null) {
            return;
        }

        bindPhotoSection(header.findViewById(R.id.parallax_photo_holder));
        bindInfoSection(fixInfoSection);
        bindPhotoInfoHeader(photoHeaderInfoHolder);

        StringBuilder address = new StringBuilder();
        StringBuilder space = new StringBuilder(getActivity().getResources().getString(R.string.comma)).append(getActivity().getResources().getString(R.string.space));

        if (Utils.isValidData(currentDppObject.getAddress())) {
            address = address.append(currentDppObject.getAddress());
            address.append(space);
        }
        if (Utils.isValidData(currentDppObject.getCity())) {
            address.append(currentDppObject.getCity());
        } else if (Utils.isValidData(currentDppObject.getNeighborhoodName())) {
            address.append(currentDppObject.getNeighborhoodName());
        }

        if (!TextUtils.isEmpty(currentDppObject.getCity())) {
            String city = currentDppObject.getCity();
        }

        if (isHeaderShown) {
            showFixInfoSection();
        } else {
            hideFixInfoSection();
        }
    }

    /**
     * Puts the photo overlay on top: it gets elevation 6 and the sticky section -1, so the overlay
     * draws over it.
     */
    public final void hideFixInfoSection() {
        photoHeaderInfoHolder.setTranslationZ(6);
        photoHeaderInfoHolder.bringToFront();
        fixInfoSection.setTranslationZ(-1);
    }

    /**
     * Inverse of hideFixInfoSection: the sticky section gets elevation 40 and the overlay -1.
     */
    public final void showFixInfoSection() {
        fixInfoSection.setTranslationZ(40);
        fixInfoSection.bringToFront();
        photoHeaderInfoHolder.setTranslationZ(-1);
    }

    /**
     * this function is used to add list of highlights for Photo Content view pager
     *
     * @return return a array list contain PhotoHolderContent to populate Photo Content view pager
     */
    public ArrayList<PhotoHolderContent> addListOfHighlights(DppObject currentDppObject) {
        // A null input gives null, not an empty list.
        if (currentDppObject == null) {
            return null;
        }

        // Chip order: "Listed by Jalvivex" when applicable, "Virtual Tour" always, then 3D Tour,
        // Video Tour, the open-house date and the new-home listing type.
        ArrayList<PhotoHolderContent> dppPhotoHolderObjects = new ArrayList<>();

        if (currentDppObject.isListingByJalvivex()) {
            dppPhotoHolderObjects.add(new PhotoHolderContent("Listed by Jalvivex", 0, ""));
        }

        dppPhotoHolderObjects.add(new PhotoHolderContent("Virtual Tour", 0, ""));
        // Because && binds tighter than ||, the 3D Tour chip is added when there is a virtual link
        // and the home is not a video tour, or whenever isIs3DTour is true, even without a link.
        if (!will.android.library.Utils.isNullOrEmpty(currentDppObject.getVirtualLink()) && !currentDppObject.isVideoTour() || currentDppObject.isIs3DTour()) {
            dppPhotoHolderObjects.add(new PhotoHolderContent("3D Tour", R.drawable.ic_3d_tour, currentDppObject.getVirtualLink()));
        }

        if (!will.android.library.Utils.isNullOrEmpty(currentDppObject.getVideoTourLink())) {
            dppPhotoHolderObjects.add(new PhotoHolderContent("Video Tour", R.drawable.ic_video_tour, currentDppObject.getVideoTourLink()));
        }
        if (currentDppObject.getOpenHouses() != null && currentDppObject.getOpenHouses().size() != 0) {
            // The open-house label is the formatted date with its last two characters removed; for
            // example, a 12-character string becomes its first 10 characters.
            String openHouse = SearchListViewFragment.getOpenHouseDate(this.currentDppObject, getContext()).substring(0, SearchListViewFragment.getOpenHouseDate(this.currentDppObject, getContext()).toString().length() - 2);
            dppPhotoHolderObjects.add(new PhotoHolderContent(openHouse, 0, ""));
        }

        if (this.currentDppObject.isNHS()) {
            dppPhotoHolderObjects.add(new PhotoHolderContent(this.currentDppObject.getNhsListingType(), 0, ""));
        }

        return dppPhotoHolderObjects;
    }


    @Override
    public void Update() {
        // Detaches the scroll listener while the adapter refreshes and shows the container if it
        // was hidden. It then queues a header rebind 300 ms later, replacing any pending one, and
        // reattaches the parallax listener with scrollListener chained behind it. Exceptions are
        // logged.
        try {
            if (listView != null) {
                listView.setOnScrollListener(null);
            }
            mAdapter.notifyDataSetChanged();
            if (getView() != null) {
                View topView = getView().findViewById(R.id.dpp_phone_container);
                if (topView != null) {
                    if (topView.getVisibility() != View.VISIBLE) {
                        topView.setVisibility(View.VISIBLE);
                    }
                }
            }
            this.massageHandler.removeMessages(UPDATE_HEADER_HOLDER);
            this.massageHandler.sendEmptyMessageDelayed(UPDATE_HEADER_HOLDER, 300);
            if (listView != null) {
                parallaxScrollListener.nextScrollListener = this.scrollListener;
                listView.setOnScrollListener(parallaxScrollListener);
            }
        } catch (Exception e) {
            Utils.printErrorMessage(DppPhoneFragment.class.getName(), e);
        }

    }

    public void gotoBottom() {
        try {
            if (listView != null && listView.getAdapter() != null) {
                // Selects the last adapter position, counting the header row.
                listView.setSelection(listView.getAdapter().getCount() - 1);
            }
        } catch (Exception ex) {
            // Catching null pointer
        }
    }


    @Override
    public void onDestroyView() {
        // The flag and the message purge stop delayed header rebinds and category photo loads from
        // touching views after this point. View references are dropped before super runs.
        isDestroying = true;
        massageHandler.removeCallbacksAndMessages(null);
        this.listView = null;
        this.header = null;
        this.headerGo = null;
        this.photoBath = null;
        this.photoBed = null;
        this.photoSqft = null;
        this.photoDom = null;
        this.fixInfoSection = null;
        this.photoHeaderInfoHolder = null;
        this.photoParallaxAddress = null;
        this.photoParallaxPrice = null;
        this.viewpager = null;
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the header stacking 300 ms after resume, then refreshes the action bar text
        // and the footer wiring.
        this.massageHandler.removeMessages(RELOAD_HEADER_HOLDER);
        this.massageHandler.sendEmptyMessageDelayed(RELOAD_HEADER_HOLDER, 300);
        updateActionBarTitle();
        updateContactAgentFooter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets the action bar button text. A known listing-agent first name gives the contact text.
     * Otherwise a label of "sold" (case and surrounding spaces ignored) gives the similar-homes
     * text, and "off market" or a PR-only listing gives the valuation text. Other cases leave the
     * text unchanged. headerGo is looked up before the property check, so it is set even without
     * data.
     */
    public final void updateActionBarTitle() {
        headerGo = (TextView) getBaseActivity().getSupportActionBar().getCustomView().findViewById(R.id.dpp_phone_header_go);

        if (this.currentDppObject == null) {
            return;
        }

        if (currentDppObject.getListingAgentData() != null && !TextUtils.isEmpty(currentDppObject.getListingAgentData().getFirstName())) {
            headerGo.setText(getResources().getString(R.string.contact_agent_name, currentDppObject.getListingAgentData().getFirstName()));
        } else if (!TextUtils.isEmpty(currentDppObject.getLabel())) {
            if (currentDppObject.getLabel().toLowerCase().trim().equals("sold")) {
                headerGo.setText(getResources().getString(R.string.go_see_similar_homes));
            } else if (currentDppObject.getLabel().toLowerCase().trim().equals("off market") || currentDppObject.isPrOnly()) {
                headerGo.setText(getResources().getString(R.string.get_free_valuation));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DppPhoneHelper.onActivityCreated(this, savedInstanceState);

        // The action bar is hidden but still given the custom layout; its go button is looked up
        // here and again in updateActionBarTitle.
        this.getBaseActivity().showBack();
        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().hide();
            getBaseActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
            getBaseActivity().getSupportActionBar().setCustomView(R.layout.layout_dpp_phone_actionbar);

            headerGo = (TextView) getBaseActivity().getSupportActionBar().getCustomView().findViewById(R.id.dpp_phone_header_go);

            // The go button starts invisible in both cases; when the sticky section is shown, its
            // text is also refreshed.
            if (!isHeaderShown) {
                headerGo.setVisibility(View.INVISIBLE);
            } else {
                headerGo.setVisibility(View.INVISIBLE);
                updateActionBarTitle();
            }

            if (headerGo == null) {
                return;
            }

            // The go button opens the go-see-this-home form with identity 2 and the top link name.
            headerGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DppPhoneFragment.this.goSeeThisHome(2, R.string.value_go_see_home_top);
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears every item, so no options menu entries appear on this screen.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item 4372 starts the call-Jalvivex flow, and the event is consumed.
        if (item.getItemId() == 4372) {
            try {
                Bundle params = new Bundle();
                // The analytics screen name differs for sold listings.
                if (this.currentDppObject.isSold()) {
                    params.putString(getResources().getString(R.string.para_screen_name), getResources().getString(R.string.value_property_detail_sold));
                } else {
                    params.putString(getResources().getString(R.string.para_screen_name), getResources().getString(R.string.value_property_detail));
                }
                params.putString(getResources().getString(R.string.para_link_name), getResources().getString(R.string.value_phone_top));
                params.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_lead));
                params.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_image));

                FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), params);
            } catch (Exception e) {

            }

            // This path uses the generic number pair, not the Android-specific pair preferred by
            // the footer and by phoneClickListener.
            final String phoneNumber = currentDppObject.getPhoneCallNum();
            final String phoneName = currentDppObject.getPhoneCallNumRaw();
            // track runs from the call dialog and logs a call acquire event and a phone-state lead
            // event; cancelling logs nothing.
            AlertUtils.showCallJalvivex(getActivity(), new AlertUtils.ICallTrack() {
                @Override
                public void track() {
                    try {
                        AnalyticsEventPropertiesMapper analytics = (AnalyticsEventPropertiesMapper) new AnalyticsEventPropertiesMapper(getActivity(), currentDppObject)
                                .jalvivexNumber(phoneNumber)
                                .buttonType(getResources().getString(R.string.value_top_corner))
                                .buttonText(getResources().getString(R.string.value_icon))
                                .build();
                        AnalyticsHelper.EventButtonAcquireTrack(getActivity(),
                                getResources().getString(R.string.track_call_jalvivex), analytics);
                        Bundle params = new Bundle();
                        params.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_phone));
                        FirebaseHelper.mergeDppToBundle(getActivity(), params, currentDppObject);
                        FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), params);
                    } catch (Exception e) {
                        Utils.printErrorMessage(DppPhoneFragment.class.getName(), e);
                    }
                }

                @Override
                public void trackCancelCall() {

                }
            }, phoneNumber, phoneName);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getFavoriteSuccessfully() {
        // Syncs the overlay heart with the new state, then refreshes the list and header.
        if (this.currentDppObject.isFavorite()) {
            if (this.favoriteBtn != null) {
                this.favoriteBtn.setImageResource(R.drawable.ic_heart_filled);
            }
        } else {
            if (this.favoriteBtn != null) {
                this.favoriteBtn.setImageResource(R.drawable.ic_heart_stroke);
            }
        }
        try {
            Update();
        } catch (Exception e) {
            Utils.printErrorMessage(DppPhoneFragment.class.getName(), e);
        }
    }

    @Override
    public void moveToSchoolHeader() {
        // Scrolls to the first content row whose dummy type is 12. No list, no content or no match
        // leaves the scroll unchanged, with -1 marking no match.
        if (this.listView == null) {
            return;
        }

        if (this.mDppContents == null || this.mDppContents.size() == 0) {
            return;
        }

        int selectPosition = -1;
        for (int i = 0; i < this.mDppContents.size(); i++) {
            if (this.mDppContents.get(i).getDummyType() == 12) {
                selectPosition = i;
                break;
            }
        }

        if (selectPosition != -1) {
            listView.setSelection(selectPosition);
        }
    }

    @Override
    public void postBefore(Long when) {
        super.postBefore(when);
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long when, Result result, T input) {
        // After any background result the action bar text and footer are refreshed, since agent
        // and listing data may have changed.
        super.postResult(when, result, input);
        this.updateActionBarTitle();
        updateContactAgentFooter();
    }

    @Override
    public void getNotesSuccessfully() {
        this.currentDppObject.setNoteData(this.currentDppObject.getNoteData());
        // The note view is optional, so the text is set only when it exists.
        if (mPrivateNote != null) {
            mPrivateNote.setText(this.currentDppObject.getNoteData());
        }
        try {
            Update();
        } catch (Exception e) {
        }
    }

    @Override
    public void sendHotleadSuccessfully() {
        // Logs a confirmed lead, then picks the next screen. The sell lead form opens when the
        // session asks for it, the listing is not a rental and the veteran checkbox is off. The
        // veteran dialog opens when that checkbox is on. Otherwise the rental or buyer thank-you
        // page opens.
        Bundle params = new Bundle();
        params.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_confirmed));

        FirebaseHelper.mergeDppToBundle(getActivity(), params, this.currentDppObject);
        FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), params);

        if (JalvivexSession.getInstance(getActivity()).isShowSellHotleadForm() && !currentDppObject.isRentals() && !JalvivexSession.getInstance(requireActivity()).isCheckboxVeteranLeadEnabled()) {
            Utils.isSellHotLeadSubmittedFromDidntFind = true;
            getBaseActivity().PushFragment(SellHotLeadFragment.newInstance(HotleadType.PostLeadFormAlsoSelling_Android, this.currentDppObject), null);
        } else if (JalvivexSession.getInstance(requireActivity()).isCheckboxVeteranLeadEnabled()) {


            VeteransFormDialogFragment veteransFormDialogFragment = VeteransFormDialogFragment.newInstance(this.currentDppObject);
            veteransFormDialogFragment.show(getChildFragmentManager(), null);

        } else {
            JalvivexFragment jalvivexFragment = currentDppObject.isRentals() ? RentalThanksFragment.Instance(this.currentDppObject) : HotLeadThankYouFragment.newInstance("buyer", this.currentDppObject);
            getBaseActivity().PushFragment(jalvivexFragment, HotLeadThankYouFragment.class.getName());
        }

        // The pending SMS opens once: the flag is cleared before the 300 ms delayed open, which
        // uses the message and phone stored by sendHotLeadAndOpenSMS.
        if (this.needToSendSMS) {
            this.needToSendSMS = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppsUtil.Companion.openSmsApp(agentPhoneToSend, smsMessageToSend, getBaseActivity());
                }
            }, 300);
        }
    }

    @Override
    public void goSeeThisHome(int isNeedToLoadGoSeeIdentity, int isNeedToLoadGoSeeLinkNameId) {
        // Without full data the request is stored with both arguments and progress starts. With
        // data, any stored request is cleared before the form opens.
        if (this.currentDppObject == null || this.currentDppObject.isDummy()) {
            this.isNeedToLoadGoSeeView = true;
            this.isNeedToLoadGoSeeIdentity = isNeedToLoadGoSeeIdentity;
            this.isNeedToLoadGoSeeLinkNameId = isNeedToLoadGoSeeLinkNameId;

            getBaseActivity().startProgramBar();
            return;
        }

        this.isNeedToLoadGoSeeView = false;
        this.isNeedToLoadGoSeeIdentity = 0;
        this.isNeedToLoadGoSeeLinkNameId = 0;

        try {
            // This analytics block refers to the inherited hotleadType field, because the local
            // variable of the same name is declared only further down.
            AnalyticsEventPropertiesMapper analytics = (AnalyticsEventPropertiesMapper) ((AnalyticsEventPropertiesMapper) new AnalyticsEventPropertiesMapper(getActivity(), currentDppObject)
                    .leadType(hotleadType.getCode())
                    .leadName(hotleadType.name())
                    .buttonType(getResources().getString(R.string.value_tap))
                    .buttonText(getResources().getString(R.string.value_go)))
                    .build();
            AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_open), analytics);

            Bundle params = new Bundle();
            FirebaseHelper.mergeScreenName(getActivity(), params, this.currentDppObject);
            params.putString(getResources().getString(R.string.para_link_name), getResources().getString(isNeedToLoadGoSeeLinkNameId));
            params.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_lead));
            params.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_button));

            FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), params);

        } catch (Exception e) {
            Utils.printErrorMessage(DppFragment.class.getName(), e);
        }

        // The lead type defaults to view-home, becomes the new-home-source contact type when isNHS
        // is true, and becomes the bottom-callback type whenever the identity is 9, overriding
        // both. For example, an NHS listing with identity 2 gets the contact-builder type.
        HotleadType hotleadType = HotleadType.HotLeadType_DppViewHome;
        hotleadType = this.currentDppObject.isNHS() ? HotleadType.HotleadType_NewHomeSource_ContactBuilder : hotleadType;
        hotleadType = (9 == isNeedToLoadGoSeeIdentity) ? HotleadType.HotleadType_Bottom_Callback : hotleadType;

        DppGoSeeThisHomeFragment doctrGoSeeThisHomeFragment = DppGoSeeThisHomeFragment.Instance(hotleadType, this.currentDppObject);
        getBaseActivity().PushFragment(doctrGoSeeThisHomeFragment, null);
    }

    @Override
    public void updateRelationInfo(boolean isNeedUpdateFavorite, boolean isNeedUpdateNotes) {

    }

    @Override
    public void gotoAllMap(int selectViewIndex) {
        // Pushes the full map at the given view index, tagged with the map fragment's own tag; the
        // overload below also passes a point of interest.
        DppAllMapPhoneFragment doctrAllMapFragment = DppAllMapPhoneFragment.Instance(this.currentDppObject, selectViewIndex, getSearchActivityType(), true);
        getBaseActivity().PushFragment(doctrAllMapFragment, doctrAllMapFragment.getDppTag());
    }

    @Override
    public void gotoAllMap(int selectViewIndex, PoiInfo poiInfo) {
        DppAllMapPhoneFragment doctrAllMapFragment = DppAllMapPhoneFragment.Instance(this.currentDppObject, selectViewIndex, getSearchActivityType(), poiInfo);
        getBaseActivity().PushFragment(doctrAllMapFragment, doctrAllMapFragment.getDppTag());
    }

    @Override
    public void goToAllPhoto(int selectPhotoIndex) {
        // A dummy or missing object stores the requested index and starts progress. Missing photo
        // details stop progress and open nothing.
        if (this.currentDppObject == null || this.currentDppObject.isDummy()) {
            this.isNeedToLoadPhotosViewIndex = selectPhotoIndex;
            getBaseActivity().startProgramBar();
            return;
        }

        if (currentDppObject.getAllPhotosDetails() == null || currentDppObject.getAllPhotosDetails().size() == 0) {
            getBaseActivity().stopProgramBar();
            return;
        }

        if (this.currentDppObject != null) {
            // The gallery fragment receives only the property id, so the object is first placed in
            // the memory cache under that id.
            MemoryCacheUtil.getInstance().setModelObject((this.currentDppObject.getPropertyId()), this.currentDppObject);
        }

        AllPhotosFragment allPhotosDetailsFragment = AllPhotosFragment.newInstance(selectPhotoIndex, 0, this.currentDppObject.getPropertyId(), false);
        getBaseActivity().PushFragment(allPhotosDetailsFragment, null);
    }

    @Override
    public void goToCategorizationPhotos(final int selectedIndex, final int currentPage) {
        // Unlike goToAllPhoto, a null object simply returns, and a dummy object is not deferred.
        if (this.currentDppObject == null) return;
        if (currentDppObject.getAllPhotosDetails() == null || currentDppObject.getAllPhotosDetails().size() == 0) {
            getBaseActivity().stopProgramBar();
            return;
        }

        if (this.currentDppObject != null) {
            MemoryCacheUtil.getInstance().setModelObject((this.currentDppObject.getPropertyId()), this.currentDppObject);
        }

        Logs.D("DppPhoneFragment", "Index--" + selectedIndex + "--ViewPagerIndex--" + currentPage);

        AllPhotosFragment allPhotosDetailsFragment = AllPhotosFragment.newInstance(selectedIndex, currentPage, this.currentDppObject.getPropertyId(), true);
        getBaseActivity().PushFragment(allPhotosDetailsFragment, null);
    }

    public void trackDppCategorizedPhotos(String category) {
        // The event name is the category tag appended to the base event text.
        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_dpp_categories_photos_) + category, null);
    }

    public void trackDppAllPhotos() {
        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_dpp_all_photos), null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement IHome; otherwise attaching fails with
            // ClassCastException.
            mListener = (IHome) activity;
        } catch (Exception e) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment drops its reference to the host once detached.
        mListener = null;
    }

    /**
     * Built with the looper of the thread that constructs the fragment. All delayed header work
     * and category photo loads go through it, and onDestroyView purges it.
     */
    public final Handler massageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_HEADER_HOLDER:
                    // UPDATE is skipped once onDestroyView has started.
                    if (DppPhoneFragment.this.isDestroying) {
                        return false;
                    }
                    DppPhoneFragment.this.updateHeader();
                    break;

                // RELOAD puts the sticky section on top when it was shown; otherwise it recomputes
                // the stacking from the current scroll.
                case RELOAD_HEADER_HOLDER:
                    if (DppPhoneFragment.this.isHeaderShown) {
                        DppPhoneFragment.this.parallaxScrollListener.showHeaderParallax();
                    } else {
                        DppPhoneFragment.this.parallaxScrollListener.headerParallax();
                    }
                    break;
                // These two cases take no view action here; the highlight row's visibility is set
                // by the page listener and by headerParallax.
                case HIDE_PHOTO_HIGHLIGHT_HOLDER:
                    break;
                case SHOW_PHOTO_HIGHLIGHT_HOLDER:
                    break;
                default:
                    // Category loads use codes 11 plus the category index, up to 99; other codes
                    // and the named cases fall through without loading.
                    if (msg.what >= MIN_LOAD_CATEGORY_PHOTO_PICASSO_HOLDER &&
                            msg.what <= MAX_LOAD_CATEGORY__PHOTO_PICASSO_HOLDER) {
                        if (DppPhoneFragment.this.isDestroying) {
                            return false;
                        }
                        PhotoLoaderInfo info = (PhotoLoaderInfo) msg.obj;
                        Picasso.get()
                                .load(info.photoUrl)
                                .placeholder(R.drawable.default_img)
                                .into(info.image);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        return false;
    }

    /**
     * Logs a photo-swipe event when the selected page differs from currentPhotoIndex, then records
     * the new index, which bindPhotoSection restores when it rebinds. The direction is worked out
     * (moving from 2 to 3 gives the to-right text), but only the event itself is sent.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        public String direction;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            if (DppPhoneFragment.this.currentPhotoIndex > position) {
                direction = getResources().getString(R.string.value_to_left);
            } else if (DppPhoneFragment.this.currentPhotoIndex < position) {
                direction = getResources().getString(R.string.value_to_right);
            } else {
                direction = "INVARIANT";
            }

            if (!direction.equals("INVARIANT")) {
                try {
                    AnalyticsEventPropertiesMapper analytics = new AnalyticsEventPropertiesMapper(getActivity(), currentDppObject).build();
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_photo_swipe), analytics);
                } catch (Exception e) {
                    Utils.printErrorMessage(DppFragment.class.getName(), e);
                }
            }

            DppPhoneFragment.this.currentPhotoIndex = position;
        }
    }

    /**
     * Calls the listing number with the header tracking labels; the Android-specific pair is used
     * unless both of its parts are null.
     */
    public final View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phoneCall = null;
            String phoneName = null;
            if (currentDppObject.getAndroidPhoneCallNum() == null && currentDppObject.getAndroidPhoneCallNumRaw() == null) {
                phoneCall = currentDppObject.getPhoneCallNum();
                phoneName = currentDppObject.getPhoneCallNumRaw();
            } else {
                phoneCall = currentDppObject.getAndroidPhoneCallNum();
                phoneName = currentDppObject.getAndroidPhoneCallNumRaw();
            }

            callToAgent(phoneCall, phoneName,
                    getResources().getString(R.string.track_call_jalvivex_header),
                    getResources().getString(R.string.track_call_jalvivex_header_initiate));
        }
    };

    /**
     * Chained behind the parallax listener. A touch scroll hides the keyboard and drops focus;
     * onScroll only logs the list's Integer tag, with 43 logged as visible.
     */
    public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                getBaseActivity().hideKeyboard();
                View current = getActivity().getCurrentFocus();
                if (current != null) current.clearFocus();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view.getTag() != null) {
                if (43 == ((Integer) view.getTag()).intValue()) {
                    Logs.D("GoTour", "Visible");
                } else {
                    Logs.D("GoTour", "NotVisible" + ((Integer) view.getTag()).intValue());
                }
            }
        }
    };

    /**
     * Runs headerParallax on every scroll event and forwards both callbacks to nextScrollListener
     * when it is set.
     */
    public class ParallaxScrollListener implements AbsListView.OnScrollListener {

        public AbsListView.OnScrollListener nextScrollListener;
        public List<Animation> animations = new ArrayList<Animation>();
        /**
         * The header moves down by scrollY divided by this factor, so 190 px of scroll shifts it
         * 100 px and it lags the list.
         */
        public float parallaxFactor = 1.9f;

        public ParallaxScrollListener() {

        }

        /**
         * Merges the queued animations into one zero-duration set that keeps its end state, then
         * empties the queue; returns null when nothing is queued. The method is synchronized on
         * the listener.
         */
        public synchronized AnimationSet getAnimationSet() {

            if (animations.size() > 0) {
                AnimationSet toReturn = new AnimationSet(true);
                for (Animation animation : animations) {
                    toReturn.addAnimation(animation);
                }
                toReturn.setDuration(0);

                toReturn.setFillAfter(true);
                animations.clear();
                return toReturn;
            }

            return null;
        }

        /**
         * Puts the sticky section on top and makes the overlay invisible; it applies even when the
         * header is already shown.
         */
        public void showHeaderParallax() {
            isHeaderShown = true;
            showFixInfoSection();
            photoHeaderInfoHolder.setVisibility(View.INVISIBLE);
        }

        /**
         * Acts only on a change from shown to hidden.
         */
        public void hideHeaderParallax() {
            if (isHeaderShown) {
                isHeaderShown = false;
                hideFixInfoSection();
                photoHeaderInfoHolder.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Decides the header's look from its scroll offset while it is still the first visible
         * row, and hands control to the sticky section once it has scrolled away. Errors are
         * logged.
         */
        public void headerParallax() {
            try {
                if (header == null || fixInfoSection == null) {
                    return;
                }

                // Scroll range in which the photo overlay stays on top: header height minus sticky
                // section height plus 140 px. With a 900 px header and a 160 px section it is 880.
                int maxheight = header.getHeight() - fixInfoSection.getHeight() + 140;
                if (header == null || listView == null || listView.getChildCount() <= 0) {
                    return;
                }

                // While the header is the first visible child it drives the effects; otherwise it
                // has scrolled off, so the sticky section goes on top and the parallax price and
                // address are hidden.
                if (listView.getChildAt(0) == header) {
                    photoParallaxAddress.setVisibility(View.VISIBLE);
                    photoParallaxPrice.setVisibility(View.VISIBLE);

                    // A visible go button is hidden, and a header rebind is queued 250 ms later,
                    // replacing any pending one.
                    if (headerGo.getVisibility() == View.VISIBLE) {
                        headerGo.setVisibility(View.INVISIBLE);
                        massageHandler.removeMessages(UPDATE_HEADER_HOLDER);
                        massageHandler.sendEmptyMessageDelayed(UPDATE_HEADER_HOLDER, 250);
                    }

                    int scrollY = -(int) listView.getChildAt(0).getTop();

                    if (scrollY >= 0) {
                        if (scrollY <= maxheight) {
                            // The stats fade five times faster than the scroll: with maxheight
                            // 880, scrollY 88 gives alpha 0.5 and 176 gives 0. Inside the range
                            // the overlay stays on top; past it the sticky section is shown.
                            float alphaScroll = 1 - (scrollY / (float) maxheight) * 5;
                            setAlpha(photoBed, alphaScroll);
                            setAlpha(photoBath, alphaScroll);
                            setAlpha(photoSqft, alphaScroll);
                            setAlpha(photoDom, alphaScroll);
                            hideHeaderParallax();
                        } else {
                            if (!isHeaderShown) {
                                showHeaderParallax();
                            }
                        }
                    }

                    if (scrollY >= 0) {
                        setFilters(scrollY);
                    }

                    if (DppPhoneFragment.this.galleryBtn != null && DppPhoneFragment.this.rvphotoHighlightHolder != null) {
                        // The gallery button and the highlight row show only within the first 70
                        // px of scroll.
                        if (scrollY < 70) {
                            DppPhoneFragment.this.galleryBtn.setVisibility(View.VISIBLE);
                            DppPhoneFragment.this.rvphotoHighlightHolder.setVisibility(View.VISIBLE);
                        } else {
                            DppPhoneFragment.this.galleryBtn.setVisibility(View.GONE);
                            DppPhoneFragment.this.rvphotoHighlightHolder.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showFixInfoSection();
                    photoParallaxAddress.setVisibility(View.GONE);
                    photoParallaxPrice.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Utils.printErrorMessage(DppPhoneFragment.class.getName(), e);
            }
        }

        /**
         * Applies the parallax offsets. The header moves down by scrollY / parallaxFactor and the
         * address up by scrollY. The price moves up by scrollY until the scroll reaches 20 dp in
         * pixels, and by scrollY minus that amount after. At 40 px per 20 dp, scrollY 30 moves it
         * -30 and scrollY 100 moves it -60. Then any queued animation starts on the header.
         */
        public final void setFilters(int scrollY) {
            setOffset(header, scrollY / parallaxFactor);
            setOffset(photoParallaxAddress, -scrollY);

            float height = JalvivexSystem.convertDpToPixel(20, getActivity());
            if (scrollY >= height) {
                setOffset(photoParallaxPrice, -(scrollY - height));
            } else {
                setOffset(photoParallaxPrice, -scrollY);
            }

            final AnimationSet animation = getAnimationSet();
            if (animation != null) {
                header.setAnimation(animation);
                animation.start();
            }
        }

        public void setOffset(View target, float y) {
            // Null targets are ignored, so calls made after the views are released do nothing.
            if (target != null) {
                target.setTranslationY(y);
            }
        }

        public void setAlpha(View target, float alpha) {
            if (target != null) {
                target.setAlpha(alpha);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (nextScrollListener != null) {
                nextScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            headerParallax();
            if (nextScrollListener != null) {
                nextScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /**
     * Pager adapter over image URLs, showing one default-image page when the list is null or
     * empty. Pages are plain views returned from instantiateItem and removed in destroyItem; a tap
     * opens the map, the categorized gallery or all photos.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        public final List<String> limitImgList;
        public final DppObject dppObject;
        public final int categorySectionScreenCount;
        public LayoutInflater layoutInflater;

        public PhotoPagerAdapter(List<String> limitImgList, DppObject dppObject) {
            this.categorySectionScreenCount = 0;

            this.limitImgList = limitImgList;
            this.dppObject = dppObject;
        }

        @Override
        public int getCount() {
            // An empty list still yields one page, so the pager shows the default image.
            if (this.limitImgList == null || this.limitImgList.size() == 0) {
                return 1;
            }

            if (this.dppObject != null && this.dppObject.getCategorizedPhotos() != null) {
                return limitImgList.size();
            }

            return limitImgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // suffices.
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return 1f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            if (this.limitImgList == null || this.limitImgList.size() == 0) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.default_img);
                container.addView(imageView);
                return imageView;
            }

            // A negative position builds a category grid page through loadGridView; any other
            // position builds a photo page.
            if (position < 0) {
                View view = loadGridView(container, position);
                container.addView(view);

                return view;
            } else {
                RecyclingImageView scaleImageView = new RecyclingImageView(DppPhoneFragment.this.getActivity());
                scaleImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                scaleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The placeholder shows until the load below replaces it.
                scaleImageView.setImageResource(R.drawable.default_img);

                //Handle with picasso
                if (this.limitImgList.get(position) != null && (scaleImageView.getTag() == null || !this.limitImgList.get(position).equals(scaleImageView.getTag()))) {
                    // A fresh view has no tag, so this branch runs for every non-null URL; the URL
                    // is stored as the tag.
                    scaleImageView.setImageDrawable(null);
                    scaleImageView.setTag(this.limitImgList.get(position));
                    // Street View URLs go through MapUtil, which chooses street view or city
                    // satellite imagery and reports through streetViewTaskCallback. Other URLs
                    // load with Picasso after scheme conversion.
                    if (this.limitImgList.get(position).startsWith("https://maps.googleapis.com/maps/api/streetview")) {
                        MapUtil.checkAndLoadStreetViewOrCitySatelliteView(getBaseActivity(), this.dppObject, this.limitImgList.get(position), scaleImageView, streetViewTaskCallback);
                    } else {
                        Picasso.get()
                                .load(Utils.convertUrlScheme(this.limitImgList.get(position)))
                                .placeholder(R.drawable.default_img)
                                .into(scaleImageView);
                    }
                    // On a map image a tap opens the full map, and taps are ignored while the
                    // sticky section is on top. With categories and more than five of them, the
                    // categorized gallery opens at this position, with its page taken from the
                    // photo's category list index. Otherwise all photos open at this position.
                    // Either gallery tap is also logged.
                    scaleImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isStaticMapView) {
                                // current view is streetview or city satellite
                                loadAllMap();
                                return;
                            }
                            if (isHeaderShown) {
                                return;
                            }

                            if (dppObject.getHasCategories() && dppObject.getCategorizedPhotos().size() > 5) {
                                getOuterFragment().goToCategorizationPhotos(position, ((AllPhotosDetails) dppObject.getAllPhotosDetails().get(position)).getCategoryListIndex());
                            } else {
                                goToAllPhoto(position);
                            }

                            trackDppAllPhotos();
                        }
                    });
                }

                container.addView(scaleImageView);
                return scaleImageView;
            }
        }

        /**
         * Builds a grid page of up to three category tiles plus a neighborhood tile. Page 0 uses
         * the first layout and other pages the second; the tiles cover categories position*3
         * through position*3+2.
         */
        public final View loadGridView(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater = inflater;

            View gridView;
            if (position == 0) {
                gridView = inflater.inflate(R.layout.grid_photo_category_type_1, container, false);
            } else {
                gridView = inflater.inflate(R.layout.grid_photo_category_type_2, container, false);
            }

            final int startIndex = position * 3;
            // Counts empty tile slots: it starts at 3 and each filled tile subtracts 1. With 5
            // categories, page 1 fills indices 3 and 4 and leaves 1 slot, which the neighborhood
            // tile takes as its weight; a full page leaves 0 and hides that tile.
            int recycleBinHolder = 3;

            recycleBinHolder = loadCategoryImageTitle(gridView, 1, startIndex, recycleBinHolder);
            recycleBinHolder = loadCategoryImageTitle(gridView, 2, startIndex + 1, recycleBinHolder);
            recycleBinHolder = loadCategoryImageTitle(gridView, 3, startIndex + 2, recycleBinHolder);

            loadNeighborhoodView(gridView, recycleBinHolder);

            return gridView;
        }

        /**
         * Fills tile slot count (1 to 3) by looking up the ids categorization_image_N,
         * categorization_title_N and categorization_holder_N by name. A missing category hides
         * that slot's holder and returns the counter unchanged.
         */
        public final int loadCategoryImageTitle(View gridView, int count, int index, int recycleBinHolder) {
            if (dppObject.getCategorizedPhotos().size() > index) {
                ImageView imageView = (ImageView) gridView.findViewById(getResources().getIdentifier("categorization_image_" + count, "id", getActivity().getApplication().getPackageName()));
                TextView titleView = (TextView) gridView.findViewById(getResources().getIdentifier("categorization_title_" + count, "id", getActivity().getApplication().getPackageName()));

                DppCategorizationPhotos category = (DppCategorizationPhotos) dppObject.getCategorizedPhotos().get(index);

                PhotoLoaderInfo photoLoaderInfo = new PhotoLoaderInfo();
                photoLoaderInfo.photoUrl = category.getPreviewUrl();
                photoLoaderInfo.image = imageView;
                // Also queues a deferred load through massageHandler with code 11 plus the index
                // after 200 ms, dropping any pending message for the same index; the handler's
                // range check loads codes up to 99, that is indexes up to 88.
                final Message message = massageHandler.obtainMessage(MIN_LOAD_CATEGORY_PHOTO_PICASSO_HOLDER + index, photoLoaderInfo);
                massageHandler.removeMessages(MIN_LOAD_CATEGORY_PHOTO_PICASSO_HOLDER + index);
                massageHandler.sendMessageDelayed(message, 200);

                Picasso.get()
                        .load(Utils.convertUrlScheme(category.getPreviewUrl()))
                        .placeholder(R.drawable.default_img)
                        .into(imageView);
                // The title is the tag plus the photo count, such as "Kitchen(4)".
                titleView.setText(category.getTag() + "(" + category.getPhotos().size() + ")");

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tile tap opens the categorized gallery at the category's local index,
                        // with the category index as the page, and logs the category tag.
                        getOuterFragment().goToCategorizationPhotos(((DppCategorizationPhotos) dppObject.getCategorizedPhotos().get(index)).getLocalIndex(), index);
                        getOuterFragment().trackDppCategorizedPhotos(((DppCategorizationPhotos) dppObject.getCategorizedPhotos().get(index)).getTag());
                    }
                });
                recycleBinHolder--;
            } else {
                gridView.findViewById(getResources().getIdentifier("categorization_holder_" + count, "id", getActivity().getApplication().getPackageName())).setVisibility(View.GONE);
            }
            return recycleBinHolder;
        }

        /**
         * Shows the neighborhood tile when free slots remain, using the free-slot count as its
         * layout weight so it fills their space; a tap opens the map with view index 64.
         */
        public final void loadNeighborhoodView(View gridView, float recycleBinHolder) {
            View neighborhoodHolder = gridView.findViewById(R.id.categorization_holder_neighborhood);
            if (recycleBinHolder > 0) {
                neighborhoodHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoAllMap(64);
                    }
                });
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) neighborhoodHolder.getLayoutParams();
                params.weight = recycleBinHolder;
                neighborhoodHolder.setLayoutParams(params);
                neighborhoodHolder.setVisibility(View.VISIBLE);
            } else {
                neighborhoodHolder.setVisibility(View.GONE);
            }
        }

        /**
         * Gives nested listeners an explicit reference to the enclosing fragment.
         */
        final DppPhoneFragment getOuterFragment() {
            return DppPhoneFragment.this;
        }
    }
}
