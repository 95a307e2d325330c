/*
 * Holds subscription filter values as public fields that Jackson can fill: a zipcode, bedroom and
 * price bounds and a list of property types. It has setters and a copy method but no getters.
 */
package com.jalvivex.jalvivex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedSubscribe {

    public String zipcode;

    public int maxBed;

    public int minBed;

    public int minPrice;

    public int maxPrice;

    public List<String> propertyType;

    /**
     * Copies every field from the argument through the setters, and a null argument leaves this
     * object unchanged. The propertyType list is assigned by reference, so both objects then share
     * one list and a change to it shows in both.
     */
    public void initWithFeedSubscribe(FeedSubscribe feedSubscribe){
        if(feedSubscribe == null)
            return;
        setZipcode(feedSubscribe.zipcode);
        setMaxBed(feedSubscribe.maxBed);
        setMinBed(feedSubscribe.minBed);
        setMinPrice(feedSubscribe.minPrice);
        setMaxPrice(feedSubscribe.maxPrice);
        setPropertyType(feedSubscribe.propertyType);
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setMaxBed(int maxBed) {
        this.maxBed = maxBed;
    }

    public void setMinBed(int minBed) {
        this.minBed = minBed;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setPropertyType(List<String> propertyType) {
        this.propertyType = propertyType;
    }
}
