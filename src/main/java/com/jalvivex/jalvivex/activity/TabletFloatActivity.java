/*
 * Opens a floating tablet screen for one listing, showing either a "go see this home" form or a
 * thank-you page. The two static starters put the listing into the shared in-memory cache, keyed
 * by property id, and pass only that key plus small values as intent extras. onCreate reads those
 * extras back, fetches the listing from the cache by the key, and attaches the matching fragment.
 * The cache write must happen before the activity starts, or onCreate finds no listing.
 */
package com.jalvivex.jalvivex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.RentalThanksFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.DppTabletGoSeeThisHomeFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.TabletThanksFragment;
import com.jalvivex.jalvivex.models.DppObject;

import will.android.library.Utils;

public class TabletFloatActivity extends FloatActivity {

    /**
     * Starts the form for a result with request code 1. The listing object is not put in the
     * intent; only its property id travels, and the object is placed in the cache first so
     * onCreate can look it up.
     */
    public static void showTabletFloatDirectly(Activity context, DppObject dppObject, HotleadType hotleadType, int callSource) {

        // Stays 0 when the listing has no MLS record; onCreate uses the same 0 as its default.
        int mlsId = 0;
        if (dppObject != null && dppObject.getMls() != null ) {
            mlsId = dppObject.getMls().getId();
        }

        if(dppObject!=null) {
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }
        context.startActivityForResult(new Intent().setClass(context, TabletFloatActivity.class)
                .putExtra("com.jalvivex.jalvivex.activity.TabletFloatActivity.CURRENT_DPP_KEY", dppObject.getPropertyId())
                .putExtra("com.jalvivex.jalvivex.activity.TabletFloatActivity.HOTLEAD_TYPE",hotleadType.getCode())
                .putExtra("com.jalvivex.jalvivex.activity.TabletFloatActivity.MLS_ID",mlsId)
                .putExtra("TabletThanksFragment.SOURCE_KEY",callSource), 1);

    }

    /**
     * Same as the four-argument form with a call source of 1, which is also the default onCreate
     * uses when the extra is missing.
     */
    public static void showTabletFloatDirectly(Activity context, DppObject dppObject, HotleadType hotleadType) {
        showTabletFloatDirectly(context,dppObject,hotleadType, 1);
    }

    /**
     * Starts the thank-you page directly and without a result; the flag extra makes onCreate skip
     * the form.
     */
    public static void showThankyouDirectly(Context context, DppObject dppObject) {
        if(dppObject!=null) {
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }
        context.startActivity(new Intent().setClass(context, TabletFloatActivity.class)
                .putExtra("com.jalvivex.jalvivex.activity.TabletFloatActivity.CURRENT_DPP_KEY", dppObject.getPropertyId())
                .putExtra("com.jalvivex.jalvivex.activity.TabletFloatActivity.SHOW_TAHNK_YOU_DIRECTLY",true)
            );
    }

    @Override
    public int getLayoutResourceId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches a fragment only on first creation; after recreation the restored fragment
        // stays, and attaching again would add a second copy.
        if (savedInstanceState == null) {
            boolean isShowThankyou = getIntent().getBooleanExtra("com.jalvivex.jalvivex.activity.TabletFloatActivity.SHOW_TAHNK_YOU_DIRECTLY", false);
            String selectedDppKey = getIntent().getStringExtra("com.jalvivex.jalvivex.activity.TabletFloatActivity.CURRENT_DPP_KEY");
            DppObject dpp = null;
            // With an empty or missing key, dpp stays null and no cache lookup is made.
            if(!Utils.isNullOrEmpty(selectedDppKey)) {
                dpp = (DppObject)MemoryCacheUtil.getInstance().getModelObject(selectedDppKey);
            }
            int callSource = getIntent().getIntExtra("TabletThanksFragment.SOURCE_KEY",1);

            int mlsId = getIntent().getIntExtra("com.jalvivex.jalvivex.activity.TabletFloatActivity.MLS_ID",0);
            // Neither starter here sets these two schedule extras, so on these paths they arrive
            // as null.
            String scheduleViewDate = getIntent().getStringExtra("DppGoSeeThisHomeFragment.SCHEDULE_VIEW_DATE_KEY");
            String scheduleViewType = getIntent().getStringExtra("DppGoSeeThisHomeFragment.SCHEDULE_VIEW_TYPE_KEY");
            if(isShowThankyou) {
                // Rental listings get the rental thank-you fragment, and the rest get the tablet
                // one, but both are tagged with the tablet thanks class name.
                AttachFragment(dpp.isRentals()? RentalThanksFragment.Instance(dpp): TabletThanksFragment.newInstance(dpp,callSource,mlsId), TabletThanksFragment.class.getName());
            }else {
                // The hot-lead code is turned into a HotleadType and back into its code,
                // defaulting to the NONE code when the extra is absent.
                AttachFragment(DppTabletGoSeeThisHomeFragment.Instance(HotleadType.valueOf(getIntent().getIntExtra("com.jalvivex.jalvivex.activity.TabletFloatActivity.HOTLEAD_TYPE", HotleadType.HotleadType_NONE.getCode())).getCode(),dpp,callSource,mlsId, scheduleViewDate, scheduleViewType), DppTabletGoSeeThisHomeFragment.class.getName());
            }

        }
    }
}
