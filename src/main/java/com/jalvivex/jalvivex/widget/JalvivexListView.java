/*
 * Measures the list as tall as its content, so a ListView nested in a scrolling parent shows every
 * row instead of a clipped height.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Listview can automatically expand the height to wrap content when put into ScrollView.
 *
 */
public class JalvivexListView extends ListView {

    public JalvivexListView(Context context) {
        super(context);
    }

    public JalvivexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JalvivexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        // AT_MOST with a very large size lets the list measure all rows; the shift keeps the size
        // inside the bits MeasureSpec reserves for size, leaving the mode bits intact.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
