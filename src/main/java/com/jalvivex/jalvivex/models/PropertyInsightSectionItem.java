package com.jalvivex.jalvivex.models;

/**
 * An item row of an insights or home-details list; the object is a ListItem or a HomeDetailsRow.
 */
public class PropertyInsightSectionItem {
    public Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
