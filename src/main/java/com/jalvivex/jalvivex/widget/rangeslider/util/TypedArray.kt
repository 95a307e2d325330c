/*
 * TypedArray and Context helpers that read float arrays, optional floats and color state lists,
 * using a color resource when the attribute is missing.
 */
package com.jalvivex.jalvivex.widget.rangeslider.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

internal fun TypedArray.toFloatArray() = FloatArray(length()) { index -> getFloat(index, Float.MIN_VALUE) }

internal fun TypedArray.getFloatOrNull(index: Int): Float? {
    // Float.MIN_VALUE marks an absent value, so any read equal to it returns null.
    val value = getFloat(index, Float.MIN_VALUE)

    return if (value == Float.MIN_VALUE) {
        null
    } else {
        value
    }
}

internal fun TypedArray.getColorStateList(context: Context, index: Int, fallbackRes: Int): ColorStateList {
    // The fallback resource is used only when the attribute gives no color state list.
    return getColorStateList(index) ?: context.getColorStateListOrThrow(fallbackRes)
}

internal fun Context.getColorStateListOrThrow(@ColorRes fallbackRes: Int): ColorStateList {
    // requireNotNull throws IllegalArgumentException if the resource gives no list.
    return requireNotNull(ContextCompat.getColorStateList(this, fallbackRes))
}
