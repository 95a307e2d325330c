/*
 * Tablet counterpart of the portrait photo screen. It hides the action bar and reads the start
 * indices, a url and the property id from the intent. It then builds a tabbed pager whose first
 * tab is Back, the second All and the rest one per photo category. Unlike the portrait screen it
 * does not finish when the id is empty; it only skips the DppObject lookup. setPagerAdapter hands
 * the object, index and url to AllPhotosTabletPagerAdater before setTabLayout builds tabs from its
 * pages, and setCustomFont then restyles every tab in dark gray.
 */
package com.jalvivex.jalvivex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.models.DppObject;

import will.android.library.Utils;

public class AllPhotosTabletActivity extends HomeActivity {

	public ViewPager viewPager;
    public AllPhotosTabletPagerAdater myFragmentPagerAdapter;
    public DppObject dppObject;
    /**
     * Static, so one reference is shared by every instance of this activity and is replaced by
     * whichever instance ran onCreate last.
     */
    public static TabLayout tabLayout;
    public int index,viewPagerIndex;
    public String url,nextUrl;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();
        setContentView(R.layout.activity_all_photos_tablet);

        Bundle bundle = getIntent().getExtras();

        index = getIntent().getIntExtra("index",0);
        url = getIntent().getStringExtra("url");
        nextUrl = getIntent().getStringExtra("nextUrl");
        viewPagerIndex = getIntent().getIntExtra("viewPagerIndex",0);
		String dpp_property_id  = bundle.getString("AllPhotosFragment.DPP_PROPERTY_ID");

		if (!Utils.isNullOrEmpty(dpp_property_id)) {
			// When the id is empty, no lookup is made and dppObject keeps its null default.
			dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dpp_property_id);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);

		setPagerAdapter();
		viewPager.requestTransparentRegion(viewPager);
		setTabLayout();
    }


	private void setPagerAdapter() {
		myFragmentPagerAdapter = new AllPhotosTabletPagerAdater(getSupportFragmentManager());
		myFragmentPagerAdapter.setDppObject(dppObject);
		myFragmentPagerAdapter.setIndex(index);
		myFragmentPagerAdapter.setUrl(url);
		viewPager.setAdapter(myFragmentPagerAdapter);
		viewPager.setCurrentItem(viewPagerIndex,true);
		// ViewPager treats a limit below 1 as its default of 1, so one neighbouring page on each
		// side is still kept.
		viewPager.setOffscreenPageLimit(0);

    }

	private void setTabLayout(){
		tabLayout.setupWithViewPager(viewPager);

        tabLayout.setElevation(2);

        tabLayout.getTabAt(0).setIcon(R.drawable.ic_blue_arrow_left);
        tabLayout.getTabAt(0).setText("Back");

        tabLayout.getTabAt(1).setText("All");

        // Categories fill tabs from index 2 onward, matching the adapter's position - 2 mapping;
        // e.g. category 0 labels tab 2.
        for(int i = 0; i < dppObject.getCategorizedPhotos().size(); i ++){
            tabLayout.getTabAt(i + 2).setText(dppObject.getCategorizedPhotos().get(i).getTag());
        } // end for

        setCustomFont();

		// Posted 100 ms later so the starting tab is scrolled into view after the strip has had
		// time to lay out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
                tabLayout.setScrollPosition(viewPagerIndex,0,true);
			}
		},100);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping the Back tab triggers the activity's back action.
                if(tab.getPosition()==0){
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

		tabOne.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.ic_blue_arrow_left), null, null, null);

		// Each custom tab view is coloured dark gray, and the Back tab also carries the blue left
		// arrow drawn to the left of its text.
		tabOne.setTextColor(getResources().getColor(R.color.color_m_dark_gray));
		tabLayout.getTabAt(0).setCustomView(tabOne);

		// header 01
		TextView tabSecond = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);

		tabSecond.setTextColor(getResources().getColor(R.color.color_m_dark_gray));
		tabLayout.getTabAt(1).setCustomView(tabSecond);


		for (int index = 0; index < dppObject.getCategorizedPhotos().size(); index++) {
			TextView tabLabels = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
			tabLabels.setTextColor(getResources().getColor(R.color.color_m_dark_gray));
			tabLayout.getTabAt(index + 2).setCustomView(tabLabels);

		}
	}
    
}
