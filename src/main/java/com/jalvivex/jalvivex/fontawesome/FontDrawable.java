/*
 * Draws a line of text as an Android Drawable, using the asset typeface fonticon.ttf obtained
 * through FontCache. init takes size, style and color from the theme's textAppearance, then sets
 * text from a string resource. The setters that change text, size or typeface call measureContent,
 * which rebuilds a StaticLayout and its bounds; those bounds give the intrinsic width and height.
 * draw translates to the drawable bounds and renders either the layout or, when mTextPath is set,
 * the text along that path.
 */
package com.jalvivex.jalvivex.fontawesome;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class FontDrawable extends Drawable  {

	public static final int[] themeAttributes = {
		android.R.attr.textAppearance
	};

	/**
	 * Order matters: the switch in init treats index 0 as size, 1 as typeface, 2 as style and 3 as
	 * color.
	 */
	public static final int[] appearanceAttributes = {
		android.R.attr.textSize,
		android.R.attr.typeface,
		android.R.attr.textStyle,
		android.R.attr.textColor
	};

	public Resources mResources;

	public TextPaint mTextPaint;
	public ColorStateList mTextColors;

	public Layout.Alignment mTextAlignment = Layout.Alignment.ALIGN_NORMAL;
	
	public CharSequence mText = "";
	public StaticLayout mTextLayout;
	public Path mTextPath;
	/**
	 * Holds the measured text size until bounds are set; after that, onBoundsChange replaces it
	 * with the drawable bounds.
	 */
	public Rect mTextBounds;

	public FontDrawable(Context context, int textId, boolean isEdit, boolean classic) {
		init(context, textId, isEdit, classic);
	}

	public final void init(Context context, int textId, boolean isEdit, boolean classic) {
		mResources = context.getResources();
		// The paint and bounds must exist before setTextColor, setRawTextSize and setText run
		// below, since each of them touches these objects.
		mTextBounds = new Rect();

		// Text paint
		mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		mTextPaint.density = mResources.getDisplayMetrics().density;
		mTextPaint.setDither(true);

		// Text appearance
		TypedArray themeArray = context.getTheme().obtainStyledAttributes(themeAttributes);
		// A value of -1 means the theme sets no textAppearance, so the defaults below stay in
		// place: a 15 px size and opaque black.
		int appearanceId = themeArray.getResourceId(0, -1);
		themeArray.recycle();

		TypedArray appearanceArray = null;

		if (appearanceId != -1)
			appearanceArray = context.obtainStyledAttributes(appearanceId, appearanceAttributes);

		ColorStateList textColors = null;
		int textSize = 15;
		int typefaceIndex = -1;
		int styleIndex = -1;

		if (appearanceArray != null) {
			for (int i=0; i<appearanceArray.getIndexCount(); i++) {
				int attr = appearanceArray.getIndex(i);
				switch (attr) {
					case 0:
						textSize = appearanceArray.getDimensionPixelSize(attr, textSize);
						break;
					case 1:
						typefaceIndex = appearanceArray.getInt(attr, typefaceIndex);
						break;
					case 2:
						styleIndex = appearanceArray.getInt(attr, styleIndex);
						break;
					case 3:
						textColors = appearanceArray.getColorStateList(attr);
						break;
				}
			}

			appearanceArray.recycle();
		}

		if(textColors == null) {
			textColors = ColorStateList.valueOf(0xFF000000);
		}
		setTextColor(textColors);

		setRawTextSize(textSize);

		Typeface tf = null;
		if(isEdit){
			tf = FontCache.get(context, "fonticon.ttf");
		}
		else {
			if(classic){
				tf = FontCache.get(context, "fonticon.ttf");
			}
			else {
				tf = FontCache.get(context, "fonticon.ttf");
			}
		}

		// styleIndex stays -1 when the appearance gives no textStyle, which sends the call down
		// the non-style branch of setTypeface.
		setTypeface(tf, styleIndex);

		String text = context.getString(textId);
		setText(text);
	}

	public void setText(CharSequence text) {
		mText = text == null ? "" : text;
		measureContent();
	}

	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setTextSize(int unit, float size) {
		float rawSize = TypedValue.applyDimension(unit, size, mResources.getDisplayMetrics());

		setRawTextSize(rawSize);
	}

	/**
	 * Takes a size in pixels. The text is re-measured only when the size differs from the paint's
	 * current size.
	 */
	public final void setRawTextSize(float size) {
		if (size != mTextPaint.getTextSize()) {
			mTextPaint.setTextSize(size);
			measureContent();
		}
	}

	public void setTypeface(Typeface tf) {
		if (mTextPaint.getTypeface() != tf) {
			mTextPaint.setTypeface(tf);
			measureContent();
		}
	}

	/**
	 * For a style above zero, requests a styled variant and fakes whatever the result lacks. If
	 * style is BOLD (1) and the typeface comes back with style 0, need is 1 & ~0 = 1, so fake bold
	 * is turned on. A missing ITALIC (2) becomes a -0.25 skew. A zero or negative style clears
	 * both effects.
	 */
	public void setTypeface(Typeface tf, int style) {
		if (style > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(style);
			} else {
				tf = Typeface.create(tf, style);
			}

			setTypeface(tf);

			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			int need = style & ~typefaceStyle;

			mTextPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			mTextPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);

		} else {
			mTextPaint.setFakeBoldText(false);
			mTextPaint.setTextSkewX(0);
			setTypeface(tf);
		}
	}

	public void setTextColor(int color) {
		setTextColor(ColorStateList.valueOf(color));
	}

	public void setTextColor(ColorStateList color) {
		mTextColors = color;

		updateTextColors(getState());
	}

	public final void measureContent() {
		// Text drawn along a path has no layout, so the bounds are emptied and the intrinsic sizes
		// report -1.
		if (mTextPath != null) {
			mTextLayout = null;
			mTextBounds.setEmpty();
		} else {
			// The width is the unwrapped text width rounded up (23.4 px becomes 24, for example),
			// so the layout keeps the text on one line.
			float textMaxWidth = (int) Math.ceil(Layout.getDesiredWidth(mText, mTextPaint));
			mTextLayout = new StaticLayout(mText, mTextPaint, (int) textMaxWidth, mTextAlignment, 1.0f, 0.0f, false);
			mTextBounds.set(0, 0, mTextLayout.getWidth(), mTextLayout.getHeight());
		}

		invalidateSelf();
	}

	public final boolean updateTextColors(int[] stateSet) {
		boolean invalidate = false;
		// -1 is the fallback color for unmatched states; as an ARGB int it is opaque white. The
		// method returns true only when the paint color actually changes, which onStateChange
		// passes on so the framework can redraw.
		int newColor = mTextColors.getColorForState(stateSet, -1);
		if (mTextPaint.getColor() != newColor) {
			mTextPaint.setColor(newColor);
			invalidate = true;
		}
		return invalidate;
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		mTextBounds.set(bounds);
	}

	@Override
	public boolean isStateful() {
		return mTextColors.isStateful();
	}

	@Override
	public boolean onStateChange(int[] state) {
		return updateTextColors(state);
	}

	@Override
	public int getIntrinsicHeight() {
		// A value of -1 follows the Drawable convention for having no intrinsic size.
		return mTextBounds.isEmpty() ? -1 : mTextBounds.bottom - mTextBounds.top;
	}

	@Override
	public int getIntrinsicWidth() {
		return mTextBounds.isEmpty() ? -1 : mTextBounds.right - mTextBounds.left;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Saving and then restoring to this count undoes the translation, so later drawing on the
		// same canvas is unaffected.
		int saveCount = canvas.save();

		canvas.translate(bounds.left, bounds.top);

		if (mTextPath == null) {
			mTextLayout.draw(canvas);
		} else {
			canvas.drawTextOnPath(mText.toString(), mTextPath, 0, 0, mTextPaint);
		}

		canvas.restoreToCount(saveCount);
	}

	@Override
	public void setAlpha(int alpha) {
		if (mTextPaint.getAlpha() != alpha) {
			mTextPaint.setAlpha(alpha);
		}
	}

	@Override
	public int getOpacity() {
		return mTextPaint.getAlpha();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (mTextPaint.getColorFilter() != cf) {
			mTextPaint.setColorFilter(cf);
		}
	}
}
