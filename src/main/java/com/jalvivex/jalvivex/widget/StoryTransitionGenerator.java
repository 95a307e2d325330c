package com.jalvivex.jalvivex.widget;

import android.graphics.RectF;
import android.view.animation.Interpolator;

import com.flaviofaria.kenburnsview.Transition;
import com.flaviofaria.kenburnsview.TransitionGenerator;

public class StoryTransitionGenerator implements TransitionGenerator {

	public final float mZoomFactor;
	
	public Interpolator mTransitionInterpolator;
	public long mTransitionDuration;
	
    /**
     * Constructs a centered transition generator. The parameters are used to
     * properly generate the transitions given the image and view bounds.
     * 
     * @param transitionDuration the duration for a single transition
     * @param maxZoom how much to zoom in the image between 1.0f and infinity.
     *            E.g.: A value of 1.2f would mean that the image will be zoomed
     *            up to 20%
     * @param interpolator will be used to ease transitions
     */
    public StoryTransitionGenerator(long transitionDuration, float maxZoom,
            Interpolator interpolator) {
        mZoomFactor = maxZoom;
        setTransitionDuration(transitionDuration);
        setTransitionInterpolator(interpolator);
    }
	
	public static float getRectRatio(RectF rect) {
		// A zero-height rect gives infinity or NaN here.
		return rect.width() / rect.height();
	}

	@Override
	public Transition generateNextTransition(RectF drawableBounds, RectF viewport) {
		// Always zooms out from the centred zoomed rect to the full centred rect; no randomness.
		return new Transition(generateCenterRect(drawableBounds, viewport, true),
				generateCenterRect(drawableBounds, viewport, false),
				mTransitionDuration, mTransitionInterpolator);
	}

	public final RectF generateCenterRect(RectF drawableBounds, RectF viewport, boolean zoomIn) {
		float w2, h2;
		// Crop the largest rect with the viewport's aspect ratio that fits the drawable, e.g. a
		// 2000x1000 drawable in a 400x400 viewport gives 1000x1000.
		if (getRectRatio(drawableBounds) > getRectRatio(viewport)) {
			w2 = drawableBounds.height() / viewport.height() * viewport.width();
			h2 = drawableBounds.height();
		} else {
			w2 = drawableBounds.width();
			h2 = drawableBounds.width() / viewport.width() * viewport.height();
		}

		RectF characterBounds = new RectF(0, 0, w2, h2);

		float w = characterBounds.width();
		if (zoomIn) {
			// Zoomed-in rects shrink by the zoom factor, so a factor of 1 makes start and end
			// identical.
			w /= mZoomFactor;
		}

		float h = characterBounds.height();
		if (zoomIn) {
			h /= mZoomFactor;
		}

		// Centred on the drawable; truncating to int can shift the origin by under one pixel.
		int x = (int) (drawableBounds.width() / 2 - w / 2);
		int y = (int) (drawableBounds.height() / 2 - h / 2);

		return new RectF(x, y, x + w, y + h);
	}

	/**
	 * Sets a custom duration for each transition.
	 */
	public void setTransitionDuration(long duration) {
		mTransitionDuration = duration;
	}

	/**
	 * Sets a custom interpolator for each transition
	 */
	public void setTransitionInterpolator(Interpolator interpolator) {
		mTransitionInterpolator = interpolator;
	}
}
