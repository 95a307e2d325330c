package com.jalvivex.jalvivex.widget.skeletonviews

import android.view.View

/** dp转尺寸*/
fun dp2px(dp: Float, view: View) = dp * view.resources.displayMetrics.density * 0.5f
