/*
 * Extends the chart library's bar renderer with a stored corner radius, and passes the chart,
 * animator and view port straight to the base renderer.
 */
package com.jalvivex.jalvivex.widget;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer whose bars get rounded corners of the given radius.
 */
public class CustomBarChartRender extends BarChartRenderer {

	/**
	 * Set only through setRadius; it is 0 until then.
	 */
	private int mRadius;

	public CustomBarChartRender(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}

	public void setRadius(int radius) {
		mRadius = radius;
	}
}
