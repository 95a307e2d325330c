/*
 * A text view that applies a font chosen by an XML attribute through UIFontsHelper. It can also
 * measure itself as a square, using its width for both sides when the HeightAsWidth flag is set.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvivex.jalvivex.R;

public class TextViewWithFont extends AppCompatTextView {

    public int fontValue;
    public boolean heightAsWidth = false;

    public int getFontValue() {
        return fontValue;
    }

    /**
     * No attributes are read here, so fontValue stays 0 and heightAsWidth stays false.
     */
    public TextViewWithFont(Context context) {
        super(context);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In edit mode the font is not applied and fontValue keeps 0.
        if (!isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeightAsWidth);
        // Index 0 of HeightAsWidth is the flag; when it is absent, the default false keeps normal
        // text measuring.
        heightAsWidth = typedArray.getBoolean(0, false);
    }

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeightAsWidth);
        heightAsWidth = typedArray.getBoolean(0, false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec and the text content are ignored; for example, a width spec of 120 px
        // gives a 120 x 120 view.
        if (heightAsWidth) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(w, w);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
