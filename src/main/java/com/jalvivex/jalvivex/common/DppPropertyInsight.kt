/*
 * Pairs styled insight text with the section number it navigates to.
 */
package com.jalvivex.jalvivex.common

import android.text.SpannableStringBuilder

data class DppPropertyInsight (
    val text: SpannableStringBuilder,
    val navigateToSection: Int
)
