package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreloadLinearLayoutManager extends LinearLayoutManager {

    /**
     * Creates a vertical PreloadLinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */

    public PreloadLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * @param context    Current context, will be used to access resources.
     */
    public PreloadLinearLayoutManager(Context context, AttributeSet attrs, int defStyle, int defStyleId) {
        super(context, attrs, defStyle, defStyleId);
    }

    @Override
    public int getExtraLayoutSpace(RecyclerView.State state) {
        // Lays out 2000 px beyond the visible area, so off-screen items are bound before they
        // scroll in.
        return 1000*2;
    }
}
