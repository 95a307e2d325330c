/*
 * Shows a "no homes found" panel for a search that returned nothing. It reads a SearchResult
 * handed over through MemoryCacheUtil and fills in market-summary rows, chips for the active
 * filters and chips for nearby zip codes, neighborhoods, cities and counties. Most taps report
 * back to the parent fragment manager as a fragment result under "NoHomesDialogKey", with an
 * integer "NoHomesDialogAction" code from 1 to 8. Several of those taps first change the
 * session-wide SearchCondition. Taps on nearby chips instead send an MSP_DO_SEARCH broadcast. The
 * fragment must be built with newInstance, then onCreate reads the cache, then onCreateView builds
 * the views.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.INearByFlexBoxAdapterListener;
import com.jalvivex.jalvivex.adapter.NearByFlexBoxAdapter;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.models.CityBaseInfo;
import com.jalvivex.jalvivex.models.CountyInfo;
import com.jalvivex.jalvivex.models.Filters;
import com.jalvivex.jalvivex.models.LiveUpDateInfo;
import com.jalvivex.jalvivex.models.NeighborhoodInfo;
import com.jalvivex.jalvivex.models.SearchResult;
import com.jalvivex.jalvivex.models.ZipBaseInfo;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.system.JalvivexSystem;

import java.util.ArrayList;
import java.util.List;

import will.android.library.Utils;

public class NoHomes_Fragment extends JalvivexFragment {
    public ArrayList<String> listOfFilters = new ArrayList<>();
    /**
     * Market summary taken from the cached search result in onCreate. It stays null when the cache
     * had nothing under the key. In that case onCreateView hides all four summary rows, and the
     * new-homes and open-houses taps fall back to editing the filter.
     */
    public LiveUpDateInfo liveUpDateInfo;
    /**
     * The Bundle never holds the SearchResult itself, only a cache key. This constant is both the
     * Bundle key and the prefix of that cache key.
     */
    private static final String ARG_SearchResult_KEY = "DO_SEARCH_DATA_KEY";
    private static final String ARG_input_KEY = "input";
    private static final String ARG_bottomSeo_KEY = "bottomSEO";
    private static final String ARG_SchoolCount_KEY = "schoolCount";

    /**
     * Set in onAttach only when the host activity implements the interface, otherwise left null.
     */
    public OnButtonClickListiner onButtonClickListiner;

    /**
     * Assigned only in onCreate, and only when the cache lookup returns an object.
     */
    public SearchResult _searchResult = null;

    /**
     * Appended after the save-search hint in the text built in onCreateView.
     */
    public String input;
    public String bottomSeo;

    public String schoolCount;
    /**
     * These RecyclerView fields are assigned in onCreateView before any init*Sections method runs,
     * because those methods set layout managers and adapters on them.
     */
    public RecyclerView zipCodesListView;
    public RecyclerView neighborhoodsListView;
    public RecyclerView filtersCodesListView;
    public RecyclerView citiesListView;
    public RecyclerView countiesListView;

    public NoHomes_Fragment() {
        // Required empty public constructor
    }

    /**
     * Parks the SearchResult in MemoryCacheUtil and puts only its key plus the three strings into
     * the arguments. onCreate later resolves the key back into the object.
     */
    public static NoHomes_Fragment newInstance(SearchResult searchResult, String input, String schoolCount, String bottomSEO) {
        NoHomes_Fragment fragment = new NoHomes_Fragment();
        Bundle args = new Bundle();
        // Makes the key unique per call by adding the current time, e.g. "DO_SEARCH_DATA_KEY_1234"
        // for a millisecond count of 1234.
        String KeyID = ARG_SearchResult_KEY + "_" + System.currentTimeMillis();
        MemoryCacheUtil.getInstance().setModelObject(KeyID, searchResult);
        args.putString(ARG_SearchResult_KEY, KeyID);
        args.putString(ARG_input_KEY, input);
        args.putString(ARG_bottomSeo_KEY, bottomSEO);
        args.putString(ARG_SchoolCount_KEY, schoolCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was made without newInstance. Then every field
        // read here stays null.
        if (getArguments() != null) {
            String storedObjID = getArguments().getString(ARG_SearchResult_KEY);
            // Looks the object up by the stored key. A null result leaves _searchResult and
            // liveUpDateInfo unset rather than failing here.
            Object storedObj = MemoryCacheUtil.getInstance().getModelObject(storedObjID);
            if(storedObj != null) {
                _searchResult = (SearchResult) storedObj;
                // The market summary may itself be null. onCreateView checks for that before
                // reading counts.
                liveUpDateInfo = _searchResult.getMarketSummary();
            }
            input = getArguments().getString(ARG_input_KEY);
            bottomSeo = getArguments().getString(ARG_bottomSeo_KEY);
            schoolCount = getArguments().getString(ARG_SchoolCount_KEY);
        }
    }

    /**
     * Inflates the layout, looks up its views and sets up the nearby sections from _searchResult.
     * It attaches every click handler, prepares the save-search text and fills or hides the
     * summary rows. Handlers read the session SearchCondition at click time, not when the view is
     * built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_no_homes_without_filter, container, false);

        TextView marketOverviewHeader = (TextView) v.findViewById(R.id.market_overview_header);
        TextView homesForSaleValue = (TextView) v.findViewById(R.id.homes_for_sale_value);
        TextView schoolValue = (TextView) v.findViewById(R.id.school_value);
        TextView newHomeValue = (TextView) v.findViewById(R.id.new_home);
        TextView openHouseValue = (TextView) v.findViewById(R.id.open_house_value);
        TextView medianValue = (TextView) v.findViewById(R.id.median_value);
        TextView jalvivexAdvantageValue = (TextView) v.findViewById(R.id.jalvivex_advantage_value);

        TextView PrivacyContentTextValue = (TextView) v.findViewById(R.id.privacy_content);

        TextView resetYourFilterTitle = (TextView) v.findViewById(R.id.reset_your_filter_title);
        TextView saveNoHomesTitle = (TextView) v.findViewById(R.id.save_no_homes_title);

        TextView changeSearchCriteriaTitle = (TextView) v.findViewById(R.id.change_search_criteria_title);

        RelativeLayout homesForSaleContainer = (RelativeLayout) v.findViewById(R.id.homes_for_sale_container);
        RelativeLayout newHomeContainer = (RelativeLayout) v.findViewById(R.id.new_home_container);
        RelativeLayout openHousesContainer = (RelativeLayout) v.findViewById(R.id.open_houses_container);
        RelativeLayout medianContainer = (RelativeLayout) v.findViewById(R.id.median_container);


        RelativeLayout noHomesContainer = (RelativeLayout) v.findViewById(R.id.no_homes_container);

        AppCompatImageView imageClose = (AppCompatImageView) v.findViewById(R.id.ic_nohomes_message_close);
        RelativeLayout btnChangeSearchContainer = (RelativeLayout) v.findViewById(R.id.change_search_criteria_container);

        RelativeLayout schoolContainer = (RelativeLayout) v.findViewById(R.id.school_container);
        RelativeLayout jalvivexAdvantageContainer = (RelativeLayout) v.findViewById(R.id.jalvivex_advantage_container);
        RelativeLayout priviceContainer = (RelativeLayout) v.findViewById(R.id.privicy_container);

        // On tablets the top gap view is hidden; on phones it is shown.
        boolean isTablet =JalvivexSystem.getInstance(getBaseActivity()).getIsTablet();

        // These three rows are always hidden in this layout, whatever the search result holds.
        schoolContainer.setVisibility(View.GONE);
        jalvivexAdvantageContainer.setVisibility(View.GONE);
        priviceContainer.setVisibility(View.GONE);

        if(isTablet){
            v.findViewById(R.id.no_home_top_gap).setVisibility(View.GONE);
        }else{
            v.findViewById(R.id.no_home_top_gap).setVisibility(View.VISIBLE);
        }

        // The nearby-list holder is always shown. Each of its four sections below is shown or
        // hidden on its own.
        v.findViewById(R.id.near_by_list_holder).setVisibility(View.VISIBLE);
        // These lookups must happen before initFiltersListSections and the nearby initializers,
        // which use these fields.
        filtersCodesListView = (RecyclerView)v.findViewById(R.id.filters_codes_list_holder);
        zipCodesListView = (RecyclerView)v.findViewById(R.id.zip_codes_list_holder);
        neighborhoodsListView = (RecyclerView)v.findViewById(R.id.neighborhood_list_holder);
        citiesListView = (RecyclerView)v.findViewById(R.id.cities_list_holder);
        countiesListView = (RecyclerView)v.findViewById(R.id.counties_list_holder);


        // Closing the message only hides the change-search container. No fragment result is sent.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnChangeSearchContainer.setVisibility(View.GONE);
            }
        });


        // The filter chips come from the session's SearchCondition, not from the search result
        // passed in.
        initFiltersListSections(_searchResult, v);
        // Each nearby section is built and shown only when its list is non-null and non-empty.
        // Otherwise its holder is hidden and its RecyclerView gets no adapter.
        if(_searchResult.getTopZipCodeList()!=null && _searchResult.getTopZipCodeList().size()>0){
            initNearByZipCodesListSections(_searchResult);
            v.findViewById(R.id.zip_codes_holder).setVisibility(View.VISIBLE);
        }else{
            v.findViewById(R.id.zip_codes_holder).setVisibility(View.GONE);
        }

        if(_searchResult.getTopNeighborhoodList()!=null && _searchResult.getTopNeighborhoodList().size()>0){
            initNearByNeighborhoodsListSections(_searchResult);
            v.findViewById(R.id.neighborhoods_holder).setVisibility(View.VISIBLE);
        }else{
            v.findViewById(R.id.neighborhoods_holder).setVisibility(View.GONE);
        }

        if(_searchResult.getCityNearyCities()!=null && _searchResult.getCityNearyCities().size()>0){
            initNearByCitiesCodesListSections(_searchResult);
            v.findViewById(R.id.cities_holder).setVisibility(View.VISIBLE);
        }else{
            v.findViewById(R.id.cities_holder).setVisibility(View.GONE);
        }

        if(_searchResult.getTopNearbyCountyList()!=null && _searchResult.getTopNearbyCountyList().size()>0){
            initNearByCountiesCodesListSections(_searchResult);
            v.findViewById(R.id.counties_holder).setVisibility(View.VISIBLE);
        }else{
            v.findViewById(R.id.counties_holder).setVisibility(View.GONE);
        }


        // Action 2 is sent without changing the search condition.
        changeSearchCriteriaTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCondition searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();

                Bundle result = new Bundle();
                result.putInt("NoHomesDialogAction", 2);
                getParentFragmentManager().setFragmentResult("NoHomesDialogKey", result);
            }
        });

        // The filter is reset before the result is sent. Whatever handles action 3 therefore sees
        // the cleared condition in the session.
        homesForSaleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCondition searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
                searchCondition.ResetFilter();

                Bundle result = new Bundle();
                result.putInt("NoHomesDialogAction", 3);
                getParentFragmentManager().setFragmentResult("NoHomesDialogKey", result);
            }
        });

        // Action 4. When the summary has a new-homes URL, its host-stripped path is sent as
        // "NoHomesDialogPath". Without a URL, the filter is reset to new listings only. If
        // stripping leaves an empty path, path is non-null, so neither the path nor the filter
        // change is applied.
        newHomeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SearchCondition searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
                Bundle result = new Bundle();
                String path = null;
                if(liveUpDateInfo !=null && !Utils.isNullOrEmpty(liveUpDateInfo.getHomeNewUrl())) {
                    path = com.jalvivex.jalvivex.common.Utils.removeHostnameFromURL(liveUpDateInfo.getHomeNewUrl());
                    if(!Utils.isNullOrEmpty(path))
                        result.putString("NoHomesDialogPath", path);
                }


                // path is null only when there was no summary or no new-homes URL.
                if(path==null){
                    searchCondition.ResetFilter();
                    searchCondition.setIsNewListingsOnly(1);
                }


                result.putInt("NoHomesDialogAction", 4);
                getParentFragmentManager().setFragmentResult("NoHomesDialogKey", result);

            }
        });

        // Action 5 follows the same rules as the new-homes tap, using the open-houses URL. On
        // fallback it resets the filter, turns on open houses only and turns off virtual tour
        // only.
        openHousesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCondition searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();

                Bundle result = new Bundle();
                String path = null;
                if(liveUpDateInfo !=null && !Utils.isNullOrEmpty(liveUpDateInfo.getHomeOpenUrl())) {
                    path = com.jalvivex.jalvivex.common.Utils.removeHostnameFromURL(liveUpDateInfo.getHomeOpenUrl());
                    if(!Utils.isNullOrEmpty(path))
                        result.putString("NoHomesDialogPath", path);
                }


                if(path == null){
                    searchCondition.ResetFilter();
                    searchCondition.setIsOpenHousesOnly(1);
                    searchCondition.setIsVirtualTourLinkOnly(0);
                }
                result.putInt("NoHomesDialogAction", 5);
                getParentFragmentManager().setFragmentResult("NoHomesDialogKey", result);
            }
        });

        // Action 1 clears every filter in the session's SearchCondition before notifying the
        // parent.
        resetYourFilterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCondition searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
                searchCondition.ResetFilter();

                Bundle result = new Bundle();
                result.putInt("NoHomesDialogAction", 1);
                getParentFragmentManager().setFragmentResult("NoHomesDialogKey", result);
            }
        });

        // Only the median value text is clickable, not its container. Action 6 is sent with no
        // change to the search condition.
        medianValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle result = new Bundle();
                result.putInt("NoHomesDialogAction", 6);
                getParentFragmentManager().setFragmentResult("NoHomesDialogKey", result);
            }
        });

        saveNoHomesTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Builds one string from the save-search label, a space, the hint, a space and input. Only
        // the leading label becomes the link. If the label has N characters, both spans cover
        // indices 0 to N.
        String strSpan = getActivity().getString(R.string.savesearch_text);
        String strNormal = " " + getActivity().getString(R.string.no_homes_save_search_hint)
                + " " +input;
        SpannableString ss = new SpannableString(strSpan + strNormal);
        // Tapping the link sends action 8. updateDrawState removes the underline and fake bold, so
        // the link stands out only through the color span added next.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle result = new Bundle();
                result.putInt("NoHomesDialogAction", 8);
                getParentFragmentManager().setFragmentResult("NoHomesDialogKey", result);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(false);
            }

        }, 0,strSpan.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Uses the same range as the clickable span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
        // at either edge outside both spans.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_primary_highlight_color)), 0, strSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        saveNoHomesTitle.setText(ss);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight removes the press background on the link.
        saveNoHomesTitle.setMovementMethod(LinkMovementMethod.getInstance());
        saveNoHomesTitle.setHighlightColor(Color.TRANSPARENT);
        // The text is fully prepared, but the view is hidden here, so the link cannot be tapped
        // while it stays GONE.
        saveNoHomesTitle.setVisibility(View.GONE);

        // Each summary row is shown only when its value is a non-empty string. A null summary
        // hides all four rows.
        if(liveUpDateInfo!=null) {
            updateTextOrHideView(liveUpDateInfo.getHomeForSaleCount(), homesForSaleValue, homesForSaleContainer);
            updateTextOrHideView(liveUpDateInfo.getHomeNewCount(), newHomeValue, newHomeContainer);
            updateTextOrHideView(liveUpDateInfo.getHomeOpenCount(), openHouseValue, openHousesContainer);
            updateTextOrHideView(liveUpDateInfo.getMedianPricePerSqft(), medianValue, medianContainer);
        }else{
            homesForSaleContainer.setVisibility(View.GONE);
            newHomeContainer.setVisibility(View.GONE);
            openHousesContainer.setVisibility(View.GONE);
            medianContainer.setVisibility(View.GONE);
        }


        return v;
    }



    @Override
    public void onAttach(@NonNull  Activity activity) {
        super.onAttach(activity);

        // Any other host leaves the listener null, so code using it must check for null.
        if (activity instanceof OnButtonClickListiner) {
            onButtonClickListiner = (OnButtonClickListiner) activity;
        }
    }

    /**
     * Declares no methods, so the reference kept in onAttach exposes no callbacks here.
     */
    public interface OnButtonClickListiner{

    }

    /**
     * Shows the container and sets the text for non-empty content, e.g. "12" gives a visible row
     * reading 12. For null or empty content it only hides the container and leaves the old text in
     * the TextView.
     */
    public final void updateTextOrHideView(String content, TextView textView,View containerView){
        if(!Utils.isNullOrEmpty(content)){
            containerView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }else{
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the chip list for the filters currently set in the session, using a row-direction
     * flexbox so chips wrap across lines. Removing a chip edits the session condition and sends
     * action 7.
     */
    public final void initFiltersListSections(SearchResult data,View view){

        final ArrayList<Filters> dataList = addListOfFilters(JalvivexSession.getInstance(getActivity()).getSearchCondition(), getActivity());



        // With no active filters, the title and list are hidden. The adapter is still attached,
        // with an empty list.
        if(dataList.size()>0){
            view.findViewById(R.id.no_inventory_expand_title).setVisibility(View.VISIBLE);
            view.findViewById(R.id.filters_codes_list_holder).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.no_inventory_expand_title).setVisibility(View.GONE);
            view.findViewById(R.id.filters_codes_list_holder).setVisibility(View.GONE);
        }

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getBaseActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        filtersCodesListView.setLayoutManager(layoutManager);

        // Each chip shows the filter's value with its extra value and is always highlighted. Only
        // removal does anything; a plain tap on a filter chip is ignored.
        NearByFlexBoxAdapter<Filters> zipCodeAdapter = new NearByFlexBoxAdapter<Filters>(getBaseActivity(),
                new INearByFlexBoxAdapterListener<Filters>() {

                    @Override
                    public String getTitle( List<Filters> dataList, int position) {

                        return dataList.get(position).getValue();
                    }

                    @Override
                    public String getTitleExtraInfo( List<Filters> dataList, int position) {
                        return dataList.get(position).getExtraValue();
                    }

                    @Override
                    public boolean isNeedHighlight( List<Filters> dataList, int position) {

                        return true;
                    }

                    @Override
                    public void buttonClicked( List<Filters> dataList, int position, boolean isNeedScrollTo) {


                    }

                    @Override
                    public void buttonRemoveClicked(List<Filters> dataList, int position) {

                        // The condition is updated before the result is sent, so whatever handles
                        // action 7 reads the filter with this chip removed.
                        removeSelectedFilters( dataList,  position);

                        Bundle result = new Bundle();
                        result.putInt("NoHomesDialogAction", 7);
                        getParentFragmentManager().setFragmentResult("NoHomesDialogKey", result);
                    }

                    @Override
                    public List<Filters> getDataList() {
                        return null;
                    }
                },
                dataList, true, true, false,true);

        filtersCodesListView.setAdapter(zipCodeAdapter);
    }




    /**
     * Turns the set fields of a SearchCondition into chips in a fixed order. Each chip's name is
     * the exact string that removeSelectedFilters matches on. For example, minBed 3 with status
     * ACTIVE and everything else unset gives two chips: "3+Beds" and "Hide Pending / In Contract".
     */
    public ArrayList<Filters> addListOfFilters (SearchCondition searchCondition,Context context){
        ArrayList<Filters> listFilters = new ArrayList<Filters>();

        // A price chip appears when either bound is above zero. Both bounds go through
        // getUnitPriceWithDollar and are joined with "-", so an unset bound is still printed.
        if(searchCondition.getMinPrice()>0||searchCondition.getMaxPrice()>0){
            Filters filterPrice = new Filters("Price", "spinner", com.jalvivex.jalvivex.common.Utils.getUnitPriceWithDollar(searchCondition.getMinPrice().toString()) + "-" + com.jalvivex.jalvivex.common.Utils.getUnitPriceWithDollar(searchCondition.getMaxPrice().toString()));
            listFilters.add(filterPrice);
        }

        if(searchCondition.getMinBed()>0){
            Filters filterBed = new Filters("Beds", "spinner", searchCondition.getMinBed() + "+Beds");
            listFilters.add(filterBed);
        }

        if(searchCondition.getMinBath()>0){
            Filters filterBath = new Filters("Baths", "spinner", searchCondition.getMinBath() + "+Baths");
            listFilters.add(filterBath);
        }

        // Joins one title per selected property type with ", ", e.g. two types give "A, B". The
        // total count is passed to each title lookup.
        if(searchCondition.getPropertyTypes()!=null && searchCondition.getPropertyTypes().size()>0){
            StringBuffer sb = new StringBuffer();
            for (String propertyTypeId : searchCondition.getPropertyTypes()) {
                // Checks the buffer length so the separator goes only between entries, never
                // before the first.
                if (sb.toString().length() > 0) {
                    sb.append(", ");
                }
                sb.append(JalvivexSession.PropertyTypes.getFilterTitleSelectedPropertyId(context,propertyTypeId,searchCondition.getPropertyTypes().size()));
            }
            Filters filterType = new Filters("HomeTypes", "spinner", sb.toString());
            listFilters.add(filterType);
        }

        // As with price, either bound being positive adds the chip. Min 0 and max 2000 read "0
        // sqft-2000 sqft".
        if(searchCondition.getMinSqft()>0||searchCondition.getMaxSqft()>0){
            Filters filterHomesize = new Filters("Home Size", "spinner", searchCondition.getMinSqft()+ " sqft" + "-" + searchCondition.getMaxSqft() + " sqft");
            listFilters.add(filterHomesize);
        }

        // Toggle chips use the same label for name and value, from here through the Pool chip.
        if(searchCondition.getGarage()>0){
            Filters filterGarage = new Filters("Garage", "toggle","Garage");
            listFilters.add(filterGarage);
        }
        // Status "ACTIVE", in any case, maps to the hide-pending chip. "INACTIVE" maps to the
        // recently-sold chip further down. Any other status, such as "ACTIVE_AND_PENDING", adds
        // neither chip.
        if(searchCondition.getSearchPropertyStatus().equalsIgnoreCase("ACTIVE")){
            Filters filterHiddenPending = new Filters("Hide Pending / In Contract", "toggle","Hide Pending / In Contract");
            listFilters.add(filterHiddenPending);
        }

        if(searchCondition.getIsReducedPrice()>0){
            Filters filterReducedPrice = new Filters("Price Reduced", "toggle","Price Reduced");
            listFilters.add(filterReducedPrice);
        }
        if(searchCondition.getIsNewListingsOnly()>0){
            Filters filterNewHomesOnly = new Filters("New Homes Only", "toggle","New Homes Only");
            listFilters.add(filterNewHomesOnly);
        }
        if(searchCondition.getIsOpenHousesOnly()>0){
            Filters filterOpen = new Filters("Open", "toggle","Open");
            listFilters.add(filterOpen);
        }
        if(searchCondition.getIsVirtualTourLinkOnly()>0){
            Filters filter3DTour = new Filters("3D Tour", "toggle","3D Tour");
            listFilters.add(filter3DTour);
        }
        if(searchCondition.getIsNewConstruction()>0){
            Filters filterNewConstruction = new Filters("New Construction", "toggle","New Construction");
            listFilters.add(filterNewConstruction);
        }
        if(searchCondition.getHasPhoto()>0){
            Filters filterPhoto = new Filters("Photos", "toggle","Photos");
            listFilters.add(filterPhoto);
        }
        if(searchCondition.getHasPool()>0){
            Filters filterPool = new Filters("Pool", "toggle","Pool");
            listFilters.add(filterPool);
        }

        if(searchCondition.getSearchPropertyStatus().equalsIgnoreCase("INACTIVE")){

            Filters filterRecentlySold = new Filters("Recently Sold", "toggle","Recently Sold");
            listFilters.add(filterRecentlySold);
        }

        // The keyword chip uses the four-argument constructor with type "GROUP" and the tag count
        // as a string, e.g. three tags give "3".
        if(searchCondition.getAttributesTags()!=null && searchCondition.getAttributesTags().size()>0){
            Filters filterTags = new Filters("Keywords", "GROUP","Keywords",String.valueOf(searchCondition.getAttributesTags().size()));
            listFilters.add(filterTags);
        }

        return listFilters;
    }

    /**
     * Finds the chip's name case-insensitively and clears the matching SearchCondition field:
     * numbers go to 0 and lists to null. A name matching none of the branches changes nothing. The
     * position must be valid for dataList, or get throws.
     */
    public final void removeSelectedFilters(List<Filters> dataList, int position){
        SearchCondition searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();

        // A single price chip covers both bounds, so both are cleared together. Home Size works
        // the same way below.
        if(dataList.get(position).getName().equalsIgnoreCase("Price")){
            searchCondition.setMinPrice(0);
            searchCondition.setMaxPrice(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("Beds")){
            searchCondition.setMinBed(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("Baths")){
            searchCondition.setMinBath(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("HomeTypes")){
            searchCondition.setPropertyTypes(null);
        }else if(dataList.get(position).getName().equalsIgnoreCase("Home Size")){
            searchCondition.setMinSqft(0);
            searchCondition.setMaxSqft(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("Garage")){
            searchCondition.setGarage(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("Hide Pending / In Contract")){
            // Both status chips are removed by restoring "ACTIVE_AND_PENDING". addListOfFilters
            // adds no chip for that status.
            searchCondition.setSearchPropertyStatus("ACTIVE_AND_PENDING");
        }else if(dataList.get(position).getName().equalsIgnoreCase("Price Reduced")){
            searchCondition.setIsReducedPrice(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("Open")){
            searchCondition.setIsOpenHousesOnly(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("3D Tour")){
            searchCondition.setIsVirtualTourLinkOnly(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("New Construction")){
            searchCondition.setIsNewConstruction(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("Pool")){
            searchCondition.setHasPool(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("New Homes Only")){
            searchCondition.setIsNewListingsOnly(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("Photos")){
            searchCondition.setHasPhoto(0);
        }else if(dataList.get(position).getName().equalsIgnoreCase("Recently Sold")){
            searchCondition.setSearchPropertyStatus("ACTIVE_AND_PENDING");
        }else if(dataList.get(position).getName().equalsIgnoreCase("Keywords")){
            searchCondition.setAttributesTags(null);
        }
    }

    /**
     * Fills the zip-code section from the search result's top zip list. Chips cannot be removed
     * and are never highlighted. A tap sends an MSP_DO_SEARCH broadcast instead of a fragment
     * result.
     */
    public final void initNearByZipCodesListSections(SearchResult data){

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getBaseActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        zipCodesListView.setLayoutManager(layoutManager);

        NearByFlexBoxAdapter<ZipBaseInfo> zipCodeAdapter = new NearByFlexBoxAdapter<ZipBaseInfo>(getBaseActivity(),
                new INearByFlexBoxAdapterListener<ZipBaseInfo>() {

                    @Override
                    public String getTitle( List<ZipBaseInfo> dataList, int position) {

                        ZipBaseInfo info = dataList.get(position);
                        return info.getDisplayName();
                    }

                    @Override
                    public String getTitleExtraInfo( List<ZipBaseInfo> dataList, int position) {
                        return null;
                    }

                    @Override
                    public boolean isNeedHighlight( List<ZipBaseInfo> dataList, int position) {

                        return false;
                    }

                    @Override
                    public void buttonClicked( List<ZipBaseInfo> dataList, int position, boolean isNeedScrollTo) {

                        Intent myIntent = new Intent();
                        // The search-type code tells the receiver which kind of place is in
                        // INFO_SEARCH_TAG. Each nearby section sends its own code.
                        myIntent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.NO_HOMES_ZIP_SEARCH_TYPE.getCode());
                        // The cast needs the list element to implement Parcelable, otherwise it
                        // throws ClassCastException at tap time.
                        myIntent.putExtra("INFO_SEARCH_TAG", (Parcelable) dataList.get(position));
                        myIntent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                        // The broadcast is sent through the base activity, so it does not go
                        // through NoHomesDialogKey or the parent fragment manager.
                        getBaseActivity().sendBroadcast(myIntent);
                    }

                    @Override
                    public void buttonRemoveClicked(List<ZipBaseInfo> dataList, int position) {


                    }

                    @Override
                    public List<ZipBaseInfo> getDataList() {
                        return null;
                    }
                },
                data.getTopZipCodeList(), false, true, false,false);

        zipCodesListView.setAdapter(zipCodeAdapter);
    }


    /**
     * Same pattern as the zip section, for the neighborhood list with the neighborhood search-type
     * code.
     */
    public final void initNearByNeighborhoodsListSections(SearchResult data){

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getBaseActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        neighborhoodsListView.setLayoutManager(layoutManager);

        NearByFlexBoxAdapter<NeighborhoodInfo> neighborhoodsListAdapter = new NearByFlexBoxAdapter<NeighborhoodInfo>(getBaseActivity(),
                new INearByFlexBoxAdapterListener<NeighborhoodInfo>() {

                    @Override
                    public String getTitle( List<NeighborhoodInfo> dataList, int position) {

                        NeighborhoodInfo info = dataList.get(position);
                        return info.getDisplayName();
                    }

                    @Override
                    public String getTitleExtraInfo( List<NeighborhoodInfo> dataList, int position) {
                        return null;
                    }

                    @Override
                    public boolean isNeedHighlight( List<NeighborhoodInfo> dataList, int position) {
                        return false;
                    }

                    @Override
                    public void buttonClicked( List<NeighborhoodInfo> dataList, int position, boolean isNeedScrollTo) {

                        Intent myIntent = new Intent();
                        myIntent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.NO_HOMES_NEIGHBORHOOD_SEARCH_TYPE.getCode());
                        myIntent.putExtra("INFO_SEARCH_TAG", (Parcelable) dataList.get(position));
                        myIntent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                        getBaseActivity().sendBroadcast(myIntent);
                    }

                    @Override
                    public void buttonRemoveClicked(List<NeighborhoodInfo> dataList, int position) {

                    }

                    @Override
                    public List<NeighborhoodInfo> getDataList() {
                        return null;
                    }
                },
                data.getTopNeighborhoodList(), false, true, false,false);


        neighborhoodsListView.setAdapter(neighborhoodsListAdapter);
    }



    /**
     * Same pattern for the search result's nearby cities, tagged with the city search-type code.
     */
    public final void initNearByCitiesCodesListSections(SearchResult data){

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getBaseActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        citiesListView.setLayoutManager(layoutManager);

        NearByFlexBoxAdapter<CityBaseInfo> cityCodeAdapter = new NearByFlexBoxAdapter<CityBaseInfo>(getBaseActivity(),
                new INearByFlexBoxAdapterListener<CityBaseInfo>() {

                    @Override
                    public String getTitle( List<CityBaseInfo> dataList, int position) {

                        CityBaseInfo info = dataList.get(position);
                        return info.getDisplayName();
                    }

                    @Override
                    public String getTitleExtraInfo( List<CityBaseInfo> dataList, int position) {
                        return null;
                    }

                    @Override
                    public boolean isNeedHighlight( List<CityBaseInfo> dataList, int position) {
                        return false;
                    }

                    @Override
                    public void buttonClicked( List<CityBaseInfo> dataList, int position, boolean isNeedScrollTo) {
                        Intent myIntent = new Intent();
                        myIntent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.NO_HOMES_CITY_SEARCH_TYPE.getCode());
                        myIntent.putExtra("INFO_SEARCH_TAG", (Parcelable) dataList.get(position));
                        myIntent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                        getBaseActivity().sendBroadcast(myIntent);
                    }

                    @Override
                    public void buttonRemoveClicked(List<CityBaseInfo> dataList, int position) {

                    }

                    @Override
                    public List<CityBaseInfo> getDataList() {
                        return null;
                    }
                },
                data.getCityNearyCities(), false, true, false,false);

        citiesListView.setAdapter(cityCodeAdapter);
    }




    /**
     * Same pattern for the nearby county list, tagged with the county search-type code.
     */
    public final void initNearByCountiesCodesListSections(SearchResult data){

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getBaseActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        countiesListView.setLayoutManager(layoutManager);

        NearByFlexBoxAdapter<CountyInfo> countyCodeAdapter = new NearByFlexBoxAdapter<CountyInfo>(getBaseActivity(),
                new INearByFlexBoxAdapterListener<CountyInfo>() {

                    @Override
                    public String getTitle( List<CountyInfo> dataList, int position) {
                        CountyInfo cusData = dataList.get(position);
                        return cusData.getDisplayName();
                    }

                    @Override
                    public String getTitleExtraInfo( List<CountyInfo> dataList, int position) {
                        return null;
                    }

                    @Override
                    public boolean isNeedHighlight( List<CountyInfo> dataList, int position) {
                        return false;
                    }

                    @Override
                    public void buttonClicked( List<CountyInfo> dataList, int position, boolean isNeedScrollTo) {
                        Intent myIntent = new Intent();
                        myIntent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.NO_HOMES_COUNTY_SEARCH_TYPE.getCode());
                        myIntent.putExtra("INFO_SEARCH_TAG", (Parcelable) dataList.get(position));
                        myIntent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                        getBaseActivity().sendBroadcast(myIntent);
                    }

                    @Override
                    public void buttonRemoveClicked(List<CountyInfo> dataList, int position) {


                    }

                    @Override
                    public List<CountyInfo> getDataList() {
                        return null;
                    }
                },
                data.getTopNearbyCountyList(), false, true, false,false);

        countiesListView.setAdapter(countyCodeAdapter);
    }



}
