/*
 * Text span that draws and measures text with a chosen typeface and a fixed color. Both update
 * hooks go through applyCustomTypeFace, so the text is measured and drawn with the same font.
 * getCustomTypefaceSpanString wraps a whole string resource in a Roboto Light span of a given
 * color resource.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.jalvivex.jalvivex.widget.UIFontsHelper;

/**
 * custom typeface span
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    public final Typeface newType;
    public final int colorValue;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
        colorValue = Color.DKGRAY;
    }

    /**
     * colorId is a color resource id, resolved once here; the first constructor uses dark gray
     * instead.
     */
    public CustomTypefaceSpan(String family, Context context, int colorId) {
        super(family);
        newType = UIFontsHelper.getRobotoLightTypeface(context);
        colorValue = context.getResources().getColor(colorId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    public final void applyCustomTypeFace(Paint paint, Typeface tf) {
        Typeface oldTf = paint.getTypeface();
        // Style bits the old typeface has and the new one lacks. For example, an old BOLD_ITALIC
        // under a NORMAL new face gives both bits, so bold and skew are faked, while BOLD over
        // BOLD gives 0.
        int styleToDisable = (oldTf == null ? 0 : oldTf.getStyle())
                &~tf.getStyle();

        if ((styleToDisable & Typeface.BOLD) != 0) { //if old is bold and new is not, fake it
            paint.setFakeBoldText(true);
        }
        if ((styleToDisable & Typeface.ITALIC) != 0) { //if old is italic and new is not, fake it
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
        paint.setColor(colorValue);
    }

    public static SpannableString getCustomTypefaceSpanString(Context context, int textResId, int color)
    {
        SpannableString spannableString = new SpannableString(context.getResources().getString(textResId));
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", context, color);
        // INCLUSIVE_INCLUSIVE makes text inserted at either end of the span take the same style.
        spannableString.setSpan(customTypefaceSpan, 0,spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}
