/*
 * Holds a geocoding geometry (a location, a location type string and two GEOBound boxes), mapped
 * by Jackson or built by jsonFrom from an org.json object. jsonFrom delegates the nested objects
 * to GEOLocation.jsonFrom and GEOBound.jsonFrom.
 */
package com.jalvivex.jalvivex.models.GEO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GEOGeometry {

    @JsonProperty("location")
    public GEOLocation location;
    @JsonProperty("location_type")
    public String location_type;
    @JsonProperty("bounds")
    public GEOBound bounds;
    @JsonProperty("viewport")
    public GEOBound viewport;

    @JsonProperty("location")
    public GEOLocation getLocation(){
        return location;
    }

    /**
     * Expects a non-null jsonObject. Each nested object is parsed only when present, so a missing
     * location, bounds or viewport stays null.
     */
    public static GEOGeometry jsonFrom(JSONObject jsonObject){
        GEOGeometry geoGeometry = new GEOGeometry();

        JSONObject location = jsonObject.optJSONObject("location");
        if(location != null){
            geoGeometry.location = GEOLocation.jsonFrom(location);
        }

        // optString never gives null, so location_type is an empty string rather than null when
        // the key is missing.
        geoGeometry.location_type = jsonObject.optString("location_type");

        JSONObject bounds = jsonObject.optJSONObject("bounds");
        if(bounds != null){
            geoGeometry.bounds = GEOBound.jsonFrom(bounds);
        }

        JSONObject viewport = jsonObject.optJSONObject("viewport");
        if(viewport != null){
            geoGeometry.viewport = GEOBound.jsonFrom(viewport);
        }

        return geoGeometry;
    }
}
