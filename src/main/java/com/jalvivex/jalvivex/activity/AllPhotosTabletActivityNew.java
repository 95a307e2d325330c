/*
 * Tablet photo screen that hands all display to a single fragment. It hides the action bar, reads
 * the start indices, urls and property id from the intent and fetches the cached DppObject. When
 * the object is found, it attaches an AllPhotosTabletFragment built from the indices and the
 * object's property id, through HomeActivity's AttachFragment and keyed by the fragment's class
 * name. If the id is empty or nothing is cached, no fragment is attached here.
 */
package com.jalvivex.jalvivex.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.fragment.AllPhotosTabletFragment;
import com.jalvivex.jalvivex.models.DppObject;

import will.android.library.Utils;

public class AllPhotosTabletActivityNew extends HomeActivity {
    public DppObject dppObject;
    public int index,viewPagerIndex;
    public String url,nextUrl;
    
    @SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();

        Bundle bundle = getIntent().getExtras();
        String dpp_property_id  = bundle.getString("AllPhotosFragment.DPP_PROPERTY_ID");
        index = getIntent().getIntExtra("index",0);
        url = getIntent().getStringExtra("url");
        nextUrl = getIntent().getStringExtra("nextUrl");
        viewPagerIndex = getIntent().getIntExtra("viewPagerIndex",0);
        if (!Utils.isNullOrEmpty(dpp_property_id)) {
            dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dpp_property_id);
        }
        
        

        if(dppObject != null){
        	 // The fragment is given the property id rather than the object itself, with true as
        	 // its last argument.
        	 AttachFragment(AllPhotosTabletFragment.newInstance(index, viewPagerIndex,
                     dppObject.getPropertyId(),true), AllPhotosTabletFragment.class.getName());
        }
    }
    

	
}
