package com.jalvivex.jalvivex.models;

/**
 * A section title row of an insights or home-details list; the object is the title.
 */
public class PropertyInsightHeader {
    public Object object;

    public PropertyInsightHeader() {
    }

    public PropertyInsightHeader(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
