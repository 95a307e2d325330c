package com.jalvivex.jalvivex.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * ScrollView that only fades its bottom edge; the top edge never fades.
 */
class BottomFadingEdgeScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * Zero here hides the top fade; the bottom edge still uses ScrollView's own strength.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun getTopFadingEdgeStrength() = 0f
}
