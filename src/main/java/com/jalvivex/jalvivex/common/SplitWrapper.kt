package com.jalvivex.jalvivex.common

import android.content.Context
import io.split.android.client.SplitClient
import io.split.android.client.SplitClientConfig
import io.split.android.client.SplitFactoryBuilder
import io.split.android.client.SplitResult
import io.split.android.client.api.Key
import will.android.library.Utils

/**
 * Feature treatments from the Split SDK, evaluated for the session's user (or an anonymous key
 * before login).
 */
class SplitWrapper private constructor(private val context: Context) {
    private var client: SplitClient? = null

    /**
     * Builds the Split client for the current user; called at start, after a long background gap
     * and after login.
     */
    fun initTreatments() {
        val uid = JalvivexSession.getInstance(context).uid
        client?.destroy()
        client = SplitFactoryBuilder.build(SDK_KEY, Key(if (Utils.isNullOrEmpty(uid)) ANONYMOUS_KEY else uid),
            SplitClientConfig.builder().build(), context).client()
    }

    /**
     * Null until initTreatments has run; "control" while the client is not ready yet.
     */
    @JvmOverloads
    fun getTreatmentWithConfig(name: String, attributes: Map<String, Any>? = emptyMap()): SplitResult? =
        client?.getTreatmentWithConfig(name, attributes)

    companion object {
        /** "localhost" runs the SDK in local mode, reading the treatments from the app's assets. */
        private const val SDK_KEY = "localhost"
        private const val ANONYMOUS_KEY = "anonymous"
        private var instance: SplitWrapper? = null

        @JvmStatic
        fun getInstance(context: Context?): SplitWrapper? {
            if (instance == null && context != null) instance = SplitWrapper(context.applicationContext)
            return instance
        }

        @JvmStatic
        fun reloadInstance(context: Context?) {
            getInstance(context)?.initTreatments()
        }
    }
}
