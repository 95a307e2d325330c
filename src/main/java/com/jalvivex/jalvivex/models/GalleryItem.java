/*
 * Pairs an immutable item name with an item path.
 */
package com.jalvivex.jalvivex.models;

public class GalleryItem {
    public final String itemName;
    public final String itemPath;

    public GalleryItem(String itemName, String itemPath) {
        this.itemName = itemName;
        this.itemPath = itemPath;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Returns itemPath, because no separate description is stored.
     */
    public String getItemDescription() {
        return itemPath;
    }
}
