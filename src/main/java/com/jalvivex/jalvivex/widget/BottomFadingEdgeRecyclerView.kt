/*
 * RecyclerView whose top fading edge never draws, so only the bottom edge can fade.
 */
package com.jalvivex.jalvivex.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

@Suppress("MemberVisibilityCanBePrivate")
class BottomFadingEdgeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Returning 0f hides the top fade even when vertical fading edges are turned on.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun getTopFadingEdgeStrength() = 0f
}
