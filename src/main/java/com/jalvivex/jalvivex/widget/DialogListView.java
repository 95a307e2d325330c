package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for bottom-sheet dialogs: it scrolls nested, so the sheet only drags once the list is at its top.
 */
public class DialogListView extends ListView {

    public DialogListView(Context context) {
        this(context, null);
    }

    public DialogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
