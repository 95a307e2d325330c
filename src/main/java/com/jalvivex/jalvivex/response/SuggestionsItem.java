/*
 * Maps one address suggestion from JSON, binding each field to its key through JsonProperty, so
 * streetLine reads "street_line". Four string fields have getters, while secondary and entries are
 * reachable only as public fields. toString prints all six fields.
 */
package com.jalvivex.jalvivex.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SuggestionsItem {

    @JsonProperty( "city" )
    public String city;

    @JsonProperty( "street_line" )
    public String streetLine;

    @JsonProperty( "secondary" )
    public String secondary;

    @JsonProperty( "state" )
    public String state;

    @JsonProperty( "zipcode" )
    public String zipcode;


    /**
     * Stays 0 when the JSON has no "entries" key.
     */
    @JsonProperty( "entries" )
    public int entries;

    public String getZipcode() {
        return zipcode;
    }

    public String getCity() {
        return city;
    }


    public String getStreetLine() {
        return streetLine;
    }


    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "SuggestionsItem{" +
                "secondary = '" + secondary + '\'' +
                ",zipcode = '" + zipcode + '\'' +
                ",entries = '" + entries + '\'' +
                ",city = '" + city + '\'' +
                ",street_line = '" + streetLine + '\'' +
                ",state = '" + state + '\'' +
                "}";
    }
}
