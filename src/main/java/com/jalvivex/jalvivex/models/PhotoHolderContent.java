package com.jalvivex.jalvivex.models;

/**
 * One highlight button over the listing photos: its label, its icon (0 for none) and the link it
 * opens.
 */
public class PhotoHolderContent {
    public String name;
    public int icon;
    public String url;

    public PhotoHolderContent(String name, int icon, String url) {
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
