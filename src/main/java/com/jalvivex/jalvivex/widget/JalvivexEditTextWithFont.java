/*
 * Autocomplete text field that takes a custom font from its layout attributes and stores the value
 * UIFontsHelper returns in fontValue. Cut, copy and paste from the context menu are forwarded to
 * an optional listener after the default handling. An optional listener can take the back key
 * before the input method sees it. Filtering can be forced for text of any length, and a chosen
 * suggestion is not inserted when its text is in the ignore list.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class JalvivexEditTextWithFont extends AppCompatAutoCompleteTextView{
	public interface BackPressedDown {
		public boolean onBackPressedDown();
	}
	public int fontValue;
	public OnCutCopyPasteListener mOnCutCopyPasteListener;

	public interface OnCutCopyPasteListener {
		public void onCut();

		public void onCopy();

		public void onPaste();
	}

	public void setOnCutCopyPasteListener(OnCutCopyPasteListener mOnCutCopyPasteListener) {
		this.mOnCutCopyPasteListener = mOnCutCopyPasteListener;
	}


	@Override
	public boolean onTextContextMenuItem(int id) {
		// The default action runs first, so the listener is told only after the clipboard or text
		// has already changed; the return value is the superclass result unchanged.
		boolean consumed = super.onTextContextMenuItem(id);
		switch (id) {
			case android.R.id.cut:
				onCut();
				break;
			case android.R.id.copy:
				onCopy();
				break;
			case android.R.id.paste:
				onPaste();
				break;
		}
		return consumed;
	}

	public void onCut() {
		if (mOnCutCopyPasteListener != null) {
			mOnCutCopyPasteListener.onCut();
		}
	}

	public void onCopy() {
		if (mOnCutCopyPasteListener != null) {
			mOnCutCopyPasteListener.onCopy();
		}
	}

	public void onPaste() {
		if (mOnCutCopyPasteListener != null) {
			mOnCutCopyPasteListener.onPaste();
		}
	}

	public BackPressedDown backPressedDown = null;

	public void setBackPressedDown(BackPressedDown backPressedDown) {
		this.backPressedDown = backPressedDown;
	}
	
	/**
	 * This constructor has no attributes, so no custom font is applied and fontValue stays 0.
	 */
	public JalvivexEditTextWithFont(Context context) {
        super(context);
    }

    public JalvivexEditTextWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, where the font helper is not run.
        if (!isInEditMode()) {
        	fontValue=UIFontsHelper.textViewWithCustomFont(this, context, attrs);
        }
    }

    public JalvivexEditTextWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
        	fontValue=UIFontsHelper.textViewWithCustomFont(this, context, attrs);
        }
    }
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// The superclass handler always runs first; only a back key down is offered to the
		// listener, and if it returns true the event counts as consumed, otherwise the superclass
		// result is returned.
		boolean onKeyPreIme=super.onKeyPreIme(keyCode, event);
		// Let the listener consume the back key press.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        if (backPressedDown!=null) {
	        	boolean handler=backPressedDown.onBackPressedDown();
	        	if (handler) {
	    			return true;
	        	}
	 			return onKeyPreIme;
	        }
	    }
	    return onKeyPreIme;
	}

	@Override
	public boolean enoughToFilter() {
		// When set, filtering and the suggestion dropdown are allowed for any text length,
		// including empty text, bypassing the threshold check.
		if (ignoreFilter) {
			return true;
		}
		return super.enoughToFilter();
	}

	public boolean ignoreFilter = false;
	
	public void setIgnoreFilter(boolean ignoreFilter) {
		this.ignoreFilter = ignoreFilter;
	}
	
	public List<String> filter;
	
	public List<String> getIgnoreList() {
		// Created on first access, so callers add strings to the returned list and it is never
		// null here.
		if (filter == null) {
			filter = new ArrayList<>();
		}
		return filter;
	}
	
	@Override
	public void replaceText(CharSequence text) {
		// The match is an exact, case-sensitive String comparison; on a match the field keeps its
		// current text.
		if (getIgnoreList().contains(text.toString())) {
			return;
		}
		super.replaceText(text);
	}

	@Override
	public void setTextAppearance(Context context, int resid) {
		super.setTextAppearance(context, resid);
	}

	@Override
	public void setText(CharSequence text, boolean filter) {
		super.setText(text, filter);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
	}

}
