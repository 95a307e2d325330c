/*
 * Holds one component of a geocoding address: its long and short names and its type tags. It is
 * filled either by Jackson through the JsonProperty keys or by hand from an org.json object
 * through jsonFrom.
 */
package com.jalvivex.jalvivex.models.GEO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Address_Component {

    @JsonProperty("long_name")
    public String long_name;
    @JsonProperty("short_name")
    public String short_name;
    @JsonProperty("types")
    public List<String> types = new ArrayList<String>();

    public static Address_Component jsonFrom(JSONObject jsonObject){
        Address_Component component = new Address_Component();
        component.long_name = jsonObject.optString("long_name");
        component.short_name = jsonObject.optString("short_name");
        // A missing or non-array types key leaves the list empty, and each array element is added
        // as a string.
        JSONArray types = jsonObject.optJSONArray("types");
        if(types != null){
            for(int i=0;i<types.length();i++){
                component.types.add(types.optString(i));
            }
        }
        return component;
    }
}
