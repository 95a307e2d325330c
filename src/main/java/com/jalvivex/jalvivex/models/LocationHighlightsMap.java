/*
 * Wraps a JSON object of named highlight groups as a HashMap whose values are expected to be
 * nested maps, and reads typed values out of them on demand. The score, title and info accessors
 * look up one group by key and read one entry from its map. They fall back to 0 or null on any
 * failure. The list and single-value accessors turn a nested entry into a Gson tree and then into
 * new LocationHighlightInfo objects on every call. getKeysList builds its key list once and reuses
 * it.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import will.android.library.Logs;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationHighlightsMap extends HashMap<String, Object> implements Parcelable,Serializable{


    public LocationHighlightsMap(){
        //left blank
    }

    /**
     * Checks "score" first and "mainScore" only when score is absent. The value goes through
     * String.valueOf and is then parsed, so both the number 7 and the string "7.5" work. A missing
     * group, a value that is not a map, or text that cannot be parsed all give 0. For example,
     * get(key) returning null throws a NullPointerException, which is caught, and 0.0 comes back.
     */
    public Double getScore(String key){
        try {
            if (((Map) get(key)).get("score")!=null){
                return Double.parseDouble(String.valueOf(((Map) get(key)).get("score")));
            }
            else if (((Map) get(key)).get("mainScore")!=null){
                return Double.parseDouble(String.valueOf(((Map) get(key)).get("mainScore")));
            }

        }catch (Exception e){
            return 0d;
        }
        return 0d;
    }

    /**
     * Returns "_info_" only when it is a String. A missing group, a value that is not a map, or an
     * entry that is not a string all end in the catch and return null. getTitle works the same way
     * for "_title_".
     */
    public String getInfo(String key){
        try {
            if (((Map) get(key)).get("_info_")!=null){
                return (String)((Map) get(key)).get("_info_");
            }

        }catch (Exception e){
            return null;
        }
        return null;
    }

    public String getTitle(String key){
        try {
            if (((Map) get(key)).get("_title_")!=null){
                return (String)((Map) get(key)).get("_title_");
            }

        }catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * Writes into the nested map in place, so later getTitle calls see the new value. Both paths
     * return 0, so the result does not signal whether the put happened. setInfo behaves the same
     * way for "_info_".
     */
    public Double setTitle(String key,String title){
        try {
            ((Map) get(key)).put("_title_",title);

        }catch (Exception e){
            return 0d;
        }
        return 0d;
    }

    public Double setInfo(String key,String info){
        try {
            ((Map) get(key)).put("_info_",info);
        }catch (Exception e){
            return 0d;
        }
        return 0d;
    }

    /**
     * A null group returns null without logging. Any exception during conversion is logged with
     * infoKey and also returns null.
     */
    public final List<LocationHighlightInfo> _getListValue(String key,String infoKey){
        try {
            if (get(key)!=null){
                Gson gson = new Gson();
                List<LocationHighlightInfo> e  = gson.fromJson(
                        gson.toJsonTree(((Map) get(key)).get(infoKey))
                        ,new TypeToken<List<LocationHighlightInfo>>(){}.getType());
                return e;
            }
        }catch (Exception e){
            Logs.I("check once","failed here local list key get value for infoKey "+infoKey+" e = "+e.getMessage());
        }
        return null;
    }
    public List<LocationHighlightInfo> getWalkScore(String key){
        return _getListValue(key,"walkscore");
    }



    /**
     * Uses the same tree round trip for a single object. No null check comes first, so a missing
     * group throws inside the try and returns null without logging.
     */
    public final LocationHighlightInfo _getValue(String key,String infoKey){
        try {
            Gson gson = new Gson();
            LocationHighlightInfo e  = gson.fromJson(
                    gson.toJsonTree(((Map) get(key)).get(infoKey))
                    ,LocationHighlightInfo.class);
            return e;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Each of these getters only supplies the nested key name to _getValue.
     */
    public LocationHighlightInfo getQuantity(String key){
        return _getValue(key,"quantity");
    }

    public LocationHighlightInfo getSchools(String key){
        return _getValue(key,"schools");
    }
    public LocationHighlightInfo getParks(String key){
        return _getValue(key,"parks");
    }
    public LocationHighlightInfo getPois(String key){
        return _getValue(key,"pois");
    }
    public LocationHighlightInfo getTrails(String key){
        return _getValue(key,"trails");
    }

    /**
     * Stays null until the first getKeysList call fills it.
     */
    public ArrayList<String> keysList =  null;
    public LocationHighlightsMap(Parcel in) {

    }

    public static final Creator<LocationHighlightsMap> CREATOR = new Creator<LocationHighlightsMap>() {
        @Override
        public LocationHighlightsMap createFromParcel(Parcel source) {
            return new LocationHighlightsMap(source);
        }

        @Override
        public LocationHighlightsMap[] newArray(int size) {
            return new LocationHighlightsMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Copies keySet on the first call only. After that the cached list is returned as is, so keys
     * added or removed later do not show up in it. The order follows HashMap iteration, not
     * insertion.
     */
    public List<String> getKeysList() {
        if (keysList==null) {
            keysList = new ArrayList<>();
            keysList.addAll(keySet());
        }
        return keysList;
    }
}
