/*
 * Turns the criteria set in a SearchCondition into a list of Filters entries for display, each
 * with a title, a type and a display value. Range and count criteria come first as titled spinner
 * entries, in the order price, beds, baths, home types and home size. Flag criteria follow as
 * toggle entries, mostly with empty titles. Criteria that are not set add nothing.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;

import com.jalvivex.jalvivex.models.Filters;
import com.jalvivex.jalvivex.request.SearchCondition;

import java.util.ArrayList;

public class FilterUtil {
    /**
     * The numeric getters return boxed values, so a null one makes its > 0 comparison throw
     * NullPointerException; getSearchPropertyStatus must also be non-null.
     */
    public static ArrayList<Filters> getListOfSelectedFilters(SearchCondition sc, Context mContext) {
        ArrayList<Filters> allFilters = new ArrayList<Filters>();
        String filterType = "spinner";
        String filterTitle = "";
        if (sc.getMinPrice() > 0 || sc.getMaxPrice() > 0) {
            filterTitle = "Price";
            filterType = "spinner";
            // Either bound alone enables this entry, and both bounds are formatted, so a zero
            // bound is still shown through getUnitPriceWithDollar.
            String filterPrice = Utils.getUnitPriceWithDollar(sc.getMinPrice().toString()) + "-" + Utils.getUnitPriceWithDollar(sc.getMaxPrice().toString());
            allFilters.add(new Filters(filterTitle, filterType, filterPrice));
        }
        if (sc.getMinBed() > 0) {
            filterTitle = "Beds";
            filterType = "spinner";
            allFilters.add(new Filters(filterTitle, filterType, sc.getMinBed().toString()));
        }

        if (sc.getMinBath() > 0) {
            filterTitle = "Baths";
            filterType = "spinner";
            allFilters.add(new Filters(filterTitle, filterType, sc.getMinBath().toString()));
        }

        if (sc.getPropertyTypes() != null && sc.getPropertyTypes().size() > 0) {
            filterTitle = "HomeTypes";
            filterType = "spinner";
            // Joins each type's label with ", ", and passes the total number of types to every
            // label lookup.
            StringBuffer buff = new StringBuffer();
            for (String item : sc.getPropertyTypes()) {
                if (buff.toString().length() > 0)
                    buff.append(", ");
                buff.append(JalvivexSession.PropertyTypes.getFilterTitleSelectedPropertyId(mContext, item, sc.getPropertyTypes().size()));
            }
            allFilters.add(new Filters(filterTitle, filterType, buff.toString()));
        }
        if (sc.getMinSqft() > 0 || sc.getMaxSqft() > 0) {
            filterTitle = "Home Size";
            filterType = "spinner";
            // Example: min 1000 and max 0 give "1000 sqft-0 sqft".
            String filterSqt = (sc.getMinSqft() + " sqft") + "-" + (sc.getMaxSqft() + " sqft");
            allFilters.add(new Filters(filterTitle, filterType, filterSqt));
        }
        // Stays toggle for every entry added below; Garage is the only toggle entry with a title.
        filterType = "toggle"; //toggle selection box
        if (sc.getGarage() > 0) {
            filterTitle = "Garage";
            allFilters.add(new Filters(filterTitle, filterType, sc.getGarage().toString()));
        }
        // Status is compared case-insensitively: ACTIVE adds the hide-pending entry, INACTIVE adds
        // Recently Sold, and any other value adds neither.
        if (sc.getSearchPropertyStatus().equalsIgnoreCase("ACTIVE")) {
            allFilters.add(new Filters("", filterType, "Hide Pending / In Contract"));
        }
        if (sc.getIsReducedPrice() > 0) {
            allFilters.add(new Filters("", filterType, "Price Reduced"));
        }
        if (sc.getIsNewListingsOnly() > 0) {
            allFilters.add(new Filters("", filterType, "New Homes Only"));
        }
        if (sc.getIsOpenHousesOnly() > 0) {
            allFilters.add(new Filters("", filterType, "Open"));
        }
        if (sc.getIsVirtualTourLinkOnly() > 0) {
            allFilters.add(new Filters("", filterType, "3D Tour"));
        }
        if (sc.getIsNewConstruction() > 0) {
            allFilters.add(new Filters("", filterType, "New Construction"));
        }
        if (sc.getHasPhoto() > 0) {
            allFilters.add(new Filters("", filterType, "Photos"));
        }
        if (sc.getHasPool() > 0) {
            allFilters.add(new Filters("", filterType, "Pool"));
        }
        if (sc.getSearchPropertyStatus().equalsIgnoreCase("INACTIVE")) {
            allFilters.add(new Filters("", filterType, "Recently Sold"));
        }
        return allFilters;
    }
}
