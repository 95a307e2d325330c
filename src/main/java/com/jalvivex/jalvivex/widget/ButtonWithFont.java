/*
 * A button that applies a custom font from its XML attributes through UIFontsHelper and keeps the
 * returned int in fontValue. The font step is skipped in the layout editor, where fontValue stays
 * 0.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonWithFont extends AppCompatButton {

    public int fontValue;

    public int getFontValue() {
        return fontValue;
    }

    public ButtonWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode()) {
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);
        }
    }

    public ButtonWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);
    }
}
