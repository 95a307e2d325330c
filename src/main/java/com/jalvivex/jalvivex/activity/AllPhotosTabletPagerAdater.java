/*
 * Supplies the pages of the tablet photo pager: position 0 is a blank page under the Back tab,
 * position 1 shows all categories together, and each later position shows one category.
 * setDppObject must be called before the adapter is attached, because getCount and getItem read
 * the categories from it. As a FragmentStatePagerAdapter, it lets the pager destroy pages outside
 * its kept range and rebuild them later through getItem.
 */
package com.jalvivex.jalvivex.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalvivex.jalvivex.fragment.AllCategorizationFragmentTablet;
import com.jalvivex.jalvivex.fragment.BlankFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.FirstCategorizationTabletFragment;
import com.jalvivex.jalvivex.models.DppCategorizationPhotos;
import com.jalvivex.jalvivex.models.DppObject;

import java.util.List;

public class AllPhotosTabletPagerAdater extends FragmentStatePagerAdapter {

	public List<DppCategorizationPhotos> dppCategorizationPhotosList;
    public DppObject dppObject;
    public int index;
    public String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDppObject(DppObject dppObject) {
		this.dppObject = dppObject;
		dppCategorizationPhotosList = dppObject.getCategorizedPhotos();
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public AllPhotosTabletPagerAdater(FragmentManager fm) {
        super(fm);
    }

	@Override
	public Fragment getItem(int position) {

		if (position==0) {
			return BlankFragment.newInstance(null, null);
		} else if (position==1) {
			return AllCategorizationFragmentTablet.newInstance(dppObject, getIndex());
		}else if(position < dppObject.getCategorizedPhotos().size()+2) {

		    return FirstCategorizationTabletFragment.newInstance(dppObject,
                    position-2, getIndex(),this, url);
        } else {
			return null;
		}
	}

	@Override
	public int getCount() {
		// Two fixed pages plus one per category; setupWithViewPager creates one tab per page, so
		// the activities' tab offsets depend on this count.
		return dppObject.getCategorizedPhotos().size() + 2;
	}




}
