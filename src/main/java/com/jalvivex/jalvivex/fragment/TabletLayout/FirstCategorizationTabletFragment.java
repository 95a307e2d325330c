/*
 * Shows one photo category of a property on tablets: a large zoomable photo with its previous and
 * next neighbours, above a horizontal strip of numbered thumbnails. newInstance stores the
 * property in MemoryCacheUtil and passes its id, the category, the photo index and an optional
 * start URL as arguments. onCreateView pulls the property back from the cache. onActivityCreated
 * wires the buttons and swipes, builds the thumbnail list and pager through useNormalPageViewer,
 * then loads the first large photo. Thumbnail taps and swipes on the large photo both go through
 * pageSelected, which keeps currentPhotoIndex, the highlighted thumbnail and the three photo views
 * in step.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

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
import com.jalvivex.jalvivex.activity.AllPhotosTabletPagerAdater;
import com.jalvivex.jalvivex.activity.TouchImageView;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.OnSwipeTouchListener;
import com.jalvivex.jalvivex.widget.ScrollerWebView;
import com.jalvivex.jalvivex.widget.TextViewWithFont;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FirstCategorizationTabletFragment extends DppOptFragment {

    /**
     * URLs shown by this fragment, in display order, filled by useNormalPageViewer. The adapter,
     * the swipe handlers and pageSelected all read this same list, so reversing it in place
     * changes what each of them shows.
     */
    public List<String> limitImgList;
    public ViewPager _viewpager;
    public TouchImageView largePhotoHolder;
    public ImageView leftPreviousPhotoHolder;
    public ImageView rightNextPhotoHolder;
    public PagerAdapter pagerAdapter;
    /**
     * Thumbnail views keyed by photo index, filled as the adapter creates pages. Swipes look up
     * neighbours here, so a swipe does nothing while the neighbour's page has not been created.
     */
    public HashMap<Integer, ImageView> imageViewsMap;
    public TextViewWithFont goSeeHomeBtn;

    public final int scrollYOffset = 0;
    public final int scrollXOffset = 0;
    public final int scrollYOffsetCache = 0;

    public final String nextUrl = "";
    public boolean isNeedRestoreHotleadNameInputState = false;
    public boolean isNeedRestoreHotleadPhoneInputState = false;
    public boolean isNeedRestoreHotleadEmailInputState = false;

    public int countScreenPhotos = 1;
    public int categoryIndex = 0;
    public String url = "";
    /**
     * Index into limitImgList of the photo in the large view; it starts from the
     * CURRENT_PHOTO_INDEX argument.
     */
    public int currentPhotoIndex = 0;
    /**
     * Root of the highlighted thumbnail, kept so pageSelected can clear its highlight before
     * moving it.
     */
    public View selectedViewHolder = null;

    /**
     * The property goes through MemoryCacheUtil under its id, and only the id travels in the
     * arguments; with a null dpp no id is stored and the fragment has no property. curAdaper must
     * not be null, since its index and URL are reset on every call.
     */
    public static FirstCategorizationTabletFragment newInstance(DppObject dpp, int categoryIndex,int currentPhotoIndex, AllPhotosTabletPagerAdater curAdaper, String url) {
        FirstCategorizationTabletFragment f = new FirstCategorizationTabletFragment();
        Bundle bundle = new Bundle();
        if (dpp != null) {
            bundle.putString("DppOptFragment.CURRENT_DPP_ID", dpp.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dpp.getPropertyId(), dpp);
        }
        bundle.putInt("CURRENT_PHOTO_INDEX", currentPhotoIndex);
        bundle.putInt("CATEGORY_INDEX_KEY", categoryIndex);
        bundle.putString("LOADING_URL", url);
        curAdaper.setIndex(0);
        curAdaper.setUrl("");

        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds the category index to the saved state alongside whatever the parent class saves.
        outState.putInt("CATEGORY_INDEX_KEY", categoryIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
        filter.addAction("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AnalyticsScreenPropertiesMapper screenProperties = new AnalyticsScreenPropertiesMapper(getActivity(), currentDpp).orientation("landscape").build();
        } catch (Exception e) {

        }

        if (currentDpp != null) {
            // Reads the stored favourite flag for this property on an IO thread, then applies it
            // and refreshes the button through updateButton on the main thread.
            Observable.just(currentDpp.getPropertyId())
                    .map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            return JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(), s);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isFavorited) {
                            currentDpp.setIsFavorite(isFavorited);
                            updateButton();
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_photo_tablet, container, false);
        // A fresh start takes the property id from the arguments, and a restore takes it from the
        // saved state. Either way the property itself comes from MemoryCacheUtil, and currentDpp
        // is not set when the id is empty.
        if (savedInstanceState == null) {
            String dppId = getArguments().getString("DppOptFragment.CURRENT_DPP_ID");
            if (!will.android.library.Utils.isNullOrEmpty(dppId)) //load from cache
            {
                currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppId);
            }
        } else {
            String dppId = savedInstanceState.getString("DppOptFragment.CURRENT_DPP_ID");
            if (!will.android.library.Utils.isNullOrEmpty(dppId)) //load from cache
            {
                currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppId);
            }
        }

        // The category index always comes from the arguments, even on a restore.
        this.categoryIndex = getArguments().getInt("CATEGORY_INDEX_KEY");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing can be wired if onCreateView produced no view.
        if (getView() == null) {
            return;
        }
        final TextView headerTitleTextview = (TextView) getView().findViewById(R.id.all_photos_title_holder);
        View viewCloseAllPhotoBtn = getView().findViewById(R.id.close_all_photos_holder);
        viewCloseAllPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        if (currentDpp != null) {
            if (getArguments() != null) {
                this.currentPhotoIndex = getArguments().getInt("CURRENT_PHOTO_INDEX");
                this.url = getArguments().getString("LOADING_URL");
            }

            // The header counts all of the property's image URLs, not only this category's. A
            // single image, or the only-first-picture flag, gives the singular text.
            if (currentDpp.getImagesURL().size() == 1 || currentDpp.isOnlyFirstPicture()) {
                headerTitleTextview.setText(R.string.one_total_photo);
            } else {
                headerTitleTextview.setText(getString(R.string.total_photos, Integer.toString(currentDpp.getImagesURL().size())));
            }
        }

        _viewpager = (ViewPager) getView().findViewById(R.id.infi_tablet_photos_viewpager_holder);
        imageViewsMap = new HashMap<>();
        largePhotoHolder = (TouchImageView) getView().findViewById(R.id.large_photo_view);
        rightNextPhotoHolder = (ImageView) getView().findViewById(R.id.right_next_photo_view);
        leftPreviousPhotoHolder = (ImageView) getView().findViewById(R.id.left_previous_photo_view);

        leftPreviousPhotoHolder = (ImageView) getView().findViewById(R.id.left_previous_photo_view);
        goSeeHomeBtn = (TextViewWithFont) getView().findViewById(R.id.go_see_this_home_btn_holder);
        goSeeHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSeeThisHome();
            }
        });


        largePhotoHolder.setOnTouchListener(new OnSwipeTouchListener(getContext()) {

            @Override
            public void onSwipeRight() {
                // A right swipe moves to the next photo through the thumbnail for
                // currentPhotoIndex + 1. At the last photo, or when that page has not been created
                // yet, there is no map entry and the swipe is ignored.
                if (FirstCategorizationTabletFragment.this.currentPhotoIndex >= 0) {

                    ImageView nextThumb = imageViewsMap.get(currentPhotoIndex + 1);
                    if (nextThumb == null) {
                        return;
                    }
                    ItemViewHolder selectedHolder = (ItemViewHolder) nextThumb.getTag();
                    if (selectedHolder.position == FirstCategorizationTabletFragment.this.currentPhotoIndex) {
                        return;
                    }
                    pageSelected(selectedHolder);
                    largePhotoHolder.setMinZoom(1);

                }
            }

            @Override
            public void onSwipeLeft() {

                // Mirror of onSwipeRight: a left swipe steps back to currentPhotoIndex - 1. At the
                // first photo the lookup of index -1 finds nothing and the swipe returns.
                if (FirstCategorizationTabletFragment.this.currentPhotoIndex >= 0) {

                    ImageView previousThumb = imageViewsMap.get(currentPhotoIndex - 1);
                    if (previousThumb == null) {
                        return;
                    }
                    ItemViewHolder selectedHolder = (ItemViewHolder) previousThumb.getTag();
                    if (selectedHolder.position == FirstCategorizationTabletFragment.this.currentPhotoIndex) {
                        return;
                    }
                    pageSelected(selectedHolder);
                    largePhotoHolder.setMinZoom(1);
                }
            }

            @Override
            public void onClick() {

            }
        });
        // Runs after the view lookups above, because it sets the adapter on _viewpager and fills
        // limitImgList, which the loading below depends on.
        useNormalPageViewer(currentDpp, getActivity());
        if (limitImgList != null && limitImgList.size() > 0) {

            // One photo fills only the large view. For several photos with no start URL, the list
            // is reversed in place, undoing the reversal useNormalPageViewer made for categorized
            // photos, and the first two photos go to the large and right views. With a start URL,
            // only the large view is loaded, from that URL.
            if (limitImgList.size() == 1) {
                Picasso.get().load(Utils.convertUrlScheme(limitImgList.get(0))).placeholder(R.drawable.default_img).into(largePhotoHolder);
            } else if (limitImgList.size() > 1) {
                if (url == null || url.isEmpty()) {
                    Collections.reverse(limitImgList);
                    Picasso.get().load(Utils.convertUrlScheme(limitImgList.get(0))).placeholder(R.drawable.default_img).into(largePhotoHolder);
                    if (limitImgList.size() > 0) {
                        Picasso.get().load(Utils.convertUrlScheme(limitImgList.get(1))).placeholder(R.drawable.default_img).into(rightNextPhotoHolder);
                    }
                } else {
                    Picasso.get().load(Utils.convertUrlScheme(url)).placeholder(R.drawable.default_img).into(largePhotoHolder);
                }
            }
        }
    }

    @Override
    public void goSeeThisHome() {
        Bundle params = new Bundle();
        FirebaseHelper.mergeScreenName(getActivity(), params, currentDpp);
        params.putString(getResources().getString(R.string.para_link_name), getResources().getString(R.string.value_go_see_this_home_allphotobottom));
        params.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_lead));
        params.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_button));
        FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), params);
        showGoSeeThisHome(HotleadType.HotLeadType_TabletDppPhotoViewHome);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The web view is removed from its parent before it is cleared and destroyed. Any
        // exception, such as a missing view or a view of another type, is ignored so that the
        // parent teardown still runs.
        try {
            View wvPhotoHolder = getView().findViewById(R.id.photos_holder);
            ScrollerWebView _wvPhotoHolder = (ScrollerWebView) wvPhotoHolder;
            ViewParent viewParent = _wvPhotoHolder.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(_wvPhotoHolder);
            }
            _wvPhotoHolder.clearCache(false);
            _wvPhotoHolder.destroy();
        } catch (Exception ignored) {

        }

        super.onDestroyView();
    }

    /**
     * Picks the list to show. A null or empty URL list is used as is. The only-first-picture flag
     * keeps just the first URL, as a view of the property's own list. Otherwise the category's
     * photo URLs are copied and reversed. A null property leaves limitImgList unchanged.
     */
    private void useNormalPageViewer(final DppObject dpp, final Context context) {
        if (dpp != null) {
            if (dpp.getImagesURL() == null || dpp.getImagesURL().size() == 0) {
                limitImgList = dpp.getImagesURL();
            } else {
                if (dpp.isOnlyFirstPicture()) {
                    limitImgList = dpp.getImagesURL().subList(0, 1);
                } else {
                    limitImgList = getCategorizationImages(dpp);
                    Collections.reverse(limitImgList);
                }
            }
        }

        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // With photos, the pager has two blank pages at each end, so 5 photos give 9
                // pages; with none it shows a single blank page.
                if (limitImgList == null || limitImgList.size() == 0) {
                    return 1;
                } else {
                    return limitImgList.size() + 4;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public float getPageWidth(int position) {
                // Each page is a fifth of the pager width, so five pages are visible at once.
                return 0.2f;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // the first two and last two pages are blank padding
                position = position - 2;
                // After the shift of 2, pager page 2 is photo 0. With 5 photos, pages 2 to 6
                // become thumbnails labelled "1 of 5" to "5 of 5", and pages 0, 1, 7 and 8 fall
                // through to the invisible placeholder below.
                if (limitImgList != null && limitImgList.size() != 0 && limitImgList.size() > position && position >= 0) {
                    View item = LayoutInflater.from(context).inflate(R.layout.tablet_photo_item_view, container, false);

                    // The thumbnail of the current photo is highlighted and remembered when its
                    // page is created.
                    if (currentPhotoIndex == position) {
                        item.findViewById(R.id.root_tablet_photo_item_view).setBackgroundColor(Utils.getColor(getContext(), R.color.color_2759a4));
                        selectedViewHolder = item.findViewById(R.id.root_tablet_photo_item_view);
                    } else {
                        item.findViewById(R.id.root_tablet_photo_item_view).setBackgroundColor(Utils.getColor(getContext(), R.color.color_full_transparent));
                    }
                    ImageView photoThumb = (ImageView) item.findViewById(R.id.img_photo_item_view);
                    TextView photoIndex = (TextView) item.findViewById(R.id.text_photo_item_view_index);
                    photoIndex.setText((position + 1) + " of " + limitImgList.size());
                    photoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // check if we are not in need to change image
                    if(limitImgList.get(position) == null || limitImgList.get(position).equals(photoThumb.getTag())){
                        // A null URL gives a thumbnail with no image, tag or click handler, and it
                        // is left out of imageViewsMap.
                        container.addView(item);
                        return item;
                    }
                    // The tag holds the photo index so click and swipe handlers can read it back.
                    // The map entry is what the swipe handlers look up.
                    photoThumb.setImageDrawable(null);
                    photoThumb.setTag(new ItemViewHolder(item, position));
                    imageViewsMap.put(position, photoThumb);
                    Picasso.get().load(Utils.convertUrlScheme(limitImgList.get(position))).placeholder(R.drawable.default_img).into(photoThumb);
                    photoThumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ItemViewHolder selectedHolder = (ItemViewHolder) v.getTag();
                            // Tapping the thumbnail already shown does nothing.
                            if (selectedHolder.position == FirstCategorizationTabletFragment.this.currentPhotoIndex) {
                                return;
                            }
                            pageSelected(selectedHolder);
                        }
                    });
                    container.addView(item);
                    return item;
                }

                // Padding pages, and any position outside the list, get an invisible item so they
                // take up space without showing anything.
                View item = LayoutInflater.from(context).inflate(R.layout.tablet_photo_item_view, container, false);
                View rootViewHolder = item.findViewById(R.id.root_tablet_photo_item_view);
                rootViewHolder.setVisibility(View.INVISIBLE);
                container.addView(item);
                return item;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };
        _viewpager.setAdapter(pagerAdapter);
        _viewpager.addOnPageChangeListener(null);

        // Pager item n shows photo n - 2 and pages are a fifth wide, so setCurrentItem(n) leaves
        // pages n to n + 4 visible, with photo n's thumbnail in the middle slot. Item 0 is already
        // the default.
        if (currentPhotoIndex > 0) {
            _viewpager.setCurrentItem(currentPhotoIndex);
        }
        _viewpager.addOnPageChangeListener(new PageChangeListener());
        // Keeps up to 16 pages on each side of the current item instantiated.
        _viewpager.setOffscreenPageLimit(16);
    }

    /**
     * Pairs a thumbnail page with its photo index; it is stored as the thumbnail's tag.
     */
    public class ItemViewHolder {
        public ItemViewHolder(View item, int position) {
            this.item = item;
            this.position = position;
        }

        public View item;
        public int position;
    }

    /**
     * Moves the highlight to the chosen thumbnail, scrolls the strip so that thumbnail takes the
     * middle slot, and loads the photo and its neighbours. A neighbour outside the list is not
     * loaded, so that side keeps its earlier image. With 5 photos, choosing index 4 loads photos 4
     * and 3 and leaves the right view untouched.
     */
    public void pageSelected(ItemViewHolder holder) {
        if(selectedViewHolder != null){
            selectedViewHolder.setBackgroundColor(Utils.getColor(getContext(), R.color.color_full_transparent));
        }

        currentPhotoIndex = holder.position;
        selectedViewHolder = holder.item.findViewById(R.id.root_tablet_photo_item_view);
        selectedViewHolder.setBackgroundColor(Utils.getColor(getContext(), R.color.color_2759a4));

        _viewpager.setCurrentItem(holder.position);
        Picasso.get().load(Utils.convertUrlScheme(limitImgList.get(holder.position))).placeholder(R.drawable.default_img).into(largePhotoHolder);
        if (holder.position + 1 < limitImgList.size()) {
            Picasso.get().load(Utils.convertUrlScheme(limitImgList.get(holder.position + 1))).placeholder(R.drawable.default_img).into(rightNextPhotoHolder);
        }
        if (holder.position > 0) {
            Picasso.get().load(Utils.convertUrlScheme(limitImgList.get(holder.position - 1))).placeholder(R.drawable.default_img).into(leftPreviousPhotoHolder);
        }
    }

    /**
     * Registered on the pager but reacts to no page events; selection is driven by taps and
     * swipes.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Copies the photo URLs of the category at categoryIndex in their stored order; a null
     * property gives an empty list. The result is a new list, so callers may reorder it.
     */
    public final List<String> getCategorizationImages(DppObject dpp) {
        final List<String> getImgsList = new ArrayList<>();
        if (dpp != null) {
            for (int i = 0; i < dpp.getCategorizedPhotos().get(categoryIndex).getPhotos().size(); i++) {
                getImgsList.add(dpp.getCategorizedPhotos().get(categoryIndex).getPhotos().get(i).getUrl());
            }
        }
        return getImgsList;
    }
}
