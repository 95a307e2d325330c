package com.jalvivex.jalvivex.fragment.listener;

/**
 * Callback that hands a sort request from the navigation UI to its handler.
 */
public interface INavigationCallback {

    /**
     * @param sortBy    : parameter on which sorting is possible
     * @param sortOrder : sequence for sorting
     */
    public void performSort(final String sortBy, final int sortOrder);
}
