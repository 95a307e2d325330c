// Stand-in for MPAndroidChart (com.github.mikephil.charting): the legend: one row below the chart, a coloured form and label per data set.
package com.github.mikephil.charting.components;

/**
 * The enums hold fewer values than the library's. setDrawInside is ignored, so the legend is never
 * drawn over the chart.
 */
public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, LINE }
    public enum LegendHorizontalAlignment { LEFT }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendOrientation { HORIZONTAL }

    private LegendForm form = LegendForm.SQUARE;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;

    public LegendForm getForm() { return form; }
    public void setForm(LegendForm form) { this.form = form; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { horizontalAlignment = a; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment a) { verticalAlignment = a; }
    public LegendOrientation getOrientation() { return orientation; }
    public void setOrientation(LegendOrientation o) { orientation = o; }
    /** The legend is one row below the chart. */
    public void setWordWrapEnabled(boolean enabled) {}
    public void setDrawInside(boolean enabled) {}
}
