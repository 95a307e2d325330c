/*
 * Parses an autocomplete geo search reply and normalizes each result before caching it. For every
 * entry it drops a location that has neither longitude nor latitude, builds a display text and
 * local search type from the geotype, and makes the lon and lng fields agree. When the task
 * carries a Bundle tag, the whole list is then stored in the geo coder table under the key found
 * in that tag, so cached results can be looked up by the same key.
 */
package com.jalvivex.jalvivex.response.handler;

import android.os.Bundle;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.models.JalvivexGeo;
import com.jalvivex.jalvivex.response.AutoSearchResultsResponse;

import java.io.InputStream;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;
import will.android.library.service.ServiceHelp;

public class AutoSearchJalvivexGeoResultsHandler extends IResponseHandler.SimpleJsonResponseHandler<AutoSearchResultsResponse> {

    public AutoSearchJalvivexGeoResultsHandler() {
        super(AutoSearchResultsResponse.class);
    }

    @Override
    public AutoSearchResultsResponse responseHandler(ITask<?> task, InputStream inputStream) throws Exception {
        if (task.isCanceled())
            return null;

        // The superclass does the JSON parsing; a null or empty result skips normalization and
        // caching but is still returned.
        AutoSearchResultsResponse data = super.responseHandler(task, inputStream);
        if (data != null && data.size() > 0) {

            for (JalvivexGeo jalvivexGeo : data) {
                if (jalvivexGeo.getLocation() != null) {
                    Logs.I("check once", "act check lng = " + jalvivexGeo.getLocation().getLon() + " lat = " + jalvivexGeo.getLocation().getLat());
                    Logs.I("check once", "chan check lng = " + jalvivexGeo.getLocation().getLon() + " lat = " + jalvivexGeo.getLocation().getLat());
                    // The location is discarded only when both coordinates are empty; with just
                    // one missing it is kept.
                    if (Utils.isNullOrEmpty(jalvivexGeo.getLocation().getLon())
                            && Utils.isNullOrEmpty(jalvivexGeo.getLocation().getLat())) {
                        jalvivexGeo.setLocation(null);
                    }
                }


                // Geotype matching ignores case. For example a city entry with city Springfield
                // and state IL shows "Springfield, IL" with type CITY.
                if (jalvivexGeo.getGeotype().equalsIgnoreCase("city")) {
                    jalvivexGeo.setFormattedDisplayText(jalvivexGeo.getCity() + ", " + jalvivexGeo.getState());
                    jalvivexGeo.setLocalSearchType("CITY");
                } else if (jalvivexGeo.getGeotype().equalsIgnoreCase("neighborhood")) {
                    jalvivexGeo.setFormattedDisplayText(jalvivexGeo.getNeighborhood() + ", " + jalvivexGeo.getCity() + ", " + jalvivexGeo.getState());
                    jalvivexGeo.setLocalSearchType("NEIGHBORHOOD");
                } else if (jalvivexGeo.getGeotype().equalsIgnoreCase("county")) {
                    jalvivexGeo.setFormattedDisplayText(jalvivexGeo.getCounty() + ", " + jalvivexGeo.getState());
                    jalvivexGeo.setLocalSearchType("COUNTY");
                } else if (jalvivexGeo.getGeotype().equalsIgnoreCase("mcd")) {
                    jalvivexGeo.setFormattedDisplayText(jalvivexGeo.getMcd() + ", " + jalvivexGeo.getState());
                    jalvivexGeo.setLocalSearchType("MCD");
                } else if (jalvivexGeo.getGeotype().equalsIgnoreCase("school")) {
                    // A school shows its own name in the display text, but its name input is then
                    // replaced with city and state, such as "Springfield IL".
                    jalvivexGeo.setFormattedDisplayText(jalvivexGeo.getName().getInput() + ", " + jalvivexGeo.getCity() + ", " + jalvivexGeo.getState());
                    jalvivexGeo.getName().setInput(jalvivexGeo.getCity() + " " + jalvivexGeo.getState());
                    jalvivexGeo.setLocalSearchType("SCHOOL");
                } else if (jalvivexGeo.getGeotype().equalsIgnoreCase("zipcode")) {
                    jalvivexGeo.setFormattedDisplayText(jalvivexGeo.getName().getInput() + ", " + jalvivexGeo.getState());
                    // A zipcode keeps its input and gains the state: input 62701 with state IL
                    // gives display "62701, IL" and input "62701 IL".
                    jalvivexGeo.getName().setInput(jalvivexGeo.getName().getInput() + " " + jalvivexGeo.getState());
                    jalvivexGeo.setLocalSearchType("ZIPCODE");
                } else {
                    // Any other geotype is displayed by name and state and searched as a city.
                    jalvivexGeo.setFormattedDisplayText(jalvivexGeo.getName().getInput() + ", " + jalvivexGeo.getState());
                    jalvivexGeo.setLocalSearchType("CITY");
                }
                if (jalvivexGeo.getLocation() != null) {
                    // lon takes priority: when present it overwrites lng, and lng is copied into
                    // lon only when lon is empty.
                    if (!Utils.isNullOrEmpty(jalvivexGeo.getLocation().getLon()))
                        jalvivexGeo.getLocation().setLng(jalvivexGeo.getLocation().getLon());
                    else if (!Utils.isNullOrEmpty(jalvivexGeo.getLocation().getLng()))
                        jalvivexGeo.getLocation().setLon(jalvivexGeo.getLocation().getLng());
                }
            }

            if (task.getTag() != null) {
                // The tag must be a Bundle whose TAG_KEY entry is a String; any other type fails
                // the cast.
                String swsKey = (String) ((Bundle) task.getTag()).get(ServiceHelp.TAG_KEY);
                Logs.I("check once", "GET_JALVIVEX_AUTO_SEARCH_RESULTS_TASK array = " + data.getData().toArray());
                JalvivexContentProvider.TABLE_GEO_CODER.Insert(data.getData(), swsKey);
            }
        }
        Logs.I("check once", "GET_JALVIVEX_AUTO_SEARCH_RESULTS_TASK AutoSearchJalvivexGeoResultsHandler = " + data);
        return data;
    }
}
