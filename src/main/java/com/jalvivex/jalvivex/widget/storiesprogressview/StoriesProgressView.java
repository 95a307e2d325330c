/*
 * Holds one horizontal ProgressBar per story, each running from 0 to MAX, and drives the current
 * one with a single ValueAnimator. start(index) cancels the earlier animator, records mCurrent and
 * animates that bar. When the bar reaches MAX, next() starts the following bar and calls onNext;
 * past the last bar it moves mCurrent to the child count and calls onComplete. skip and reverse
 * jump from mCurrent, and pause and resume act on the running animator. The count and duration are
 * read when startStories runs.
 */
package com.jalvivex.jalvivex.widget.storiesprogressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Row of progress bars, one per story. The current bar fills over the story duration; then the
 * next one starts (onNext), and after the last one onComplete is called.
 */
public class StoriesProgressView extends LinearLayout {

	/**
	 * The progress scale of every bar; the animator counts from 0 to this value.
	 */
	private static final int MAX = 1000;

	private long mStoryDuration;
	private int mCurrent;
	private ValueAnimator mAnimator;
	private StoriesListener mListener;

	public interface StoriesListener {
		void onNext();

		void onPrev();

		void onComplete();
	}

	public StoriesProgressView(Context context) {
		super(context);
	}

	public StoriesProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStoriesCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
			bar.setMax(MAX);
			// Zero width with weight 1 gives every bar an equal share of the row.
			addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setStoryDuration(long duration) {
		mStoryDuration = duration;
	}

	public void setStoriesListener(StoriesListener listener) {
		mListener = listener;
	}

	public void startStories(int from) {
		for (int i = 0; i < getChildCount(); i++) {
			// Bars before from are shown full and the rest empty, so starting at 2 of 4 fills bars
			// 0 and 1.
			bar(i).setProgress(i < from ? MAX : 0);
		}
		start(from);
	}

	public void pause() {
		if (mAnimator != null) {
			mAnimator.pause();
		}
	}

	public void resume() {
		if (mAnimator != null) {
			mAnimator.resume();
		}
	}

	public void skip() {
		// After completion mCurrent equals the child count, so skip and reverse do nothing.
		if (mCurrent >= getChildCount()) {
			return;
		}
		bar(mCurrent).setProgress(MAX);
		next();
	}

	public void reverse() {
		if (mCurrent >= getChildCount()) {
			return;
		}
		bar(mCurrent).setProgress(0);
		if (mCurrent > 0) {
			// From story 2, bar 2 and then bar 1 are cleared and story 1 restarts. At story 0,
			// story 0 simply restarts.
			bar(--mCurrent).setProgress(0);
		}
		start(mCurrent);
		if (mListener != null) {
			mListener.onPrev();
		}
	}

	private ProgressBar bar(int index) {
		return (ProgressBar) getChildAt(index);
	}

	private void start(final int index) {
		if (mAnimator != null) {
			// Detaching the listener first stops the old animator from writing to its bar or
			// calling next.
			mAnimator.removeAllUpdateListeners();
			mAnimator.cancel();
		}
		mCurrent = index;
		if (index >= getChildCount()) {
			return;
		}
		mAnimator = ValueAnimator.ofInt(0, MAX);
		mAnimator.setDuration(mStoryDuration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				bar(index).setProgress(value);
				// index == mCurrent keeps a replaced animation from advancing the stories a second
				// time.
				if (value == MAX && index == mCurrent) {
					next();
				}
			}
		});
		mAnimator.start();
	}

	private void next() {
		if (mCurrent + 1 < getChildCount()) {
			start(mCurrent + 1);
			if (mListener != null) {
				mListener.onNext();
			}
		} else {
			// start with the child count cancels the animator, parks mCurrent past the end and
			// returns without animating.
			start(getChildCount());
			if (mListener != null) {
				mListener.onComplete();
			}
		}
	}
}
