package com.jalvivex.jalvivex.adapter;

import java.util.List;

/**
 * Receives drop-down results together with the attribute name they belong to.
 */
public interface InterfaceHelper$IAttributeDropDownDataListener<T> {
    void attributeDropDownDataReceived(List<T> attributeList ,String attributeName);
}
