// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart animator; the stand-in charts draw without animation.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
