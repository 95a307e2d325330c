package com.jalvivex.jalvivex.fragment.listener;

/**
 * Supplies the total count shown for a search result list.
 */
public interface ITotal {

    /**
     * return the total counts live MapList
     *
     * @return :return the total counts
     */
    public int getTotal();
}
