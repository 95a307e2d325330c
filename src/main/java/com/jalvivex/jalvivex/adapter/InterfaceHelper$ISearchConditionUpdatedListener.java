package com.jalvivex.jalvivex.adapter;

import android.widget.EditText;

import com.jalvivex.jalvivex.request.SearchCondition;

/**
 * Receives search condition changes and hides the keyboard for a given field.
 */
public interface InterfaceHelper$ISearchConditionUpdatedListener {
    void onSearchConditionUpdated(SearchCondition searchCondition);

    void hideKeyboard(EditText editText);
}
