package com.jalvivex.jalvivex.adapter;

import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;

import java.util.List;

/**
 * Runs a text query for the given field and sends the results back through the supplied listener;
 * also gives the list used when the text is cleared.
 */
public interface InterfaceHelper$IAttributeTextQueryListener<T> {
    void onAttributeTextQuery( String text , JalvivexEditTextWithFont attributeEditText,InterfaceHelper$IAttributeDropDownDataListener<T> mIAttributeDropDownDataListener);
    List<T> getAttributeListAtForClearText();
}
