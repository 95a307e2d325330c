/*
 * An AppCompatEditText that applies a font from its XML attributes through UIFontsHelper when
 * constructed and keeps the helper's returned value.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextWithFont extends AppCompatEditText {

    /**
     * Whatever UIFontsHelper returned for the attributes given in XML.
     */
    public int fontValue;

    public EditTextWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode the helper is skipped and fontValue keeps its default of 0.
        if (!this.isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);
    }

    public EditTextWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);
    }
}
