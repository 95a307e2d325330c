// Stand-in for AndroidSlidingUpPanel (com.sothree.slidinguppanel): told when the panel moves or changes state.
package com.sothree.slidinguppanel;

import android.view.View;

public interface PanelSlideListener {
    void onPanelSlide(View panel, float slideOffset);

    void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
}
