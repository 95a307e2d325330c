/*
 * Callback contracts nested in one holder class: attribute tags are added and removed, typed text
 * is queried and its dropdown items come back through a second listener, and an updated search
 * condition is reported together with a request to hide the keyboard.
 */
package com.jalvivex.jalvivex.adapter;

import android.widget.EditText;

import com.jalvivex.jalvivex.models.AttributeTagInfo;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;

import java.util.List;

/**
 * Listener interfaces shared by the filter screens and their adapters.
 */
public class InterfaceHelper {

    public interface IAttributeAddRemoveListener {
        void addAttributeTag(AttributeTagInfo attributeTagInfo);
        void removeAttributeTag(AttributeTagInfo removeTagInfo);
    }

    /**
     * The type parameter ties the delivered items to the same T that the text-query listener works
     * with.
     */
    public interface IAttributeDropDownDataListener<T> {
        void attributeDropDownDataReceived(List<T> attributeList ,String attributeName);
    }

    public interface IAttributeTextQueryListener<T> {
        /**
         * The dropdown listener is passed in with each query instead of being registered once.
         */
        void onAttributeTextQuery( String text , JalvivexEditTextWithFont attributeEditText,IAttributeDropDownDataListener<T> mIAttributeDropDownDataListener);
        List<T> getAttributeListAtForClearText();
    }

    public interface ISearchConditionUpdatedListener {
        void onSearchConditionUpdated(SearchCondition searchCondition);

        void hideKeyboard(EditText editText);
    }
}
