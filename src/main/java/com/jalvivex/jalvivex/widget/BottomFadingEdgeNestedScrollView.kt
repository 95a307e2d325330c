package com.jalvivex.jalvivex.widget

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

/**
 * NestedScrollView that only fades its bottom edge; the top edge never fades.
 */
class BottomFadingEdgeNestedScrollView @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0)
    : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * A zero strength removes the top fade, while the bottom edge keeps the strength
     * NestedScrollView computes.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun getTopFadingEdgeStrength() = 0f
}
