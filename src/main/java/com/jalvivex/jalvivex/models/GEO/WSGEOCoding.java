/*
 * Parses a geocoding web-service response. JsonFrom reads the status, and only when it equals OK,
 * ignoring case, does it turn each entry of results into a GEOResult. The same fields can also be
 * mapped by Jackson through their JsonProperty names.
 */
package com.jalvivex.jalvivex.models.GEO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSGEOCoding {

    @JsonProperty("status")
    public String status;
    @JsonProperty("results")
    public List<GEOResult> results;


    /**
     * The comparison ignores case, so "ok" also counts. A null status gives false because the
     * literal is the receiver.
     */
    public boolean responseIsOK(){
        return "OK".equalsIgnoreCase(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<GEOResult> getResults() {
        return results;
    }

    public void setResults(List<GEOResult> results) {
        this.results = results;
    }

    /**
     * Throws JSONException if jsonText is not a JSON object, if an OK response has no results
     * array, or if any entry fails in GEOResult.jsonFrom.
     */
    public static WSGEOCoding JsonFrom(String jsonText) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonText);

        WSGEOCoding wsGeoCoding = new WSGEOCoding();
        wsGeoCoding.setStatus(jsonObject.optString("status"));

        if(wsGeoCoding.responseIsOK()){
            JSONArray results = jsonObject.getJSONArray("results");

            if(results != null && results.length() > 0){

                // results stays null for a non-OK status or an empty array, so callers must check
                // for null and not only for emptiness.
                wsGeoCoding.setResults(new ArrayList<GEOResult>(results.length()));

                for (int i = 0; i < results.length(); i++) {

                    JSONObject segmentData = results.getJSONObject(i);

                    GEOResult inforLocation =  GEOResult.jsonFrom(segmentData);

                    wsGeoCoding.results.add(inforLocation);

                }
            }

        }

        return wsGeoCoding;
    }
}
