package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalvivex.jalvivex.R;

public class TextViewDrawableSizeWithFont extends TextViewWithFont {

    public int mDrawableWidth;
    public int mDrawableHeight;

    public int fontValue;

    @Override
    public int getFontValue() {
        return fontValue;
    }

    /**
     * Instantiates a new text view with fixed size of the compound drawables.
     *
     * @param context the context
     */
    public TextViewDrawableSizeWithFont(final Context context) {
        super(context);
    }

    /**
     * Instantiates a new text view with fixed size of the compound drawables.
     *
     * @param context the context
     * @param attrs   the attribute set from XML
     */
    public TextViewDrawableSizeWithFont(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Sizing happens before the font is applied; the one-argument constructor does neither,
        // leaving both sizes at 0.
        init(context, attrs, 0, 0);

        // Font setup is skipped in the layout editor, leaving fontValue at 0.
        if (!isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);
    }

    /**
     * Instantiates a new text view with fixed size of the compound drawables.
     *
     * @param context      the context
     * @param attrs        the attribute set from XML
     * @param defStyleAttr the def style attribute
     */
    public TextViewDrawableSizeWithFont(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);

        if (!isInEditMode())
            fontValue = UIFontsHelper.textViewWithCustomFont(this, context, attrs);
    }

    public final void init(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        // Read the drawable width and height from the xml style.
        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.TextViewDrawableSizeWithFont, defStyle, defStyleRes);
        try {
            // Get all drawable size information (index 1: width, index 0: height).
            mDrawableWidth = array.getDimensionPixelSize(1, -1);
            mDrawableHeight = array.getDimensionPixelSize(0, -1);
        } finally {
            array.recycle();
        }
        // There are user-defined drawable size, so initialize all 4 drawables to reset their size.
        if (mDrawableWidth > 0 || mDrawableHeight > 0) {
            initCompoundDrawableSize();
        }
    }

    /**
     * There are user-defined drawable size, so initialize all 4 drawables of the text view to
     * reset their size.
     */
    public final void initCompoundDrawableSize() {
        // Get all compound drawables (which are left, top, right and bottom).
        final Drawable[] drawables = getCompoundDrawables();
        // Reset width and height of each drawable, keeping its aspect ratio.
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // Get origin size of the drawable.
                Rect rect = drawable.getBounds();
                // A drawable with zero-width bounds makes this ratio infinite or NaN.
                float whRatio = (float) rect.height() / rect.width();
                float width = rect.width();
                float height = rect.height();
                // Use user-defined drawable width, if it is defined in the style xml.
                if (mDrawableWidth > 0 && width > mDrawableWidth) {
                    width = mDrawableWidth;
                    height = width * whRatio;
                }
                // Use user-defined drawable height, if it is defined in the style xml.
                if (mDrawableHeight > 0 && height > mDrawableHeight) {
                    height = mDrawableHeight;
                    width = height / whRatio;
                }

                // Reset drawable bound.
                rect.right = rect.left + Math.round(width);
                rect.bottom = rect.top + Math.round(height);
                drawable.setBounds(rect);
            }
        }
        // Set compound drawable back to text view.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
