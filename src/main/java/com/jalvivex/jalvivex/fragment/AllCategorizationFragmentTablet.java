/*
 * Shows a property's photos on a tablet: one large photo flanked by its previous and next photos,
 * above a horizontal ViewPager strip of thumbnails. The property object is handed over through
 * MemoryCacheUtil, keyed by its property id, and that id travels in the arguments or the saved
 * state. Tapping a thumbnail or swiping the large photo both lead to pageSelected, which moves the
 * highlight, updates currentPhotoIndex, recentres the strip and reloads the large image views.
 * imageViewsMap and each thumbnail's ItemViewHolder tag link an image index to its thumbnail, and
 * useNormalPageViewer must run after onActivityCreated has looked up the views.
 */
package com.jalvivex.jalvivex.fragment;

import static com.jalvivex.jalvivex.common.Utils.convertUrlScheme;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.fragment.TabletLayout.DppOptFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.OnSwipeTouchListener;
import com.jalvivex.jalvivex.widget.ScrollerWebView;
import com.jalvivex.jalvivex.widget.TextViewWithFont;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import will.android.library.Utils;

/**
 * Inherits currentDpp, updateButton, sendScreenEventOnce and showGoSeeThisHome from
 * DppOptFragment; when currentDpp is null no photos are shown.
 */
public class AllCategorizationFragmentTablet extends DppOptFragment {
    public PagerAdapter pagerAdapter;
    public ViewPager _viewpager;
    public View selectedViewHolder;
    /**
     * URLs actually shown: the full image list, or only its first entry when the property allows
     * only the first picture; null or empty when there are no images.
     */
    public List<String> limitImgList;
    public final int scrollYOffset = 0;
    public final int scrollXOffset = 0;
    public final int scrollYOffsetCache = 0;
    /**
     * Maps a 0-based image index to its thumbnail ImageView and is filled as pager pages are
     * instantiated; swipes read the neighbour's ItemViewHolder from here.
     */
    public HashMap<Integer, ImageView> imageViewsMap;
    public ImageView largePhotoHolder, rightNextPhotoHolder, leftPreviousPhotoHolder;
    public boolean isNeedRestoreHotleadNameInputState = false;
    public boolean isNeedRestoreHotleadPhoneInputState = false;
    public boolean isNeedRestoreHotleadEmailInputState = false;
    public TextViewWithFont goSeeHomeBtn;
    /**
     * 0-based index into limitImgList of the photo in the large view; it is also used as the pager
     * item, which puts the selected thumbnail in the middle slot.
     */
    public int currentPhotoIndex = 0;

    /**
     * Caches the property object under its id and puts only the id and the start index in the
     * arguments; with a null dpp only the index is stored and no photos load.
     */
    public static AllCategorizationFragmentTablet newInstance(DppObject dpp, int startIndex) {
        AllCategorizationFragmentTablet f = new AllCategorizationFragmentTablet();

        Bundle bundle = new Bundle();
        if (dpp != null) {
            bundle.putString("AllPhotosFragment.DPP_PROPERTY_ID", dpp.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dpp.getPropertyId(), dpp);
        }
        bundle.putInt("CURRENT_PHOTO_INDEX", startIndex);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Re-caches the object under the same key that onCreate reads after recreation.
        if (currentDpp != null) {
            outState.putString("AllPhotosFragment.DPP_PROPERTY_ID", currentDpp.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(currentDpp.getPropertyId(), currentDpp);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresh creation reads the id from the arguments and recreation reads it from the saved
        // state; a missing or empty id leaves currentDpp unchanged.
        if (savedInstanceState == null) {
            String dppId = getArguments().getString("AllPhotosFragment.DPP_PROPERTY_ID");
            if (!Utils.isNullOrEmpty(dppId))
                currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppId);
        } else {
            String dppID = savedInstanceState.getString("AllPhotosFragment.DPP_PROPERTY_ID");
            if (!Utils.isNullOrEmpty(dppID))
                currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppID);
        }

        IntentFilter filter = new IntentFilter();
        filter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
        filter.addAction("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics failures are swallowed so they cannot stop the resume.
        try {
            AnalyticsScreenPropertiesMapper mapper = new AnalyticsScreenPropertiesMapper(getActivity(), currentDpp).orientation("landscape");
            sendScreenEventOnce(R.string.screen_photos, mapper.build(), R.string.screen_firebase_all_photo);
        } catch (Exception ignored) {
        }
        // Favourite state is read from the content provider on an io thread, then applied to the
        // property and the button refreshed on the main thread.
        if (currentDpp != null) {
            Observable.just(currentDpp.getPropertyId())
                    .map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String propertyId) {
                            return JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(), propertyId);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean favorite) {
                    currentDpp.setIsFavorite(favorite);
                    updateButton();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_photo_tablet, container, false);
        // Repeats the lookup from onCreate so currentDpp is set by the time onActivityCreated uses
        // it.
        if (savedInstanceState == null) {
            String dppId = getArguments().getString("AllPhotosFragment.DPP_PROPERTY_ID");
            if (!Utils.isNullOrEmpty(dppId))
                currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppId);
        } else {
            String dppID = savedInstanceState.getString("AllPhotosFragment.DPP_PROPERTY_ID");
            if (!Utils.isNullOrEmpty(dppID))
                currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppID);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) {
            return;
        }
        final TextView titleText = (TextView) getView().findViewById(R.id.all_photos_title_holder);
        View closeBtn = getView().findViewById(R.id.close_all_photos_holder);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });


        // The start index from the arguments is read only when a property is present; otherwise
        // currentPhotoIndex keeps its value.
        if (currentDpp != null) {
            if (getArguments() != null)
                currentPhotoIndex = getArguments().getInt("CURRENT_PHOTO_INDEX");
            // A single image or an only-first-picture property gets the singular title; otherwise
            // the count is formatted, e.g. 12 images fill total_photos with 12.
            if (currentDpp.getImagesURL().size() == 1 || currentDpp.isOnlyFirstPicture()) {
                titleText.setText(R.string.one_total_photo);
            } else {
                titleText.setText(getString(R.string.total_photos, Integer.toString(currentDpp.getImagesURL().size())));
            }
        }
        _viewpager = getView().findViewById(R.id.infi_tablet_photos_viewpager_holder);
        imageViewsMap = new HashMap<>();
        largePhotoHolder = getView().findViewById(R.id.large_photo_view);
        rightNextPhotoHolder = getView().findViewById(R.id.right_next_photo_view);
        leftPreviousPhotoHolder = getView().findViewById(R.id.left_previous_photo_view);
        leftPreviousPhotoHolder = getView().findViewById(R.id.left_previous_photo_view);
        goSeeHomeBtn = getView().findViewById(R.id.go_see_this_home_btn_holder);
        goSeeHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSeeThisHome();
            }
        });
        largePhotoHolder.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onClick() {
            }

            // Swiping right goes to the previous photo, e.g. from index 3 to the thumbnail stored
            // under index 2; at index 0 nothing happens.
            @Override
            public void onSwipeRight() {
                if (currentPhotoIndex > 0) {
                    ItemViewHolder i = (ItemViewHolder) imageViewsMap.get(currentPhotoIndex - 1).getTag();
                    if (i.position != currentPhotoIndex) {
                        pageSelected(i);
                    }
                }
            }

            // Swiping left goes to the next photo, bounded by the last index of limitImgList.
            @Override
            public void onSwipeLeft() {
                if (currentPhotoIndex < limitImgList.size() - 1) {
                    ItemViewHolder i = (ItemViewHolder) imageViewsMap.get(currentPhotoIndex + 1).getTag();
                    if (i.position != currentPhotoIndex) {
                        pageSelected(i);
                    }
                }
            }
        });
        // Builds the thumbnail strip first, because limitImgList is only assigned inside this
        // call.
        useNormalPageViewer(currentDpp, getActivity());
        // Loads the large photo at the start index, plus one neighbour: the previous photo when
        // the index is above 0, otherwise the next one.
        if (limitImgList != null && limitImgList.size() > 0) {
            Picasso.get().load(convertUrlScheme(limitImgList.get(currentPhotoIndex))).placeholder(R.drawable.default_img).into(largePhotoHolder);
            if (currentPhotoIndex != 0) {
                Picasso.get().load(convertUrlScheme(limitImgList.get(currentPhotoIndex - 1))).placeholder(R.drawable.default_img).into(leftPreviousPhotoHolder);

            } else if (currentPhotoIndex < limitImgList.size() - 1) {
                Picasso.get().load(convertUrlScheme(limitImgList.get(currentPhotoIndex + 1))).placeholder(R.drawable.default_img).into(rightNextPhotoHolder);
            }
        }
    }

    @Override
    public void goSeeThisHome() {
        // Logs a link-tap event naming this button, the lead module and a button type, then opens
        // the go-see-this-home lead form with the tablet photo-view type.
        Bundle eventValues = new Bundle();
        FirebaseHelper.mergeScreenName(getActivity(), eventValues, currentDpp);
        eventValues.putString(getResources().getString(R.string.para_link_name), getResources().getString(R.string.value_go_see_this_home_allphotobottom));
        eventValues.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_lead));
        eventValues.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_button));
        FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), eventValues);
        showGoSeeThisHome(HotleadType.HotLeadType_TabletDppPhotoViewHome);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Tears down the photos_holder web view by detaching it from its parent before clearCache
        // and destroy; any exception, such as a missing view, is ignored so super.onDestroyView
        // still runs.
        try {
            ScrollerWebView mPhotosViewHolder = (ScrollerWebView) getView().findViewById(R.id.photos_holder);

            ViewParent parent = mPhotosViewHolder.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(mPhotosViewHolder);
            mPhotosViewHolder.clearCache(false);
            mPhotosViewHolder.destroy();
        } catch (Exception ignored) {
        }
        super.onDestroyView();
    }

    public final void useNormalPageViewer(DppObject dpp, final Context context) {
        if (dpp != null) {
            // Null or empty lists are kept as they are, which makes the adapter show a single
            // invisible page.
            if (dpp.getImagesURL() == null || dpp.getImagesURL().size() == 0) {
                limitImgList = dpp.getImagesURL();
            } else if (dpp.isOnlyFirstPicture()) {
                // subList(0, 1) is a view holding only the first URL.
                limitImgList = dpp.getImagesURL().subList(0, 1);
            } else {
                limitImgList = dpp.getImagesURL();
            }
        }

        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                if (limitImgList == null || limitImgList.size() == 0) {
                    return 1;
                } else {
                    // Adds two invisible padding pages at each end, e.g. 10 images give 14 pages,
                    // with positions 2 to 11 holding images 0 to 9.
                    return limitImgList.size() + 4;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // the first two and last two pages are invisible padding
                int currentPositionIndex = position - 2;
                LayoutInflater inflater = LayoutInflater.from(context);
                // Padding positions and an empty list produce an invisible page, so the strip
                // keeps its layout width.
                if (limitImgList == null || limitImgList.size() == 0 || limitImgList.size() <= currentPositionIndex || currentPositionIndex < 0) {
                    View view = inflater.inflate(R.layout.tablet_photo_item_view, container, false);
                    view.findViewById(R.id.root_tablet_photo_item_view).setVisibility(View.INVISIBLE);
                    container.addView(view);
                    return view;
                } else {
                    View view = inflater.inflate(R.layout.tablet_photo_item_view, container, false);
                    // Highlights the page of the current photo and records it so pageSelected can
                    // clear the highlight later.
                    if (currentPhotoIndex == currentPositionIndex) {
                        view.findViewById(R.id.root_tablet_photo_item_view).setBackgroundColor(com.jalvivex.jalvivex.common.Utils.getColor(getContext(), R.color.color_2759a4));
                        selectedViewHolder = view.findViewById(R.id.root_tablet_photo_item_view);
                    } else {
                        view.findViewById(R.id.root_tablet_photo_item_view).setBackgroundColor(com.jalvivex.jalvivex.common.Utils.getColor(getContext(), R.color.color_full_transparent));
                    }
                    ImageView imageView = (ImageView) view.findViewById(R.id.img_photo_item_view);
                    TextView imgIndexText = view.findViewById(R.id.text_photo_item_view_index);
                    // The label is 1-based: position 2, image index 0, reads "1 of 10" when there
                    // are ten images.
                    imgIndexText.setText(position - 1 + " of " + limitImgList.size());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Only thumbnails whose URL is non-null and differs from the view's tag get an
                    // ItemViewHolder tag, a map entry, an image load and a click listener; the tag
                    // holds the image index, not the pager position.
                    if (limitImgList.get(currentPositionIndex) != null && !limitImgList.get(currentPositionIndex).equals(imageView.getTag())) {
                        imageView.setImageDrawable(null);
                        imageView.setTag(new ItemViewHolder(view, currentPositionIndex));
                        imageViewsMap.put(currentPositionIndex, imageView);
                        Picasso.get().load(convertUrlScheme(limitImgList.get(currentPositionIndex))).placeholder(R.drawable.default_img).into(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ItemViewHolder i = (ItemViewHolder) view.getTag();
                                if (i.position != currentPhotoIndex) {
                                    pageSelected(i);
                                }
                            }
                        });
                    }
                    container.addView(view);
                    return view;
                }
            }


            @Override
            public float getPageWidth(int position) {
                // Each page takes a fifth of the pager width, so five pages are visible at once.
                return 0.2f;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        _viewpager.setAdapter(pagerAdapter);
        _viewpager.addOnPageChangeListener(null);
        // With fifth-width pages the current item is the leftmost visible page, so item k shows
        // pages k to k+4 and image k, at position k+2, lands in the middle slot; index 0 needs no
        // move.
        if (currentPhotoIndex > 0) {
            _viewpager.setCurrentItem(currentPhotoIndex);
        }
        _viewpager.addOnPageChangeListener(new PageChangeListener());
        // Keeps up to 16 pages on each side of the current one instantiated rather than destroyed.
        _viewpager.setOffscreenPageLimit(16);
    }

    /**
     * Every callback is empty; selection is driven by pageSelected, not by page changes.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Tag on each thumbnail ImageView that links it to its page root and its 0-based image index.
     */
    public class ItemViewHolder {
        public View item;
        public int position;

        public ItemViewHolder(View item, int position) {
            this.item = item;
            this.position = position;
        }
    }

    /**
     * Moves the selection: clears the old highlight, highlights the new page, scrolls the strip so
     * the chosen image is centred, and reloads the large photo and whichever neighbours exist;
     * e.g. selecting index 0 loads image 0 large and image 1 on the right, and leaves the left
     * view as it was.
     */
    public void pageSelected(ItemViewHolder holder) {
        if (selectedViewHolder != null) {
            selectedViewHolder.setBackgroundColor(com.jalvivex.jalvivex.common.Utils.getColor(getContext(), R.color.color_full_transparent));
        }
        currentPhotoIndex = holder.position;
        selectedViewHolder = holder.item.findViewById(R.id.root_tablet_photo_item_view);
        selectedViewHolder.setBackgroundColor(com.jalvivex.jalvivex.common.Utils.getColor(getContext(), R.color.color_2759a4));
        _viewpager.setCurrentItem(holder.position);
        Picasso.get().load(convertUrlScheme(limitImgList.get(holder.position))).placeholder(R.drawable.default_img).into(largePhotoHolder);
        if (holder.position + 1 < limitImgList.size()) {
            Picasso.get().load(convertUrlScheme(limitImgList.get(holder.position + 1))).placeholder(R.drawable.default_img).into(rightNextPhotoHolder);
        }
        if (holder.position > 0) {
            Picasso.get().load(convertUrlScheme(limitImgList.get(holder.position - 1))).placeholder(R.drawable.default_img).into(leftPreviousPhotoHolder);
        }
    }
}
