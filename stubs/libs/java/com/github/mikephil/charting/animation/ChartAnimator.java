// Stand-in for MPAndroidChart (com.github.mikephil.charting): animation phases; the stand-in charts draw at once (phase 1).
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseX() { return 1f; }

    public float getPhaseY() { return 1f; }
}
