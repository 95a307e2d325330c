/*
 * Gives the map search its tablet layout, with the search box and title on top and the list beside
 * the map. The superclass's two-argument onCreateView then sets up the map and the list inside the
 * two holder ids.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.fragment.SearchFragment;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;

/**
 * Tablet map search: search box on top, the list beside the map.
 */
public class SearchTabletFragment extends SearchFragment {

    public View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_tablet, container, false);
        bindSearchText((JalvivexEditTextWithFont) view.findViewById(R.id.search_text_holder));
        titleText = (TextView) view.findViewById(R.id.search_title_holder);
        onCreateView(R.id.map_holder, R.id.list_holder);
        return view;
    }

    @Override
    public void onDestroyView() {
        // These views belong to the hierarchy being destroyed, so the fragment drops its
        // references to them before the superclass tears down.
        view = null;
        searchText = null;
        titleText = null;
        super.onDestroyView();
    }
}
