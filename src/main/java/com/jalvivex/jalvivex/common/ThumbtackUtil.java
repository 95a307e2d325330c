package com.jalvivex.jalvivex.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.jalvivex.jalvivex.R;

public class ThumbtackUtil {
    /**
     * The icon shown with a maintenance task's tagline. Each call gives its own copy, so a tint set
     * on one does not change the others.
     */
    public static Drawable getDrawableThumbtackProviders(String tagline, Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_maintenance_task).mutate();
    }
}
