/*
 * Holds optional display text and price text, both defaulting to null.
 */
package com.jalvivex.jalvivex.common

data class OJOPremiumMaintenanceConfig(

        val text: String? = null,

        val priceText: String? = null
)
