/*
 * Keeps the full text and rebuilds the displayed text whenever the text, the action label or the
 * action colour changes. setOriginalText collapses the view again, and a tap stays expanded until
 * the next setOriginalText.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the start of a long text followed by an expand action; a tap shows the whole text.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LENGTH = 150;
    private String originalText = "";
    private String expandAction = "";
    private int expandActionColor;
    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The action colour defaults to the view's text colour at construction.
        expandActionColor = getCurrentTextColor();
        setOnClickListener(v -> {
            expanded = true;
            updateText();
        });
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
        expanded = false;
        updateText();
    }

    public void setExpandAction(String expandAction) {
        this.expandAction = expandAction;
        updateText();
    }

    public void setExpandActionColor(int expandActionColor) {
        this.expandActionColor = expandActionColor;
        updateText();
    }

    private void updateText() {
        // Texts of 150 characters or fewer never show the action.
        if (expanded || originalText.length() <= COLLAPSED_LENGTH) {
            setText(originalText);
            return;
        }
        // Example: a 400-character text shows its first 150 characters, trimmed, then "... " and
        // the action; only the action gets the colour span.
        SpannableStringBuilder text = new SpannableStringBuilder(originalText.substring(0, COLLAPSED_LENGTH).trim() + "... ");
        int start = text.length();
        text.append(expandAction);
        text.setSpan(new ForegroundColorSpan(expandActionColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
