package com.jalvivex.jalvivex.adapter;

import com.jalvivex.jalvivex.models.AttributeTagInfo;

/**
 * Notified whenever an attribute tag is added or removed.
 */
public interface InterfaceHelper$IAttributeAddRemoveListener {
    void addAttributeTag(AttributeTagInfo attributeTagInfo);
    void removeAttributeTag(AttributeTagInfo removeTagInfo);
}
