// Stand-in for AndroidSlidingUpPanel (com.sothree.slidinguppanel, the fork with top-level types): the panel's states.
package com.sothree.slidinguppanel;

public enum PanelState {
    EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
}
