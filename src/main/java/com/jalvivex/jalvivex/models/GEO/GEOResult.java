/*
 * Represents one geocoding result, mapped by Jackson through its snake_case JsonProperty names or
 * built by hand by jsonFrom from an org.json object. causeOfRequest and inputText are kept out of
 * JSON by JsonIgnore and start as empty strings; callers set them to keep their own context next
 * to the parsed data. WSGEOCoding.JsonFrom calls jsonFrom once for each entry of its results
 * array.
 */
package com.jalvivex.jalvivex.models.GEO;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalvivex.jalvivex.models.JalvivexGeo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GEOResult extends JalvivexGeo {

    @JsonProperty("address_components")
    public List<Address_Component> address_components;
    @JsonProperty("formatted_address")
    public String formatted_address;
    @JsonProperty("geometry")
    public GEOGeometry geometry;
    @JsonProperty("partial_match")
    public boolean partial_match;
    @JsonProperty("place_id")
    public String place_id;
    @JsonProperty("types")
    public List<String> types;
    /**
     * Initialised to an empty string, so the getters return null only if a setter was given null.
     */
    @JsonIgnore
    public String causeOfRequest = "";
    @JsonIgnore
    public String inputText = "";

    @JsonProperty("address_components")
    public List<Address_Component> getAddress_components() {
        return address_components;
    }

    @JsonProperty("address_components")
    public void setAddress_components(
            List<Address_Component> address_components) {
        this.address_components = address_components;
    }

    @JsonProperty("formatted_address")
    public String getFormatted_address() {
        return formatted_address;
    }

    @JsonProperty("formatted_address")
    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    @JsonProperty("geometry")
    public GEOGeometry getGeometry() {
        return geometry;
    }

    public String getCauseOfRequest() {
        return causeOfRequest;
    }

    public void setCauseOfRequest(String inputString) {
        this.causeOfRequest = inputString;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public static GEOResult jsonFrom(JSONObject jsonObject) throws JSONException {
        GEOResult geoResult = new GEOResult();

        // address_components stays null, not empty, when the array is missing or has no entries;
        // the list is created only for at least one entry and is sized to the array length.
        JSONArray address_components = jsonObject.optJSONArray("address_components");
        if(address_components != null && address_components.length() > 0){
            geoResult.setAddress_components(new ArrayList<Address_Component>(address_components.length()));

            for(int i=0; i<address_components.length();i++){
                // getJSONObject throws JSONException for an entry that is not an object, and the
                // exception propagates out of jsonFrom.
                JSONObject item = address_components.getJSONObject(i);
                geoResult.getAddress_components().add(Address_Component.jsonFrom(item));
            }
        }

        // getString makes formatted_address and place_id required: a missing key throws
        // JSONException and aborts the whole result, while the other fields fall back to defaults.
        geoResult.formatted_address  = jsonObject.getString("formatted_address");
        geoResult.place_id = jsonObject.getString("place_id");
        // Unlike address_components, types is always a non-null list, empty when the key is
        // missing or the array has no entries.
        geoResult.types = new ArrayList<String>();

        JSONArray types = jsonObject.optJSONArray("types");

        if(types != null && types.length() > 0){
            for(int i=0;i<types.length();i++){
                // optString turns each entry into text instead of throwing on a non-string
                // element.
                geoResult.types.add(types.optString(i));
            }
        }

        // optBoolean yields false when partial_match is absent.
        geoResult.partial_match = jsonObject.optBoolean("partial_match");
        geoResult.geometry = GEOGeometry.jsonFrom(jsonObject.optJSONObject("geometry"));

        return geoResult;
    }
}
