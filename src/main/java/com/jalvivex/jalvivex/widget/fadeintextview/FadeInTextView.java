package com.jalvivex.jalvivex.widget.fadeintextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that brings in each new text letter by letter, one every letterDuration ms, while it is
 * shown; the letters still to come keep their place but are transparent.
 */
public class FadeInTextView extends AppCompatTextView {

	private long letterDuration = 50;
	private FadeInTextViewListener listener;
	private String mFullText = "";
	private int mShown;
	private boolean mTyping;
	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public FadeInTextView(Context context) {
		super(context);
	}

	public FadeInTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public long getLetterDuration() {
		return letterDuration;
	}

	public void setLetterDuration(long letterDuration) {
		this.letterDuration = letterDuration;
	}

	public void setListener(FadeInTextViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// mStep is still null while the super constructor sets the text from the layout.
		if (mStep == null || mTyping) {
			super.setText(text, type);
			return;
		}
		removeCallbacks(mStep);
		mFullText = text == null ? "" : text.toString();
		mShown = 0;
		if (listener != null) {
			listener.onTextStart();
		}
		show();
		postDelayed(mStep, letterDuration);
	}

	private void step() {
		if (isShown()) {
			mShown++;
			show();
		}
		if (mShown < mFullText.length()) {
			postDelayed(mStep, letterDuration);
		} else if (listener != null) {
			listener.onTextFinish();
		}
	}

	private void show() {
		SpannableString s = new SpannableString(mFullText);
		if (mShown < mFullText.length()) {
			s.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), mShown, mFullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mTyping = true;
		setText(s);
		mTyping = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mStep);
		super.onDetachedFromWindow();
	}
}
