package com.jalvivex.jalvivex.common

/**
 * Texts and colours of the claim-home section on the DPP, read from a Split treatment config.
 */
data class ClaimHomeDppConfig(
    val sectionTitle: String? = null,
    val sectionText: String? = null,
    val buttonText: String? = null,
    val buttonSubText: String? = null,
    val buttonBackgroundHexColor: String? = null,
    val buttonTextHexColor: String? = null
)
