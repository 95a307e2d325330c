/*
 * Static helpers that dock a window to the right edge at full height. The width comes from the
 * space_375 dimension resource, converted to pixels. One helper targets a DialogFragment's dialog
 * window and the other an activity's own window, and both set the gravity before the layout.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.jalvivex.jalvivex.R;

public class Utils {

    /**
     * Here width is the fixed value R.dimen.space_375
     *
     */
    public static void placeDialogOnRightSide( DialogFragment dialogFragment ) {

        // getDialog() is null until the dialog is created, so this must be called after creation,
        // for example from onStart.
        Window w = dialogFragment.getDialog().getWindow();
        int width = dialogFragment.getResources().getDimensionPixelSize(R.dimen.space_375);

        w.setGravity(Gravity.RIGHT);

        w.setLayout(
                width,
                WindowManager.LayoutParams.MATCH_PARENT
        );
    }

    /**
     * Here width is the fixed value R.dimen.space_375
     *
     * **/
    public static void placeLoginFragmentRightSide( Activity dialogFragment ) {

        // Same placement, but applied to the activity's own window, for screens shown as a popup
        // activity.
        Window w = dialogFragment.getWindow();
        int width = dialogFragment.getResources().getDimensionPixelSize(R.dimen.space_375);

        w.setGravity(Gravity.RIGHT);

        w.setLayout(
                width,
                WindowManager.LayoutParams.MATCH_PARENT
        );
    }

}
