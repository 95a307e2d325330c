/*
 * Shows a property's photos in portrait as tabbed pages: a Back tab, an All tab and one tab per
 * photo category. onCreate reads the start indices and the property id from the intent, looks the
 * DppObject up in MemoryCacheUtil and finishes if either is missing. setPagerAdapter must run
 * before setTabLayout, since setupWithViewPager builds the tabs from the adapter's pages.
 * setTabLayout then names the tabs, swaps in custom tab views through setCustomFont and makes
 * selecting the first tab act as the back button.
 */
package com.jalvivex.jalvivex.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.AllPhotosPortraitPagerAdapter;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.models.DppObject;

import will.android.library.Utils;

public class AllPhotosProtraitActivity extends HomeActivity {

 public ViewPager viewPager;
    public AllPhotosPortraitPagerAdapter  myFragmentPagerAdapter;
    public RelativeLayout containerView;
    public DppObject dppObject;
    public TabLayout tabLayout;
    public int index,viewPagerIndex;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_photos_portrait);
       

		containerView = findViewById(R.id.root_holder);
        // index is passed on to the pager adapter; viewPagerIndex is both the page to open on and
        // the tab to scroll to.
        index = getIntent().getIntExtra("index",0);
        viewPagerIndex = getIntent().getIntExtra("viewPagerIndex",0);

        String dpp_property_id;
        Bundle bundle = getIntent().getExtras();
        // The id is read under the key "AllPhotosFragment.DPP_PROPERTY_ID", so senders must use
        // that exact string.
        dpp_property_id = bundle.getString("AllPhotosFragment.DPP_PROPERTY_ID");

        if (!Utils.isNullOrEmpty(dpp_property_id)) {

            dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dpp_property_id);
            if (dppObject == null) {
                finish();
                return;
            }

			viewPager = (ViewPager) findViewById(R.id.viewPager);
            tabLayout = findViewById(R.id.tabLayout);


            setPagerAdapter();
			viewPager.requestTransparentRegion(viewPager);

            setTabLayout();

        } else {
            finish();
        }


    }

	public final void setPagerAdapter() {
		myFragmentPagerAdapter = new AllPhotosPortraitPagerAdapter(getSupportFragmentManager());
		myFragmentPagerAdapter.setDppObject(dppObject);
		myFragmentPagerAdapter.setIndex(index);
        viewPager.setAdapter(myFragmentPagerAdapter);
        // Smooth-scrolls to the requested start page; ViewPager clamps an index past the last page
        // to the last page.
        viewPager.setCurrentItem(viewPagerIndex,true);
    }


	private void setTabLayout() {
		tabLayout.setupWithViewPager(viewPager);

		tabLayout.setElevation(2);

		tabLayout.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_arrow_left_white));
		tabLayout.getTabAt(0).setText("Back");

		tabLayout.getTabAt(1).setText("All");

		// Tab positions are offset by two for Back and All, so category i labels tab i + 2; e.g.
		// with three categories, tabs 2, 3 and 4 get their tags. This expects the adapter to
		// supply at least that many pages.
		for (int i = 0; i < dppObject.getCategorizedPhotos().size(); i++) {
			tabLayout.getTabAt(i + 2).setText(dppObject.getCategorizedPhotos().get(i).getTag());
		} // end for

		setCustomFont();

		// Scrolls the strip to the starting tab 100 ms later, so it runs once the strip has had
		// time to lay out; the page itself was already chosen in setPagerAdapter.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tabLayout.setScrollPosition(viewPagerIndex, 0, true);
			}
		}, 100);


		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Selecting the first tab triggers the activity's back action.
				if (tab.getPosition() == 0) {
					onBackPressed();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});


	}

	private void setCustomFont() {

		// header with back button
		TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);

		// The Back tab's custom view shows the left arrow beside its text, and the tab icon is
		// tinted white with SRC_IN, which keeps the icon's shape and replaces its colour.
		tabOne.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.ic_arrow_left_white), null, null, null);

		tabLayout.getTabAt(0).setCustomView(tabOne);

		tabLayout.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_arrow_left_white));
		tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.color_white),
				PorterDuff.Mode.SRC_IN);

		// header 01
		TextView tabSecond = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);

		tabLayout.getTabAt(1).setCustomView(tabSecond);


		// Each category tab gets its own freshly inflated view from the same layout, using the
		// same i + 2 offset as setTabLayout; the loop variable here shadows the index field, which
		// is left untouched.
		for (int index = 0; index < dppObject.getCategorizedPhotos().size(); index++) {
			TextView tabLabels = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);

			tabLayout.getTabAt(index + 2).setCustomView(tabLabels);

		}
	}

}
