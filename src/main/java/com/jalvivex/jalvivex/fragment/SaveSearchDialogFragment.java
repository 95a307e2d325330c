/*
 * Dialog that summarises a home search and lets the user name it and save it. The criteria come
 * from the FeedDetails passed to showFragment when one is given, and otherwise from the session's
 * current search condition; onActivityCreated fills the name field and the bed, bath, price,
 * square-footage and city labels from them. Saving needs a non-blank name and a parent fragment
 * that implements ISaveSearch; that parent receives the dialog and the name after the dialog is
 * dismissed. The change-criteria button sends a local broadcast to open the filter page. Tablets
 * get an untitled dialog placed on the right side, phones a frameless dialog in AppTheme.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.TabletLayout.Utils;
import com.jalvivex.jalvivex.models.FeedDetails;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;

import java.text.DecimalFormat;

public class SaveSearchDialogFragment extends JalvivexDialogFragment {
    /**
     * Implemented by the parent fragment. It receives the name as typed; only its trimmed form is
     * checked for emptiness.
     */
    public interface ISaveSearch {
        public <T> void SaveThisSearch(T clazz, String searchName);
    }

    /**
     * Null means the summary and analytics use the session's search condition instead.
     */
    public FeedDetails feedDetails = null;
    public JalvivexEditTextWithFont area;
    /**
     * Filled from the session's school name when a school id is set; replaced by the field text
     * when save is tapped.
     */
    public String searchName;

    public SaveSearchDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Showing in the parent's child fragment manager makes getParentFragment in the save handler
     * return that parent.
     */
    public static <T extends Fragment, ISaveSearch> void showFragment(T parentFragment) {
        DialogFragment saveDialog = new SaveSearchDialogFragment();
        saveDialog.show(parentFragment.getChildFragmentManager(), null);
    }

    public static <T extends Fragment, ISaveSearch> void showFragment(T parentFragment, FeedDetails feedDetails) {
        SaveSearchDialogFragment saveDialog = new SaveSearchDialogFragment();
        // The feed is set directly on the new instance before it is shown; it is not put into
        // arguments.
        saveDialog.setFeedDetails(feedDetails);
        saveDialog.show(parentFragment.getChildFragmentManager(), null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tablet placement is applied on every resume, after the dialog window exists.
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet())
            Utils.placeDialogOnRightSide(this);

        sendScreenEventOnce(R.string.screen_save_search, R.string.screen_firebase_saved_search);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //CHANGING THE STYLE
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet())
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        else
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_save_search_dialog, container, false);
        return v;
    }

    /**
     * Null, zero or negative bounds print as Min Any or Max Any, so a null min and a max of 0 give
     * "Min Any - Max Any Sqft". Positive bounds go through FormatNumber.
     */
    public static String formatSqft(SearchCondition searchCondition){
        String minSqft = (searchCondition.getMinSqft() != null && searchCondition.getMinSqft().intValue() > 0) ? com.jalvivex.jalvivex.common.Utils.FormatNumber(searchCondition.getMinSqft().toString()) :"Min Any";
        String maxSqft = (searchCondition.getMaxSqft() != null && searchCondition.getMaxSqft().intValue() > 0) ? com.jalvivex.jalvivex.common.Utils.FormatNumber(searchCondition.getMaxSqft().toString()) :"Max Any";
        return minSqft+" - "+ maxSqft+" Sqft";
    }

    /**
     * Each positive bound gets a dollar sign and the grouping pattern ",###.##"; in an English
     * locale 250000 gives "$250,000" and 1500.5 gives "$1,500.5". The check uses intValue, so a
     * bound below 1 counts as open. With both bounds open the result is "$ Min Any - Max Any"; any
     * exception returns "Min Any - Max Any".
     */
    public static String formatPrice(SearchCondition searchCondition)
    {
        try{
            String minPice =  "Min Any";
            if(searchCondition.getMinPrice() != null &&  searchCondition.getMinPrice().intValue() > 0){
                DecimalFormat df = new DecimalFormat();
                df.applyPattern(",###.##");
                minPice =("$"+df.format(Double.valueOf(searchCondition.getMinPrice().toString())));
            }
            String maxPice = "Max Any";
            if(searchCondition.getMaxPrice() != null &&  searchCondition.getMaxPrice().intValue() > 0){
                DecimalFormat df = new DecimalFormat();
                df.applyPattern(",###.##");
                maxPice =("$"+df.format(Double.valueOf(searchCondition.getMaxPrice().toString())));
            }
            String formatedPrice = "";
            if( minPice.equals("Min Any") && maxPice.equals("Max Any"))
                formatedPrice = ("$ " + minPice +" - "+ maxPice);
            else
                formatedPrice = (minPice +" - "+ maxPice);
            return formatedPrice;
        }catch(Exception ex){
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(SaveSearchDialogFragment.class.getName(),ex);
        }

        return "Min Any - Max Any";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final View root = getView();

        area = (JalvivexEditTextWithFont)root.findViewById(R.id.save_search_area);

        TextView bed =(TextView)root.findViewById(R.id.save_search_bed);
        TextView bath =(TextView)root.findViewById(R.id.save_search_bath);
        TextView price =(TextView)root.findViewById(R.id.save_search_price);
        TextView sqft =(TextView)root.findViewById(R.id.save_search_sqft);
        TextView city =(TextView)root.findViewById(R.id.save_search_city);

        SearchCondition searchCondition = null;

        // A given feed supplies both the criteria and the prefilled name; without one, the
        // session's school name takes priority over the search input.
        if(feedDetails!=null){
            searchCondition = feedDetails.getSearchCondition();
            area.setText(searchCondition.getInput());
        } else {
            searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
            if(JalvivexSession.getInstance(getActivity()).getSchoolId() != null){
                searchName = JalvivexSession.getInstance(getActivity()).getSchoolName();
                area.setText(searchName);
            } else {
                area.setText(searchCondition.getInput());

            }
        }

        // The cursor moves to index 2 only when the text is longer than two characters, which
        // keeps the selection inside the text.
        if(area.getText().toString().length()>2)
            area.setSelection(2);

        area.setPressed(true);
        area.setActivated(true);

        // Update UI
        bed.setText((searchCondition.getMinBed().intValue() == 0) ? "Any Bd" : searchCondition.getMinBed() + " Bd");
        // Like the bed label above, a minimum of 0 shows as Any; otherwise the number is printed,
        // so 2 gives "2 Ba".
        bath.setText((searchCondition.getMinBath().intValue() == 0) ? "Any Ba" : searchCondition.getMinBath() + " Ba");
        price.setText(formatPrice(searchCondition));
        sqft.setText(formatSqft(searchCondition));


        String inputText = searchCondition.getInput();
        // The city label is set only for non-empty input; otherwise it keeps the text from the
        // layout.
        if(!will.android.library.Utils.isNullOrEmpty(inputText)){
            city.setText(inputText);
        }
        TextView saveSearch = ((TextView)root.findViewById(R.id.searchsaved_btsave_holder));
        saveSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the parent does not implement ISaveSearch, the tap does nothing, including no
                // tracking.
                if(getParentFragment() instanceof ISaveSearch) {
                    AnalyticsEventPropertiesMapper event = new AnalyticsEventPropertiesMapper(getActivity());
                    if(feedDetails != null) {
                        event.useSearchCondition(feedDetails.getSearchCondition());
                    } else {
                        event.useSearchCondition(JalvivexSession.getInstance(getActivity()).getSearchCondition());
                    }
                    AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_save_search), event);
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_screen_name), getString(R.string.screen_firebase_saved_search));
                    bundle.putString(getString(R.string.para_link_name), getString(R.string.value_save));
                    bundle.putString(getString(R.string.para_link_module), getString(R.string.value_save_search));
                    bundle.putString(getString(R.string.para_link_type), getString(R.string.value_button));
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_link_tap), bundle);
                    // The name is read from the field at tap time, replacing any school name
                    // stored earlier.
                    searchName = area.getText().toString();
                    if(will.android.library.Utils.isNullOrEmpty(searchName.trim())){
                        Toast.makeText(getActivity(),R.string.searchName_should_not_empty,Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is dismissed before the parent's callback runs.
                        dismiss();
                        ((ISaveSearch) getParentFragment()).SaveThisSearch(SaveSearchDialogFragment.this, searchName);
                    }
                }
            }
        });

        TextView changeCriteria = (TextView)root.findViewById(R.id.change_search_criteria);
        changeCriteria.setVisibility(View.VISIBLE);
        changeCriteria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only receivers registered through LocalBroadcastManager with a filter that
                // matches both this action and this category get the intent.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent("OPEN_FILTER_PAGE")
                        .addCategory("com.jalvivex.jalvivex.common.FilterAction.Category"));
                SaveSearchDialogFragment.this.dismiss();
            }
        });

        // Close dismisses without tracking or saving.
        root.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveSearchDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * Must be called before the dialog's view is built, because onActivityCreated reads the field.
     */
    public void setFeedDetails(FeedDetails feedDetails) {
        this.feedDetails = feedDetails;
    }
}
