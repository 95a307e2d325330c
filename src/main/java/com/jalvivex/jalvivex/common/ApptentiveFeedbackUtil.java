/*
 * Keeps Apptentive custom device data in step with the kind of page being viewed. Each of the
 * three methods adds the keys for its own page and removes the keys the other two add, so stale
 * search, school or listing data does not stay attached. Search data is read from the
 * JalvivexSession singleton, while listing data comes in as arguments. The key strings, including
 * their trailing spaces, must match exactly between the add and remove calls, or the removal does
 * nothing.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;

import com.apptentive.android.sdk.Apptentive;
import com.jalvivex.jalvivex.models.Filters;

import java.util.ArrayList;
import java.util.List;

import will.android.library.Utils;

public class ApptentiveFeedbackUtil {
    public static void getAttributesForMSP(Context context) {
        if (JalvivexSession.getInstance(context).getSearchCondition() != null) {
            List<String> filtersApplied = new ArrayList<>();
            // Each filter becomes "name:value", or just its value when it has no name. The list's
            // toString then sends text such as "[a:b, c]".
            List<Filters> selectedFilterList = FilterUtil.getListOfSelectedFilters(JalvivexSession.getInstance(context).getSearchCondition(), context);
            for (Filters filters : selectedFilterList) {
                if (!Utils.isNullOrEmpty(filters.getName())) {
                    filtersApplied.add(filters.getName() + ":" + filters.getValue());
                } else {
                    filtersApplied.add(filters.getValue());
                }
            }
            // The key is written only when at least one filter is selected. Otherwise any earlier
            // "Filters Applied " value is left in place.
            if (filtersApplied.size() > 0) {
                Apptentive.addCustomDeviceData("Filters Applied ", filtersApplied.toString());
            }
        }

        // The input is stored only when a search condition exists and its input is not empty.
        if (JalvivexSession.getInstance(context).getSearchCondition() != null
                && !Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getSearchCondition().getInput())) {
            Apptentive.addCustomDeviceData("Search Term / Location", JalvivexSession.getInstance(context).getSearchCondition().getInput());
        }

        if (!Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getCurrentSearchUrl())) {
            Apptentive.addCustomDeviceData("filterContent ", JalvivexSession.getInstance(context).getCurrentSearchUrl());
        }


        //remove viewed properties related apptentive here
        Apptentive.removeCustomDeviceData("School Name ");
        Apptentive.removeCustomDeviceData("Property Status ");
        Apptentive.removeCustomDeviceData("Price ");
        Apptentive.removeCustomDeviceData("URL to Property ");
    }

    public static void getAttributesForDSP(Context context) {
        // An empty school name adds nothing, and this method never removes "School Name ", so an
        // earlier value stays set in that case.
        if (!Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getVisitedSchoolName())) {
            Apptentive.addCustomDeviceData("School Name ", JalvivexSession.getInstance(context).getVisitedSchoolName());
        }

        //clear existing MSP apptentive filters;
        Apptentive.removeCustomDeviceData("Search Term / Location");
        Apptentive.removeCustomDeviceData("Filters Applied ");
        Apptentive.removeCustomDeviceData("filterContent ");
        //remove viewed properties related apptentive here
        Apptentive.removeCustomDeviceData("Property Status ");
        Apptentive.removeCustomDeviceData("Price ");
        Apptentive.removeCustomDeviceData("URL to Property ");
    }

    /**
     * Each non-empty argument sets its key. A null or empty argument leaves any earlier value for
     * that key in place, because these three keys are not removed here.
     */
    public static void getAttributesForDpp(String propertyStatus, String price, String UrlToProperty) {
        if (!Utils.isNullOrEmpty(propertyStatus)) {
            Apptentive.addCustomDeviceData("Property Status ", propertyStatus);
        }

        if (!Utils.isNullOrEmpty(price)) {
            Apptentive.addCustomDeviceData("Price ", price);
        }

        if (!Utils.isNullOrEmpty(UrlToProperty)) {
            Apptentive.addCustomDeviceData("URL to Property ", UrlToProperty);
        }

        //clear existing MSP apptentive filters;
        Apptentive.removeCustomDeviceData("Search Term / Location");
        Apptentive.removeCustomDeviceData("Filters Applied ");
        Apptentive.removeCustomDeviceData("filterContent ");

        //Clear viewed schools related apptentive filters
        Apptentive.removeCustomDeviceData("School Name ");
    }
}
