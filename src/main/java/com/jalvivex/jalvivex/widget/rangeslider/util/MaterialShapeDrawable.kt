/*
 * MaterialShapeDrawable helpers: one runs a block only when the drawable is stateful, the other
 * builds a rounded square from a corner size.
 */
package com.jalvivex.jalvivex.widget.rangeslider.util

import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

internal inline fun MaterialShapeDrawable.stateful(block: MaterialShapeDrawable.() -> Unit) {
    if (isStateful) {
        block()
    }
}

internal fun MaterialShapeDrawable.setBounds(cornerSize: Int) {
    shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, cornerSize.toFloat()).build()
    // The side is twice the corner size, so a corner size of 12 gives a 24×24 circle.
    setBounds(0, 0, cornerSize * 2, cornerSize * 2)
}
