/*
 * Holds one app the user can share to: its label, its icon and its package name.
 */
package com.jalvivex.jalvivex.fragment

import android.graphics.drawable.Drawable

data class AppToShare(
        val name: String,
        val icon: Drawable,
        val packageName: String
)
