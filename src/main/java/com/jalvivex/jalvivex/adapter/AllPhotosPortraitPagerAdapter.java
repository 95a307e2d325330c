/*
 * Pages a listing's photos: page 0 is a blank placeholder, page 1 shows every category, and each
 * later page shows one photo category. setDppObject must be called before the pager asks for a
 * count or a page, because both read the stored listing.
 */
package com.jalvivex.jalvivex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalvivex.jalvivex.fragment.AllCategorizationFragment;
import com.jalvivex.jalvivex.fragment.BlankFragment;
import com.jalvivex.jalvivex.fragment.FirstCategorizationFragment;
import com.jalvivex.jalvivex.models.DppCategorizationPhotos;
import com.jalvivex.jalvivex.models.DppObject;

import java.util.List;

public class AllPhotosPortraitPagerAdapter extends FragmentStatePagerAdapter {

    public DppObject dppObject;
    public int index;
    public List<DppCategorizationPhotos> dppCategorizationPhotosList;

    /**
     * A null listing is ignored and the previous one, with its category list, is kept.
     */
    public void setDppObject(DppObject dppObject) {
        if(dppObject!=null){
            this.dppObject=dppObject;
            dppCategorizationPhotosList = dppObject.getCategorizedPhotos();
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public AllPhotosPortraitPagerAdapter(FragmentManager fm) {
        super(fm);

    }


    @Override
    public Fragment getItem(int position) {

        if(position==0) {
            return BlankFragment.newInstance(null, null);// dummy
        }else if(position==1){
            return AllCategorizationFragment.newInstance(dppObject,getIndex());
        }else if(position<dppObject.getCategorizedPhotos().size()+2){
          return FirstCategorizationFragment.newInstance(dppObject,(position-2),dppCategorizationPhotosList.get(position-2).getPhotos().size());
        }
        return null;
    }

    @Override
    public int getCount() {
        // Two fixed pages come first, followed by one page per category.
        return dppObject.getCategorizedPhotos().size()+2;
    }
}
