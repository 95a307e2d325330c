/*
 * Jackson maps the JSON "suggestions" array into a list of SuggestionsItem entries. toString
 * embeds that list's own string form.
 */
package com.jalvivex.jalvivex.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SmartyApiAutoCompleteResponse {
    @JsonProperty( "suggestions" )
    public List< SuggestionsItem > suggestions;

    public List< SuggestionsItem > getSuggestions() {
        return suggestions;
    }

    @Override
    public String toString() {
        return "SmartyApiAutoCompleteResponse{" +
                "suggestions = '" + suggestions + '\'' +
                "}";
    }
}
