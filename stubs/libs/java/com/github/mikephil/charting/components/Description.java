// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's description (only switched off by the app).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
