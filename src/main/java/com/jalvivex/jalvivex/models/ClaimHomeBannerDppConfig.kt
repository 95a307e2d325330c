/*
 * Plain holder for a banner's title, subtitle and hex background color, all optional.
 */
package com.jalvivex.jalvivex.models

data class ClaimHomeBannerDppConfig(
    val title: String? = null,
    val subTitle: String? = null,
    val bannerBackgroundHexColor: String? = null,
)
