/*
 * Holds event context fields; project defaults to android-consumer-app, and null fields, including
 * a project passed as null, are omitted.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
data class EventMetadata(
    val jalvivexAppType: String? = null,
    val project: String? = "android-consumer-app",
    val userAgent: String? = null,
    val applicationVersion: String? = null,
    val jalvivexUser: String? = null,
    val reason: String? = null
)
