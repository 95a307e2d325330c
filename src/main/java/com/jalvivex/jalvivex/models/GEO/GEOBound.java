/*
 * Pairs a northeast and a southwest GEOLocation, filled either by Jackson through the JsonProperty
 * names or by hand from an org.json object via jsonFrom.
 */
package com.jalvivex.jalvivex.models.GEO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GEOBound {

    @JsonProperty("northeast")
    public GEOLocation northeast;
    @JsonProperty("southwest")
    public GEOLocation southwest;

    /**
     * Never returns null: a null input or a missing or non-object corner leaves that field null,
     * because optJSONObject returns null in those cases instead of throwing.
     */
    public static GEOBound jsonFrom(JSONObject jsonObject){
        GEOBound geoBound = new GEOBound();

        if(jsonObject != null){
            JSONObject northeast = jsonObject.optJSONObject("northeast");
            if(northeast != null){
                geoBound.northeast = GEOLocation.jsonFrom(northeast);
            }

            JSONObject southwest = jsonObject.optJSONObject("southwest");
            if(southwest != null){
                geoBound.southwest = GEOLocation.jsonFrom(southwest);
            }
        }

        return geoBound;
    }
}
