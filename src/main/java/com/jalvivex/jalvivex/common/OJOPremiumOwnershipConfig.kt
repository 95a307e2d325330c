/*
 * Holds optional button, link and price texts, each defaulting to null.
 */
package com.jalvivex.jalvivex.common

data class OJOPremiumOwnershipConfig(

        val buttonText: String? = null,

        val linkText: String? = null,

        val priceText: String? = null
)
