/*
 * Holds a latitude and longitude pair, filled by Jackson or by jsonFrom. With org.json's
 * optDouble, a missing or non-numeric key gives NaN instead of throwing.
 */
package com.jalvivex.jalvivex.models.GEO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GEOLocation {

    @JsonProperty("lat")
    public double lat;
    @JsonProperty("lng")
    public double lng;

    public static GEOLocation jsonFrom(JSONObject jsonObject){
        GEOLocation geoLocation = new GEOLocation();
        geoLocation.lat = jsonObject.optDouble("lat");
        geoLocation.lng = jsonObject.optDouble("lng");
        return geoLocation;
    }
}
