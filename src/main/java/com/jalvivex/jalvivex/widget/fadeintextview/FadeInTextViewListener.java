package com.jalvivex.jalvivex.widget.fadeintextview;

/**
 * Told when a FadeInTextView starts and finishes bringing in its text.
 */
public interface FadeInTextViewListener {
	void onTextStart();

	void onTextFinish();
}
