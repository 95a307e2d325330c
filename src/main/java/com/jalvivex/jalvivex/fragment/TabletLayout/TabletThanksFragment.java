/*
 * Tablet thank-you screen shown for a listing after a lead is submitted. newInstance packs the
 * listing, a source code and an MLS id into arguments, and onCreate reads them back, or reads the
 * listing and source from saved state after recreation. If the listing meets the bank-rate
 * criteria, onCreate also schedules a delayed jump to the bank-rate flow, which onStop cancels.
 * The buttons lead to a preapproval web page, back navigation, sharing, searching more, favoriting
 * or closing. Favoriting asks for login first when needed; login results in onActivityResult retry
 * the save, and postResult handles the save response by tracking analytics and going back.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.BankRateUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.LoginFragment;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.WebViewFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.popup.AccountPopupActivity;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

public class TabletThanksFragment extends JalvivexFragment {

    /**
     * Listing data read in onCreate; the title, the bank-rate call, sharing and every favorite
     * request depend on it.
     */
    public DppObject dppObject;
    /**
     * A value of 1 selects the property-page label for the return button, and any other value
     * selects the school-page label.
     */
    public int mSource;
    //id mls
    public int mlsId;
    /**
     * Holds the delayed bank-rate callback so that onStop can remove it.
     */
    public Handler handler;
    @Override
    public void onResume() {
        super.onResume();
        // Screen tracking runs on every resume, not only the first one.
        FirebaseHelper.ScreenTrack(getActivity(),getString(R.string.screen_lead_thank_you));
    }

    /**
     * The bundle keys written here must match the ones onCreate reads, or the fields stay null or
     * zero.
     */
    public static TabletThanksFragment newInstance(DppObject dppObject,int source,int mls){

        Bundle bundle = new Bundle();
        bundle.putParcelable("com.jalvivex.jalvivex.fragment.TabletLayout.TabletThanksFragment.DPP_KEY",dppObject);
        bundle.putInt("TabletThanksFragment.SOURCE_KEY",source);
        bundle.putInt("com.jalvivex.jalvivex.activity.TabletFloatActivity.MLS_ID",mls);
        TabletThanksFragment tabletThanksFragment = new TabletThanksFragment();
        tabletThanksFragment.setArguments(bundle);
        return tabletThanksFragment;
    }


    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);

        // A null saved state means a fresh creation, so the values come from the arguments set by
        // newInstance.
        if (savedInstance==null){
            dppObject = getArguments().getParcelable("com.jalvivex.jalvivex.fragment.TabletLayout.TabletThanksFragment.DPP_KEY");
            mSource = getArguments().getInt("TabletThanksFragment.SOURCE_KEY");
            mlsId =  getArguments().getInt("com.jalvivex.jalvivex.activity.TabletFloatActivity.MLS_ID");
        }else{
            dppObject = savedInstance.getParcelable("com.jalvivex.jalvivex.fragment.TabletLayout.TabletThanksFragment.DPP_KEY");
            mSource = savedInstance.getInt("TabletThanksFragment.SOURCE_KEY");
        }

           handler = new Handler();
        // Whether to offer a lender is decided only from the list price and property type.
        if(BankRateUtil.checkCriteriaToShowBankRate(dppObject.getListPrice(),dppObject.getPropertyType())){
            final Handler h  = handler;
            // The navigation fires 2500 ms later. If the fragment stops before then, onStop
            // removes the callback, so it never runs.
            h.postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  BankRateUtil.navigateToBankRate(getBaseActivity(),dppObject.getState(),String.valueOf(dppObject.getListPrice()), dppObject.getZipCode(),getString(R.string.mapp_apply),dppObject.getCity(),dppObject.getState(),dppObject.getPropertyType(),"Connect with a lender",null);
                              }
                          }
                    , 2500);

        }



    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the listing and source are written here, and they match the keys that the
        // saved-state branch of onCreate reads.
        outState.putParcelable("com.jalvivex.jalvivex.fragment.TabletLayout.TabletThanksFragment.DPP_KEY",dppObject);
        outState.putInt("TabletThanksFragment.SOURCE_KEY",mSource);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tablet_thanks, container, false);

        TextView hotleadunification_btgo = (TextView) view.findViewById(R.id.hotleadunification_btgo);
        TextView back_menu = (TextView) view.findViewById(R.id.back_menu);
        TextView title_text = (TextView) view.findViewById(R.id.header_title);

        title_text.setText(dppObject.getAddress());

        hotleadunification_btgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment webViewFragment = WebViewFragment.newInstance("https://www.realty.example/preapproval/?utm_source=android-app&utm_campaign=posthotlead&utm_medium=nativeapp", null);
                getBaseActivity().PushFragment(webViewFragment, null);
            }
        });

        back_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button pops extra entries depending on static flags. With the
                // didn't-find flag set it presses back once and returns. With the sell flag set it
                // presses back twice in total (once here, once below). With neither flag it
                // presses back once. Each flag is cleared after use so later presses behave
                // normally.
                if(com.jalvivex.jalvivex.common.Utils.isSellHotLeadSubmittedFromDidntFind){
                    getBaseActivity().onBackPressed();
                    com.jalvivex.jalvivex.common.Utils.isSellHotLeadSubmittedFromDidntFind = false;
                    return;
                }

                if(com.jalvivex.jalvivex.common.Utils.isSellHotLeadSubmitted){
                    getBaseActivity().onBackPressed();
                    com.jalvivex.jalvivex.common.Utils.isSellHotLeadSubmitted = false;
                }

                getBaseActivity().onBackPressed();
            }
        });

        TextView share_home = (TextView) view.findViewById(R.id.share_this_home_holder);
        TextView search_more = (TextView) view.findViewById(R.id.search_more_holder);
        TextView add_as_favorite = (TextView) view.findViewById(R.id.add_as_favorite);
        TextView goto_property_page = (TextView) view.findViewById(R.id.return_to_property_page_holder);

        // With source 1 the label reads as the property page, and with source 2 or any other value
        // it reads as the school page.
        if(mSource == 1) {
            goto_property_page.setText(getResources().getString(R.string.return_to_property_page));
        }else{
            goto_property_page.setText(getResources().getString(R.string.return_to_school_page));
        }

        share_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DppHelper.shareHomeWithDialog(getBaseActivity(), dppObject);
                // The host activity is finished right after the share dialog is requested.
                getBaseActivity().finish();
            }
        });
        search_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 2 tells the caller that the user chose to search more before the
                // activity closes.
                getActivity().setResult(2);
                getActivity().finish();
            }
        });
        add_as_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JalvivexSession session = JalvivexSession.getInstance(getActivity());
                // Without a login, a login popup opens with the property id in its extras, so the
                // result can later be matched to this listing.
                if (!session.isLogin()){
                    Bundle extr = new Bundle();
                    extr.putString("PROPERTY_ID", dppObject.getPropertyId());
                    showFragmentAsPopup(TabletThanksFragment.this, null, AccountPopupActivity.class,
                            LoginFragment.class, extr, true, LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES);
                }else{
                    // The request is built from the property id, the session uid and the listing
                    // id, and its response arrives in postResult.
                    FavoriteAndNoteRequest obj = new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(),dppObject.getId());
                    taskServer.addFavorite(obj, dppObject);
                }

            }
        });

        goto_property_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().finish();
            }
        });


        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        int type;

       // When request 4097 returns result 4096 with the save-home login type, the favorite is
       // added directly without checking the property id.
       if (requestCode == 4097 ){
            if (resultCode == 4096){
                type = data.getIntExtra("LOGIN_TYPE", 0);
                if (LoginType.valuesOfCode(type) == LoginType.LOGIN_TYPE_SAVE_HOME){
                    FavoriteAndNoteRequest obj = new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(),dppObject.getId());
                    taskServer.addFavorite(obj, dppObject);
                }
            }
        }

        // The request-1 path also requires the property id returned in the argument bundle to
        // equal this listing's id, so a login started for another property does not favorite this
        // one.
        if (requestCode == 1 &&
                resultCode == 4096){
            type = data.getIntExtra("LOGIN_TYPE", 0);

            if (LoginType.valuesOfCode(type) == LoginType.LOGIN_TYPE_SAVE_HOME){
                String propertyId = data.getBundleExtra("ARGUMENT_BUNDLE_KEY").getString("PROPERTY_ID");

                if (propertyId != null && propertyId.equals(dppObject.getPropertyId())){
                    FavoriteAndNoteRequest obj = new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(),dppObject.getId());
                    taskServer.addFavorite(obj, dppObject);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long requestId,Result result, T primitiveData) {
        // Only the response with request id 20481 is handled. Its primitive data is cast to
        // SimpleHome for analytics, and the screen then navigates back.
        if (20481L == requestId){
            AnalyticsHelper.trackFavoriteSuccessResult(getActivity(),(SimpleHome) primitiveData, true);
            Bundle params = new Bundle();
            params.putString(getString(R.string.para_event_type),getString(R.string.value_favorite_home_save));
            FirebaseHelper.mergeDppToBundle(getActivity(),params, (SimpleHome) primitiveData);
            FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save),params);
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending callback and message on this handler, including the
        // delayed bank-rate navigation.
        handler.removeCallbacksAndMessages(null);
    }
}
