/*
 * Starts Datadog monitoring only when the sampling split returns on and carries a config that
 * parses. It initializes the SDK, then enables RUM and Session Replay with the rates from
 * DataDogConfigRecord, and finally attaches the current session user's details. The SDK must be
 * initialized before the RUM and Session Replay features are enabled, so these calls have to stay
 * in this order.
 */
package com.jalvivex.jalvivex.common

import android.content.Context

import com.datadog.android.Datadog
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.Rum
import com.datadog.android.rum.RumConfiguration
import com.datadog.android.rum.tracking.FragmentViewTrackingStrategy
import com.datadog.android.sessionreplay.SessionReplay
import com.datadog.android.sessionreplay.SessionReplayConfiguration
import com.datadog.android.sessionreplay.SessionReplayPrivacy
import com.datadog.android.sessionreplay.material.MaterialExtensionSupport
import com.jalvivex.jalvivex.R

import will.android.library.net.json.SharedJsonMapper

object DatadogWrapper {


    /**
     * Each early return leaves Datadog untouched: a null context, a treatment other than exactly
     * on (including a null lookup), or a config that fails to parse.
     */
    fun loadDatadog(context: Context?) {
        if (context == null) return
        val isEnabled = SplitWrapper.getInstance(context)
            ?.getTreatmentWithConfig("capp_datadog-rum-sampling-rate")
        if (isEnabled?.treatment() != "on") return
        val configRecord = try {
            SharedJsonMapper.getSharedObjectMapper().readValue(
                isEnabled?.config(), DataDogConfigRecord::class.java)
        } catch (e: Exception) {
            null
        }
        if (configRecord == null) return
        val configuration = Configuration.Builder(
            clientToken = context.getString(R.string.datadog_client_token),
            env = "prod",
        ).build()
        Datadog.initialize(context, configuration, TrackingConsent.GRANTED)
        // trackLongTasks(1000) flags main-thread tasks longer than 1000 ms. The session sample
        // rate is a percentage, so a samplingRate of 1.0 keeps about 1 in 100 sessions.
        val rumConfig = RumConfiguration.Builder(applicationId = context.getString(R.string.datadog_application_id))
            .trackUserInteractions()
            .trackLongTasks(1000)
            .setSessionSampleRate(configRecord.samplingRate)
            .useViewTrackingStrategy(FragmentViewTrackingStrategy(true))
            .build()
        Rum.enable(rumConfig)

        // The replay rate is set separately from the RUM rate, and MaterialExtensionSupport lets
        // replay capture Material components.
        SessionReplay.enable(
            SessionReplayConfiguration.Builder(
                sampleRate = configRecord.sessionReplaySamplingRate)
                .addExtensionSupport(MaterialExtensionSupport())
                .setPrivacy(SessionReplayPrivacy.ALLOW)
                .build()
        )

        // Set the user information
        val jalvivexSession = JalvivexSession.getInstance(context)
        // Tags sessions with the current JalvivexSession user's uid, name and login email.
        Datadog.setUserInfo(
            id = jalvivexSession.uid,
            name = jalvivexSession.fullName,
            email = jalvivexSession.loginEmail,
        )
    }
}
