/*
 * Shows a property's photos on a tablet as one large image above a horizontal strip of thumbnails
 * in a ViewPager. The static factory puts the listing into the memory cache under its property id
 * and passes that id and a starting photo index as arguments. The inherited currentDpp must be
 * resolved before onResume and onActivityCreated run. onActivityCreated reads the index, sets the
 * title, builds the thumbnail adapter through useNormalPageViewer and loads the large image.
 * Thumbnail taps and swipes on the large image all go through pageSelected, which updates the
 * shared currentPhotoIndex, selectedViewHolder and large image together.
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

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.SimpleHome;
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

public class AllPhotoTabletFragment extends DppOptFragment {

    public TextViewWithFont backMenu;

    public TextViewWithFont goSeeHomeBtn;

    public ViewPager _viewpager;
    public PagerAdapter pagerAdapter;

    public int currentPhotoIndex = 0;
    public View selectedViewHolder = null;
    public ImageView largePhotoHolder;
    public List<String> limitImgList;
    public HashMap<Integer, ImageView> imageViewsMap;

    /**
     * The listing is cached under its property id and only that id goes into the arguments. When
     * dppObject is null, neither happens and only the photo index is stored.
     */
    public static AllPhotoTabletFragment Instance(DppObject dppObject, int openImgIndex) {
        AllPhotoTabletFragment instance = new AllPhotoTabletFragment();
        Bundle bd = new Bundle();

        if (dppObject != null ) {
            bd.putString("DppOptFragment.CURRENT_DPP_ID", dppObject.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }
        bd.putInt("CURRENT_PHOTO_INDEX", openImgIndex);
        instance.setArguments(bd);
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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

        // Without a listing or an image list there is nothing to show, so the fragment backs out
        // at once.
        if (currentDpp != null && currentDpp.getImagesURL() != null) {
            // Any exception thrown while building or sending the analytics screen event is caught
            // and ignored, so the screen still works when tracking fails.
            try {
                sendScreenEventOnce(R.string.screen_photos
                        , new AnalyticsScreenPropertiesMapper(getActivity(), currentDpp).orientation("landscape").build(), R.string.screen_firebase_all_photo);
            } catch (Exception e) {
            }

            // The favorite state is read on an io thread and handed to the main thread, because
            // updateButton changes views.
            Observable.just(currentDpp.getPropertyId()).map(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String s) {
                    return JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(),s);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean favorite) {
                    currentDpp.setIsFavorite(favorite);
                    updateButton();
                }
            });
        }else {
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result;
        result = inflater.inflate(R.layout.fragment_all_photo_tablet, container, false);
        goSeeHomeBtn = (TextViewWithFont) result.findViewById(R.id.go_see_this_home_btn_holder);
        backMenu = (TextViewWithFont) result.findViewById(R.id.back_menu);
        goSeeHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSeeThisHome();
            }
        });
        backMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() == null) {
            return;
        }

        // The action bar is hidden so the photo viewer fills the screen.
        ActionBar ab = getBaseActivity().getSupportActionBar();
        if (ab != null)
            ab.hide();

        final TextView title_holder = (TextView) getView().findViewById(R.id.all_photos_title_holder);

        // The close button is wired before the early return below, so it still works when there
        // are no photos.
        getView().findViewById(R.id.close_all_photos_holder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        if (currentDpp == null || currentDpp.getImagesURL() == null) {
            return;
        }

        //current index of Photo or none
        if (getArguments() != null) {
            // getInt gives 0 when the key is absent, so the viewer then opens on the first photo.
            currentPhotoIndex = getArguments().getInt("CURRENT_PHOTO_INDEX");
        }

        // A single photo, or a listing limited to its first picture, gets the one-photo title.
        // Otherwise the count of all image URLs is shown.
        if(currentDpp.getImagesURL().size() == 1 || currentDpp.isOnlyFirstPicture()) {
            title_holder.setText(com.jalvivex.jalvivex.R.string.one_total_photo);
        } else {
            title_holder.setText(getString(R.string.total_photos, Integer.toString(currentDpp.getImagesURL().size())));
        }
        _viewpager = (ViewPager) getView().findViewById(R.id.infi_tablet_photos_viewpager_holder);


        imageViewsMap = new HashMap<Integer, ImageView>();
        largePhotoHolder = (ImageView) getView().findViewById(R.id.large_photo_view);
        // A right swipe selects the previous photo and a left swipe selects the next one. Each
        // looks up that neighbour's thumbnail ImageView by photo index in imageViewsMap and reads
        // the ItemViewHolder stored in its tag.
        largePhotoHolder.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            public void onSwipeRight() {
                if (currentPhotoIndex > 0) {
                    ItemViewHolder holder = (ItemViewHolder) imageViewsMap.get(currentPhotoIndex -1).getTag();
                    if (holder.position != currentPhotoIndex) {
                        pageSelected(holder);
                    }
                }
            }
            public void onSwipeLeft() {
                if (currentPhotoIndex < limitImgList.size() - 1) {
                    ItemViewHolder holder = (ItemViewHolder) imageViewsMap.get(currentPhotoIndex + 1).getTag();
                    if (holder.position != currentPhotoIndex) {
                        pageSelected(holder);
                    }
                }
            }
            public void onClick() {

            }
        });


        useNormalPageViewer(currentDpp, getActivity());
        // limitImgList is not null here, because the image list was checked above. The large image
        // starts on the photo the fragment was opened with.
        if (limitImgList.size() > 0) {
            String url = Utils.convertUrlScheme(limitImgList.get(currentPhotoIndex));
            Picasso.get().load(url).placeholder(R.drawable.default_img).into(largePhotoHolder);
        }
    }

    /**
     * Logs a link-tap event that carries the screen name and the link name, module and type. It
     * then opens the go-see-this-home lead flow with the tablet photo-view lead type.
     */
    @Override
    public void goSeeThisHome(){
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

        // Detaches the ScrollerWebView from its parent before clearing its cache and destroying
        // it. If the view or its id is missing, the exception is caught and teardown goes on.
        try {
            ScrollerWebView photosHolder = (ScrollerWebView) getView().findViewById(R.id.photos_holder);

            // Remove ScrollerWebView from parent
            ViewParent parent = photosHolder.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(photosHolder);


            photosHolder.clearCache(false);
            photosHolder.destroy();
        } catch (Exception e) {

        }

        super.onDestroyView();
    }

    /**
     * Fills limitImgList and builds the thumbnail adapter, then attaches the adapter to the pager
     * and scrolls to the current photo. When the listing is limited to its first picture,
     * limitImgList is subList(0, 1), a view onto the first URL only. In every other case it is the
     * listing's list unchanged, even when that list is null or empty.
     */
    private void useNormalPageViewer(final DppObject dpp, final Context context) {

        if (dpp.getImagesURL() != null && dpp.getImagesURL().size() != 0) {
            if (dpp.isOnlyFirstPicture()) {
                limitImgList = dpp.getImagesURL().subList(0, 1);
            } else {
                limitImgList = dpp.getImagesURL();
            }
        }else {
            limitImgList = dpp.getImagesURL();
        }

        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // Example: with 5 photos there are 9 pages, adapter positions 0 to 8, and
                // positions 2 to 6 hold the photos. An empty or null list gives a single blank
                // page.
                return  (limitImgList == null || limitImgList.size() == 0) ? 1 : limitImgList.size() + 4;//two blank pages on each side of the photos
            }

            @Override
            public boolean isViewFromObject(View view, Object arg1) {
                return view == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public float getPageWidth(int position) {
                // Each page is a fifth of the pager width, so five pages are visible and the
                // current item sits at the left edge. Example: setCurrentItem(3) shows positions 3
                // to 7, which are photos 1 to 5, so photo 3 is in the middle slot. That is why the
                // adapter has two blank pages on each side.
                return 0.2f;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int p) {
                // Turns the adapter position into a photo index. Any index outside the list gets
                // an invisible blank page that still takes up its slot.
                p=p-2;
                if (limitImgList==null || limitImgList.size() == 0 || limitImgList.size()<= p || p<0) {
                    View view = LayoutInflater.from(context).inflate(R.layout.tablet_photo_item_view, container, false);
                    view.findViewById(R.id.root_tablet_photo_item_view).setVisibility(View.INVISIBLE);
                    container.addView(view);
                    return view;
                }
                View view = LayoutInflater.from(context).inflate(R.layout.tablet_photo_item_view, container, false);
                // Only the thumbnail of the current photo gets the highlight colour, and its root
                // is kept in selectedViewHolder so pageSelected can clear it later.
                if (currentPhotoIndex == p) {
                    view.findViewById(R.id.root_tablet_photo_item_view).setBackgroundColor(Utils.getColor(getContext(), R.color.color_2759a4));
                    selectedViewHolder = view.findViewById(R.id.root_tablet_photo_item_view);
                } else {
                    view.findViewById(R.id.root_tablet_photo_item_view).setBackgroundColor(Utils.getColor(getContext(), R.color.color_full_transparent));
                }
                ImageView imgView = (ImageView) view.findViewById(R.id.img_photo_item_view);
                TextView index_view = (TextView) view.findViewById(R.id.text_photo_item_view_index);
                // Example: p = 0 with 5 photos shows "1 of 5".
                index_view.setText((p + 1) + " of " + limitImgList.size());
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The view was just inflated, so its image tag is still null. This branch
                // therefore runs for every non-null URL.
                if (limitImgList.get(p) != null && !limitImgList.get(p).equals(imgView.getTag())) {
                    imgView.setImageDrawable(null);
                    imgView.setTag(new ItemViewHolder(view, p));
                    // The map is keyed by photo index, not by adapter position, so the swipe
                    // handlers can find their neighbours by currentPhotoIndex ± 1.
                    imageViewsMap.put(p, imgView);
                    String url = Utils.convertUrlScheme(limitImgList.get(p));
                    Picasso.get().load(url).placeholder(R.drawable.default_img).into(imgView);
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the thumbnail that is already selected does nothing.
                            ItemViewHolder holder = (ItemViewHolder) v.getTag();
                            if (holder.position != currentPhotoIndex) {
                                pageSelected(holder);
                            }
                        }
                    });
                }

                container.addView(view);
                return view;
            }
        };

        _viewpager.setAdapter(pagerAdapter);
        _viewpager.addOnPageChangeListener(null);

        // Adapter position 0 is already current by default. For any other index, scrolling to a
        // position equal to the photo index puts that photo in the middle slot.
        if (currentPhotoIndex > 0) {
            _viewpager.setCurrentItem(currentPhotoIndex);
        }
        _viewpager.addOnPageChangeListener(new PageChangeListener());
        // Keeps up to 16 pages on each side of the current one instantiated, so their thumbnails
        // and imageViewsMap entries are not rebuilt as the strip scrolls.
        _viewpager.setOffscreenPageLimit(16);
    }


    /**
     * Links a thumbnail's inflated page view to its photo index. It is stored as the thumbnail
     * ImageView's tag.
     */
    public class ItemViewHolder {
        public View item;
        public int position;

        public ItemViewHolder(View view, int p) {
            item = view;
            position = p;
        }
    }

    /**
     * The order of steps matters: the old highlight is cleared before selectedViewHolder is
     * replaced, or the previous thumbnail would stay coloured. The pager is then scrolled to the
     * photo index, which centres that thumbnail as described for the adapter, and the large image
     * loads the same URL.
     */
    public void pageSelected(ItemViewHolder holder) {
        if (selectedViewHolder != null) {
            selectedViewHolder.setBackgroundColor(Utils.getColor(getContext(), R.color.color_full_transparent));
        }
        currentPhotoIndex = (int) holder.position;
        selectedViewHolder = holder.item.findViewById(R.id.root_tablet_photo_item_view);
        selectedViewHolder.setBackgroundColor(Utils.getColor(getContext(), R.color.color_2759a4));
        _viewpager.setCurrentItem(holder.position);
        String url = Utils.convertUrlScheme(limitImgList.get(holder.position));
        Picasso.get().load(url).placeholder(R.drawable.default_img).into(largePhotoHolder);
    }


    /**
     * Every callback is empty. Selection is driven only by thumbnail taps and swipes on the large
     * image, not by scrolling the pager.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
        }

    }
}
