/*
 * Popup variant that keeps the parent's 40% dim but sizes the window to 90% of the display width
 * and 72% of its height instead of 50% and 85%. PopupActivity.onCreate calls this override before
 * attaching its fragment. On a 1080 by 1920 display this gives 972 by 1382 pixels.
 */
package com.jalvivex.jalvivex.popup;

import android.graphics.Point;
import android.view.WindowManager;

import com.jalvivex.jalvivex.system.JalvivexSystem;

public class HotleadPopupActivity extends PopupActivity {

    @Override
    public void showActivityAsPopup() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 0.4f;
        getWindow().setAttributes(lp);

        Point display = JalvivexSystem.getDisplay(this);
        getWindow().setLayout((int) (display.x * 0.9), (int) (display.y * 0.72));
    }
}
