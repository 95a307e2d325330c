package com.jalvivex.jalvivex.fragment;

/**
 * A fragment that handles the back key itself; true means it consumed it.
 */
public interface IFragmentBack {
    boolean onBackPressed();
}
