package com.jalvivex.jalvivex.fragment.listener;

/**
 * Callback fired when a gallery tile is tapped, passing the tapped index.
 */
public interface IGalleryOnClickListener {

    /**
     * @param index gives you the index of dppCategorized Photos
     */
    public void moveToCategorizationPhotos(final int index);
}
