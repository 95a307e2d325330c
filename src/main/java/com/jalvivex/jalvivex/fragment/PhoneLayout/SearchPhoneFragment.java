/*
 * Phone layout of the map search. It binds the search box, title and footer, and hooks each filter
 * chip to a sheet shown in the child fragment manager with this fragment as parent. SearchFragment
 * adds the map and list children into one shared holder. Which child shows is kept in isListMode;
 * the flag is saved across re-creation and applied by goToMode on each resume and each tap of the
 * switch. The parent search calls hide and show the footer, and onPinMarkNotSelected brings it
 * back when the map's card closes.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.fragment.HomeTypeFilterDialogFragment;
import com.jalvivex.jalvivex.fragment.SearchFragment;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;
import com.jalvivex.jalvivex.fragment.SearchListViewFragment;
import com.jalvivex.jalvivex.fragment.SearchMapFragment;

/**
 * Phone map search: search box and filter chips on top, map or list below, and a footer to save the search
 * and switch between map and list. It is the parent of the filter sheets.
 */
public class SearchPhoneFragment extends SearchFragment implements SearchMapFragment.OnPinClickedListener {

    public View view;
    public View footerView;
    public TextView listMapSwitch;
    public boolean isListMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is restored before the view is built, so the goToMode of the first resume shows
        // the right child.
        if (savedInstanceState != null) isListMode = savedInstanceState.getBoolean("IS_LIST_MODE_KEY");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("IS_LIST_MODE_KEY", isListMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_phone, container, false);
        // bindSearchText also stores the box in the parent's searchText, which updateSearchText
        // writes to.
        bindSearchText((JalvivexEditTextWithFont) view.findViewById(R.id.search_text_holder));
        titleText = (TextView) view.findViewById(R.id.search_title_holder);
        footerView = view.findViewById(R.id.save_list_map_holder);
        listMapSwitch = (TextView) view.findViewById(R.id.list_map_switch_holder);
        view.findViewById(R.id.filter_price_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sheet is shown through the child fragment manager with no tag and receives
                // this fragment as its parent.
                PriceRangeFilterDialogFragment.Companion.newInstance(SearchPhoneFragment.this).show(getChildFragmentManager(), null);
            }
        });
        view.findViewById(R.id.filter_bed_bath_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BedBathFilterDialogFragment.Companion.newInstance(SearchPhoneFragment.this).show(getChildFragmentManager(), null);
            }
        });
        view.findViewById(R.id.filter_home_type_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home type sheet and the more-filters dialog also get the current total from
                // getTotal, which is 0 before the first results.
                new HomeTypeFilterDialogFragment(getTotal(), SearchPhoneFragment.this).show(getChildFragmentManager(), null);
            }
        });
        view.findViewById(R.id.filter_more_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDialogFragment.showFilterDialog(SearchPhoneFragment.this, getTotal());
            }
        });
        view.findViewById(R.id.save_search_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes itself as the filter fragment; the parent decides between saving,
                // removing or asking for login.
                saveOrRemoveThisSearch(SearchPhoneFragment.this);
            }
        });
        listMapSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, then goToMode swaps the visible child and the switch
                // label.
                isListMode = !isListMode;
                goToMode();
            }
        });
        // Both ids are the same content_holder, so map and list overlap in one place and only
        // visibility tells them apart.
        onCreateView(R.id.content_holder, R.id.content_holder);
        return view;
    }

    @Override
    public void onResume() {
        // The pin listener is set again on each resume; searchMapFragment was found or created in
        // onCreateView, so the view must exist by now.
        searchMapFragment.setOnPinClickedListener(this);
        goToMode();
        super.onResume();
    }

    /** Adds the map and the list once, then shows the one of the current mode. */
    public void goToMode() {
        // Everything happens in one transaction, so the add, show and hide take effect together.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Each child is added only while it is not attached, so repeated calls only switch
        // visibility.
        if (!searchMapFragment.isAdded()) ft.add(R.id.content_holder, searchMapFragment, SearchMapFragment.class.getName());
        if (!searchListViewFragment.isAdded()) ft.add(R.id.content_holder, searchListViewFragment, SearchListViewFragment.class.getName());
        ft.show(isListMode ? searchListViewFragment : searchMapFragment);
        ft.hide(isListMode ? searchMapFragment : searchListViewFragment);
        ft.commit();
        // The label names the other mode: in list mode it reads map, and in map mode it reads
        // list.
        listMapSwitch.setText(isListMode ? R.string.map : R.string.list);
        // Pins animate only when the map is the child being shown.
        if (!isListMode) searchMapFragment.animatePins();
    }

    @Override
    public void hideSaveListMap() {
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void showSaveListMap() {
        footerView.setVisibility(View.VISIBLE);
    }

    /** The map's card went away: the footer drops back to its place. */
    public void onPinMarkNotSelected() {
        // The cast needs the footer's parent to be a LinearLayout. Setting the bottom margin to 0
        // and applying the params again puts it back at rest before it is made visible.
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) footerView.getLayoutParams();
        params.bottomMargin = 0;
        footerView.setLayoutParams(params);
        showSaveListMap();
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view on the back stack, so view references are dropped here
        // and onCreateView binds them again.
        view = null;
        footerView = null;
        listMapSwitch = null;
        searchText = null;
        titleText = null;
        super.onDestroyView();
    }
}
