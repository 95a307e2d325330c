package com.jalvivex.jalvivex.common

import android.content.Context
import will.android.library.net.json.SharedJsonMapper

/**
 * Helper object for OJO Premium features based on Split feature flags
 * Manages ownership and maintenance OJO premium features with feature flag logic
 */
object OJOPremiumUtils {
    
    /**
     * Checks if OJO Premium Ownership should be displayed based on Split feature flag
     */
    @JvmStatic
    fun shouldDisplayOJOPremiumOwnership(
        context: Context,
        attributes: Map<String, Any>
    ): Boolean {
        // A null wrapper or null result leaves treatment null, which counts as on.
        val splitResult = SplitWrapper.getInstance(context)
            ?.getTreatmentWithConfig("capp_ojo_premium_ownership", attributes)
        val treatment = splitResult?.treatment()
        
        // Only the exact treatment "off" hides the feature; "control", any other value or an
        // unreachable Split all show it.
        return when {
            treatment == "off" -> false
            else -> true
        }
    }
    
    /**
     * Checks if OJO Premium Maintenance should be displayed based on Split feature flag
     */
    @JvmStatic
    fun shouldDisplayOJOPremiumMaintenance(
        context: Context,
        attributes: Map<String, Any>
    ): Boolean {
        val splitResult = SplitWrapper.getInstance(context)
            ?.getTreatmentWithConfig("capp_ojo_premium_maintenance", attributes)
        val treatment = splitResult?.treatment()
        
        return when {
            // Only the exact treatment "off" hides the feature; a missing wrapper, null result or
            // any other treatment shows it.
            treatment == "off" -> false
            else -> true
        }
    }

    /**
     * Gets configuration for OJO Premium Ownership from Split feature flag.
     * Missing or blank values fall back to defaults.
     */
    @JvmStatic
    fun getOJOPremiumOwnershipConfig(
        context: Context?,
        attributes: Map<String, Any>
    ): OJOPremiumOwnershipConfig {
        val splitResult = SplitWrapper.getInstance(context)
            ?.getTreatmentWithConfig("capp_ojo_premium_ownership", attributes)
        val jsonConfig = splitResult?.config()
        
        val config = try {
            // A null config, invalid JSON or an unknown property throws here and falls through to
            // null, so every field takes its default.
            SharedJsonMapper.getSharedObjectMapper().readValue(jsonConfig, OJOPremiumOwnershipConfig::class.java)
        } catch (e: Exception) {
            null
        }

        // Each field is checked on its own, so a partial config keeps its valid values and
        // defaults the rest; blank strings count as missing.
        return OJOPremiumOwnershipConfig(
            buttonText = config?.buttonText?.takeIf { it.isNotBlank() } ?: "See who owns this home",
            linkText = config?.linkText?.takeIf { it.isNotBlank() } ?: "If you are the owner, claim your home here",
            priceText = config?.priceText?.takeIf { it.isNotBlank() } ?: "$5/month"
        )
    }

    /**
     * Gets configuration for OJO Premium Maintenance from Split feature flag.
     * Missing or blank values fall back to defaults.
     */
    @JvmStatic
    fun getOJOPremiumMaintenanceConfig(
        context: Context?,
        attributes: Map<String, Any>
    ): OJOPremiumMaintenanceConfig {
        val splitResult = SplitWrapper.getInstance(context)
            ?.getTreatmentWithConfig("capp_ojo_premium_maintenance", attributes)
        val jsonConfig = splitResult?.config()
        
        val config = try {
            // Any parse failure, including a null config string, yields null rather than
            // propagating.
            SharedJsonMapper.getSharedObjectMapper().readValue(jsonConfig, OJOPremiumMaintenanceConfig::class.java)
        } catch (e: Exception) {
            null
        }

        // Text and price fall back separately, so a config with only a price still shows the
        // default text.
        return OJOPremiumMaintenanceConfig(
            text = config?.text?.takeIf { it.isNotBlank() } ?: "See renovation history for this property",
            priceText = config?.priceText?.takeIf { it.isNotBlank() } ?: "$5/month"
        )
    }
}
