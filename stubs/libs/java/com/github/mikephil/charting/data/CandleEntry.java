// Stand-in for MPAndroidChart (com.github.mikephil.charting): one candle (high, low, open, close); the stand-in charts draw none.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;

    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2f);
        this.high = high;
    }

    public float getHigh() { return high; }
}
