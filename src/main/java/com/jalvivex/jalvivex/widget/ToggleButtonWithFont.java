/*
 * A toggle button whose typeface comes from the XML font attribute through UIFontsHelper; the step
 * is skipped in edit mode, so fontValue stays 0 there.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ToggleButtonWithFont extends ToggleButton {
    public int fontValue;

    public int getFontValue(){ return fontValue; }

    public ToggleButtonWithFont(Context context, AttributeSet  attrs) {
        super(context, attrs);

        if(!isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);
    }

    public ToggleButtonWithFont(Context context, AttributeSet  attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if(!isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);
    }
}
