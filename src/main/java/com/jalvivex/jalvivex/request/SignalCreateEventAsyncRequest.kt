package com.jalvivex.jalvivex.request

import android.content.Context
import com.fasterxml.jackson.annotation.JsonInclude
import com.jalvivex.jalvivex.system.JalvivexSystem

/**
 * Null members, including a null origin, are dropped from the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class SignalCreateEventAsyncRequest(
    val eventType: String? = null,
    val eventMetadata: EventMetadata? = null,
    val eventData: EventData? = null,
    val userIdentifier: UserIdentifier? = null,
) {
    /**
     * The user agent is built here the same way as in RegisterRequest, and the referrer is taken
     * from userIdentifier.jalvivexUser.
     */
    constructor(
        context: Context,
        eventType: String?,
        eventData: EventData?,
        userIdentifier: UserIdentifier,
        utmRequestId: String?,
    ) : this(
        eventType = eventType,
        eventMetadata = EventMetadata(
            // Listing detail views carry no origin; every other event is tagged as native
            jalvivexAppType = when (eventType) {
                "listing-details-viewed" -> null
                else -> "native"
            },
            reason = utmRequestId,
            userAgent = "Android/${JalvivexSystem.getInstance(context).appVersion} ${System.getProperty("http.agent")}",
            applicationVersion = JalvivexSystem.getInstance(context).appVersion,
            jalvivexUser = userIdentifier.jalvivexUser,
        ),
        eventData = eventData,
        userIdentifier = userIdentifier
    )
}
