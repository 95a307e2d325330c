/*
 * Shows a property's photos in landscape as a swipeable pager, one full-width image per page with
 * an "n of total" label. onCreate takes a property id from the launching intent and fetches the
 * cached DppObject for it from MemoryCacheUtil. It closes the screen if the id is empty or nothing
 * is cached. Otherwise it picks the image list and calls useNormalPageViewer, which attaches an
 * inline PagerAdapter that inflates each page and loads its image with Picasso. onResume reports
 * the screen to analytics and Firebase, and the rotate icon simply finishes the activity.
 */
package com.jalvivex.jalvivex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

import will.android.library.Utils;

public class AllPhotosLandscapeActivity extends AppCompatActivity {

	public DppObject dppObject;
	public ViewPager _viewpager;
	public List<String> limitImgList;
	public final int currentPhotoIndex = 0;
	/**
	 * Holds this activity so the anonymous adapter can use it as the inflater's context; it is set
	 * first thing in onCreate, before the adapter exists.
	 */
	public AllPhotosLandscapeActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;

		setContentView(R.layout.activity_all_photos_landscape);

		_viewpager = findViewById(R.id.land_photos_viewpager_holder);

		String DPP_PROPERTY_ID;

		// The extra is stored under the DPP_PROPERTY_ID constant declared below, so callers must
		// put the id under that same key.
		DPP_PROPERTY_ID = getIntent().getExtras().getString(AllPhotosLandscapeActivity.DPP_PROPERTY_ID);

		if (!Utils.isNullOrEmpty(DPP_PROPERTY_ID)) {

			dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(DPP_PROPERTY_ID);
			if (dppObject == null) {
				finish();
				return;
			}

			// When the object is flagged to show only its first picture, the list is cut to a
			// one-element view of the original; e.g. five URLs become one and the page label reads
			// "1 of 1". A null or empty list is kept as it is and handled by the adapter.
			if (dppObject.getImagesURL() != null && dppObject.getImagesURL().size() != 0) {
				if (dppObject.isOnlyFirstPicture()) {
					limitImgList = dppObject.getImagesURL().subList(0, 1);

				} else {
					limitImgList = dppObject.getImagesURL();
				}
			} else {
				limitImgList = dppObject.getImagesURL();
			}

			useNormalPageViewer();

			// rotate screen ic
			findViewById(R.id.img_rotate_device).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		} else {
			finish();
		}

	}

	public final void useNormalPageViewer() {


		_viewpager.setAdapter(new PagerAdapter() {

			@NonNull
			@Override
			public Object instantiateItem(@NonNull ViewGroup container, int position) {

				// With no images the adapter still builds one bare page, because getCount returns
				// 1 in that case, so the pager is never empty.
				if (limitImgList != null && limitImgList.size() != 0) {
					View itemeView = LayoutInflater.from(instance)
							.inflate(R.layout.landscape_photo_item_view, container, false);
					ImageView photoImageView = (ImageView)
							itemeView.findViewById(R.id.img_photo_item_view);

					TextView photoImageText = (TextView) itemeView.findViewById(R.id.text_photo_item_view_index);
					// Positions are zero-based, so page 0 of a 4-image list reads "1 of 4".
					photoImageText.setText((position + 1) + " of " + limitImgList.size());
					photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


					if (limitImgList.get(position) != null) {
						// The tag records which URL the view was loaded for. Clearing the old
						// drawable first keeps a previous image from showing while Picasso fetches
						// the new one, with default_img as the placeholder.
						if (!limitImgList.get(position).equals(photoImageView.getTag())) {
							photoImageView.setImageDrawable(null);
							photoImageView.setTag(limitImgList.get(position));
							Picasso.get()
									.load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(limitImgList.get(position)))
									.placeholder(R.drawable.default_img)
									.into(photoImageView);
							photoImageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
								}
							});
						}
					}
					// Each page view is added to the container and returned as its own key, which
					// isViewFromObject and destroyItem rely on.
					container.addView(itemeView);
					return itemeView;
				} else {
					View itemeView = LayoutInflater.from(instance)
							.inflate(R.layout.landscape_photo_item_view, container, false);

					container.addView(itemeView);
					return itemeView;
				}
			}

			@Override
			public int getCount() {
				if (limitImgList != null && limitImgList.size() != 0) {
					return limitImgList.size();
				} else {
					return 1;
				}
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {

				container.removeView((View) object);

			}
		});
		_viewpager.addOnPageChangeListener(null);
		_viewpager.addOnPageChangeListener(new PageChangeListener());
		// Keeps up to six pages on each side of the current one alive, so destroyItem only runs
		// for pages farther away.
		_viewpager.setOffscreenPageLimit(6);


	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	public static final String DPP_PROPERTY_ID = "AllPhotosLandscapeActivity.DPP_PROPERTY_ID";


	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any exception thrown while building or sending the analytics events is caught and
			// ignored, so it cannot stop the screen from resuming.
			AnalyticsScreenPropertiesMapper analyticsModel = new AnalyticsScreenPropertiesMapper(this, dppObject);
			analyticsModel.orientation("landscape");
			AnalyticsHelper.ScreenTrack(this,getResources().getString(R.string.screen_photos),analyticsModel);
			FirebaseHelper.ScreenTrack(this, getResources().getString(R.string.screen_firebase_all_photo));
		} catch (Exception e) {}

	}
}
