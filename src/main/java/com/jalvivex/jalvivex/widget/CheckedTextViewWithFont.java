/*
 * A checked text view that applies a custom font from its XML attributes through UIFontsHelper and
 * stores the returned int in fontValue. The context-only constructor and the layout editor skip
 * this step, so fontValue stays 0 there.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

public class CheckedTextViewWithFont extends AppCompatCheckedTextView {
    public int fontValue;
    public int getFontValue() {
        return fontValue;
    }

    public CheckedTextViewWithFont(Context context) {
        super(context);
    }

    public CheckedTextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);
    }

    public CheckedTextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);
    }
}
