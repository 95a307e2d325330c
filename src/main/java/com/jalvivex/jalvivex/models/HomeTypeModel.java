package com.jalvivex.jalvivex.models;

/**
 * A property type of the home-type filter: its title, whether it is selected, and its id.
 */
public class HomeTypeModel {
    public String title;
    public boolean selected;
    public String id;

    public HomeTypeModel(String title, boolean selected, String id) {
        this.title = title;
        this.selected = selected;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }
}
