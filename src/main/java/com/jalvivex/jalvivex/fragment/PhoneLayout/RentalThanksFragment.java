/*
 * Shows a thank-you screen for a rental lead, titled with the property's address. Only the
 * property id goes into the fragment arguments; the object itself is stored in MemoryCacheUtil
 * under that id, and onCreate looks it up again, from the arguments on first creation or from
 * saved state after recreation. A button builds a query-string URL from the property and the
 * session's lead details and opens it in a WebViewFragment. The done control, a menu item and a
 * result posted under one fixed key all end in the activity's back navigation, and onDestroy
 * resets the action bar styling that onCreateView applied.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.WebViewFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import will.android.library.Logs;
import will.android.library.Utils;

public class RentalThanksFragment extends JalvivexFragment {
    /**
     * Filled in onCreate from the memory cache; onCreateView reads its address and the button
     * reads its location fields, so it must be set by then.
     */
    public DppObject currentDpp;
    public boolean isFromSellHotLead = false;

    /**
     * Same as the two-argument factory with isFromSellHotLead false.
     */
    public static RentalThanksFragment Instance(DppObject dpp) {
        return Instance(dpp, false);
    }

    public static RentalThanksFragment Instance(DppObject dpp, boolean isFromSellHotLead) {
        RentalThanksFragment fragment = new RentalThanksFragment();
        Bundle bundle = new Bundle();
        // With a null dpp no id is stored, so onCreate leaves currentDpp null.
        if(dpp != null) {
            bundle.putString(RentalThanksFragment.DPP_PROPERTY_ID, dpp.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dpp.getPropertyId(), dpp);
        }
        bundle.putBoolean(RentalThanksFragment.IS_FROM_SELL_HOT_LEAD_KEY, isFromSellHotLead);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String DPP_PROPERTY_ID = "ThanksFragment.DPP_PROPERTY_ID";
    public static final String IS_FROM_SELL_HOT_LEAD_KEY = "ThanksFragment.IS_FROM_SELL_HOT_LEAD_KEY";


    public RentalThanksFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseHelper.ScreenTrack(getActivity(), getString(R.string.screen_lead_thank_you));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the id comes from the arguments; after recreation it comes from the
        // value written by onSaveInstanceState.
        if(savedInstanceState == null) {
            String propId = getArguments().getString(DPP_PROPERTY_ID);
            // A missing or empty id skips the cache lookup and leaves currentDpp null.
            if (!Utils.isNullOrEmpty(propId)) {
                currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(propId);
            }
        }else {
            String propId = savedInstanceState.getString(DPP_PROPERTY_ID);
            if (!Utils.isNullOrEmpty(propId)) {
                currentDpp = (DppObject) MemoryCacheUtil.getInstance().getModelObject(propId);
            }
        }

        // Read from the arguments in both cases, because fragment arguments survive recreation and
        // this flag is not written to saved state.
        isFromSellHotLead = getArguments().getBoolean(IS_FROM_SELL_HOT_LEAD_KEY, false);

        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(currentDpp != null) {
            outState.putString(DPP_PROPERTY_ID, currentDpp.getPropertyId());
            // Stores the object again under its id so the lookup in onCreate can find it after
            // recreation.
            MemoryCacheUtil.getInstance().setModelObject(currentDpp.getPropertyId(), currentDpp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == 12294) {
            doneClicked();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rental_thanks, container, false);

        rootView.findViewById(R.id.root_thanks);

        TextView thanksbtn = (TextView) rootView.findViewById(R.id.btn_know_your_scroe);
        View backmenu = (View) rootView.findViewById(R.id.back_menu);
        TextView donemenu = (TextView) rootView.findViewById(R.id.done_menu);
        TextView header_title = (TextView) rootView.findViewById(R.id.header_title);

        header_title.setText(currentDpp.getAddress());
        thanksbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Values are appended as they are and lname is left empty; dashes are stripped
                // from the phone, so "555-123-4567" is sent as "5551234567".
                String url  = "https://www.gofreecredit.com/tu/r/YOUR_REFERRAL_ID?fname=" + JalvivexSession.getDisplayHotleadName() + "&lname=" + "&zip=" + currentDpp.getZipCode() + "&email=" + JalvivexSession.getInstance(getActivity()).getHotLeadEmail() + "&phone1=" + JalvivexSession.getInstance(getActivity()).getHotLeadPhoneNumber().replaceAll("-", "") + "&address1=" + currentDpp.getAddress() + "&city=" + currentDpp.getCity() + "&state=" + currentDpp.getState() + "&subid=rentalconfirmation&pid=examplehomes_branded";
                WebViewFragment fragment_respond = WebViewFragment.newInstance(url, null);
                // When the activity has no root_holder view, this screen is replaced on the
                // activity's own stack by popping it and then pushing the web view.
                if(!checkContainer()) {
                    BaseActivity mainActivity = (BaseActivity) getBaseActivity();
                    mainActivity.PopFragment();
                    mainActivity.PushFragment(fragment_respond, null);
                } else {
                    // Otherwise the web view is added on top inside root_holder under this tag,
                    // and the action bar is hidden so the page fills the screen.
                    fragmentTransaction.add(R.id.root_holder, fragment_respond, "NoHomesFragment");
                    getBaseActivity().getSupportActionBar().hide();
                    fragmentTransaction.commit();
                }
            }
        });

        // The back control is hidden, so leaving happens through done or the menu.
        backmenu.setVisibility(View.INVISIBLE);
        donemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneClicked();
            }
        });

        // The empty title, raised elevation and gray background set here stay in place until
        // onDestroy puts back elevation 4 and a white background.
        getBaseActivity().setTitleWithOutBack("");
        getBaseActivity().getSupportActionBar().setElevation(getResources().getDimension(R.dimen.actionbar_shadow_elevation));
        getBaseActivity().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_line)));

        return rootView;
    }

    /**
     * Every branch navigates back. The first two also clear a shared static flag, and the flag for
     * the "didn't find" case is checked first, so when both flags are set only that one is
     * cleared. isFromSellHotLead is only logged.
     */
    public final void doneClicked() {
        Logs.I("check once", " isFromSellHotLead = " + isFromSellHotLead);
        if (com.jalvivex.jalvivex.common.Utils.isSellHotLeadSubmittedFromDidntFind) { // didn't find home case
            getBaseActivity().onBackPressed();
            com.jalvivex.jalvivex.common.Utils.isSellHotLeadSubmittedFromDidntFind = false;
            return;
        }
        if (com.jalvivex.jalvivex.common.Utils.isSellHotLeadSubmitted) {
            getBaseActivity().onBackPressed();
            com.jalvivex.jalvivex.common.Utils.isSellHotLeadSubmitted = false;
            return;
        }
        getBaseActivity().onBackPressed();
    }

    /**
     * Returns true only if the activity contains a root_holder view; a null result or any
     * exception, such as one from a missing activity, gives false.
     */
    private boolean checkContainer() {
        try {
            View test = getActivity().findViewById(R.id.root_holder);
            if (test == null)
                return false;
        }catch (Exception e)
        {
            return false;
        }
        return true;
    }


    @Override
    public <Result extends Parcelable, T> void postResult( Long key, Result result, T error){
        // Results for any other key are ignored.
        if (20481L == key.longValue()) {
            // When the third argument is a SimpleHome, a favorite-success event and a Firebase
            // save event carrying the home's details are recorded. The screen then goes back
            // whether or not this branch ran.
            if (error instanceof SimpleHome) {
                AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) error, true);

                Bundle firebaseFavEvtBundle = new Bundle();
                firebaseFavEvtBundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_save));
                FirebaseHelper.mergeDppToBundle(getActivity(), firebaseFavEvtBundle, (SimpleHome) error);
                FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), firebaseFavEvtBundle);
            }

            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getActivity().getMenuInflater().inflate(R.menu.rent_confirmation_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Returning false means the click is not consumed here, so the normal options-item
        // handling still runs after the back navigation.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                getBaseActivity().onBackPressed();
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the action bar to elevation 4 with a white background.
        getBaseActivity().getSupportActionBar().setElevation(4);
        getBaseActivity().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_white)));
    }
}
